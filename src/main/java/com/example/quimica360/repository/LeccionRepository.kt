package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.LessonQuestionDTO
import com.example.quimica360.data.dto.LessonResultInsertDTO
import com.example.quimica360.data.mappers.toLeccionQuestionFromNormalizedTables
import com.example.quimica360.model.LeccionQuestion
import com.example.quimica360.model.QuestionType
import com.example.quimica360.ui.lecciones.utils.getSamplePracticaFormulaQuestion
import com.example.quimica360.ui.lecciones.utils.getSamplePracticaNombreQuestion
import com.example.quimica360.ui.lecciones.utils.getSampleTeoricaQuestion
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order

/**
 * Repositorio para manejar la lógica de lecciones y preguntas
 * Conecta con Supabase para obtener las preguntas desde la base de datos
 * Usa datos MOCK como fallback si hay error de conexión
 */
class LeccionRepository {

    companion object {
        private const val TAG = "LeccionRepository"
    }

    private val supabase = SupabaseClient.client

    /**
     * Obtiene todas las preguntas de una lección desde Supabase
     * Si hay error de conexión, retorna datos MOCK como fallback
     * Usa tablas normalizadas para obtener las preguntas
     */
    suspend fun getQuestions(courseId: String, topicId: String): Result<List<LeccionQuestion>> {
        return try {
            Log.d(TAG, "🔍 Obteniendo preguntas de lección de Supabase: courseId='$courseId', topicId='$topicId'")

            // Intentar obtener datos reales de Supabase
            try {
                val response = supabase.from("lesson_questions")
                    .select {
                        // Filtrar por courseId y topicId
                        filter {
                            eq("course_id", courseId)
                            eq("topic_id", topicId)
                        }
                        // Ordenar por order_index
                        order("order_index", Order.ASCENDING)
                    }

                // Rows come back sorted by order_index, so the list position used below for the
                // 1-based question index follows that column.
                val dtos = response.decodeList<LessonQuestionDTO>()

                Log.d(TAG, "✅ Consulta exitosa: ${dtos.size} preguntas encontradas")

                // An empty match is reported as a failure, not as an empty success, and it never
                // falls back to the mock questions, so callers never receive a lesson with zero
                // questions.
                if (dtos.isEmpty()) {
                    Log.w(TAG, "⚠️ No se encontraron preguntas en Supabase para courseId='$courseId', topicId='$topicId'")
                    Log.w(TAG, "💡 Verifica que existan datos en la tabla 'lesson_questions' con estos IDs")
                    return Result.failure(
                        Exception("No se encontraron preguntas para el curso '$courseId' y tema '$topicId'. Verifica que existan datos en la base de datos.")
                    )
                }

                // Convertir DTOs a modelos de dominio usando las nuevas tablas normalizadas
                val questions = dtos.mapIndexed { index, dto ->
                    dto.toLeccionQuestionFromNormalizedTables(
                        questionNumber = index + 1,
                        totalQuestions = dtos.size
                    )
                }

                // Positions are 1-based in query order: with 4 rows, the first question gets index
                // 1 of 4 and the last gets 4 of 4.
                Log.d(TAG, "✅ ${questions.size} preguntas mapeadas correctamente usando tablas normalizadas")
                Result.success(questions)

            } catch (e: Exception) {
                // Errors are classified only by their message text, case-insensitively. The
                // missing-table check runs first, so a message naming an auxiliary table together
                // with "relation" stays a failure even if it also contains "connection".
                Log.e(TAG, "❌ Error de conexión con Supabase: ${e.message}", e)
                Log.e(TAG, "📋 Stack trace:", e)

                // Verificar si faltan las tablas auxiliares
                if (e.message?.contains("relation", ignoreCase = true) == true &&
                    (e.message?.contains("lesson_text_fragments", ignoreCase = true) == true ||
                     e.message?.contains("lesson_formula_fragments", ignoreCase = true) == true ||
                     e.message?.contains("lesson_answer_options", ignoreCase = true) == true)) {
                    Log.e(TAG, "❌ TABLAS AUXILIARES NO ENCONTRADAS")
                    Log.e(TAG, "💡 Necesitas ejecutar los scripts SQL de migración:")
                    Log.e(TAG, "   1. database_migration/05_create_lesson_auxiliary_tables.sql")
                    Log.e(TAG, "   2. database_migration/06_migrate_lesson_data.sql")
                    return Result.failure(
                        Exception(
                            "Las tablas auxiliares de lecciones no existen. " +
                            "Ejecuta los scripts de migración SQL primero.",
                            e
                        )
                    )
                }

                // Si es error de red, usar datos MOCK como fallback
                if (e.message?.contains("network", ignoreCase = true) == true ||
                    e.message?.contains("timeout", ignoreCase = true) == true ||
                    e.message?.contains("connection", ignoreCase = true) == true ||
                    e.message?.contains("unreachable", ignoreCase = true) == true) {

                    // Only network-like messages reach this point. The mock list is returned as a
                    // success, so callers cannot tell it apart from real data, and it is the same
                    // three questions whatever courseId and topicId are.
                    Log.w(TAG, "🌐 Error de red detectado, usando datos MOCK como fallback")
                    return Result.success(getMockQuestions(courseId, topicId))
                }

                // Para otros errores, retornar fallo con mensaje claro
                Result.failure(Exception("Error al obtener preguntas de Supabase: ${e.message}", e))
            }
        } catch (e: Exception) {
            val errorMessage = "❌ Error inesperado obteniendo preguntas: ${e.message}"
            Log.e(TAG, errorMessage, e)
            Log.e(TAG, "📋 Stack trace completo:", e)
            Result.failure(Exception("Error inesperado al obtener preguntas: ${e.message}", e))
        }
    }

