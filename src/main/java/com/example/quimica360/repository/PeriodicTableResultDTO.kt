/*
 * Holds correct answers, total attempts and accuracy, which kotlinx.serialization maps to
 * snake_case JSON keys.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Accuracy is its own field and is not computed here from the two counts.
 */
@Serializable
data class PeriodicTableResultDTO(
    @SerialName("correct_answers")
    val correctAnswers: Int,
    @SerialName("total_attempts")
    val totalAttempts: Int,
    @SerialName("accuracy")
    val accuracy: Float
)
