/*
 * Reads time-race questions from the Supabase table "timerace_questions" and writes finished game
 * results to "timerace_results". Both suspend functions run on the IO dispatcher and return a
 * Result instead of throwing, so callers must check for success or failure. Question rows are
 * decoded as DTOs, mapped to the model type and shuffled. Before a result row is inserted, its
 * accuracy percentage is computed.
 */
package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.TimeRaceQuestionDto
import com.example.quimica360.data.mappers.toTimeRaceQuestion
import com.example.quimica360.model.TimeRaceQuestion
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeRaceRepository {
    private val supabase = SupabaseClient.client

    companion object {
        private const val TAG = "TimeRaceRepository"
    }

    /**
     * Obtiene todas las preguntas disponibles, en orden aleatorio
     */
    suspend fun getTimeRaceQuestions(): Result<List<TimeRaceQuestion>> = withContext(Dispatchers.IO) {
        try {
            // The whole table is fetched with no filter, and shuffled returns a newly randomized
            // list, so each call can give a different order.
            val questions = supabase.from("timerace_questions")
                .select()
                .decodeList<TimeRaceQuestionDto>()
                .map { it.toTimeRaceQuestion() }
                .shuffled()

            Result.success(questions)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Guarda el resultado de una partida
     */
    suspend fun saveGameResult(
        userId: String,
        questionsAnswered: Int,
        correctAnswers: Int,
        timeElapsed: Int
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Guardando resultado TimeRace: userId=$userId, answered=$questionsAnswered, correct=$correctAnswers")

            // Accuracy is a percentage: 7 correct out of 10 answered gives 70.0. When zero
            // questions are answered it is 0, because a float division would give NaN.
            val accuracy = if (questionsAnswered > 0) {
                (correctAnswers.toFloat() / questionsAnswered.toFloat()) * 100
            } else {
                0f
            }

            val result = TimeRaceResultInsertDTO(
                userId = userId,
                questionsAnswered = questionsAnswered,
                correctAnswers = correctAnswers,
                timeElapsed = timeElapsed,
                accuracy = accuracy
            )

            // insert takes a list, so the single row is wrapped in one. Any exception from the
            // request is caught below and returned as a failure.
            supabase.from("timerace_results").insert(listOf(result))
            Log.d(TAG, "✅ Resultado TimeRace guardado exitosamente")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error guardando resultado TimeRace: ${e.message}", e)
            Result.failure(e)
        }
    }
}
