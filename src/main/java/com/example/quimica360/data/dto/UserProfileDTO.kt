package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fila de user_profiles sin la contraseña; decoding fails if id or course_id is missing or null.
 */
@Serializable
data class UserProfileDTO(
    val id: String,
    val nombre: String? = null,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    @SerialName("course_id")
    val courseId: String,
    @SerialName("fecha_registro")
    val fechaRegistro: String? = null
)
