/*
 * Carries a time-race result plus its owner's user_id, serialized under snake_case JSON keys.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimeRaceResultInsertDTO(
    @SerialName("user_id") val userId: String,
    @SerialName("questions_answered") val questionsAnswered: Int,
    @SerialName("correct_answers") val correctAnswers: Int,
    @SerialName("time_elapsed") val timeElapsed: Int,
    val accuracy: Float
)
