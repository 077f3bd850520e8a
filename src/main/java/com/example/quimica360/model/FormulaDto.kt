/*
 * Serializable formula record whose colour is a string read from or written to the serialized key
 * color_hex.
 */
package com.example.quimica360.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FormulaDto(
    val id: Int,
    val text: String,
    @SerialName("color_hex") val colorHex: String
)
