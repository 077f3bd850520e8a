/*
 * Holds one user's ranking result decoded from JSON (position, total users and accuracy), read
 * under snake_case keys.
 */
package com.example.quimica360.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GameRankDTO(
    @SerialName("rank_position") val rankPosition: Long,
    @SerialName("total_users") val totalUsers: Long,
    @SerialName("user_accuracy") val userAccuracy: Float
)
