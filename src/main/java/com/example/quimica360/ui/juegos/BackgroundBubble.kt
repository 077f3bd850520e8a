package com.example.quimica360.ui.juegos

// --- Data class for bubbles ---
data class BackgroundBubble(
    val id: Int,
    val xRatio: Float,
    val startDelay: Float,
    val size: Float,
    val speed: Float,
    val alpha: Float
)
