/*
 * Describes a molecule by name, formula and atoms; bondPositions defaults to empty.
 */
package com.example.quimica360.model

data class Molecule(
    val id: Int,
    val name: String,
    val formula: String,
    val atoms: List<Atom>,
    val bondPositions: List<Pair<Int, Int>> = emptyList()
)
