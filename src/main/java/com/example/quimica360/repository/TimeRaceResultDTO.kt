/*
 * Holds one time-race result, serialized with snake_case JSON keys.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimeRaceResultDTO(
    @SerialName("correct_answers") val correctAnswers: Int,
    @SerialName("questions_answered") val questionsAnswered: Int,
    @SerialName("time_elapsed") val timeElapsed: Int,
    val accuracy: Float
)
