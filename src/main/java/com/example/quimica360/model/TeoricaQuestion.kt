package com.example.quimica360.model

/**
 * Representa una pregunta completa para el modo Teórica.
 */
data class TeoricaQuestion(
    val id: Int,
    val questionNumber: Int,
    val totalQuestions: Int,
    val topic: String,
    // Opcional
    val questionText: String? = null,
    val fragments: List<TextFragment>,
    val availableBadges: List<DraggableBadge>,
    val hint: String? = null
)
