package com.example.quimica360.ui.juegos

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.example.quimica360.model.DragDropUiState
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.Quimica360Theme

/**
 * Wide 880x620 canvas, paired with the narrow 360x800 preview below.
 */
@Preview(showBackground = true, widthDp = 880, heightDp = 620)
@Composable
private fun DragDropPreviewLarge() {
    Quimica360Theme { DragDropScreen(uiState = getMockUiState()) }
}

@Preview(showBackground = true, widthDp = 360, heightDp = 800)
@Composable
fun DragDropPreview() { Quimica360Theme { DragDropScreen(uiState = getMockUiState()) } }

// Sample state for the previews: four formulas and their names in shuffled order
internal fun getMockUiState(): DragDropUiState {
    val initialFormulas = listOf(Formula(1, "H(2)O", Color(0xFF1B7A9C)), Formula(2, "CO(2)", Color(0xFF1B97BC)), Formula(3, "NaCl", Color(0xFF3BA8AF)), Formula(4, "C(6)H(12)O(6)", Color(0xFF1BC4D4)))
    // The last argument of each name is the id of a formula in the list, so "Agua" carries 1, the
    // id of H(2)O.
    val shuffledNames = listOf(NameTarget(1, "Sal", 3), NameTarget(2, "Glucosa", 4), NameTarget(3, "Agua", 1), NameTarget(4, "Dióxido de carbono", 2))
    // Starts idle: no drag in progress, so no formula id is held.
    return DragDropUiState(formulas = initialFormulas, nameTargets = shuffledNames, isDragging = false, draggedFormulaId = null)
}
