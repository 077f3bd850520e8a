package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DragDropResultDTO - Data Transfer Object para resultados de drag & drop
 */

@Serializable
internal data class DragDropResultDTO(
    val score: Float,
    @SerialName("correct_matches") val correctMatches: Int,
    @SerialName("total_matches") val totalMatches: Int,
    @SerialName("time_spent_seconds") val timeSpentSeconds: Int
)
