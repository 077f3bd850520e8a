@file:JvmName("DragDropScreenKt")

package com.example.quimica360.ui.juegos

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.util.format.FormulaParser

// Drop target that shows the matched formula or, when empty, a dashed placeholder with the name.
@Composable
private fun TargetSlot(
    name: NameTarget,
    dimensions: AppDimensions,
    map: MutableMap<Int, Rect>,
    onRemoveMatch: (Int) -> Unit,
    modifier: Modifier = Modifier
){
    // Height is kept between 0.8 and 1.2 times listItemHeight, so 60dp gives 48dp to 72dp. The
    // bounds entry for name.id is overwritten on every layout and never removed here.
    Box(
        modifier = modifier
            .heightIn(
                min = dimensions.listItemHeight * 0.8f,
                max = dimensions.listItemHeight * 1.2f
            )
            .onGloballyPositioned { coords ->
                // Records the slot bounds so dropped formulas can be hit-tested against it
                map[name.id] = coords.boundsInWindow()
            },
        contentAlignment = Alignment.TopStart
    ){
        // The matched state depends only on matchedFormulaId; text and color may still be null and
        // fall back to an empty label and gray.
        if (name.matchedFormulaId != null){
             val card = Formula(
            id = name.matchedFormulaId.toInt(),
            text = "",
            color = name.matchedFormulaColor ?: Color.Gray,
        )
            val matchedFormulaColor = name.matchedFormulaColor ?: Color.Gray
            Card(
                modifier = Modifier.fillMaxSize(),
                colors = CardDefaults.cardColors(
                    containerColor = matchedFormulaColor,
                ),
                shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
            ){
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Tapping a filled slot reports this slot's id, not the formula's, so
                            // the caller can clear the match and return the slot to its
                            // placeholder.
                            detectTapGestures(onTap = { onRemoveMatch(name.id) })
                        },
                    contentAlignment = Alignment.Center
                ) {
                    if (name.matchedFormulaText != null){
                        Text(
                            text = FormulaParser.toAnnotatedString(name.matchedFormulaText, dimensions ),
                            color = Color.White,
                            fontSize = dimensions.bodyMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }else{
                        // An empty Text with the same style keeps the card's content consistent
                        // when no formula text is set.
                        Text(
                            text = "",
                            color = Color.White,
                            fontSize = dimensions.bodyMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }else {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val cornerRadiusPx = dimensions.cornerRadiusSmall.toPx()
                // The stroke is 1.5dp converted to pixels. At density 2 that is 3px, so the rect
                // is inset by 1.5px and shrinks by 3px in each dimension. The 6f dash and gap
                // values are pixels, not dp.
                val strokeWidthPx = 1.5.dp.toPx()
                // Inset by half the stroke so the dashed border stays inside the bounds
                drawRoundRect(
                    color = Color(0xFFBDC3C7).copy(alpha = 0.5f),
                    topLeft = Offset(
                        strokeWidthPx / 2,
                        strokeWidthPx / 2
                    ),
                    size = Size(
                        size.width - strokeWidthPx,
                        size.height - strokeWidthPx
                    ),
                    cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
                    style = Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(
                                6f,
                                6f
                            ), 0f
                        )
                    )
                )
            }
            // Declared after the Canvas so the name is drawn on top of the dashed border, centered
            // in the slot.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = name.name,
                    color = Color(0xFFAAB7B8),
                    fontSize = dimensions.bodySmall,
                    fontWeight = FontWeight.Medium
                )
            }

        }
    }
}