    /**
     * Guarda el resultado de una lección en Supabase
     */
    suspend fun saveLessonResult(
        userId: String,
        courseId: String,
        topicId: String,
        score: Int,
        totalQuestions: Int,
        correctAnswers: Int,
        timeSpentSeconds: Int? = null
    ): Result<Unit> {
        return try {
            Log.d(TAG, "Guardando resultado de lección para userId=$userId")

            val resultDTO = LessonResultInsertDTO(
                userId = userId,
                courseId = courseId,
                topicId = topicId,
                score = score,
                totalQuestions = totalQuestions,
                correctAnswers = correctAnswers,
                timeSpentSeconds = timeSpentSeconds
            )

            // Unlike getQuestions, a failure here is returned as the original exception, without a
            // wrapping message.
            supabase.from("lesson_results").insert(resultDTO)

            Log.d(TAG, "✅ Resultado guardado correctamente (score: $score/$totalQuestions)")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error guardando resultado: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Obtiene los tipos de preguntas disponibles
     */
    fun getQuestionTypes(): List<QuestionType> {
        // Returns a fixed list in this order: theory first, then formula practice, then naming
        // practice.
        return listOf(
            QuestionType.TEORICA,
            QuestionType.PRACTICA_FORMULA,
            QuestionType.PRACTICA_NOMBRE
        )
    }

    /**
     * Valida una respuesta de pregunta con espacios en blanco
     */
    fun validateAnswer(
        gapId: Int,
        answer: String,
        correctAnswer: String
    ): Boolean {
        // Surrounding spaces and letter case are ignored, so " NaCl " matches "nacl". The gap id
        // plays no part in the comparison.
        return answer.trim().equals(correctAnswer.trim(), ignoreCase = true)
    }

    /**
     * Calcula el score de una lección
     */
    fun calculateScore(correctAnswers: Int, totalQuestions: Int): Int {
        // A zero total returns 0 instead of dividing by zero.
        if (totalQuestions == 0) return 0
        // Integer division truncates: 2 correct of 3 gives 66, not 67.
        return (correctAnswers * 100) / totalQuestions
    }

    /**
     * Obtiene TODAS las preguntas de la tabla lesson_questions (para diagnóstico)
     * Sin filtrar por courseId/topicId
     */
    suspend fun getAllQuestionsForDiagnostics(): Result<List<LessonQuestionDTO>> {
        return try {
            Log.d(TAG, "🔍 [DIAGNÓSTICO] Obteniendo todas las preguntas de lesson_questions...")
            
            // Reads the whole table with no filter or ordering, then logs how many rows each
            // courseId/topicId pair has.
            val response = SupabaseClient.client.from("lesson_questions")
                .select()
            
            val dtos = response.decodeList<LessonQuestionDTO>()
            Log.d(TAG, "📊 [DIAGNÓSTICO] Total de preguntas en BD: ${dtos.size}")
            
            // Agrupar por courseId y topicId para verificar
            val grouped = dtos.groupBy { Pair(it.courseId, it.topicId) }
            grouped.forEach { (key, questions) ->
                Log.d(TAG, "📋 [DIAGNÓSTICO] courseId='${key.first}', topicId='${key.second}': ${questions.size} preguntas")
            }
            
            Result.success(dtos)
        } catch (e: Exception) {
            val errorMessage = "❌ [DIAGNÓSTICO] Error obteniendo preguntas: ${e.message}"
            Log.e(TAG, errorMessage, e)
            Result.failure(e)
        }
    }
    
    /**
     * Verifica si existen preguntas para un courseId y topicId específicos
     */
    suspend fun checkQuestionsExist(courseId: String, topicId: String): Result<Boolean> {
        return try {
            Log.d(TAG, "🔍 [DIAGNÓSTICO] Verificando existencia: courseId='$courseId', topicId='$topicId'")
            
            // Uses the same two filters as getQuestions but no ordering. Existence is true when at
            // least one row matches both ids.
            val response = SupabaseClient.client.from("lesson_questions")
                .select {
                    filter {
                        eq("course_id", courseId)
                        eq("topic_id", topicId)
                    }
                }
            
            val dtos = response.decodeList<LessonQuestionDTO>()
            val exists = dtos.isNotEmpty()
            Log.d(TAG, "📊 [DIAGNÓSTICO] Preguntas encontradas: ${dtos.size} (existe: $exists)")
            
            Result.success(exists)
        } catch (e: Exception) {
            val errorMessage = "❌ [DIAGNÓSTICO] Error verificando existencia: ${e.message}"
            Log.e(TAG, errorMessage, e)
            Result.failure(e)
        }
    }

    /**
     * Obtiene las preguntas MOCK usando los samples existentes
     * Usado como fallback si Supabase no está disponible
     */
    private fun getMockQuestions(courseId: String, topicId: String): List<LeccionQuestion> {
        // The ids are only logged. They do not change which sample questions are returned.
        Log.d(TAG, "Usando preguntas MOCK para courseId=$courseId, topicId=$topicId")
        
        // Usar los samples existentes para crear una lista de prueba
        return listOf(
            LeccionQuestion.Teorica(getSampleTeoricaQuestion()),
            LeccionQuestion.PracticaFormula(getSamplePracticaFormulaQuestion()),
            LeccionQuestion.PracticaNombre(getSamplePracticaNombreQuestion())
        )
    }
}
