/*
 * Enumerates the three kinds a question can be tagged with.
 */
package com.example.quimica360.model

enum class QuestionType {
    TEORICA,
    PRACTICA_FORMULA,
    PRACTICA_NOMBRE
}
