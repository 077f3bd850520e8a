/*
 * Reads quiz questions from the quiz_questions table through the shared Supabase client, turns
 * them into QuizQuestion models numbered by their position in the result, and inserts finished
 * quiz results into quiz_results. Every public method is a suspend function that catches
 * exceptions and returns them as Result.failure instead of throwing them. validateAnswer builds on
 * getQuestionById and does a fresh read on each call. getQuestionsByTopic switches to a hardcoded
 * question set for one course and topic pair when the error message looks like a network problem.
 * Two diagnostic methods read matching rows and mainly log counts; the only state is the client
 * reference and the log tag.
 */
package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.mappers.toQuizQuestion
import com.example.quimica360.model.QuizOption
import com.example.quimica360.model.QuizQuestion
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order

/**
 * Repositorio para quizzes/cuestionarios.
 * Conecta con la tabla quiz_questions en Supabase.
 */
class QuizzRepository {
    
    /**
     * Client used by the topic, id and insert methods; the two diagnostic methods read
     * SupabaseClient.client directly rather than through this field.
     */
    private val supabase = SupabaseClient.client
    
    companion object {
        private const val TAG = "QuizzRepository"
    }
    
    /**
     * Obtiene las preguntas de un cuestionario por curso y tema.
     *
     * @param courseId ID del curso
     * @param topicId ID del tema
     * @return Result con lista de preguntas o error
     */
    suspend fun getQuestionsByTopic(
        courseId: String,
        topicId: String
    ): Result<List<QuizQuestion>> {
        // Two nested try blocks are used. The inner one handles errors from the query, decoding
        // and mapping. The outer catch only sees exceptions raised outside it, such as from the
        // first log call or from inside the inner catch block, and wraps them with an "Error
        // inesperado" message.
        return try {
            android.util.Log.d(TAG, "🔍 Obteniendo preguntas de Supabase: courseId='$courseId', topicId='$topicId'")
            
            try {
                // Both eq filters must hold at once. Rows come back sorted by order_index
                // ascending, and the position-based numbering below depends on that order.
                val result = supabase.from("quiz_questions")
                    .select(Columns.ALL) {
                        filter {
                            eq("course_id", courseId)
                            eq("topic_id", topicId)
                        }
                        // Ordenar por order_index
                        order("order_index", Order.ASCENDING)
                    }
                
                // Each row is decoded into a QuizQuestionDTO; a row that doesn't fit the DTO makes
                // this throw, which lands in the inner catch.
                val questions = result.decodeList<com.example.quimica360.data.dto.QuizQuestionDTO>()
                android.util.Log.d(TAG, "✅ Consulta exitosa: ${questions.size} preguntas encontradas")
                
                // Verificar si se obtuvieron datos
                if (questions.isEmpty()) {
                    // An empty result is returned as a failure, not as an empty success. Because
                    // it returns before the catch, it never reaches the mock fallback, even for
                    // the mocked pair.
                    android.util.Log.w(TAG, "⚠️ No se encontraron preguntas en Supabase para courseId='$courseId', topicId='$topicId'")
                    android.util.Log.w(TAG, "💡 Verifica que existan datos en la tabla 'quiz_questions' con estos IDs")
                    return Result.failure(Exception("No se encontraron preguntas para el curso '$courseId' y tema '$topicId'. Verifica que existan datos en la base de datos."))
                }
                
                // Mapear a QuizQuestion
                val mappedQuestions = questions.mapIndexed { index, dto ->
                    dto.toQuizQuestion(
                        questionNumber = index + 1,
                        totalQuestions = questions.size
                    )
                }
                
                // questionNumber is the 1-based position in the sorted list and totalQuestions is
                // the list size. For three rows, for example, the questions get numbers 1, 2 and
                // 3, each with a total of 3, whatever their stored order_index values are.
                android.util.Log.d(TAG, "✅ ${mappedQuestions.size} preguntas mapeadas correctamente")
                Result.success(mappedQuestions)
            } catch (supabaseException: Exception) {
                // Any exception from the query, decode or mapping steps ends up here and is logged
                // twice with the same throwable.
                android.util.Log.e(TAG, "❌ Error de conexión con Supabase: ${supabaseException.message}", supabaseException)
                // A network error is recognised only by the words network, timeout, connection or
                // unreachable in the message, ignoring case; a null message never matches. Every
                // other error is returned as a failure whose cause is the original exception.
                android.util.Log.e(TAG, "📋 Stack trace:", supabaseException)
                
                // Verificar si es un error de conexión
                if (supabaseException.message?.contains("network", ignoreCase = true) == true ||
                    supabaseException.message?.contains("timeout", ignoreCase = true) == true ||
                    supabaseException.message?.contains("connection", ignoreCase = true) == true ||
                    supabaseException.message?.contains("unreachable", ignoreCase = true) == true) {
                    // Error de red - usar datos mock como fallback
                    android.util.Log.w(TAG, "🌐 Error de red detectado, usando datos MOCK como fallback")
                    // Only the one mocked pair has mock questions; for any other pair the network
                    // error is propagated below like any other error.
                    getMockQuestions(courseId, topicId).takeIf { it.isNotEmpty() }?.let { return Result.success(it) }
                }
                
                // Otro tipo de error - propagar
                return Result.failure(Exception("Error al obtener preguntas de Supabase: ${supabaseException.message}", supabaseException))
            }
        } catch (e: Exception) {
            // The original exception is kept as the cause, so callers can still inspect what was
            // thrown.
            android.util.Log.e(TAG, "❌ Error inesperado obteniendo preguntas: ${e.message}", e)
            android.util.Log.e(TAG, "📋 Stack trace completo:", e)
            Result.failure(Exception("Error inesperado al obtener preguntas: ${e.message}", e))
        }
    }
    
