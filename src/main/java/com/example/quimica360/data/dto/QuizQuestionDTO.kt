package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fila de quiz_questions; correct_answer es la letra de la opción correcta (A–D).
 */
@Serializable
data class QuizQuestionDTO(
    val id: Int,
    @SerialName("course_id") val courseId: String,
    @SerialName("topic_id") val topicId: String,
    @SerialName("order_index") val orderIndex: Int? = null,
    val question: String,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("option_a") val optionA: String,
    @SerialName("option_b") val optionB: String,
    @SerialName("option_c") val optionC: String,
    @SerialName("option_d") val optionD: String,
    @SerialName("correct_answer") val correctAnswer: String,
    val explanation: String,
    val hint: String? = null
)
