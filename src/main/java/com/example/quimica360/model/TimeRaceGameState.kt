package com.example.quimica360.model

/**
 * Estado del juego "Race Against Time".
 */
data class TimeRaceGameState(
    val currentQuestionIndex: Int = 0,
    val timeRemaining: Int = 60,
    val questionsAnswered: Int = 0,
    val correctAnswers: Int = 0,
    val isGameOver: Boolean = false,
    val lastAnswerCorrect: Boolean? = null,
    val flaskFillPercentage: Float = 0f
)
