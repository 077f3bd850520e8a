/*
 * Holds one time-race question decoded from JSON, mapping snake_case keys onto camelCase
 * properties.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is absent.
 */
@Serializable
data class TimeRaceQuestionDto(
    val id: Int,
    val question: String,
    @SerialName("option_left") val optionLeft: String,
    @SerialName("option_right") val optionRight: String,
    @SerialName("correct_answer") val correctAnswer: String
)
