/*
 * Holds global app state in a StateFlow that screens observe. Every method replaces that state
 * through update with a copy, changing either the current screen name or the task counts and the
 * progress percentage derived from them.
 */
package com.example.quimica360.viewmodel

import androidx.lifecycle.ViewModel

import com.example.quimica360.model.MainUiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * This ViewModel manages the overall application state.
 */

class MainViewModel : ViewModel() {

    // Main UI State for global app state
    private val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()


    fun updateCurrentScreen(screenName: String) {
        _uiState.update { it.copy(currentScreen = screenName) }
    }

    fun resetToHome() {
        _uiState.update { it.copy(currentScreen = "Home") }
    }

    fun updateProgress(completedTasks: Int, totalTasks: Int) {
        // Integer division truncates, so 2 of 3 tasks gives 200 / 3 = 66. A total of zero yields 0
        // instead of dividing by zero.
        val progress = if (totalTasks > 0) (completedTasks * 100) / totalTasks else 0
        _uiState.update {
            it.copy(
                progressPercentage = progress,
                completedTasks = completedTasks,
                totalTasks = totalTasks
            )
        }
    }

    fun loadInitialData() {
        updateProgress(0, 0)
    }
}
