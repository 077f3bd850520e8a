package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import com.example.quimica360.model.Formula
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.Quimica360Theme
import kotlin.math.roundToInt

@Composable
private fun DraggedFormulaOverlay(
    formula: Formula,
    offset: Offset,
    size: Size,
    dimensions: AppDimensions
) {
    // Until the dragged card has been measured its size is zero, and nothing is drawn.
    if (size.width == 0f || size.height == 0f) return
    
    // Size is in pixels; density converts it to dp so the copy matches the original card.
    val density = LocalDensity.current
    
    // The full-size box with a high zIndex draws the card above the other content. Offsets are
    // measured from the box's top-left corner.
    Box(modifier = Modifier.fillMaxSize().zIndex(1000f)) {
        Card(
            modifier = Modifier
                .offset {
                    // Centrar la tarjeta en el dedo
                    IntOffset(
                        x = (offset.x - size.width / 2).roundToInt(),
                        y = (offset.y - size.height / 2).roundToInt()
                    )
                }
                .width(with(density) { size.width.toDp() })
                .height(with(density) { size.height.toDp() })
                .shadow(
                    elevation = dimensions.cardElevation * 4,
                    shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
                    clip = false
                )
                .graphicsLayer {
                    // The scale is applied in the graphics layer, so the laid-out size and offset
                    // stay unchanged. It scales around the card's center, so the card stays
                    // centered on the finger; a 100 px wide card is drawn 105 px wide.
                    scaleX = 1.05f
                    scaleY = 1.05f
                    alpha = 0.95f
                },
            shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
            colors = CardDefaults.cardColors(containerColor = formula.color)
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                FormulaText(formula = formula, dimensions = dimensions)
            }
        }
    }
}

// Previews
@Preview(name = "Celular Small", device = "spec:width=320dp,height=640dp,dpi=240")
@Composable
private fun DragDropPreviewSmall() {
    Quimica360Theme {
        DragDropScreen()
    }
}
