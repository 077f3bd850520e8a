/*
 * Holds a user's profile, and since every field has a default, UserProfile() builds an empty one.
 */
package com.example.quimica360.model

/**
 * The fechaRegistro default is read from the clock each time an instance is built without it.
 */
data class UserProfile(
    val id: String = "",
    val nombre: String = "",
    val email: String = "",
    val avatarUrl: String? = null,
    val nivel: String = "Principiante",
    val courseName: String? = null,
    val fechaRegistro: Long = System.currentTimeMillis()
)
