/*
 * Wraps one lesson question as a theoretical or a practical variant.
 */
package com.example.quimica360.model

sealed class LeccionQuestion {
    data class Teorica(val question: TeoricaQuestion) : LeccionQuestion()
    data class PracticaFormula(val question: PracticaQuestion) : LeccionQuestion()
    /**
     * Carries the same PracticaQuestion type as PracticaFormula; only the variant tells them
     * apart.
     */
    data class PracticaNombre(val question: PracticaQuestion) : LeccionQuestion()
}
