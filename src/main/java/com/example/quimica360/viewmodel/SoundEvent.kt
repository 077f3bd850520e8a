/*
 * Closed set of sound outcomes, success or failure, as singleton objects.
 */
package com.example.quimica360.viewmodel

sealed class SoundEvent {
    object Success : SoundEvent()
    object Fail : SoundEvent()
}
