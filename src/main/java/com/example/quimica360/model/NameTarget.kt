/*
 * Pairs a name with its correct formula id; the three matched fields default to null, so a new
 * target carries no match.
 */
package com.example.quimica360.model

import androidx.compose.ui.graphics.Color

data class NameTarget(
    val id: Int,
    val name: String,
    val correctFormulaId: Int,
    val matchedFormulaId: Int? = null,
    val matchedFormulaText: String? = null,
    val matchedFormulaColor: Color? = null
)
