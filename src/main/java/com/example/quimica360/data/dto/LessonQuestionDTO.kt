/*
 * Holds one lesson question decoded by kotlinx.serialization, mapping snake_case JSON keys such as
 * course_id and order_index onto camelCase properties.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs only id, courseId, topicId, questionType and questionText; any other absent key
 * takes its default, so a missing difficulty becomes 1, while an explicit null stays null.
 */
@Serializable
data class LessonQuestionDTO(
    val id: Int,

    @SerialName("course_id")
    val courseId: String,

    @SerialName("topic_id")
    val topicId: String,

    @SerialName("question_type") val questionType: String,
    @SerialName("question_text") val questionText: String,

    @SerialName("image_url")
    val imageUrl: String? = null,

    val explanation: String? = null,
    val hint: String? = null,
    val difficulty: Int? = 1,
    val tags: List<String>? = null,

    @SerialName("order_index")
    val orderIndex: Int? = null,

    @SerialName("created_at")
    val createdAt: String? = null,
)
