package com.example.quimica360.viewmodel

/**
 * FeedbackEvent - Tipos de feedback tras una respuesta.
 */
sealed class FeedbackEvent {
    /** Sin feedback pendiente */
    object None : FeedbackEvent()
    /** Respuesta correcta */
    object Correct : FeedbackEvent()
    /** Respuesta incorrecta */
    object Incorrect : FeedbackEvent()
    /** Tiempo agotado */
    object Timeout : FeedbackEvent()
}
