/*
 * Builds the pointer-input handler for a target slot. When a drag ends on a slot that holds a
 * matched formula, it plays an undo sound and passes the slot's id to onRemoveMatch, and an
 * unmatched slot ignores the gesture.
 */
package com.example.quimica360.ui.juegos

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

import com.example.quimica360.model.NameTarget
import com.example.quimica360.util.audio.SoundEffects

// Al terminar un arrastre sobre un objetivo emparejado, se deshace el emparejamiento
internal fun targetSlotPointerHandler(
    name: NameTarget,
    onRemoveMatch: (Int) -> Unit
): PointerInputEventHandler {
    return PointerInputEventHandler {
        detectDragGestures(
            onDragEnd = {
                val matchedFormulaId = name.matchedFormulaId
                if (matchedFormulaId != null) {
                    SoundEffects.playUndrop()
                    onRemoveMatch(name.id)
                }
            },
            onDrag = { _, _ -> }
        )
    }
}
