package com.example.quimica360.ui.quizz

import androidx.compose.runtime.Composable

import com.example.quimica360.R
import com.example.quimica360.model.QuizOption
import com.example.quimica360.model.QuizQuestion
import com.example.quimica360.model.QuizzUiState

@Composable
fun QuizzStateSample3(){
    // Holds a single question, so currentIndex must stay 0. correctAnswer matches an option key,
    // so "B" marks "6" as correct.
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
    // Shows the wrong-answer layout for this question. Every action callback is an empty lambda.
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
