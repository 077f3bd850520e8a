package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fila de courses: id ("3-eso") y nombre visible ("3º ESO").
 */
@Serializable
data class CourseDTO(
    val id: String,
    val name: String,
    @SerialName("order_index") val orderIndex: Int? = null
)
