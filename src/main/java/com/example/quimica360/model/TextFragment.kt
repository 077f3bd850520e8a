package com.example.quimica360.model

/**
 * Representa una línea de texto en la pregunta.
 * Puede ser un fragmento fijo ("El ") o un espacio en blanco.
 */
sealed class TextFragment {

    data class Fixed(val text: String) : TextFragment()

    /**
     * A blank whose currentAnswer is null unless a value is supplied.
     */
    data class Gap(
        val id: Int,
        val correctAnswer: String,
        val currentAnswer: String? = null
    ) : TextFragment()
}
