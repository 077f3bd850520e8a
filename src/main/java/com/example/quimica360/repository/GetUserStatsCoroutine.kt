/*
 * Builds one user's combined statistics by starting six repository loads as async children of the
 * receiving scope and then awaiting them in a fixed order. Any of the five per-game results may be
 * null. They are merged into totals, an accuracy percentage and a time figure, which go with the
 * course id into the ranking helper. Any exception ends in Result.failure.
 */
package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.model.UserStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Coroutine internal para getUserStats.
 * Lanza en paralelo la carga de las estadísticas de cada juego
 * y las combina en un UserStats.
 */
internal suspend fun CoroutineScope.getUserStatsCoroutine(
    userId: String,
    repository: StatsRepository
): Result<UserStats> {
    // The awaits and helper calls all sit inside this try, so one failing load fails the whole
    // result and no partial UserStats is returned.
    return try {
        Log.d("StatsRepository", "Obteniendo estadísticas para usuario: $userId")

        // Iniciar todas las tareas en paralelo en este scope
        val quizDeferred = async { repository.getQuizStats(userId) }
        // Every load starts before any await, so the wait follows the slowest call rather than the
        // sum of all six.
        val lessonDeferred = async { repository.getLessonStats(userId) }
        val dragDropDeferred = async { repository.getDragDropStats(userId) }
        val timeRaceDeferred = async { repository.getTimeRaceStats(userId) }
        val periodicTableDeferred = async { repository.getPeriodicTableStats(userId) }
        val courseIdDeferred =
            async { repository.getUserCourseId(userId) }

        // Esperar resultados en orden
        val quizStats = quizDeferred.await()
        val lessonStats = lessonDeferred.await()
        val dragDropStats = dragDropDeferred.await()
        val timeRaceStats = timeRaceDeferred.await()
        val periodicStats = periodicTableDeferred.await()
        val courseId = courseIdDeferred.await()
        
        // Calcular ejercicios totales
        val totalExercises = listOfNotNull(
            quizStats?.exercisesCompleted,
            lessonStats?.exercisesCompleted,
            dragDropStats?.exercisesCompleted,
            timeRaceStats?.exercisesCompleted,
            periodicStats?.exercisesCompleted
        ).sum()
        
        // The exercise total above drops null stats via listOfNotNull, so a user with none gets 0.
        val (totalCorrect, totalAttempts) = repository.calculateGlobalAccuracy(
            quizStats,
            lessonStats,
            dragDropStats,
            timeRaceStats,
            periodicStats
        )

        // The zero-attempts guard avoids NaN from float division. For example, 45 correct out of
        // 60 gives 75.0.
        val globalAccuracy = if (totalAttempts > 0) {
            (totalCorrect.toFloat() / totalAttempts) * 100
        } else 0f

        // Calcular tiempo total (sin la tabla periódica)
        val totalTimeMinutes = listOfNotNull(
            quizStats?.let { repository.calculateTimeFromStats(it) },
            lessonStats?.let { repository.calculateTimeFromStats(it) },
            dragDropStats?.let { repository.calculateTimeFromStats(it) },
            timeRaceStats?.let { repository.calculateTimeFromStats(it) }
        ).sum() / 60

        // Obtener rankings de forma asíncrona
        val topRankings = repository.calculateTopRankings(
            userId,
            courseId,
            quizStats,
            lessonStats,
            dragDropStats,
            timeRaceStats,
            periodicStats,
            globalAccuracy
        )

        // The time total divides the summed calculateTimeFromStats values by 60 and leaves out the
        // periodic table stats, even though they count toward exercises and accuracy.
        val userStats = UserStats(
            totalExercises = totalExercises,
            globalAccuracy = globalAccuracy,
            totalTimeMinutes = totalTimeMinutes,
            quizStats = quizStats,
            lessonStats = lessonStats,
            dragDropStats = dragDropStats,
            timeRaceStats = timeRaceStats,
            periodicTableStats = periodicStats,
            topRankings = topRankings
        )

        Log.d("StatsRepository", "✅ Estadísticas obtenidas: $totalExercises ejercicios, $globalAccuracy% precisión")
        Result.success(userStats)

    } catch (e: Exception) {
        Log.e("StatsRepository", "❌ Error obteniendo estadísticas: ${e.message}", e)
        Result.failure(e)
    }
}
