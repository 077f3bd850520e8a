package com.example.quimica360.model

/**
 * Estado de la UI para la pantalla de login
 */
data class LoginUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isAuthenticated: Boolean = false,
    val currentUser: CurrentUser? = null
)
