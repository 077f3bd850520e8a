/*
 * Pairs a user id and a difficulty string with correct answers, total attempts and accuracy, which
 * kotlinx.serialization encodes under snake_case JSON keys.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PeriodicTableResultInsertDTO(
    @SerialName("user_id")
    val userId: String,
    @SerialName("difficulty")
    val difficulty: String,
    @SerialName("correct_answers")
    val correctAnswers: Int,
    @SerialName("total_attempts")
    val totalAttempts: Int,
    @SerialName("accuracy")
    val accuracy: Float
)
