/*
 * Authentication outcome: either Success carrying a CurrentUser, or Error carrying a message.
 */
package com.example.quimica360.model

sealed class AuthResult {
    data class Success(val user: CurrentUser) : AuthResult()
    data class Error(val message: String) : AuthResult()
}
