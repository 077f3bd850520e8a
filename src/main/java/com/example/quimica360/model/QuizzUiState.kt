/*
 * Immutable quiz screen state: loaded questions, current position, answer state and running
 * tallies, with the current question and progress derived from the list and index.
 */
package com.example.quimica360.model

data class QuizzUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val questions: List<QuizQuestion> = emptyList(),
    val currentQuestionIndex: Int = 0,
    val answerState: AnswerState = AnswerState(),
    // Campos para mantener un registro de la sesión del cuestionario
    val score: Int = 0,
    val totalCorrect: Int = 0,
    val totalIncorrect: Int = 0,
    val hintUsed: Boolean = false,
    val showHintDialog: Boolean = false,
    val isQuizCompleted: Boolean = false,
    val courseName: String? = null,
    val topicName: String? = null
) {
    /**
     * Null when the list is empty or the index is past its end.
     */
    val currentQuestion: QuizQuestion?
        get() = questions.getOrNull(currentQuestionIndex)

    /**
     * Counts the current question as done, so index 2 of 5 gives 3/5 = 0.6; an empty list yields 0
     * instead of dividing by zero.
     */
    val progress: Float
        get() = if (questions.isEmpty()) 0f else (currentQuestionIndex + 1).toFloat() / questions.size
}
