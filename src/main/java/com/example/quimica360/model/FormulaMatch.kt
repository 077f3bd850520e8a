package com.example.quimica360.model

import kotlinx.serialization.Serializable

/**
 * Data class para representar un match entre formula y objetivo.
 * Tiene el id de la formula y el id del objetivo al que coincide.
 */
@Serializable
data class FormulaMatch(val formulaId: Int, val targetId: Int)
