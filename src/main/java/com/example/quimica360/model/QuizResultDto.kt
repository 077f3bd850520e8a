package com.example.quimica360.model

// DTO con los datos finales de la sesión de quiz
data class QuizResultDto(
    val userId: String,
    val courseId: String,
    val topicId: String,
    val score: Int,
    val totalQuestions: Int,
    val correctAnswers: Int,
    val incorrectAnswers: Int,
    val hintsUsed: Int,
    val timeSpent: Long,
    val completedAt: String
)
