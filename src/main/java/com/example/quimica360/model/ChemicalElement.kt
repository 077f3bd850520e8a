/*
 * Pairs an element symbol with an optional subscript, which is null when absent.
 */
package com.example.quimica360.model

data class ChemicalElement(
    val symbol: String,
    val subscript: String? = null
)
