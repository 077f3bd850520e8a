package com.example.quimica360.ui.quizz

import androidx.compose.runtime.Composable

import com.example.quimica360.R
import com.example.quimica360.model.QuizOption
import com.example.quimica360.model.QuizQuestion
import com.example.quimica360.model.QuizzUiState

@Composable
fun QuizzStateSample4(){
    // Same single question as the other sample: currentIndex 0 is the only valid index, and key
    // "B" ("6") is correct.
    val state = QuizzUiState(
        isLoading = false,
        questions = listOf(
            QuizQuestion(
                id = 1,
                level = 1,
                points = 5,
                drawableResId = R.drawable.carbono,
                questionText = "¿Cuál es el número atómico del Carbono?",
                options = listOf(
                    QuizOption("A", "4"),
                    QuizOption("B", "6"),
                    QuizOption("C", "8"),
                    QuizOption("D", "12")
                ),
                correctAnswer = "B"
            )
        ),
        currentIndex = 0
    )
    // Renders the wrong-answer state. Selecting, submitting, exiting, advancing and retrying all
    // do nothing here.
    QuizzStateWrong(
        state = state,
        viewModel = TODO(),
        onSelect = {},
        onSubmit = {},
        onExit = {},
        onNext = {},
        onRetry = {}
    )
}
