/*
 * Holds an element's id, symbol, name and display color; atomic number defaults to zero.
 */
package com.example.quimica360.model

import androidx.compose.ui.graphics.Color

data class Atom(
    val id: Int,
    val symbol: String,
    val name: String,
    val color: Color,
    val atomicNumber: Int = 0
)
