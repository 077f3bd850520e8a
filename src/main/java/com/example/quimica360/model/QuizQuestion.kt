/*
 * Holds a question with its number out of totalQuestions, an image resource id, lettered options,
 * the correct answer, and an optional explanation and hint.
 */
package com.example.quimica360.model

data class QuizQuestion(
    val id: Int,
    val questionNumber: Int,
    val totalQuestions: Int,
    val imageRes: Int,
    val question: String,
    val options: List<QuizOption>,
    val correctAnswer: String,
    val explanation: String? = null,
    val hint: String? = null
)
