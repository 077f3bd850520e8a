package com.example.quimica360.ui.juegos

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.util.format.FormulaParser

@Composable
private fun FormulaText(
    formula: Formula,
    dim: AppDimensions,
) {
    // The formula text goes through FormulaParser instead of being shown raw, and the result
    // depends on dim.
    Text(
        text = FormulaParser.toAnnotatedString(formula.text, dim),
        color = Color.White,
        fontSize = dim.bodyMedium,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun EmptyTarget(
    target: NameTarget,
    dim: AppDimensions,
    modifier: Modifier = Modifier,
) {
    // Height stays between 0.8 and 1.2 times a list item (a 60dp item gives 48 to 72dp), which
    // bounds the fillMaxSize children below.
    Box(
        modifier =
            modifier
                .heightIn(
                    min = dim.listItemHeight * 0.8f,
                    max = dim.listItemHeight * 1.2f,
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Dashed rounded outline, inset by half the stroke so it stays inside the bounds
        Canvas(modifier = Modifier.fillMaxSize()) {
            val radiusPx = dim.cornerRadiusSmall.toPx()
            // The stroke is 1.5dp, but the 6f, 6f dash and gap lengths are raw pixels, so dashes
            // look shorter on denser screens.
            val strokeWidthPx = 1.5.dp.toPx()

            drawRoundRect(
                color = Color(0xFFBDC3C7).copy(alpha = 0.5f),
                topLeft = Offset(strokeWidthPx / 2, strokeWidthPx / 2),
                size =
                    Size(
                        size.width - strokeWidthPx,
                        size.height - strokeWidthPx,
                    ),
                cornerRadius = CornerRadius(radiusPx, radiusPx),
                style =
                    Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f),
                    ),
            )
        }

        // Declared after the Canvas, so the name is drawn on top of the outline and centred within
        // the same bounds.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = target.name,
                color = Color(0xFFAAB7B8),
                fontSize = dim.bodySmall,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
