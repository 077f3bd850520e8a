/*
 * Sealed set of drag-drop navigation events, so a `when` over them needs no else branch.
 */
package com.example.quimica360.model

sealed class DragDropNavigationEvent {
    data object NavigateBack : DragDropNavigationEvent()
    data object NavigateToResults : DragDropNavigationEvent()
}
