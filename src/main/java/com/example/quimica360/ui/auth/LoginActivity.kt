/*
 * Shows the login screen in landscape with the system bars hidden, and opens MainActivity once the
 * user is authenticated. Credentials typed in LoginScreen go to AuthViewModel.login. The activity
 * collects viewModel.uiState and redraws the screen with its error and loading values. Navigation
 * fires either when isAuthenticated turns true or when onStart finds an existing session. Either
 * way the task is cleared and this activity finishes.
 */
package com.example.quimica360.ui.auth

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.MainActivity
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.viewmodel.AuthViewModel

class LoginActivity : ComponentActivity() {

    private val viewModel: AuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Forzar orientación horizontal
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Modo inmersivo
        setupImmersiveMode()

        setContent {
            Quimica360Theme {
                val uiState by viewModel.uiState.collectAsState()

                // Keyed on isAuthenticated, so the effect runs on first composition and then only
                // when that flag changes, not on every state emission.
                LaunchedEffect(uiState.isAuthenticated) {
                    if (uiState.isAuthenticated) {
                        navigateToMain()
                    }
                }

                LoginScreen(
                    onLogin = { username, password ->
                        viewModel.login(username, password)
                    },
                    errorMessage = uiState.error,
                    isLoading = uiState.isLoading
                )
            }
        }
    }

    /**
     * onStart runs each time the activity becomes visible, not only at creation, so a session
     * found on return also skips the login screen.
     */
    override fun onStart() {
        super.onStart()
        // Si ya hay sesión válida, ir directo
        if (viewModel.checkExistingSession()) {
            navigateToMain()
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops every activity in the task, making MainActivity the root
        // so Back cannot return to login.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun setupImmersiveMode() {
        // Lets content draw behind the bars' area, so hiding them leaves no empty insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.let {
            it.hide(WindowInsetsCompat.Type.systemBars())
            // Hidden bars reappear briefly after a swipe from the screen edge instead of staying
            // shown.
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
