/*
 * Holds one drag-and-drop result for serialization, mapping its camelCase properties to the
 * snake_case keys given in each SerialName.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Callers may omit attempts, which then defaults to 0, and timeSpentSeconds, which then defaults
 * to null.
 */
@Serializable
data class DragDropResultInsertDTO(
    @SerialName("user_id") val userId: String,
    @SerialName("collection_id") val collectionId: Int,
    val score: Int,
    @SerialName("total_matches") val totalMatches: Int,
    @SerialName("correct_matches") val correctMatches: Int,
    val attempts: Int = 0,
    @SerialName("time_spent_seconds") val timeSpentSeconds: Int? = null
)
