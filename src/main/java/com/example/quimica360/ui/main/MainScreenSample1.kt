/*
 * Renders MainScreen with fixed sample progress and a navigation lambda for each destination that
 * does nothing.
 */
package com.example.quimica360.ui.main

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable

import com.example.quimica360.model.MainUiState

@Composable
fun MainScreenSample1(){
    val activity = ComponentActivity()

    // The three values are set independently; 5 of 10 tasks matches 50 percent.
    val state = MainUiState(
        progressPercentage = 50,
        completedTasks = 5,
        totalTasks = 10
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
