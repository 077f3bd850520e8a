/*
 * Runs a game that pairs chemical formulas with names and keeps all screen data in one immutable
 * state flow that each action replaces with a copy. loadGameData fills the formulas and names from
 * the repository and clears the board. Drag and remove actions then edit the list of pairs.
 * onCheckAnswers grades the pairs, marks the game done and starts a background save that reads the
 * state it has just written, along with the course, topic and start time recorded at load. onRetry
 * clears the board but keeps the score and attempt count, so attempts keep adding up across
 * retries.
 */
package com.example.quimica360.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.quimica360.model.DragDropUiState
import com.example.quimica360.model.FormulaMatch
import com.example.quimica360.model.MatchResult
import com.example.quimica360.repository.DragDropRepository
import com.example.quimica360.util.SessionManager
import com.example.quimica360.util.math.ScoreCalculator

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * DragDropViewModel - ViewModel para el juego Drag Drop Formulas
 */
class DragDropViewModel(
    private val repository: DragDropRepository = DragDropRepository()
) : ViewModel() {

    companion object {
        private const val TAG = "DragDropViewModel"
    }

    private val _uiState = MutableStateFlow(DragDropUiState())
    val uiState: StateFlow<DragDropUiState> = _uiState.asStateFlow()

    /**
     * Course, topic and start time are kept here, outside the UI state, only so saveGameResults
     * can report them later.
     */
    private var currentCourseId: String = ""
    private var currentTopicId: String = ""
    private var currentCollectionId: Int? = null
    private var gameStartTime: Long = 0L

    /**
     * ⭐ CARGAR NUEVO JUEGO
     * 
     * @param courseId Curso actual (por defecto "quimica-basica")
     * @param topicId Tema actual (por defecto "compuestos-basicos")
     */
    fun loadGameData(
        courseId: String = "quimica-basica",
        topicId: String = "compuestos-basicos"
    ) {
        currentCourseId = courseId
        currentTopicId = topicId
        // The timer starts at load and onRetry does not restart it, so the saved time covers every
        // retry since the last load.
        gameStartTime = System.currentTimeMillis()

        viewModelScope.launch {
            Log.d(TAG, "Cargando juego: courseId=$courseId, topicId=$topicId")

            // Marcar carga en curso y limpiar error
            _uiState.update {
                // The error is cleared before loading starts, so a failed earlier load does not
                // stay on screen while the new one runs.
                it.copy(isLoading = true, error = null)
            }

            // Cargar datos desde el repositorio
            val result = repository.getFormulasAndNames(courseId, topicId)

            result
                .onSuccess { (formulas, names) ->
                    Log.d(TAG, "✅ Juego cargado: ${formulas.size} fórmulas, ${names.size} nombres")
                    _uiState.update {
                        // A successful load resets the board, the grading, the score and the
                        // attempt count, which makes each load a fresh game.
                        it.copy(
                            formulas = formulas,
                            names = names,
                            matches = emptyList(),
                            validatedMatches = null,
                            isLoading = false,
                            isGameCompleted = false,
                            score = 0,
                            attempts = 0
                        )
                    }
                }
                .onFailure { error ->
                    Log.e(TAG, "❌ Error al cargar juego: ${error.message}", error)
                    _uiState.update {
                        // A failure leaves any earlier formulas and names in place and only sets
                        // the message.
                        it.copy(
                            isLoading = false,
                            error = "Error al cargar el juego: ${error.message}"
                        )
                    }
                }
        }
    }

    /**
     * Emparejar una fórmula arrastrada con un nombre objetivo
     */
    fun onFormulaDragged(formulaId: Int, targetId: Int) {
        // Each target holds at most one pair. A second drop on the same target replaces the first
        // pair, and any earlier grading is dropped so old correct or wrong marks do not stay
        // visible.
        _uiState.update { current ->
            val newMatches = current.matches.toMutableList()

            // Remover match previo de este target si existe
            newMatches.removeAll { it.targetId == targetId }

            // Agregar nuevo match
            newMatches.add(FormulaMatch(formulaId, targetId))

            current.copy(matches = newMatches, validatedMatches = null)
        }
    }

    /**
     * Remover match de un target
     */
    fun onRemoveMatch(targetId: Int) {
        _uiState.update { current ->
            current.copy(
                matches = current.matches.filter { it.targetId != targetId },
                validatedMatches = null
            )
        }
    }

    /**
     * ⭐ COMPROBAR RESPUESTAS
     */
    fun onCheckAnswers() {
        val current = _uiState.value

        // Validar que todos los targets tengan match
        if (current.matches.size < current.names.size) {
            _uiState.update {
                it.copy(error = "Debes emparejar todas las fórmulas antes de comprobar")
            }

            // The message is cleared 3 s later by setting the error field to null, whatever
            // message is showing at that moment.
            viewModelScope.launch {
                delay(3000)
                _uiState.update { it.copy(error = null) }
            }
            return
        }

        // Validar todas las respuestas
        val validatedMatches = current.matches.map { match ->
            val target = current.names.find { it.id == match.targetId }
            // A pair whose target is not among the names counts as wrong rather than failing.
            val isCorrect = target?.let { it.correctFormulaId == match.formulaId } ?: false
            MatchResult(match.targetId, isCorrect)
        }

        // Contar aciertos
        val correctCount = validatedMatches.count { it.isCorrect }
        val totalCount = validatedMatches.size

        // Calcular score
        val score = ScoreCalculator.calculate(correctCount, totalCount)

        // Incrementar intentos
        val newAttempts = current.attempts + 1

        // The state must be written before saveGameResults runs, because the save reads score,
        // attempts and grading back from the flow.
        _uiState.update {
            it.copy(
                validatedMatches = validatedMatches,
                isGameCompleted = true,
                score = score,
                attempts = newAttempts
            )
        }

        // Guardar resultados
        saveGameResults()
    }

    /**
     * ⭐ VOLVER A INTENTAR
     */
    fun onRetry() {
        // Score and attempts are kept here, so the next check adds one to the running attempt
        // count.
        _uiState.update {
            it.copy(
                matches = emptyList(),
                validatedMatches = null,
                isGameCompleted = false,
                error = null
            )
        }
    }

    /**
     * Mostrar/ocultar pista
     */
    fun onToggleHint() {
        _uiState.update { it.copy(showHint = !it.showHint) }
    }

    /**
     * Limpiar mensaje de error
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * ⭐ GUARDAR RESULTADOS
     */
    private fun saveGameResults() {
        viewModelScope.launch {
            try {
                val userId = SessionManager.getCurrentUserId()

                // With no logged-in user, nothing is saved and the result exists only in the UI
                // state.
                if (userId == null) {
                    Log.w(TAG, "⚠️ No user logged in, skipping save")
                    return@launch
                }

                val currentState = _uiState.value
                // Whole seconds since loadGameData, cut down toward zero. For example, 95,400 ms
                // gives 95.
                val timeSpent = (System.currentTimeMillis() - gameStartTime) / 1000

                Log.d(TAG, "Guardando resultados: Score=${currentState.score}, Attempts=${currentState.attempts}")

                // totalMatches is the number of formulas, not the number of names or matches.
                repository.saveDragDropResult(
                    userId = userId,
                    courseId = currentCourseId,
                    topicId = currentTopicId,
                    score = currentState.score,
                    totalMatches = currentState.formulas.size,
                    correctMatches = currentState.validatedMatches?.count { it.isCorrect } ?: 0,
                    attempts = currentState.attempts,
                    timeSpentSeconds = timeSpent.toInt()
                )

                Log.d(TAG, "✅ DragDrop result saved successfully")
            } catch (e: Exception) {
                // Save errors are only logged, and the state on screen is left as it is.
                Log.e(TAG, "❌ Error saving DragDrop result: ${e.message}", e)
            }
        }
    }

    /**
     * Obtener texto de pista para el primer nombre sin emparejar
     */
    fun getHintText(): String {
        val current = _uiState.value
        // Picks the first name, in list order, that has no pair yet.
        val unmatchedName = current.names.find { target ->
            current.matches.none { it.targetId == target.id }
        }

        return if (unmatchedName != null) {
            // The hint shows the first character of the correct formula's text. If that formula is
            // not found, the text shows null in its place.
            val correctFormula = current.formulas.find { it.id == unmatchedName.correctFormulaId }
            "💡 Pista: ${unmatchedName.name} corresponde a una fórmula que contiene '${correctFormula?.text?.first()}'"
        } else {
            "💡 Revisa tus respuestas, hay algunos emparejamientos incorrectos"
        }
    }

    /**
     * Helper: Obtener si una fórmula está emparejada
     */
    fun isFormulaMatched(formulaId: Int): Boolean {
        // Checks whether this formula is used in any pair, so the screen can tell which formulas
        // are already placed.
        return _uiState.value.matches.any { it.formulaId == formulaId }
    }

    /**
     * Helper: Obtener la fórmula emparejada con un target
     */
    fun getMatchedFormulaId(targetId: Int): Int? {
        return _uiState.value.matches.find { it.targetId == targetId }?.formulaId
    }

    /**
     * Helper: Verificar si un match es correcto
     */
    fun isMatchCorrect(targetId: Int): Boolean? {
        // Returns null before any check, after an edit drops the grading, or for a target that was
        // not graded. Otherwise it returns the graded result.
        return _uiState.value.validatedMatches?.find { it.targetId == targetId }?.isCorrect
    }
}
