/*
 * Lets the user drag a filled gap: each drag step adds to a shared offset, and on release a badge
 * assigned to the gap is removed if the gap's centre plus that offset lands outside the gap's
 * rectangle widened by a margin. isDragging and dragOffset are MutableState objects passed in by
 * the caller, so every write here is visible to whatever reads them.
 */
package com.example.quimica360.ui.lecciones.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.quimica360.model.TextFragment

/**
 * Handler para el drag & drop de un gap
 */
class GapDragHandler(
    private val isDragging: MutableState<Boolean>,
    private val dragOffset: MutableState<Offset>,
    private val gapPositions: Map<Int, Rect>, // RECTÁNGULO COMPLETO
    private val gap: TextFragment.Gap,
    private val gapToBadge: Map<Int, Int>,
    private val onRemoveBadge: (Int, Int) -> Unit,
) : PointerInputEventHandler {

    /**
     * A cancelled drag resets the state without running the release check, so cancelling never
     * removes a badge.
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
            onDragEnd = { onGapReleased() },
            onDragCancel = {
                isDragging.value = false
                dragOffset.value = Offset.Zero
            }
        )
    }

    /**
     * Example: rect (100,100)-(200,140) has centre (150,120); an offset of (60,0) gives (210,120),
     * inside the widened right edge at 220, so nothing is removed; an offset of (80,0) gives 230
     * and the badge is removed.
     */
    private fun onGapReleased() {
        val gapRect = gapPositions[gap.id]
        // Null when no rectangle is recorded for this gap id, which makes isStillInGap false.
        val currentPosition = gapRect?.center?.plus(dragOffset.value)

        // No entry means the gap is empty, so nothing can be removed.
        val badgeIdInGap = gapToBadge[gap.id]

        // Verificar si sigue dentro del gap (con un poco de tolerancia)
        val isStillInGap = currentPosition?.let { pos ->
            gapRect?.let { rect ->
                val tolerance = 20f
                val expandedRect = Rect(
                    left = rect.left - tolerance,
                    top = rect.top - tolerance,
                    right = rect.right + tolerance,
                    bottom = rect.bottom + tolerance
                )
                expandedRect.contains(pos)
            } ?: false
        } ?: false

        // Si había un badge y ya no estaba en el gap -> lo "arrastró" fuera
        if (!isStillInGap && badgeIdInGap != null) {
            onRemoveBadge(gap.id, badgeIdInGap)
        }

        // Efecto de "soltar" - el offset vuelve a cero
        isDragging.value = false
        dragOffset.value = Offset.Zero
    }
}
