package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.util.audio.SoundEffects

// ============================================================================
// Estados para Drag & Drop
// ============================================================================

private fun getDragIndex(state: MutableState<Int?>): Int? = state.value

private fun getDragPosition(state: MutableState<Offset>): Offset = state.value
private fun setDragPosition(state: MutableState<Offset>, value: Offset) { state.value = value }
private fun getDragSize(state: MutableState<Size>): Size = state.value
private fun setDragSize(state: MutableState<Size>, value: Size) { state.value = value }

// Al soltar: empareja con cada zona que contenga la posición y reinicia el arrastre
private fun onDragRelease(
    dragIndex: MutableState<Int?>,
    propertyTargets: SnapshotStateMap<Int, Rect>,
    onMatch: (Int, Int) -> Unit,
    dragPosition: MutableState<Offset>,
    dragSize: MutableState<Size>
) {
    // Only a drag in progress is matched, but the reset below runs even when no item was being
    // dragged.
    dragIndex.value?.let { index ->
        val dragged = dragPosition.value
        var matched = false
        // Every target containing the point fires onMatch, so overlapping targets produce several
        // matches and several drop sounds for one release.
        propertyTargets.forEach { (propertyIndex, bounds) ->
            val containsDrop = bounds.contains(dragged)
            if (containsDrop) {
                SoundEffects.playDrop()
                onMatch(index, propertyIndex)
                matched = true
            }
        }
        // With no hit, onMatch is never called and the item is simply released.
        if (!matched) {
            println("No match found. Drag position: $dragged")
            propertyTargets.forEach { (idx, rect) -> println("Target $idx: $rect") }
        }
    }
    // Clearing index, position and size together keeps the next drag from starting at the previous
    // item's offset or size.
    dragIndex.value = null
    dragPosition.value = Offset.Zero
    dragSize.value = Size.Zero
}

// ============================================================================
// Header del juego
// ============================================================================

@Composable
private fun GameHeader(
    dimensions: AppDimensions,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Arrastra y Coloca donde corresponda",
                color = Color(0xFF2C3E50),
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Empareja las moléculas",
                color = Color(0xFF95A5A6),
                fontSize = dimensions.bodySmall
            )
        }

        // With the default no-op onClick, the button still shows but does nothing.
        IconButton(
            onClick = onClick,
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color(0xFFFF5252)
            ),
            modifier = Modifier.size(32.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
