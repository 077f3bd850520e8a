/*
 * Holds one two-choice question: left and right options plus the expected answer text.
 */
package com.example.quimica360.model

data class TimeRaceQuestion(
    val id: Int,
    val question: String,
    val optionLeft: String,
    val optionRight: String,
    val correctAnswer: String
)
