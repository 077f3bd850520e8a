/*
 * Carries one JSON record pairing a name with the id of its correct formula; a missing created_at
 * key decodes as null.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FormulaNameDTO(
    val id: Int,
    val name: String,
    @SerialName("correct_formula_id") val correctFormulaId: Int,
    @SerialName("created_at") val createdAt: String? = null
)
