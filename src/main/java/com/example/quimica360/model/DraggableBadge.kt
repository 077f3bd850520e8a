/*
 * Describes one draggable text badge, which starts unused with a fixed default colour.
 */
package com.example.quimica360.model

import androidx.compose.ui.graphics.Color

data class DraggableBadge(
    val id: Int,
    val text: String,
    val isUsed: Boolean = false,
    val color: Color = Color(0xFF1B7A9C)
)
