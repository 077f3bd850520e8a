/*
 * Combines a user's exercise totals, overall accuracy and minutes with optional per-mode game
 * statistics and top rankings.
 */
package com.example.quimica360.model

data class UserStats(
    val totalExercises: Int,
    val globalAccuracy: Float,
    val totalTimeMinutes: Int,
    val quizStats: GameStats?,
    val lessonStats: GameStats?,
    val dragDropStats: GameStats?,
    val timeRaceStats: GameStats?,
    val periodicTableStats: GameStats?,
    val topRankings: List<UserRank>
)
