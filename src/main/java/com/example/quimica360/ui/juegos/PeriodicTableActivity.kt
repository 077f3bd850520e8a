/*
 * Runs a timed periodic-table game in a full-screen activity that shares one view model with its
 * Compose screen. The activity hides the system bars, sets up sound effects and then hands the
 * view model to the screen. The screen reads the game state from the view model's StateFlows and
 * sends each element tap and difficulty change back to it. On its first composition the screen
 * starts the game. When the game ends, it plays an explosion sound and shows a completion dialog
 * half a second later, where the player can retry or leave.
 */
package com.example.quimica360.ui.juegos

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.viewmodel.PeriodicTableViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import com.example.quimica360.model.Difficulty
import com.example.quimica360.model.Element
import com.example.quimica360.ui.common.GameCompletionDialog
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.viewmodel.SoundEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

class PeriodicTableActivity : ComponentActivity() {

    /**
     * The viewModels() delegate keeps this instance in the activity's ViewModelStore, so it
     * survives configuration changes.
     */
    private val viewModel: PeriodicTableViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the content draw edge to edge, behind the area the system bars would use.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val ctrl = WindowInsetsControllerCompat(window, window.decorView)
        ctrl.hide(WindowInsetsCompat.Type.systemBars())
        // While the bars are hidden, a swipe brings them back only for a moment.
        ctrl.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Set up before setContent, so the sound calls from the screen's effects find it ready.
        SoundEffects.init(this)

        setContent {
            Quimica360Theme {
                // Navigating back calls finish(), which leads to onDestroy and stopGame.
                PeriodicTableGameScreen(
                    viewModel = viewModel,
                    onNavigateBack = { finish() }
                )
            }
        }
    }

    // Detener la partida al destruir la actividad
    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopGame()
    }

}

/**
 * Turns the view model's flows into Compose state and passes them to PeriodicTableScreen. It
 * controls when the game starts and when the completion dialog appears.
 */
@Composable
fun PeriodicTableGameScreen(
    viewModel: PeriodicTableViewModel,
    onNavigateBack: () -> Unit
) {
    // Collect StateFlows from ViewModel
    val timeRemaining by viewModel.timeRemaining.collectAsState()
    val currentDifficulty by viewModel.currentDifficulty.collectAsState()
    val targetElement by viewModel.targetElement.collectAsState()
    val isGameOver by viewModel.isGameOver.collectAsState()
    val correctAnswers by viewModel.correctAnswers.collectAsState()
    val totalAttempts by viewModel.totalAttempts.collectAsState()
    val feedbackEvent by viewModel.feedbackEvent.collectAsState()

    // Local state for game completion dialog
    var showCompletionDialog by remember { mutableStateOf(false) }

    // Collect one-time sound events
    LaunchedEffect(Unit) {
        // Only one collector runs, because the key is Unit. It lives as long as this screen stays
        // in composition.
        viewModel.soundEvents.collectLatest { event ->
            when (event) {
                is SoundEvent.Success -> SoundEffects.playCorrect()
                is SoundEvent.Fail -> SoundEffects.playWrong()
            }
        }
    }

    // Start game on first composition
    LaunchedEffect(Unit) {
        // The Unit key runs startGame once per entry into composition, not on every recomposition.
        // Retry restarts the game separately.
        viewModel.startGame()
    }

    // --- Game Over Transition Logic ---
    // When the game ends, play explosion FIRST, then show completion dialog after delay
    LaunchedEffect(isGameOver) {
        // This effect restarts each time isGameOver changes. If it turns false within the 500 ms,
        // the coroutine is cancelled and the dialog stays hidden.
        if (isGameOver) {
            // Play explosion effect
            SoundEffects.playExplosion()

            // Delay 500ms
            delay(500)

            // Now show the completion dialog
            showCompletionDialog = true
        }
    }

    // Main Game UI
    PeriodicTableScreen(
        null,
        targetElement = targetElement,
        currentDifficulty = currentDifficulty,
        timeLeft = timeRemaining,
        feedbackEvent = feedbackEvent,
        // Handle user clicking on UI
        onElementSelected = { element: Element -> viewModel.selectElement(element) },
        onDifficultyChange = { difficulty: Difficulty -> viewModel.setDifficulty(difficulty) },
        // Navigation
        onNavigateBack = onNavigateBack
    )

    // --- Completion Dialog (only shown after game over + explosion delay) ---
    if (showCompletionDialog) {
        // Gives an integer percentage, rounded down. For example, 7 correct out of 9 gives 700 / 9
        // = 77. With zero attempts the score is 0, so there is no division by zero.
        val score = if (totalAttempts > 0) {
            (correctAnswers * 100) / totalAttempts
        } else {
            0
        }

        // On retry the dialog is hidden first, then the game is reset before it is started again.
        GameCompletionDialog(
            score = score,
            correctAnswers = correctAnswers,
            totalQuestions = totalAttempts,
            gameType = "Tabla Periódica",
            onRetry = {
                showCompletionDialog = false
                viewModel.resetGame()
                viewModel.startGame()
            },
            onExit = {
                showCompletionDialog = false
                onNavigateBack()
            },
            dimensions = rememberAppDimensions()
        )
    }
}
