package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without course_id; only avatar_url may be absent, then defaulting to null.
 */
@Serializable
data class UserLoginDTO(
    val id: String,
    val nombre: String?,
    val password: String?,

    @SerialName("avatar_url")
    val avatarUrl: String? = null,

    @SerialName("course_id")
    val courseId: String
)
