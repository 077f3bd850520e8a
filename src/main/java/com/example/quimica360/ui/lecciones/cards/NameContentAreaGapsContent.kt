/*
 * Renders the content row of a name question by walking the fragments in order, showing fixed
 * fragments as styled formula text and gap fragments as drop targets. Each gap records its window
 * bounds in the shared mutable gapPositions map under its gap id. GapBox receives that same map,
 * along with the answers, the badge positions and the gap-to-badge mapping. Drops that GapBox
 * reports are passed on to onRemoveBadge with the gap and badge ids.
 */
package com.example.quimica360.ui.lecciones.cards

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight

import com.example.quimica360.model.GameDimensions
import com.example.quimica360.model.TextFragment
import com.example.quimica360.ui.lecciones.components.GapBox
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.format.FormulaParser

/**
 * Contenido del FlowRow de la pregunta de nombre: texto fijo y huecos interactivos
 */
@Composable
internal fun FlowRowScope.NameContentAreaGapsContent(
    fragments: List<TextFragment>,
    dimensions: GameDimensions,
    gapPositions: MutableMap<Int, Rect>,
    questionId: Int,
    gapAnswers: Map<Int, String>,
    badgePositions: Map<Int, Rect>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (gapId: Int, badgeId: Int) -> Unit
) {
    // Procesar fragmentos
    fragments.forEach { fragment ->
        when (fragment) {
            is TextFragment.Fixed -> {
                // Texto fijo con formato
                val appDimensions = rememberAppDimensions()
                // FormulaParser turns the fixed text into an annotated string sized by the app
                // dimensions, and the font is scaled up by 10 percent, so a content size of 20
                // gives 22.
                Text(
                    text = FormulaParser.toAnnotatedString(fragment.text, appDimensions),
                    fontSize = dimensions.contentTextSize * 1.1f,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF2C3E50)
                )
            }
            is TextFragment.Gap -> {
                // Hueco interactivo
                val gapId = fragment.id

                // Capturar posición del hueco
                val onPosition = remember(gapPositions, fragment) {
                    { coords: LayoutCoordinates ->
                        val bounds = coords.boundsInWindow()
                        // Each layout pass overwrites the entry for this id, so the map holds the
                        // latest bounds, and two gaps with the same id would overwrite each other.
                        // The lambda is remembered per map and fragment, so recompositions reuse
                        // the same callback.
                        gapPositions[gapId] = bounds
                    }
                }

                // The bounds come from this wrapping Box. Because onGloballyPositioned only fires
                // after layout, a gap has no entry in gapPositions until its first layout pass.
                Box(
                    modifier = Modifier.onGloballyPositioned(onPosition)
                ) {
                    // Utilizar el componente existente GapBox
                    GapBox(
                        gap = fragment,
                        dimensions = dimensions,
                        dragKey = questionId,
                        answers = gapAnswers,
                        gapPositions = gapPositions,
                        badgePositions = badgePositions,
                        placedBadges = gapToBadge,
                        onGapDrop = onRemoveBadge
                    )
                }
            }
        }
    }
}
