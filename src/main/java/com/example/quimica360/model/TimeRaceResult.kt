/*
 * Carries a round's counts of answered and correct questions, its accuracy and elapsed time.
 */
package com.example.quimica360.model

data class TimeRaceResult(
    val questionsAnswered: Int,
    val correctAnswers: Int,
    val accuracy: Float,
    val timeElapsed: Int
)
