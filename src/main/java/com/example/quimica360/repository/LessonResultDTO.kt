/*
 * Serializable lesson result whose answer counts and time spent are written under snake_case JSON
 * keys.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LessonResultDTO(
    val score: Float,
    @SerialName("correct_answers") val correctAnswers: Int,
    @SerialName("total_questions") val totalQuestions: Int,
    @SerialName("time_spent_seconds") val timeSpentSeconds: Int
)
