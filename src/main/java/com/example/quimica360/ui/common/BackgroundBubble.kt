package com.example.quimica360.ui.common

/**
 * Modelo interno para las burbujas de fondo
 */
internal data class BackgroundBubble(
    val id: Int,
    val xRatio: Float,
    val startDelay: Float,
    val size: Float,
    val speed: Float, // Factor de velocidad
    val alpha: Float
)
