/*
 * Runs a one-minute timed quiz and exposes its progress to the UI through read-only StateFlows.
 * loadQuestions fills and shuffles the question list, and startGame then resets the state and
 * launches a once-per-second countdown. answerQuestion scores each answer and takes time off for
 * wrong ones, then moves to the next question after a short pause. endGame is reached when time
 * runs out or the questions are exhausted; it freezes the state, builds a TimeRaceResult and saves
 * it for the logged-in user. Only the mutable flows inside this class are written to.
 */
package com.example.quimica360.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.quimica360.model.TimeRaceGameState
import com.example.quimica360.model.TimeRaceQuestion
import com.example.quimica360.model.TimeRaceResult
import com.example.quimica360.repository.TimeRaceRepository
import com.example.quimica360.util.SessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TimeRaceViewModel : ViewModel() {
    private val repository = TimeRaceRepository()
    /**
     * Length of a game in seconds; the countdown, the flask fill and the elapsed time are all
     * measured against it.
     */
    private val gameDuration = 60

    private val _gameState = MutableStateFlow(TimeRaceGameState())
    val gameState: StateFlow<TimeRaceGameState> = _gameState.asStateFlow()

    private val _questions = MutableStateFlow<List<TimeRaceQuestion>>(emptyList())
    val questions: StateFlow<List<TimeRaceQuestion>> = _questions.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _gameResult = MutableStateFlow<TimeRaceResult?>(null)
    val gameResult: StateFlow<TimeRaceResult?> = _gameResult.asStateFlow()

    /**
     * Holds the running countdown so it can be cancelled on restart, game end, reset and clearing.
     */
    private var timerJob: Job? = null

    fun loadQuestions() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            Log.d("TimeRaceVM", "Iniciando carga de preguntas...")

            repository.getTimeRaceQuestions()
                .onSuccess { questions ->
                    Log.d("TimeRaceVM", "Preguntas cargadas: ${questions.size}")

                    if (questions.isEmpty()) {
                        _error.value = "No hay preguntas disponibles"
                        Log.e("TimeRaceVM", "Lista vacía")
                    } else {
                        // The order is shuffled once per load, so starting again without reloading
                        // replays the same order.
                        _questions.value = questions.shuffled()
                        Log.d("TimeRaceVM", "Primera pregunta: ${questions.first().question}")
                    }
                    _isLoading.value = false
                }
                .onFailure { error ->
                    Log.e("TimeRaceVM", "Error: ${error.message}", error)
                    _error.value = error.message ?: "Error al cargar preguntas"
                    _isLoading.value = false
                }
        }
    }

    fun startGame() {
        // Does nothing until loadQuestions has produced a non-empty list.
        if (_questions.value.isEmpty()) return
        _gameState.value = TimeRaceGameState(
            currentQuestionIndex = 0,
            timeRemaining = gameDuration,
            flaskFillPercentage = 0f
        )
        startTimer()
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (_gameState.value.timeRemaining > 0 && !_gameState.value.isGameOver) {
                delay(1000)
                // Each tick lowers the time by one and derives the fill from the new value. At 60
                // the first tick gives 59 and a fill of (60 - 59) / 60 ≈ 0.017. After a penalty
                // from 30 to 25, the next tick gives 24 and a fill of 0.6.
                _gameState.value = _gameState.value.copy(
                    timeRemaining = _gameState.value.timeRemaining - 1,
                    isGameOver = _gameState.value.timeRemaining - 1 <= 0,
                    flaskFillPercentage = (gameDuration - (_gameState.value.timeRemaining - 1)).toFloat() / gameDuration
                )
                // endGame cancels this same job, and the break stops the loop at once.
                if (_gameState.value.timeRemaining <= 0) {
                    endGame()
                    break
                }
            }
        }
    }

    fun answerQuestion(selectedSide: String) {
        val currentState = _gameState.value
        // Returns silently if the index has no question, for example when nothing was loaded.
        val currentQuestion = _questions.value.getOrNull(currentState.currentQuestionIndex) ?: return
        val isCorrect = selectedSide == currentQuestion.correctAnswer

        // A wrong answer costs 5 seconds
        val newTimeRemaining = if (!isCorrect) maxOf(0, currentState.timeRemaining - 5) else currentState.timeRemaining

        // Every answer counts as answered, and only correct ones raise correctAnswers.
        _gameState.value = currentState.copy(
            timeRemaining = newTimeRemaining,
            questionsAnswered = currentState.questionsAnswered + 1,
            correctAnswers = currentState.correctAnswers + if (isCorrect) 1 else 0,
            lastAnswerCorrect = isCorrect
        )

        // If a penalty drains the clock, the game ends here without waiting for the next tick.
        if (newTimeRemaining <= 0) {
            endGame()
        } else {
            viewModelScope.launch {
                // The pause leaves lastAnswerCorrect visible before the next question clears it.
                delay(800)
                nextQuestion()
            }
        }
    }

    private fun nextQuestion() {
        val currentState = _gameState.value
        // The time may have run out during the pause; the game has then already ended.
        if (currentState.isGameOver) return
        val nextIndex = currentState.currentQuestionIndex + 1
        // Running out of questions ends the game early, so the elapsed time can be under 60.
        if (nextIndex >= _questions.value.size) {
            endGame()
            return
        }
        _gameState.value = currentState.copy(currentQuestionIndex = nextIndex, lastAnswerCorrect = null)
    }

    private fun endGame() {
        timerJob?.cancel()
        val currentState = _gameState.value
        // Marks the game as over before the result is computed from the earlier snapshot.
        _gameState.value = currentState.copy(isGameOver = true)

        // For example, 15 seconds left gives 45 seconds elapsed.
        val timeElapsed = gameDuration - currentState.timeRemaining
        // Accuracy is a percentage, so 7 correct out of 10 gives 70.0. With no answers it is 0
        // rather than a division by zero.
        val accuracy = if (currentState.questionsAnswered > 0)
            (currentState.correctAnswers.toFloat() / currentState.questionsAnswered) * 100 else 0f

        _gameResult.value = TimeRaceResult(
            questionsAnswered = currentState.questionsAnswered,
            correctAnswers = currentState.correctAnswers,
            accuracy = accuracy,
            timeElapsed = timeElapsed
        )

        saveResult()
    }

    fun resetGame() {
        timerJob?.cancel()
        // The loaded questions are kept, so startGame can be called again without reloading.
        _gameState.value = TimeRaceGameState()
        _gameResult.value = null
    }

    /**
     * Saving runs in the background. With no user logged in it is skipped, and failures are only
     * logged, never written to error.
     */
    fun saveResult() {
        viewModelScope.launch {
            try {
                val userId = SessionManager.getCurrentUserId()
                if (userId == null) {
                    Log.w("TimeRaceViewModel", "⚠️ No user logged in, skipping save")
                    return@launch
                }

                // Reads the result that endGame stored just before calling this method.
                val result = _gameResult.value ?: return@launch

                repository.saveGameResult(
                    userId = userId,
                    questionsAnswered = result.questionsAnswered,
                    correctAnswers = result.correctAnswers,
                    timeElapsed = result.timeElapsed
                )

                Log.d("TimeRaceViewModel", "✅ TimeRace result saved successfully")
            } catch (e: Exception) {
                Log.e("TimeRaceViewModel", "❌ Error saving TimeRace result: ${e.message}", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown when the ViewModel is discarded.
        timerJob?.cancel()
    }
}
