/*
 * Reports a profile update's outcome, either the single Success object or an Error carrying a
 * message.
 */
package com.example.quimica360.model

sealed class UpdateProfileResult {
    object Success : UpdateProfileResult()
    data class Error(val message: String) : UpdateProfileResult()
}
