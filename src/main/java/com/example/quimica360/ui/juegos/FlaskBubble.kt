/*
 * Immutable value holder for one bubble: an integer id plus four Float values.
 */
package com.example.quimica360.ui.juegos

data class FlaskBubble(
    val id: Int,
    val xRatio: Float,
    val startY: Float,
    val size: Float,
    val speed: Float
)
