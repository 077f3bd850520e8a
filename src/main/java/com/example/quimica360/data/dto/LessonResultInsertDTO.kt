package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for inserting a lesson result.
 */
@Serializable
data class LessonResultInsertDTO(
    @SerialName("user_id") val userId: String,
    @SerialName("course_id") val courseId: String,
    @SerialName("topic_id") val topicId: String,
    @SerialName("score") val score: Int,
    @SerialName("total_questions") val totalQuestions: Int,
    @SerialName("correct_answers") val correctAnswers: Int,
    @SerialName("time_spent_seconds") val timeSpentSeconds: Int? = null
)
