/*
 * Lists four main navigation targets as singleton events of one sealed type.
 */
package com.example.quimica360.model

sealed class MainNavigationEvent {
    object NavigateToLecciones : MainNavigationEvent()
    object NavigateToQuizzes : MainNavigationEvent()
    object NavigateToJuegos : MainNavigationEvent()
    object NavigateToHome : MainNavigationEvent()
}
