/*
 * Handles dragging a badge out of a formula gap. While dragging, it adds up the drag offset. On
 * release, the drop point is the gap's recorded center moved by that offset. If the drop point
 * falls outside the gap rectangle grown by 20 px on each side, and gapToBadge maps the gap to a
 * badge, onRemoveBadge is called.
 */
package com.example.quimica360.ui.lecciones.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.quimica360.model.FormulaFragment

// Quita el badge de un hueco cuando se suelta fuera del área ampliada del hueco.
internal class FormulaGapDragHandler(
    private val isDragging: MutableState<Boolean>,
    private val dragOffset: MutableState<Offset>,
    private val gapPositions: Map<Int, Rect>,
    private val gap: FormulaFragment.Gap,
    private val gapToBadge: Map<Int, Int>,
    private val onRemoveBadge: (gapId: Int, badgeId: Int) -> Unit
) : PointerInputEventHandler {

    /**
     * Runs as the coroutine of the pointerInput it is attached to.
     */
    override suspend fun PointerInputScope.invoke() {
        // Both end and cancel reset the flag and the offset, but only a finished drag can remove
        // the badge.
        detectDragGestures(
            onDragStart = { isDragging.value = true; dragOffset.value = Offset.Zero },
            onDragEnd = {
                val gapRect = gapPositions[gap.id]
                val currentCenter = gapRect?.center?.plus(dragOffset.value)
                val outsideTarget = when {
                    // A gap with no recorded bounds counts as outside. For example, with the gap
                    // at (100,100)-(200,150) and center (150,125), a drag of +60 x ends at x 210,
                    // inside the 220 limit, so the badge stays. A drag of +80 x ends at 230, so
                    // the badge is removed.
                    currentCenter == null || gapRect == null -> true
                    else -> !Rect(
                        gapRect.left - 20f, gapRect.top - 20f,
                        gapRect.right + 20f, gapRect.bottom + 20f
                    ).contains(currentCenter)
                }
                val badgeIdInGap = gapToBadge[gap.id]
                if (outsideTarget && badgeIdInGap != null) onRemoveBadge(gap.id, badgeIdInGap)
                isDragging.value = false; dragOffset.value = Offset.Zero
            },
            onDragCancel = { isDragging.value = false; dragOffset.value = Offset.Zero },
            onDrag = { change, dragAmount ->
                change.consume()
                dragOffset.value += dragAmount
            }
        )
    }
}
