package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Representa una fórmula.
 */
@Serializable
data class FormulaDTO(
    val id: Int,
    val text: String,
    @SerialName("color_hex")
    val colorHex: String,
    @SerialName("created_at")
    val createdAt: String? = null
)
