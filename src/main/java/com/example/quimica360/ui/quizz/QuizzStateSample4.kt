/*
 * Builds the same wrongly answered, single-question Carbon state as QuizzStateSample3 and passes
 * it to QuizzScreen with empty handlers. Nothing here can move the quiz past that answered state.
 */
package com.example.quimica360.ui.quizz

import androidx.compose.runtime.Composable

import com.example.quimica360.R
import com.example.quimica360.model.AnswerState
import com.example.quimica360.model.QuizOption
import com.example.quimica360.model.QuizQuestion
import com.example.quimica360.model.QuizzUiState

/**
 * questionNumber 1 and totalQuestions 1 are set by hand and must agree with the single-entry
 * questions list; selectedOption A against correctAnswer B is why isCorrect is false.
 */
@Composable
fun QuizzStateSample4(){
    // Same single question as the other sample: currentQuestionIndex 0 is the only valid index, and key
    // "B" ("6") is correct.
    val state = QuizzUiState(
        isLoading = false,
        questions = listOf(
            QuizQuestion(
                id = 1,
                questionNumber = 1,
                totalQuestions = 1,
                imageRes = R.drawable.carbono,
                question = "¿Cuál es el número atómico del Carbono?",
                options = listOf(
                    QuizOption("A", "4"),
                    QuizOption("B", "6"),
                    QuizOption("C", "8"),
                    QuizOption("D", "12")
                ),
                correctAnswer = "B"
            )
        ),
        currentQuestionIndex = 0,
        answerState = AnswerState(selectedOption = "A", isCorrect = false, hasAnswered = true)
    )
    // Each of the eight handlers is an empty lambda, and state is an ordinary val, so user actions
    // leave the answered state unchanged on every recomposition.
    QuizzScreen(
        uiState = state,
        onOptionSelected = {},
        onCheckAnswer = {},
        onExit = {},
        onNextQuestion = {},
        onShowHint = {},
        onDismissHint = {},
        onRetry = {}
    )
}
