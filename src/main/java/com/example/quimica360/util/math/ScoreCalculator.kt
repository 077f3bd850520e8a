package com.example.quimica360.util.math

import kotlin.math.roundToInt

object ScoreCalculator {
    /**
     * Porcentaje de aciertos (0–100), redondeado; sin preguntas la puntuación es 0.
     */
    fun calculate(correct: Int, total: Int): Int {
        if (total <= 0) return 0
        return (correct.coerceIn(0, total) * 100f / total).roundToInt()
    }
}
