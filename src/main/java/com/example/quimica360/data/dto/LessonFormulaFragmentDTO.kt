/*
 * Holds one fragment of a question's formula, decoded by kotlinx.serialization, with @SerialName
 * mapping each snake_case JSON key onto its camelCase property.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, questionId, fragmentOrder and fragmentType are required. Missing optional keys decode
 * as null, or as false for isSubscriptGap, so JSON that leaves them out still decodes.
 */
@Serializable
data class LessonFormulaFragmentDTO(

    val id: String,

    @SerialName("question_id")
    val questionId: Int,

    @SerialName("fragment_order")
    val fragmentOrder: Int,

    @SerialName("fragment_type")
    val fragmentType: String,

    @SerialName("element_symbol")
    val elementSymbol: String? = null,

    @SerialName("element_subscript")
    val elementSubscript: String? = null,

    @SerialName("gap_id")
    val gapId: Int? = null,

    @SerialName("correct_symbol")
    val correctSymbol: String? = null,

    @SerialName("correct_subscript")
    val correctSubscript: String? = null,

    @SerialName("is_subscript_gap")
    val isSubscriptGap: Boolean = false,

    @SerialName("raw_formula")
    val rawFormula: String? = null
)
