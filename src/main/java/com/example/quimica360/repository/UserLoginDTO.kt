package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without course_id; avatar_url may be absent, then defaulting to null.
 * has_password and password_ok come from login_user, which checks the password in the database.
 */
@Serializable
data class UserLoginDTO(
    val id: String,
    val nombre: String?,

    @SerialName("has_password")
    val hasPassword: Boolean = false,

    @SerialName("password_ok")
    val passwordOk: Boolean = false,

    @SerialName("avatar_url")
    val avatarUrl: String? = null,

    @SerialName("course_id")
    val courseId: String
)
