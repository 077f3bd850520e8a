/*
 * A formula is split into fixed elements and numbered gaps, each holding a correct
 * ChemicalElement.
 */
package com.example.quimica360.model

sealed class FormulaFragment {
    data class Fixed(val element: ChemicalElement) : FormulaFragment()
    /**
     * currentElement defaults to null when none is given, and isSubscript defaults to false.
     */
    data class Gap(
        val id: Int,
        val correctElement: ChemicalElement,
        val currentElement: ChemicalElement? = null,
        val isSubscript: Boolean = false
    ) : FormulaFragment()
}
