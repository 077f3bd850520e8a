package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.UserProfileDTO
import com.example.quimica360.model.GameStats
import com.example.quimica360.model.UserRank
import com.example.quimica360.model.UserStats
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.supervisorScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.math.roundToInt

/**
 * Estadísticas del usuario a partir de sus resultados en Supabase, y sus posiciones en los
 * rankings de su curso (funciones get_user_course_rank / get_user_game_rank, ver supabase/schema.sql).
 */
class StatsRepository {
    companion object {
        private const val TAG = "StatsRepository"
    }

    private val supabase = SupabaseClient.client

    /**
     * Carga todas las estadísticas. Un fallo al cargar un juego se devuelve como Result.failure
     * sin cancelar este scope (supervisorScope).
     */
    suspend fun getUserStats(userId: String): Result<UserStats> = supervisorScope {
        getUserStatsCoroutine(userId, this@StatsRepository)
    }

    suspend fun getQuizStats(userId: String): GameStats? =
        resultsOf<QuizResultDTO>("quiz_results", userId)
            .toGameStats("Quiz", { it.correctAnswers }, { it.totalQuestions }, { it.score }) { it.timeSpentSeconds ?: 0 }

    suspend fun getLessonStats(userId: String): GameStats? =
        resultsOf<LessonResultDTO>("lesson_results", userId)
            .toGameStats("Lecciones", { it.correctAnswers }, { it.totalQuestions }, { it.score }) { it.timeSpentSeconds }

    suspend fun getDragDropStats(userId: String): GameStats? =
        resultsOf<DragDropResultDTO>("dragdrop_results", userId)
            .toGameStats("Drag & Drop", { it.correctMatches }, { it.totalMatches }, { it.score }) { it.timeSpentSeconds }

    suspend fun getTimeRaceStats(userId: String): GameStats? =
        resultsOf<TimeRaceResultDTO>("timerace_results", userId)
            .toGameStats("Time Race", { it.correctAnswers }, { it.questionsAnswered }) { it.timeElapsed }

    // La tabla periódica no guarda tiempo
    suspend fun getPeriodicTableStats(userId: String): GameStats? =
        resultsOf<PeriodicTableResultDTO>("periodic_table_results", userId)
            .toGameStats("Tabla Periódica", { it.correctAnswers }, { it.totalAttempts })

    /**
     * Curso del usuario según user_profiles; null si el usuario no tiene perfil.
     */
    suspend fun getUserCourseId(userId: String): String? =
        supabase.from("user_profiles")
            .select { filter { eq("id", userId) } }
            .decodeList<UserProfileDTO>()
            .firstOrNull()?.courseId

    /**
     * (aciertos, intentos) de todos los juegos jugados. Los aciertos de cada juego salen de su
     * precisión: 75% de 60 ejercicios son 45 aciertos.
     */
    fun calculateGlobalAccuracy(vararg stats: GameStats?): Pair<Int, Int> {
        val played = stats.filterNotNull()
        val correct = played.sumOf { (it.accuracy * it.exercisesCompleted / 100).roundToInt() }
        return correct to played.sumOf { it.exercisesCompleted }
    }

    /** Tiempo del juego en segundos. */
    fun calculateTimeFromStats(stats: GameStats): Int = stats.totalTimeSeconds

    /**
     * Posiciones del usuario en cada juego jugado, entre los usuarios de su curso. Solo cuentan las
     * del podio (top 3), de mejor a peor; un ranking que no se puede obtener se omite.
     */
    suspend fun calculateTopRankings(
        userId: String,
        courseId: String?,
        quizStats: GameStats?,
        lessonStats: GameStats?,
        dragDropStats: GameStats?,
        timeRaceStats: GameStats?,
        periodicStats: GameStats?,
        globalAccuracy: Float
    ): List<UserRank> {
        if (courseId == null) return emptyList()
        return listOf(
            "quiz" to quizStats,
            "lesson" to lessonStats,
            "dragdrop" to dragDropStats,
            "timerace" to timeRaceStats,
            "periodic_table" to periodicStats
        ).mapNotNull { (game, stats) -> stats?.let { getUserGameRank(userId, courseId, game, it) } }
            .filter { it.position <= 3 }
            .sortedBy { it.position }
            .take(3)
    }

    /**
     * Posición del usuario entre los usuarios de su curso por precisión global.
     */
    suspend fun getUserCourseRank(userId: String, globalAccuracy: Float): Result<UserRank> {
        return try {
            val rank = supabase.postgrest.rpc("get_user_course_rank", buildJsonObject {
                put("p_user_id", userId)
                put("p_user_accuracy", globalAccuracy)
            }).decodeSingle<CourseRankDTO>()
            Log.d(TAG, "✅ Posición en el curso: ${rank.rankPosition} de ${rank.totalUsers}")
            Result.success(UserRank("Curso", rank.rankPosition.toInt(), rank.totalUsers.toInt(), "Precisión global", rank.userAccuracy))
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error obteniendo ranking del curso: ${e.message}", e)
            Result.failure(e)
        }
    }

    private suspend fun getUserGameRank(userId: String, courseId: String, game: String, stats: GameStats): UserRank? {
        return try {
            val rank = supabase.postgrest.rpc("get_user_game_rank", buildJsonObject {
                put("p_user_id", userId)
                put("p_course_id", courseId)
                put("p_game", game)
                put("p_user_accuracy", stats.accuracy)
            }).decodeSingle<GameRankDTO>()
            UserRank(stats.gameName, rank.rankPosition.toInt(), rank.totalUsers.toInt(), "Precisión", rank.userAccuracy)
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error obteniendo ranking de $game: ${e.message}", e)
            null
        }
    }

    private suspend inline fun <reified T : Any> resultsOf(table: String, userId: String): List<T> =
        supabase.from(table)
            .select { filter { eq("user_id", userId) } }
            .decodeList<T>()

    /**
     * Resume los resultados de un juego; null si el usuario no lo ha jugado. Cada pregunta, pareja
     * o intento es un ejercicio, y la precisión es aciertos / ejercicios en porcentaje (0-100).
     */
    private fun <T> List<T>.toGameStats(
        gameName: String,
        correct: (T) -> Int,
        total: (T) -> Int,
        score: ((T) -> Float)? = null,
        time: (T) -> Int = { 0 }
    ): GameStats? {
        if (isEmpty()) return null
        val exercises = sumOf { total(it) }
        return GameStats(
            gameName = gameName,
            exercisesCompleted = exercises,
            accuracy = if (exercises > 0) (sumOf { correct(it) }.toFloat() / exercises) * 100 else 0f,
            averageScore = score?.let { s -> map(s).average().toFloat() },
            totalTimeSeconds = sumOf { time(it) }
        )
    }
}

/**
 * Fila leída de quiz_results; las claves son las de QuizResultInsertDTO.
 */
@Serializable
private data class QuizResultDTO(
    val score: Float,
    @SerialName("correct_answers") val correctAnswers: Int,
    @SerialName("total_questions") val totalQuestions: Int,
    @SerialName("time_spent_seconds") val timeSpentSeconds: Int? = null
)
