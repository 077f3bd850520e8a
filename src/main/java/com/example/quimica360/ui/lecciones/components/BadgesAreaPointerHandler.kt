package com.example.quimica360.ui.lecciones.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.quimica360.model.DraggableBadge

/**
 * Handler para el drag & drop de un badge del área de badges
 */
internal class BadgesAreaPointerHandler(
    private val isDragging: MutableState<Boolean>,
    private val dragOffset: MutableState<Offset>,
    private val badgePositions: Map<Int, Rect>,
    private val badge: DraggableBadge,
    private val gapPositions: Map<Int, Rect>,
    private val usedBadges: Set<Int>,
    private val gapToBadge: Map<Int, Int>,
    private val onRemoveBadge: (gapId: Int, badgeId: Int) -> Unit,
    private val onPlaceBadge: (gapId: Int, text: String, badgeId: Int) -> Unit
) : PointerInputEventHandler {

    /**
     * Each drag starts its offset at zero and adds up the deltas. A cancel resets the state
     * without the drop check, so a cancelled drag never places or removes a badge.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = {
                isDragging.value = true
                dragOffset.value = Offset.Zero
            },
            onDrag = { change, offset ->
                change.consume()
                dragOffset.value = dragOffset.value + offset
            },
            onDragEnd = { onBadgeReleased() },
            onDragCancel = {
                isDragging.value = false
                dragOffset.value = Offset.Zero
            }
        )
    }

    /**
     * The drop point is the badge's resting centre plus the total drag offset. Dropped on a gap,
     * a free badge fills it; dropped outside every gap, the gap holding this badge is emptied.
     */
    private fun onBadgeReleased() {
        val dropPoint = badgePositions[badge.id]?.center?.plus(dragOffset.value)

        if (dropPoint != null) {
            val targetGap = gapPositions.entries.find { it.value.contains(dropPoint) }?.key
            when {
                targetGap != null && badge.id !in usedBadges -> onPlaceBadge(targetGap, badge.text, badge.id)
                targetGap == null -> gapToBadge.entries.find { it.value == badge.id }?.key?.let { onRemoveBadge(it, badge.id) }
            }
        }

        // Efecto de "soltar" - el offset vuelve a cero
        isDragging.value = false
        dragOffset.value = Offset.Zero
    }
}
