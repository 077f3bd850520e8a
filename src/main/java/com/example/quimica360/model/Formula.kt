/*
 * A formula with an integer id, its display text and a Compose color.
 */
package com.example.quimica360.model

import androidx.compose.ui.graphics.Color

data class Formula(
    val id: Int,
    val text: String,
    val color: Color
)
