/*
 * Holds one drag-and-drop collection as decoded by kotlinx.serialization, tied to a course and a
 * topic by string ids.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing description or created_at key decodes as null instead of failing.
 */
@Serializable
data class DragDropCollectionDTO(
    val id: Int,
    @SerialName("course_id")
    val courseId: String,
    @SerialName("topic_id")
    val topicId: String,
    val name: String,
    val description: String? = null,
    @SerialName("created_at")
    val createdAt: String? = null
)
