/*
 * Holds one practice question as immutable data.
 */
package com.example.quimica360.model

/**
 * Six fields are required; questionText, compoundName, compoundFormula, both fragment lists and
 * hint default to null.
 */
data class PracticaQuestion(
    val id: Int,
    val questionNumber: Int,
    val totalQuestions: Int,
    val topic: String,
    val type: QuestionType,
    val questionText: String? = null,
    val compoundName: String? = null,
    val compoundFormula: String? = null,
    val formulaFragments: List<FormulaFragment>? = null,
    val nameFragments: List<TextFragment>? = null,
    val availableBadges: List<DraggableBadge>,
    val hint: String? = null // Pista para esta pregunta
)
