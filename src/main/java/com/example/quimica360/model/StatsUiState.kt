package com.example.quimica360.model

// Estado de UI
data class StatsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val userStats: UserStats? = null,
    val courseRank: UserRank? = null
)
