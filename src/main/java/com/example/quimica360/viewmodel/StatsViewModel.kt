/*
 * Loads the signed-in user's statistics and course rank into one observable state for a stats
 * screen. loadUserStats reads the session user id, marks loading, fetches stats from
 * StatsRepository, then fetches a rank from the stats' global accuracy, and publishes one
 * StatsUiState. retry runs the same load again. All writes go through _uiState, while observers
 * see only the read-only uiState.
 */
package com.example.quimica360.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.quimica360.model.StatsUiState
import com.example.quimica360.repository.StatsRepository
import com.example.quimica360.util.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StatsViewModel : ViewModel() {

    companion object {
        private const val TAG = "StatsViewModel"
    }

    private val repository = StatsRepository()

    private val _uiState = MutableStateFlow(StatsUiState())
    val uiState: StateFlow<StatsUiState> = _uiState.asStateFlow()

    fun loadUserStats() {
        val currentUserId = SessionManager.getCurrentUserId()
        // With no session no coroutine starts, so isLoading keeps its previous value and only the
        // error changes.
        if (currentUserId == null) {
            Log.w(TAG, "⚠️ No hay usuario logueado")
            _uiState.value = _uiState.value.copy(error = "No hay sesión activa. Por favor inicia sesión.")
            return
        }

        viewModelScope.launch {
            // copy keeps any stats already shown while the new load runs, and clears an earlier
            // error.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                Log.d(TAG, "Cargando estadísticas para usuario: $currentUserId")
                val result = repository.getUserStats(currentUserId)
                if (result.isSuccess) {
                    val stats = result.getOrNull()!!
                    // A failed rank lookup still shows the stats, just without a rank
                    val rankResult = repository.getUserCourseRank(currentUserId, stats.globalAccuracy)
                    val rank = rankResult.getOrNull()
                    // A fresh StatsUiState replaces every field, so a null rank simply leaves
                    // courseRank empty.
                    _uiState.value = StatsUiState(isLoading = false, error = null, userStats = stats, courseRank = rank)
                    Log.d(TAG, "✅ Estadísticas cargadas: ${stats.totalExercises} ejercicios")
                } else {
                    val error = result.exceptionOrNull()?.message ?: "Error desconocido"
                    Log.e(TAG, "❌ Error obteniendo estadísticas: $error")
                    // Building a new state here resets userStats and courseRank to StatsUiState's
                    // defaults, so stale stats disappear on failure.
                    _uiState.value = StatsUiState(isLoading = false, error = "Error al cargar estadísticas: $error")
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error inesperado: ${e.message}", e)
                _uiState.value = StatsUiState(isLoading = false, error = "Error inesperado al cargar estadísticas")
            }
        }
    }

    fun retry() { loadUserStats() }
    /**
     * Only the message is cleared; loaded stats and the loading flag stay as they are.
     */
    fun clearError() { _uiState.value = _uiState.value.copy(error = null) }
}
