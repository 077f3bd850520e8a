package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds only course_id; decoding fails if that key is missing or null.
 */
@Serializable
data class UserProfileDTO(
    @SerialName("course_id")
    val courseId: String
)
