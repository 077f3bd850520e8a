/*
 * Writes one periodic table game result per call: accuracy is computed, packed into an insert
 * record and inserted into the periodic_table_results table through the injected Supabase client
 * on the IO dispatcher, with exceptions logged and returned as a failed Result.
 */
package com.example.quimica360.repository

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repositorio para manejar las operaciones de base de datos relacionadas con Tabla Periódica
 */
class PeriodicTableRepository(private val supabase: SupabaseClient) {

    companion object {
        /**
         * Log tag shared by the success and error messages.
         */
        private const val TAG = "PeriodicTableRepository"
    }

    /**
     * Guarda el resultado del juego de Tabla Periódica en la base de datos
     */
    suspend fun savePeriodicTableResult(
        userId: String,
        difficulty: String,
        correctAnswers: Int,
        totalAttempts: Int
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Percentage of attempts answered correctly, e.g. 7 of 10 gives 70.0; zero attempts
            // yields 0 rather than dividing by zero.
            val accuracy = if (totalAttempts > 0) (correctAnswers.toFloat() / totalAttempts) * 100 else 0f

            android.util.Log.d(TAG, "Guardando resultado de Tabla Periódica: userId=$userId, difficulty=$difficulty, correct=$correctAnswers/$totalAttempts")

            // Arguments are positional, so their order must match the constructor of
            // PeriodicTableResultInsertDTO.
            val resultDTO = PeriodicTableResultInsertDTO(
                userId,
                difficulty,
                correctAnswers,
                totalAttempts,
                accuracy
            )

            supabase.from("periodic_table_results").insert(resultDTO)

            android.util.Log.d(TAG, "✅ Resultado de Tabla Periódica guardado exitosamente")
            Result.success(Unit)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "❌ Error guardando resultado de Tabla Periódica: ${e.message}", e)
            Result.failure(e)
        }
    }
}
