package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.AppDimensions

// Game card: a title line, the two-column matching area and the footer with its buttons.
@Composable
private fun GameCard(
    formulas: List<Formula>,
    names: List<NameTarget>,
    dimensions: AppDimensions,
    onCheckAnswers: () -> Unit,
    onToggleHint: () -> Unit,
    draggedFormulaId: Int?,
    draggedFormulaPosition: Offset,
    usedFormulaIds: Set<Int>,
    targetPositions: Map<Int, Rect>,
    formulaPositions: Map<Int, Rect>,
    onDragStart: (Int, Offset, Size) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onRemoveMatch: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The shadow reuses the card's own corner shape, so its outline follows the rounded corners
    // instead of a square box.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = dimensions.cardElevation,
                shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
            ),
        shape = RoundedCornerShape(dimensions.cornerRadiusLarge),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Filling the card's size lets the weighted child share out the height the caller gives
        // the card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensions.paddingLarge, vertical = dimensions.paddingMedium),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Arrastra las fórmulas para emparejarlas con su nombre común:",
                color = Color(0xFF2C3E50),
                fontSize = dimensions.bodySmall
            )
            // Weight gives the matching area whatever height the title and footer leave, so the
            // footer stays at the bottom. Drag state, callbacks and the position maps are passed
            // through unchanged.
            TwoColumnLayout(
                formulas = formulas,
                names = names,
                dimensions = dimensions,
                draggedFormulaId = draggedFormulaId,
                draggedFormulaPosition = draggedFormulaPosition,
                usedFormulaIds = usedFormulaIds,
                targetPositions = targetPositions,
                formulaPositions = formulaPositions,
                onDragStart = onDragStart,
                onDrag = onDrag,
                onDragEnd = onDragEnd,
                onRemoveMatch = onRemoveMatch,
                modifier = Modifier.weight(1f)
            )
            // Unweighted, the footer is measured before the weighted area and keeps its natural
            // height.
            GameFooter(
                dimensions = dimensions,
                onCheckAnswers = onCheckAnswers,
                onToggleHint = onToggleHint
            )
        }
    }
}
