/*
 * Carries a rank position, total user count and accuracy as one serializable value.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys use the snake_case SerialName values, not the Kotlin property names.
 */
@Serializable
data class CourseRankDTO(
    @SerialName("rank_position") val rankPosition: Long,
    @SerialName("total_users") val totalUsers: Long,
    @SerialName("user_accuracy") val userAccuracy: Float
)
