package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import io.github.jan.supabase.postgrest.from

/**
 * Funciones de diagnóstico compartidas para todos los repositorios de preguntas
 */
object DiagnosticsHelper {

    /**
     * Diagnóstico: Obtener todas las preguntas de una tabla
     * @param tableName Nombre de la tabla
     * @param tag Tag para logging
     * @return Result con lista de todas las preguntas o error
     */
    suspend inline fun <reified T> getAllQuestionsForDiagnostics(
        tableName: String,
        tag: String,
        crossinline getCourseId: (T) -> String,
        crossinline getTopicId: (T) -> String
    ): Result<List<T>> {
        return try {
            Log.d(tag, "🔍 [DIAGNÓSTICO] Obteniendo todas las preguntas de $tableName...")

            // Fetches every row with no filter or limit, then decodes each one into T. T must be
            // reified because decodeList needs the concrete type at the call site.
            val response = SupabaseClient.client
                .from(tableName)
                .select()
                .decodeList<T>()

            Log.d(tag, "📊 [DIAGNÓSTICO] Total de preguntas en BD: ${response.size}")

            // Agrupar por courseId y topicId para análisis comparativo
            val grouped = response.groupBy { getCourseId(it) to getTopicId(it) }
            // An empty table logs only the total, with no group lines.
            grouped.forEach { (key, questions) ->
                Log.d(tag, "📋 [DIAGNÓSTICO] courseId='${key.first}', topicId='${key.second}': ${questions.size} preguntas")
            }

            Result.success(response)
        } catch (e: Exception) {
            Log.e(tag, "❌ [DIAGNÓSTICO] Error obteniendo preguntas: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Diagnóstico: Verificar si existen preguntas para un curso y tema específicos
     * @param tableName Nombre de la tabla a consultar
     * @param tag Tag para logging
     * @param courseId Curso a verificar
     * @param topicId Tema a verificar
     * @return Result<Boolean> indicando si hay preguntas
     */
    suspend inline fun <reified T> checkQuestionsExist(
        tableName: String,
        tag: String,
        courseId: String,
        topicId: String
    ): Result<Boolean> {
        return try {
            Log.d(tag, "🔍 [DIAGNÓSTICO] Verificando existencia: courseId='$courseId', topicId='$topicId'")

            val response = SupabaseClient.client
                .from(tableName)
                .select {
                    filter {
                        // Both filters must match, so a row needs this course and this topic. The
                        // column names must match the table's columns.
                        eq("course_id", courseId)
                        eq("topic_id", topicId)
                    }
                }
                .decodeList<T>()

            val filteredCount = response.size
            // An empty result gives success(false), not a failure. Only errors from the query or
            // decoding become failures.
            val exists = filteredCount > 0

            Log.d(tag, "📊 [DIAGNÓSTICO] Preguntas encontradas: $filteredCount (existe: $exists)")

            Result.success(exists)
        } catch (e: Exception) {
            Log.e(tag, "❌ [DIAGNÓSTICO] Error verificando existencia: ${e.message}", e)
            Result.failure(e)
        }
    }
}
