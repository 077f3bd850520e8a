/*
 * Three singleton feedback states; the sealed base lets a when cover all of them.
 */
package com.example.quimica360.ui.lecciones

sealed class FeedbackEvent {
    object None      : FeedbackEvent()
    object Correct   : FeedbackEvent()
    object Incorrect : FeedbackEvent()
}
