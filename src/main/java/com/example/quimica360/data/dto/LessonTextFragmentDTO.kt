/*
 * Holds one ordered fragment of a question's text, decoded by kotlinx.serialization from JSON
 * whose snake_case keys map onto these properties.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable properties default to null, so payloads omitting those keys still decode; id,
 * question_id, fragment_order and fragment_type are required.
 */
@Serializable
data class LessonTextFragmentDTO(
    val id: String,
    @SerialName("question_id") val questionId: Int,
    @SerialName("fragment_order") val fragmentOrder: Int,
    @SerialName("fragment_type") val fragmentType: String,
    @SerialName("text_content") val textContent: String? = null,
    @SerialName("gap_id") val gapId: Int? = null,
    @SerialName("correct_answer") val correctAnswer: String? = null,
    @SerialName("accepted_alternatives") val acceptedAlternatives: List<String>? = null
)
