/*
 * Records one answered question: the answer given, whether correct, hint use and time spent.
 */
package com.example.quimica360.model

data class QuestionAnswerDto(
    val questionId: Int,
    val userAnswer: String,
    val isCorrect: Boolean,
    val hintUsed: Boolean,
    val timeSpent: Long
)
