package com.example.quimica360.ui.juegos

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.toSize
import com.example.quimica360.model.Formula
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.util.audio.SoundEffects

/**
 * Tarjeta arrastrable que muestra una formula quimica.
 *
 * Usa [pointerInput] con detectDragGestures para que el arrastre empiece al
 * primer gesto. Aqui solo se reporta posicion y movimiento, y la tarjeta
 * original se atenua mientras se arrastra.
 */
@Composable
private fun FormulaCard(
    formula: Formula,
    dimensions: AppDimensions,
    isDragging: Boolean,
    isHighlighted: Boolean,
    cardBounds: MutableMap<Int, Rect>,
    onDragStart: (Int, Offset, Size) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Centro en root coords, alimentado por onGloballyPositioned.
    var cardCenter by remember { mutableStateOf(Offset.Zero) }
    // Tamaño real de la tarjeta, alimentado por onGloballyPositioned; se pasa en onDragStart.
    var cardSize by remember { mutableStateOf(Size.Zero) }
    // Fondo gris cuando la tarjeta esta resaltada.
    val backgroundColor = if (isHighlighted) {
        // A highlight replaces the formula's own color.
        Color(0xFFBDC3C7)
    } else {
        formula.color
    }

    // With listItemHeight at 60.dp the card stays between 48.dp and 72.dp high.
    val cardModifier = modifier
        .heightIn(
            min = dimensions.listItemHeight * 0.8f,
            max = dimensions.listItemHeight * 1.2f
        )
        .onGloballyPositioned { coordinates ->
            val bounds = coordinates.boundsInRoot()
            // The entry for this id is overwritten on every layout pass and is never removed here.
            cardBounds[formula.id] = bounds
            cardCenter = bounds.center
            cardSize = coordinates.size.toSize()
        }
        .shadow(
            elevation = dimensions.cardElevation,
            shape = RoundedCornerShape(dimensions.cornerRadiusSmall)
        )
        .graphicsLayer { alpha = if (isDragging) 0.3f else 1f }
        .pointerInput(Unit) {
            // Keyed on Unit, so the gesture loop survives recomposition. cardCenter and cardSize
            // are read through their state when a drag starts, so they hold the latest layout
            // values.
            detectDragGestures(
                onDragStart = {
                    SoundEffects.playDrag()
                    onDragStart(formula.id, cardCenter, cardSize)
                },
                onDragEnd = { onDragEnd() },
                onDragCancel = { onDragEnd() },
                onDrag = { change, offset ->
                    change.consume()
                    onDrag(offset)
                }
            )
        }

    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
        colors = CardDefaults.cardColors(
            containerColor = backgroundColor
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            FormulaText(formula = formula, dimensions = dimensions)
        }
    }
}
