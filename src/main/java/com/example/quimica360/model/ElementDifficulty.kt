/*
 * Three difficulty levels for an element, in the order EASY, MEDIUM, HARD.
 */
package com.example.quimica360.model

enum class ElementDifficulty {
    EASY,
    MEDIUM,
    HARD
}
