/*
 * Carries one answer option of a lesson question decoded from JSON, with snake_case keys mapped to
 * Kotlin properties.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When the JSON omits color_hex or category, decoding uses the default values, so a missing key
 * does not make the decode fail.
 */
@Serializable
data class LessonAnswerOptionDTO(
    val id: String,
    @SerialName("question_id") val questionId: Int,
    @SerialName("option_id") val optionId: Int,
    @SerialName("option_text") val optionText: String,
    @SerialName("option_order") val optionOrder: Int,
    @SerialName("color_hex") val colorHex: String = "#1B7A9C",
    val category: String? = null
)
