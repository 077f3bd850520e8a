/*
 * Holds one question with four option texts, its correct answer, and an optional image URL,
 * explanation and difficulty.
 */
package com.example.quimica360.model

data class QuestionDto(
    val id: Int,
    val imageUrl: String?,
    val question: String,
    val optionA: String,
    val optionB: String,
    val optionC: String,
    val optionD: String,
    val correctAnswer: String,
    val explanation: String?,
    val difficulty: String?
)
