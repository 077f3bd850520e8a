/*
 * Describes a user by id, name and required course id; avatar URL may be null.
 */
package com.example.quimica360.model

data class CurrentUser(
    val id: String,
    val nombre: String,
    val avatarUrl: String? = null,
    val courseId: String
)
