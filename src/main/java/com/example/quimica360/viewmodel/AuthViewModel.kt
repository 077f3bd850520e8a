/*
 * Drives the login screen. login runs the repository call in viewModelScope and publishes each
 * step through uiState, so the screen only observes the flow. A success also stores the user in
 * SessionManager, which checkExistingSession reads later.
 */
package com.example.quimica360.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.quimica360.model.AuthResult
import com.example.quimica360.model.LoginUiState
import com.example.quimica360.repository.AuthRepository
import com.example.quimica360.util.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {

    companion object {
        private const val TAG = "AuthViewModel"
    }

    private val repository = AuthRepository()

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun login(username: String, password: String) {
        viewModelScope.launch {
            // Before the request, it sets loading and clears any earlier error, and it keeps the
            // other fields as they were.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = repository.login(username, password)) {
                is AuthResult.Success -> {
                    SessionManager.setCurrentUser(result.user)
                    Log.d(TAG, "✅ Sesión iniciada: ${result.user.nombre}")
                    // The state is built fresh rather than copied, so every other field returns to
                    // its LoginUiState default.
                    _uiState.value = LoginUiState(
                        isLoading = false,
                        isAuthenticated = true,
                        currentUser = result.user
                    )
                }
                is AuthResult.Error -> {
                    Log.w(TAG, "❌ Login fallido: ${result.message}")
                    // On failure only isLoading and error change, and isAuthenticated keeps its
                    // earlier value.
                    _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun checkExistingSession(): Boolean = SessionManager.isLoggedIn()
}
