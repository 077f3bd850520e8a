/*
 * Tracks each gap's answer and assigned badge plus the used badges, all starting empty.
 */
package com.example.quimica360.model

data class LeccionAnswerState(
    val gapAnswers: Map<Int, String> = emptyMap(),
    val gapToBadge: Map<Int, Int> = emptyMap(),
    val usedBadges: Set<Int> = emptySet()
)
