/*
 * Immutable UI state for the main screen; changes produce a new instance through the data-class
 * copy().
 */
package com.example.quimica360.model

/**
 * Defaults start on "Home" with zero progress and zero task counts.
 */
data class MainUiState(
    val currentScreen: String = "Home",
    val progressPercentage: Int = 0,
    val completedTasks: Int = 0,
    val totalTasks: Int = 0,
    val welcomeMessage: String = "¡Bienvenido a Química 360!",
    val subtitle: String = "Aprende de manera divertida con ejercicios y quizzes interactivos."
)
