/*
 * Holds one immutable snapshot of a lesson screen, from loading through answering to completion.
 */
package com.example.quimica360.model

/**
 * Its defaults describe a lesson still loading, with ten questions and no current one; isCorrect
 * is nullable, so it can be unset as well as true or false.
 */
data class LeccionUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val courseName: String = "",
    val topicName: String = "",
    val currentQuestionIndex: Int = 0,
    val totalQuestions: Int = 10,
    val questionTypes: List<QuestionType> = emptyList(),
    val currentQuestion: LeccionQuestion? = null,
    val score: Int = 0,
    val correctAnswers: Int = 0,
    val isCompleted: Boolean = false,
    val hasAnswered: Boolean = false,
    val isCorrect: Boolean? = null,
    val showHintDialog: Boolean = false,
    val currentHint: String? = null,
    val hintUsed: Boolean = false
)
