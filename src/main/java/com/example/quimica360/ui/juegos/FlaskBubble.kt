package com.example.quimica360.ui.juegos

/**
 * Private, so only code in this file can use it.
 */
private data class FlaskBubble(
    val id: Int,
    val xRatio: Float,
    val startY: Float,
    val size: Float,
    val speed: Float
)
