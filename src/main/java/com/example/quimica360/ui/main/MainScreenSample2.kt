package com.example.quimica360.ui.main

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable

import com.example.quimica360.model.MainUiState

/**
 * Sample with different fixed figures: 37 points, 3 correct answers and 8 completed quizzes.
 */
@Composable
fun MainScreenSample2(){
    val activity = ComponentActivity()

    val state = MainUiState(
        points = 37,
        correctAnswers = 3,
        completedQuizzes = 8
    )

    // Navigation callbacks are empty lambdas, so no destination is reached from this sample.
    MainScreen(
        activity = activity,
        state = state,
        onNavigateMain2 = {},
        onNavigateElements = {},
        onNavigateQuiz = {},
        onNavigateWeight = {}
    )
}