    /**
     * Obtiene una pregunta específica por ID.
     */
    suspend fun getQuestionById(questionId: Int): Result<QuizQuestion> {
        return try {
            Log.d(TAG, "Obteniendo pregunta por ID: $questionId")
            
            // The id is matched by equality, so at most one row is expected. limit(1) caps the
            // response and firstOrNull turns an empty list into null.
            val question = supabase.from("quiz_questions")
                .select(Columns.ALL) {
                    filter {
                        eq("id", questionId)
                    }
                    limit(1)
                }
                .decodeList<com.example.quimica360.data.dto.QuizQuestionDTO>()
                .firstOrNull()
            
            if (question == null) {
                // A missing row is a failure with its own message rather than an exception, so the
                // caller can't tell it apart from other errors by type.
                return Result.failure(Exception("Pregunta no encontrada"))
            }
            
            // A single question has no quiz around it here, so it is mapped as question 1 of 1.
            Result.success(question.toQuizQuestion(1, 1))
        } catch (e: Exception) {
            Log.e(TAG, "Error obteniendo pregunta por ID: ${e.message}", e)
            // Unlike getQuestionsByTopic, the caught exception is returned as is, without
            // wrapping, and there is no mock fallback.
            Result.failure(e)
        }
    }
    
    /**
     * Valida una respuesta y retorna si es correcta.
     */
    suspend fun validateAnswer(questionId: Int, answer: String): Result<Boolean> {
        return try {
            // Every validation reads the question again from the database. Any failure from
            // getQuestionById, including not found, is passed on with its original exception.
            val questionResult = getQuestionById(questionId)
            if (questionResult.isFailure) {
                return Result.failure(questionResult.exceptionOrNull() ?: Exception("Error validando respuesta"))
            }
            
            val question = questionResult.getOrNull() ?: return Result.failure(Exception("Pregunta no encontrada"))
            // The answer is compared exactly and case-sensitively with correctAnswer, so it must
            // use the same option key form as the stored question. For example, "A" matches "A"
            // but "a" or " A" do not.
            val isCorrect = question.correctAnswer == answer
            
            Result.success(isCorrect)
        } catch (e: Exception) {
            Log.e(TAG, "Error validando respuesta: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Guarda el resultado de un quiz completado.
     */
    suspend fun saveQuizResult(
        userId: String,
        courseId: String,
        topicId: String,
        score: Int,
        totalQuestions: Int,
        correctAnswers: Int,
        hintsUsed: Int = 0,
        timeSpentSeconds: Int? = null
    ): Result<Unit> {
        return try {
            Log.d(TAG, "Guardando resultado del quiz para usuario: $userId")
            
            // The arguments are copied one-to-one into the insert DTO. Score, totalQuestions and
            // correctAnswers are not checked against each other, so keeping them consistent is up
            // to the caller. hintsUsed defaults to 0 and timeSpentSeconds defaults to null.
            val quizResult = com.example.quimica360.data.dto.QuizResultInsertDTO(
                userId = userId,
                courseId = courseId,
                topicId = topicId,
                score = score,
                totalQuestions = totalQuestions,
                correctAnswers = correctAnswers,
                hintsUsed = hintsUsed,
                timeSpentSeconds = timeSpentSeconds
            )
            
            // The row is sent as a one-element list. Success only means that the insert call
            // returned without throwing; nothing is read back.
            supabase.from("quiz_results")
                .insert(listOf(quizResult))
            
            Log.d(TAG, "Resultado guardado exitosamente")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error guardando resultado: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Datos mock usados como respaldo cuando falla la conexión con Supabase.
     */
    private fun getMockQuestions(courseId: String, topicId: String): List<QuizQuestion> {
        // Called only from the network-error branch of getQuestionsByTopic.
        Log.d(TAG, "Usando datos MOCK para courseId=$courseId, topicId=$topicId")
        return when {
            // The two Pairs are compared by equality, so both ids must match exactly.
            // "quimica-basica" with "compuestos-basicos" yields five fixed questions numbered 1 to
            // 5 of 5, all using the same drawable. Any other pair yields an empty list, which the
            // caller treats as having no fallback.
            courseId to topicId == "quimica-basica" to "compuestos-basicos" -> listOf(
                QuizQuestion(
                    id = 1,
                    questionNumber = 1,
                    totalQuestions = 5,
                    imageRes = com.example.quimica360.R.drawable.carbono,
                    question = "¿Cuál es la fórmula química del agua?",
                    options = listOf(
                        QuizOption("A", "H2O"),
                        QuizOption("B", "CO2"),
                        QuizOption("C", "O2"),
                        QuizOption("D", "H2O2")
                    ),
                    correctAnswer = "A",
                    explanation = "El agua está compuesta por 2 átomos de hidrógeno y 1 de oxígeno: H2O."
                ),
                QuizQuestion(
                    id = 2,
                    questionNumber = 2,
                    totalQuestions = 5,
                    imageRes = com.example.quimica360.R.drawable.carbono,
                    question = "¿Qué compuesto es CO2?",
                    options = listOf(
                        QuizOption("A", "Agua"),
                        QuizOption("B", "Dióxido de Carbono"),
                        QuizOption("C", "Monóxido de Carbono"),
                        QuizOption("D", "Ozono")
                    ),
                    correctAnswer = "B",
                    explanation = "CO2 es dióxido de carbono, con 1 carbono y 2 oxígenos."
                ),
                QuizQuestion(
                    id = 3,
                    questionNumber = 3,
                    totalQuestions = 5,
                    imageRes = com.example.quimica360.R.drawable.carbono,
                    question = "¿Cuántos electrones tiene el Carbono?",
                    options = listOf(
                        QuizOption("A", "4"),
                        QuizOption("B", "6"),
                        QuizOption("C", "8"),
                        QuizOption("D", "12")
                    ),
                    correctAnswer = "B",
                    explanation = "El carbono tiene 6 electrones en su configuración neutra."
                ),
                QuizQuestion(
                    id = 4,
                    questionNumber = 4,
                    totalQuestions = 5,
                    imageRes = com.example.quimica360.R.drawable.carbono,
                    question = "¿Qué elemento tiene símbolo O?",
                    options = listOf(
                        QuizOption("A", "Oro"),
                        QuizOption("B", "Oxígeno"),
                        QuizOption("C", "Osmio"),
                        QuizOption("D", "Óxido")
                    ),
                    correctAnswer = "B",
                    explanation = "O es el símbolo del Oxígeno en la tabla periódica."
                ),
                QuizQuestion(
                    id = 5,
                    questionNumber = 5,
                    totalQuestions = 5,
                    imageRes = com.example.quimica360.R.drawable.carbono,
                    question = "¿Cuál es la fórmula del amoníaco?",
                    options = listOf(
                        QuizOption("A", "NH3"),
                        QuizOption("B", "NO2"),
                        QuizOption("C", "N2O"),
                        QuizOption("D", "HNO3")
                    ),
                    correctAnswer = "A",
                    explanation = "El amoníaco tiene 1 nitrógeno y 3 hidrógenos: NH3."
                )
            )
            else -> emptyList()
        }
    }
    
    /**
     * Obtiene todas las preguntas de la tabla para diagnóstico.
     *
     * @return Result con la lista de todas las preguntas o error
     */
    suspend fun getAllQuestionsForDiagnostics(): Result<List<com.example.quimica360.data.dto.QuizQuestionDTO>> {
        return try {
            Log.d(TAG, "🔍 [DIAGNÓSTICO] Obteniendo todas las preguntas de quiz_questions...")
            // Reads the whole table with no filter, order or limit, so the time and memory used
            // grow with the number of rows.
            val result = SupabaseClient.client.from("quiz_questions")
                .select(Columns.ALL) {}
                .decodeList<com.example.quimica360.data.dto.QuizQuestionDTO>()
            
            Log.d(TAG, "📊 [DIAGNÓSTICO] Total de preguntas en BD: ${result.size}")
            
            // Agrupar por curso y tema
            val grouped = result.groupBy { it.courseId to it.topicId }
            // Rows are grouped by their (courseId, topicId) pair and one count line is logged for
            // each pair. The grouping only feeds the log; the method returns the ungrouped decoded
            // list.
            grouped.forEach { (key, questions) ->
                val (courseId, topicId) = key
                Log.d(TAG, "📋 [DIAGNÓSTICO] courseId='$courseId', topicId='$topicId': ${questions.size} preguntas")
            }
            
            Result.success(result)
        } catch (e: Exception) {
            val errorMsg = "❌ [DIAGNÓSTICO] Error obteniendo preguntas: ${e.message}"
            Log.e(TAG, errorMsg, e)
            Result.failure(e)
        }
    }
    
    /**
     * Verifica si existen preguntas para los IDs específicos.
     *
     * @param courseId ID del curso a verificar
     * @param topicId ID del tema a verificar
     * @return Result con true si hay preguntas, false si no
     */
    suspend fun checkQuestionsExist(courseId: String, topicId: String): Result<Boolean> {
        return try {
            Log.d(TAG, "🔍 [DIAGNÓSTICO] Verificando existencia: courseId='$courseId', topicId='$topicId'")
            // Uses the same filters as getQuestionsByTopic but no ordering. Every matching row is
            // downloaded and decoded only to check whether the list is empty.
            val result = SupabaseClient.client.from("quiz_questions")
                .select(Columns.ALL) {
                    filter {
                        eq("course_id", courseId)
                        eq("topic_id", topicId)
                    }
                }
                .decodeList<com.example.quimica360.data.dto.QuizQuestionDTO>()
            
            val exists = result.isNotEmpty()
            Log.d(TAG, "📊 [DIAGNÓSTICO] Preguntas encontradas: ${result.size} (existe: $exists)")
            // No rows gives success(false), while getQuestionsByTopic reports failure for the same
            // empty result. A query or decode error returns failure instead of false.
            Result.success(exists)
        } catch (e: Exception) {
            val errorMsg = "❌ [DIAGNÓSTICO] Error verificando existencia: ${e.message}"
            Log.e(TAG, errorMsg, e)
            Result.failure(e)
        }
    }
}
