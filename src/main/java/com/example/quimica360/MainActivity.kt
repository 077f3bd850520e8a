/*
 * Sets up the app's launch screen. It forces landscape, goes full screen with the system bars
 * hidden, readies the sound effects and starts loading the initial data, all before any content is
 * composed. MainScreen gets the view model's UI state as Compose state and the activity itself.
 * Its navigation callbacks only change the view model's current-screen value or reset it to home,
 * so navigation among these sections is a state change and not an activity switch.
 */
package com.example.quimica360

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.ui.main.MainScreen
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {

    /**
     * viewModels() scopes the view model to this activity so it survives configuration changes,
     * but loadInitialData still runs again on every onCreate.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Forzar orientación horizontal
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Ocultar barras del sistema para pantalla completa
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        // The hidden bars stay hidden. A swipe from the screen edge shows them briefly, and then
        // they hide again.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)

        viewModel.loadInitialData()

        setContent {
            Quimica360Theme {
                // Each new uiState emission recomposes MainScreen with the latest value.
                val uiState by viewModel.uiState.collectAsState()

                MainScreen(
                    activity = this,
                    uiState = uiState,
                    onNavigateToHome = { viewModel.resetToHome() },
                    onNavigateToJuegos = { viewModel.updateCurrentScreen("Juegos") },
                    onNavigateToQuizzes = { viewModel.updateCurrentScreen("Quizzes") },
                    onNavigateToLecciones = { viewModel.updateCurrentScreen("Lecciones") }
                )
            }
        }
    }
}
