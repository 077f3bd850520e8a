package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

//Estructura de datos de Topic

@Serializable
data class TopicDTO(
    val id: String,
    @SerialName("course_id")
    val courseId: String,
    val name: String,
    val description: String? = null,
    @SerialName("order_index")
    val orderIndex: Int? = null,
    @SerialName("created_at")
    val createdAt: String? = null
)
