/*
 * Holds the immutable screen state of the drag-and-drop formula game, whose defaults describe an
 * empty, idle, unscored game before anything loads.
 */
package com.example.quimica360.model

data class DragDropUiState(
    val formulas: List<Formula> = emptyList(),
    val names: List<NameTarget> = emptyList(),
    val matches: List<FormulaMatch> = emptyList(),
    val validatedMatches: List<MatchResult>? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isGameCompleted: Boolean = false,
    val score: Int = 0,
    val attempts: Int = 0,
    val showHint: Boolean = false
)
