/*
 * Describes a target that kotlinx.serialization parses, carrying the id of its correct formula.
 */
package com.example.quimica360.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TargetDto(
    val id: Int,
    val name: String,
    @SerialName("correct_formula_id") val correctFormulaId: Int
)
