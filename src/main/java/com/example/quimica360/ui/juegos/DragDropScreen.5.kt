package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.AppDimensions

/**
 * Drag side of the game. A card is highlighted when its id equals selectedId, so null highlights
 * none. A card is marked when its id is in matchedIds.
 */
@Composable
private fun FormulasColumn(
    formulas: List<Formula>,
    dimensions: AppDimensions,
    selectedId: Int?,
    dragOffset: Offset,
    matchedIds: Set<Int>,
    slotBounds: Map<Int, Rect>,
    onDrop: (Int, Offset, Size) -> Unit,
    onDragMove: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        ColumnTitle("Fórmulas Moleculares", dimensions)
        
        // Each card has weight 1f, so all cards share the height left after the title and spacing
        // equally. An empty list leaves only the title.
        formulas.forEach { formula ->
            FormulaCard(
                formula = formula,
                dimensions = dimensions,
                isSelected = formula.id == selectedId,
                isMatched = formula.id in matchedIds,
                slotBounds = slotBounds,
                onDrop = onDrop,
                onDragMove = onDragMove,
                onDragEnd = onDragEnd,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Drop side. Every slot gets the same slotBounds map that the formula cards receive.
 */
@Composable
private fun NamesColumn(
    targets: List<NameTarget>,
    dimensions: AppDimensions,
    slotBounds: Map<Int, Rect>,
    onRemoveMatch: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        ColumnTitle("Nombres Comunes", dimensions)
        
        // Weight 1f gives every slot an equal share of the height below the title.
        targets.forEach { name ->
            TargetSlot(
                name = name,
                dimensions = dimensions,
                slotBounds,
                onRemoveMatch = onRemoveMatch,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Both columns use this header, so their titles keep the same size and bottom gap.
 */
@Composable
private fun ColumnTitle(title: String, dimensions: AppDimensions) {
    Text(
        text = title,
        fontSize = dimensions.labelMedium,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF2C3E50),
        modifier = Modifier.padding(bottom = dimensions.spacingXSmall)
    )
}
