/*
 * Reads course rows from the Supabase "courses" table through the shared client and wraps each
 * outcome in a Result, so query or decoding errors come back as failures instead of thrown
 * exceptions. getCourseName builds on getCourseById and turns every failure into a fixed display
 * string. The three topic methods only log and pass the course id on to separate topic
 * repositories. The class keeps no state beyond the client reference.
 */
package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.CourseDTO
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order

/**
 * Repository para gestión de cursos desde Supabase
 */
class CourseRepository {
    companion object {
        private const val TAG = "CourseRepository"
    }

    /**
     * Every query in this class goes through this one shared client.
     */
    private val supabase = SupabaseClient.client

    /**
     * Obtiene todos los cursos disponibles
     */
    suspend fun getAllCourses(): Result<List<CourseDTO>> {
        return try {
            Log.d(TAG, "Obteniendo todos los cursos")

            // Rows are sorted by order_index ascending, so callers get courses in that order; an
            // empty table gives a successful empty list.
            val data = supabase.from("courses")
                .select(Columns.ALL) {
                    order("order_index", Order.ASCENDING)
                }
                .decodeList<CourseDTO>()

            Log.d(TAG, "Cursos obtenidos: ${data.size}")
            Result.success(data)

        } catch (e: Exception) {
            Log.e(TAG, "Error obteniendo cursos: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Obtiene un curso específico por ID
     */
    suspend fun getCourseById(courseId: String): Result<CourseDTO> {
        return try {
            Log.d(TAG, "Obteniendo curso por ID: $courseId")

            // Even with limit(1) the response is decoded as a list, and firstOrNull takes its only
            // row. If no row matches, the elvis return gives a failure with "Curso no encontrado"
            // without going through the catch block.
            val data = supabase.from("courses")
                .select(Columns.ALL) {
                    filter {
                        eq("id", courseId)
                    }
                    limit(1)
                }
                .decodeList<CourseDTO>()
                .firstOrNull()
                ?: return Result.failure(Exception("Curso no encontrado"))

            Log.d(TAG, "Curso obtenido: ${data.name}")
            Result.success(data)

        } catch (e: Exception) {
            Log.e(TAG, "Error obteniendo curso: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Obtiene el nombre del curso desde su courseId consultando Supabase
     */
    suspend fun getCourseName(courseId: String): String {
        return try {
            Log.d(TAG, "Obteniendo nombre para courseId: $courseId")

            // Si courseId es "Principiante" no hay curso asignado
            if (courseId.equals("Principiante", ignoreCase = true)) {
                return "Sin curso asignado"
            }

            // Intentar obtener de Supabase
            val courseResult = getCourseById(courseId)
            // getCourseById already turns query errors into a failed Result. A missing row and a
            // failed query therefore both leave getOrNull null and fall through to the fallback
            // text below.
            courseResult.getOrNull()?.name?.also { name ->
                Log.d(TAG, "✅ Nombre encontrado: $name")
                return name
            }

            // Fallback
            Log.w(TAG, "⚠️ Curso no encontrado para ID: $courseId, usando fallback")
            "Curso no encontrado"

        } catch (e: Exception) {
            Log.e(TAG, "❌ Error obteniendo nombre del curso: ${e.message}", e)
            "Curso no encontrado"
        }
    }

    /**
     * Obtiene los quizzes de un curso específico
     */
    suspend fun getQuizTopics(courseId: String): Result<List<Topic>> {
        Log.d(TAG, "Obteniendo quiz topics para curso: $courseId")
        // Returns QuizTopicRepository's Result as it is, including any failure.
        return QuizTopicRepository.getTopicsByCourse(courseId)
    }

    /**
     * Obtiene las lecciones de un curso específico
     */
    suspend fun getLessonTopics(courseId: String): Result<List<Topic>> {
        Log.d(TAG, "Obteniendo lesson topics para curso: $courseId")
        // Returns LessonTopicRepository's Result as it is, failures included.
        return LessonTopicRepository.getTopicsByCourse(courseId)
    }

    /**
     * Obtiene los drag & drops de un curso específico
     */
    suspend fun getDragDropTopics(courseId: String): Result<List<Topic>> {
        Log.d(TAG, "Obteniendo drag&drop topics para curso: $courseId")
        // Returns DragDropTopicRepository's Result as it is, failures included.
        return DragDropTopicRepository.getTopicsByCourse(courseId)
    }
}
