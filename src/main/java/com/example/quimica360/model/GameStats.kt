/*
 * Holds one game's results; averageScore may be null and totalTimeSeconds defaults to zero.
 */
package com.example.quimica360.model

data class GameStats(
    val gameName: String,
    val exercisesCompleted: Int,
    val accuracy: Float,
    val averageScore: Float? = null,
    val totalTimeSeconds: Int = 0
)
