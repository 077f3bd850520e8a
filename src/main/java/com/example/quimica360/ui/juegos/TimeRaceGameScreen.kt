/*
 * Runs a timed quiz screen. It collects the view model's state flows and starts the game once when
 * questions first arrive. While the game runs it plays a bubbling sound every three seconds. On
 * game over it plays an explosion and, after a pause, shows a completion dialog with accuracy.
 * Retry resets and restarts the game and allows the bubbling loop to run again.
 */
package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

import com.example.quimica360.ui.common.GameCompletionDialog
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.viewmodel.TimeRaceViewModel

import kotlinx.coroutines.delay

@Composable
fun TimeRaceGameScreen(
    viewModel: TimeRaceViewModel,
    topicName: String,
    onNavigateBack: () -> Unit
) {
    val gameState by viewModel.gameState.collectAsState()
    val questions by viewModel.questions.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val gameResult by viewModel.gameResult.collectAsState()
    
    var showCompletionDialog by remember { mutableStateOf(false) }
    // Guards against calling startGame more than once.
    var hasStarted by remember { mutableStateOf(false) }
    // Keeps a second bubbling loop from starting while one already runs.
    var bubblesJobStarted by remember { mutableStateOf(false) }
    
    // Keyed on questions so the game starts only after a non-empty list is loaded.
    LaunchedEffect(questions, hasStarted) {
        if (questions.isNotEmpty() && !hasStarted) {
            viewModel.startGame()
            hasStarted = true
        }
    }
    
    // Plays the bubbling sound every few seconds while the game is running
    LaunchedEffect(gameState.isGameOver) {
        if (!gameState.isGameOver && !bubblesJobStarted) {
            bubblesJobStarted = true
            // This reads the delegated state on each pass, so it sees updates. The loop also ends
            // when a change to the key cancels this effect.
            while (!gameState.isGameOver) {
                SoundEffects.playBubbles()
                delay(3000)
            }
        }
    }
    
    LaunchedEffect(gameState.isGameOver) {
        if (gameState.isGameOver) {
            SoundEffects.playExplosion()
            // Gives the explosion time to play before the dialog covers the screen.
            delay(1500)
            showCompletionDialog = true
        }
    }
    
    if (isLoading) {
        LoadingScreen()
    } else {
        // Gives null once the index passes the end of the list.
        val currentQuestion = questions.getOrNull(gameState.currentQuestionIndex)
        
        val handleAnswer = remember(viewModel) {
            { answer: String ->
                viewModel.answerQuestion(answer)
                // Reads the flow's current value, because the collected gameState is not updated
                // until the next recomposition.
                if (viewModel.gameState.value.lastAnswerCorrect == true) {
                    SoundEffects.playCorrect()
                } else {
                    SoundEffects.playWrong()
                }
            }
        }
        
        TimeRaceScreen(
            gameState = gameState,
            question = currentQuestion,
            onAnswerSelected = handleAnswer,
            onBackPressed = onNavigateBack
        )
    }
    
    gameResult?.let { result ->
        if (showCompletionDialog) {
            // Integer percentage: 7 correct of 9 gives 700 / 9 = 77. With zero answered it gives 0
            // and avoids dividing by zero.
            val accuracy = if (result.questionsAnswered > 0) {
                (result.correctAnswers * 100) / result.questionsAnswered
            } else 0
            
            val handleRetry = remember(viewModel) {
                {
                    showCompletionDialog = false
                    viewModel.resetGame()
                    viewModel.startGame()
                    // Cleared here, before the recomposition that restarts the bubbling effect, so
                    // the new run's loop can start.
                    bubblesJobStarted = false
                }
            }
            
            val handleExit = remember(onNavigateBack) {
                {
                    showCompletionDialog = false
                    onNavigateBack()
                }
            }
            
            GameCompletionDialog(
                score = accuracy,
                correctAnswers = result.correctAnswers,
                totalQuestions = result.questionsAnswered,
                gameType = "Carrera Contra el Tiempo",
                onRetry = handleRetry,
                onExit = handleExit,
                dimensions = rememberAppDimensions()
            )
        }
    }
}

/**
 * Shows an empty, full-screen surface in the theme's background colour while questions load.
 */
@Composable
private fun LoadingScreen() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
    }
}
