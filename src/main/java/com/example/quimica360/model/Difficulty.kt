/*
 * Three difficulty levels, each with a display name, color and per-element time; the time rises
 * from 10 for EASY through 15 to 25 for HARD.
 */
package com.example.quimica360.model

import androidx.compose.ui.graphics.Color

enum class Difficulty(
    val displayName: String,
    val color: Color,
    val timePerElement: Int
) {
    EASY("Fácil", Color(0xFFA4EF86), 10),
    MEDIUM("Medio", Color(0xFFFF9800), 15),
    HARD("Difícil", Color(0xFFF11842), 25)
}
