/*
 * Groups a quiz's id, its course and topic ids, and its question list.
 */
package com.example.quimica360.model

data class QuizDataDto(
    val id: String,
    val courseId: String,
    val topicId: String,
    val questions: List<QuestionDto>
)
