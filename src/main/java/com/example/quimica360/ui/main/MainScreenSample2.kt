/*
 * Renders MainScreen with a second fixed progress sample and a navigation lambda for each
 * destination that does nothing.
 */
package com.example.quimica360.ui.main

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable

import com.example.quimica360.model.MainUiState

@Composable
fun MainScreenSample2(){
    val activity = ComponentActivity()

    // Values are set independently; 3 of 8 tasks is 37.5 percent, given here as 37.
    val state = MainUiState(
        progressPercentage = 37,
        completedTasks = 3,
        totalTasks = 8
    )

    MainScreen(
        activity = activity,
        uiState = state,
        onNavigateToHome = {},
        onNavigateToJuegos = {},
        onNavigateToQuizzes = {},
        onNavigateToLecciones = {}
    )
}
