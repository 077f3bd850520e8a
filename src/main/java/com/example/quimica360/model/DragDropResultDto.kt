/*
 * Holds one finished drag-and-drop game result for kotlinx.serialization, mapping Kotlin property
 * names to snake_case keys such as game_id, user_id, time_spent and completed_at.
 */
package com.example.quimica360.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DragDropResultDto(
    @SerialName("game_id")
    val gameId: String,
    @SerialName("user_id")
    val userId: String,
    val score: Int,
    val attempts: Int,
    @SerialName("time_spent")
    val timeSpent: Int,
    val matches: List<FormulaMatch>,
    @SerialName("completed_at")
    val completedAt: String
)
