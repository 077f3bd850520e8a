package com.example.quimica360.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ============ DTOs ============

@Serializable
data class DragDropGameDto(
    @SerialName("game_id") val gameId: String,
    val title: String,
    val description: String,
    val formulas: List<FormulaDto>,
    val targets: List<TargetDto>,
    val difficulty: String,
    @SerialName("time_limit") val timeLimit: Int? = null
)
