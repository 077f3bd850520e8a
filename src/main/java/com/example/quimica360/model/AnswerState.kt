/*
 * Records a selected option, whether it was correct, and whether an answer was given; defaults
 * mean unanswered.
 */
package com.example.quimica360.model

data class AnswerState(
    val selectedOption: String? = null,
    val isCorrect: Boolean? = null,
    val hasAnswered: Boolean = false
)
