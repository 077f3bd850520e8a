package com.example.quimica360.repository

/** Modelo de un tópico perteneciente a un curso. */
data class Topic(
    val id: String,
    val courseId: String,
    val name: String,
    val description: String,
    val orderIndex: Int
)
