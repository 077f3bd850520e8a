/*
 * Runs a timed quiz in which the player picks, from the periodic table, the element whose name is
 * shown as the target. nextElement draws a random unused element from the current difficulty's
 * list, resets the countdown and starts the timer. selectElement or a timeout scores the round,
 * shows feedback for one second, then calls nextElement again. timerJob is shared by the countdown
 * and the delayed advance, so cancelling it stops whichever is pending. When the list runs out,
 * the game ends and the counts are saved for the logged-in user.
 */
package com.example.quimica360.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.model.Difficulty
import com.example.quimica360.model.Element
import com.example.quimica360.model.getElementsByDifficulty
import com.example.quimica360.model.getPeriodicTableElements
import com.example.quimica360.repository.PeriodicTableRepository
import com.example.quimica360.util.SessionManager
import java.text.Normalizer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PeriodicTableViewModel : ViewModel() {

    private val repository = PeriodicTableRepository(SupabaseClient.client)
    private val allElements = getPeriodicTableElements()
    /**
     * Holds either the running countdown or the one-second delayed advance. Cancelling it
     * therefore freezes the game at its current step.
     */
    private var timerJob: Job? = null

    // ==================== STATES ====================

    private val _timeRemaining = MutableStateFlow(10)
    /**
     * The starting value of 10 only shows until nextElement sets the current difficulty's
     * timePerElement.
     */
    val timeRemaining: StateFlow<Int> = _timeRemaining.asStateFlow()

    private val _currentDifficulty = MutableStateFlow(Difficulty.EASY)
    val currentDifficulty: StateFlow<Difficulty> = _currentDifficulty.asStateFlow()

    private val _targetElement = MutableStateFlow("")
    val targetElement: StateFlow<String> = _targetElement.asStateFlow()

    private val _correctAnswers = MutableStateFlow(0)
    val correctAnswers: StateFlow<Int> = _correctAnswers.asStateFlow()

    private val _totalAttempts = MutableStateFlow(0)
    val totalAttempts: StateFlow<Int> = _totalAttempts.asStateFlow()

    private val _isGameOver = MutableStateFlow(false)
    val isGameOver: StateFlow<Boolean> = _isGameOver.asStateFlow()

    /**
     * Any value other than None means a one-second feedback pause is running, and selectElement
     * ignores taps until it is cleared.
     */
    private val _feedbackEvent = MutableStateFlow<FeedbackEvent>(FeedbackEvent.None)
    val feedbackEvent: StateFlow<FeedbackEvent> = _feedbackEvent.asStateFlow()

    /**
     * The extra buffer of 8 lets emits complete without waiting on a slow collector. Each emit is
     * also launched in its own coroutine, so game logic never waits for sound.
     */
    private val _soundEvents = MutableSharedFlow<SoundEvent>(extraBufferCapacity = 8)
    val soundEvents: SharedFlow<SoundEvent> = _soundEvents.asSharedFlow()

    private var elementsForCurrentDifficulty = listOf<Element>()
    /**
     * Elements are tracked by name, so two elements with the same name would count as one.
     */
    private var usedElements = mutableSetOf<String>()

    fun startGame() {
        _isGameOver.value = false
        _correctAnswers.value = 0
        _totalAttempts.value = 0
        _feedbackEvent.value = FeedbackEvent.None
        usedElements.clear()
        
        // The list is reloaded here, so a difficulty chosen between games applies to the new game.
        elementsForCurrentDifficulty = getElementsByDifficulty(_currentDifficulty.value)
        
        nextElement()
    }

    fun stopGame() {
        timerJob?.cancel()
    }

    /**
     * No new target is picked and the timer stays stopped. Play resumes only through startGame or
     * setDifficulty.
     */
    fun resetGame() {
        stopGame()
        _correctAnswers.value = 0
        _totalAttempts.value = 0
        _isGameOver.value = false
        _feedbackEvent.value = FeedbackEvent.None
        usedElements.clear()
    }

    /**
     * Cambia la dificultad y continúa el juego sin resetear puntaje/aciertos/errores
     */
    fun setDifficulty(difficulty: Difficulty) {
        // Scores are kept, so the counts saved at game end can span several difficulties but are
        // stored under the last one. isGameOver is not cleared here, so after a finished game the
        // timer loop exits at once and selectElement still returns early.
        _currentDifficulty.value = difficulty
        elementsForCurrentDifficulty = getElementsByDifficulty(_currentDifficulty.value)
        usedElements.clear()

        // We reset transient feedback states to ensure the new level starts interactive
        _feedbackEvent.value = FeedbackEvent.None
        
        // Stop current timer and restart with new difficulty time
        timerJob?.cancel()

        // Note: We don't reload score/attempts.
        // We just start the next element with the new difficulty settings.
        nextElement()
    }

    // ==================== INTERACTIONS ====================

    fun selectElement(element: Element) {
        // This blocks double answers during the feedback pause and answers after the game has
        // ended.
        if (_isGameOver.value || _feedbackEvent.value != FeedbackEvent.None) return
        
        // Cancelling the countdown first keeps it from also counting a timeout for this round.
        timerJob?.cancel() // Stop timer on answer
        _totalAttempts.value += 1
        
        // Accents are stripped before comparing, so "Nitrógeno" and "nitrogeno" both become
        // "nitrogeno". The lowercased symbol is compared against the same normalized target.
        val targetClean = normalize(_targetElement.value)
        val selectedClean = normalize(element.name)
        val symbolClean = element.symbol.lowercase()

        if (selectedClean == targetClean || symbolClean == targetClean) {
            _correctAnswers.value += 1
            _feedbackEvent.value = FeedbackEvent.Correct
            
            // Sonido feedback
            viewModelScope.launch { _soundEvents.emit(SoundEvent.Success) }
            
            // The delayed advance runs as timerJob, so stopGame, resetGame and setDifficulty cancel it.
            timerJob = viewModelScope.launch {
                // The one-second delay keeps the Correct feedback visible. The guard above rejects
                // input until the feedback is reset.
                delay(1000L)
                _feedbackEvent.value = FeedbackEvent.None
                nextElement()
            }
        } else {
            _feedbackEvent.value = FeedbackEvent.Incorrect
            
            // Sonido feedback
            viewModelScope.launch { _soundEvents.emit(SoundEvent.Fail) }
            
            timerJob = viewModelScope.launch {
                delay(1000L)
                _feedbackEvent.value = FeedbackEvent.None
                nextElement()
            }
        }
    }

    private fun normalize(str: String): String {
        return Normalizer
            .normalize(str, Normalizer.Form.NFD)
            .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
            .lowercase()
    }

    private fun nextElement() {
        // For example, with 10 elements and 10 names used, the game ends and the result is saved.
        if (usedElements.size >= elementsForCurrentDifficulty.size) {
            _isGameOver.value = true
            saveResult()
            return
        }

        val available = elementsForCurrentDifficulty.filter { it.name !in usedElements }
        // The filter is a second guard, for when the used set holds names that are not in the
        // current list.
        if (available.isEmpty()) {
            _isGameOver.value = true
            saveResult()
            return
        }

        val randomElement = available.random()
        _targetElement.value = randomElement.name
        usedElements.add(randomElement.name)

        // Configurar tiempo limpio
        _timeRemaining.value = _currentDifficulty.value.timePerElement
        startTimer()
    }
    
    /**
     * The countdown ticks once per second. With timePerElement of 10, it reaches 0 after about ten
     * seconds, which counts as an attempt but not a correct answer.
     */
    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (_timeRemaining.value > 0 && !_isGameOver.value) {
                delay(1000)
                _timeRemaining.value -= 1
            }
            
            // The isGameOver check skips timeout handling when the loop ended because the game
            // finished rather than because time ran out.
            if (_timeRemaining.value <= 0 && !_isGameOver.value) {
                _totalAttempts.value += 1
                _feedbackEvent.value = FeedbackEvent.Timeout
                
                // Adicional: sonido de fallo por tiempo
                viewModelScope.launch { _soundEvents.emit(SoundEvent.Fail) }

                // This is the same one-second feedback pause as an answered round, before the next
                // element.
                delay(1000L)
                _feedbackEvent.value = FeedbackEvent.None
                nextElement()
            }
        }
    }

    private fun saveResult() {
        // The save is launched and not awaited, so the game-over state shows without waiting for
        // the network.
        viewModelScope.launch {
            try {
                val userId = SessionManager.getCurrentUserId()
                // With no logged-in user the result is dropped and only a warning is logged.
                if (userId == null) {
                    android.util.Log.w("PeriodicTableViewModel", "⚠️ No user logged in, skipping save")
                    return@launch
                }
                
                repository.savePeriodicTableResult(
                    userId = userId,
                    difficulty = _currentDifficulty.value.name,
                    correctAnswers = _correctAnswers.value,
                    totalAttempts = _totalAttempts.value
                )
                
                android.util.Log.d("PeriodicTableViewModel", "✅ PeriodicTable result saved successfully")
            } catch (e: Exception) {
                android.util.Log.e("PeriodicTableViewModel", "❌ Error saving PeriodicTable result: ${e.message}", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This stops a pending countdown or delayed advance from running once the ViewModel is
        // discarded.
        timerJob?.cancel()
    }
}
