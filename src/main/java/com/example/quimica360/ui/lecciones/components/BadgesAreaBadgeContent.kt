/*
 * Draws each badge of a FlowRow and makes it draggable. The outer Box of each badge writes its
 * window bounds into the shared badgePositions map, keyed by badge id. Each badge keeps its own
 * drag offset and dragging flag across recompositions. The badge's pointer input goes to a
 * BadgesAreaPointerHandler, which gets those two states along with gapPositions, gapToBadge,
 * usedBadges and both callbacks. The inner Box is shifted by the drag offset, and the badge's
 * dragging flag lifts it above its siblings.
 */
package com.example.quimica360.ui.lecciones.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.quimica360.model.DraggableBadge
import com.example.quimica360.model.GameDimensions

// Contenido del FlowRow de BadgesArea: cada badge registra su posición en ventana y se puede arrastrar.
internal class BadgesAreaBadgeContent(
    private val badges: List<DraggableBadge>,
    private val badgePositions: MutableMap<Int, Rect>,
    private val questionId: Int,
    private val gapPositions: Map<Int, Rect>,
    private val onPlaceBadge: (Int, String, Int) -> Unit,
    private val usedBadges: Set<Int>,
    private val gapToBadge: Map<Int, Int>,
    private val onRemoveBadge: (Int, Int) -> Unit,
    private val dimensions: GameDimensions
) {

    /**
     * It is an extension on FlowRowScope, so it can only be called from inside a FlowRow content
     * lambda.
     */
    @Composable
    fun FlowRowScope.Content() {
        // Positions are stored by badge id, so two badges with the same id overwrite each other's
        // entry in badgePositions.
        badges.forEach { badge ->
            val onPositioned = remember(badgePositions, badge) {
                { coords: LayoutCoordinates ->
                    badgePositions[badge.id] = coords.boundsInWindow()
                    // The explicit Unit gives the remembered lambda the type (LayoutCoordinates)
                    // -> Unit, which is what onGloballyPositioned expects.
                    Unit
                }
            }
            // Keying on questionId, id and text resets the offset to zero when the question
            // changes or the badge is replaced, so a badge never carries over a half-finished
            // drag.
            val dragOffset = remember(questionId, badge.id, badge.text) { mutableStateOf(Offset.Zero) }
            // The dragging flag uses the same keys as the offset, so both reset together.
            val isDragging = remember(questionId, badge.id, badge.text) { mutableStateOf(false) }
            // zIndex on this child of the FlowRow draws the dragged badge above its siblings.
            Box(modifier = Modifier.zIndex(if (isDragging.value) 999f else 0f).onGloballyPositioned(onPositioned)) {
                // If any of these inputs change, a new handler is built. The handler is also a
                // pointerInput key, so gesture detection then restarts with the new references.
                val handler = remember(
                    isDragging, dragOffset, badgePositions, badge, gapPositions,
                    onPlaceBadge, usedBadges, gapToBadge, onRemoveBadge
                ) {
                    BadgesAreaPointerHandler(
                        isDragging = isDragging,
                        dragOffset = dragOffset,
                        badgePositions = badgePositions,
                        badge = badge,
                        gapPositions = gapPositions,
                        usedBadges = usedBadges,
                        gapToBadge = gapToBadge,
                        onRemoveBadge = onRemoveBadge,
                        onPlaceBadge = onPlaceBadge
                    )
                }

                // The translation is applied only in the inner graphicsLayer. The outer Box
                // therefore still reports its resting bounds to badgePositions while the badge
                // moves.
                Box(
                    modifier = Modifier
                        .widthIn(max = 220.dp)
                        .graphicsLayer { translationX = dragOffset.value.x; translationY = dragOffset.value.y }
                        .pointerInput(questionId, badge.id, handler)
                ) {
                    // The isUsed flag comes from usedBadges, not from the stored badge.
                    DraggableBadgeItem(
                        badge = badge.copy(isUsed = usedBadges.contains(badge.id)),
                        dimensions = dimensions
                    )
                }
            }
        }
    }
}
