/*
 * Pairs one answer option's letter with its text value.
 */
package com.example.quimica360.model

data class QuizOption(
    val letter: String,
    val value: String
)
