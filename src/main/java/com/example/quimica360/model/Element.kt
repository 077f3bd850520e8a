/*
 * Holds one periodic-table entry: symbol, number, weight as text, name, category, difficulty, row
 * and column.
 */
package com.example.quimica360.model

data class Element(
    val symbol: String,
    val atomicNumber: Int,
    val atomicWeight: String,
    val name: String,
    val category: ElementCategory,
    val difficulty: ElementDifficulty,
    val row: Int,
    val column: Int
)
