package com.example.quimica360.ui.auth

import androidx.compose.runtime.Composable

// Login screen with every parameter left at its default value
val lambda1: @Composable () -> Unit = {
    LoginScreen()
}

/**
 * Same call as lambda1, so LoginScreen renders with every parameter at its default.
 */
val lambda2: @Composable () -> Unit = {
    LoginScreen()
}

val lambda3: @Composable () -> Unit = {
    LoginScreen()
}

/**
 * Also the all-default LoginScreen, with no error message and no loading state.
 */
val lambda4: @Composable () -> Unit = {
    LoginScreen()
}

val lambda5: @Composable () -> Unit = {
    LoginScreen()
}

// Login screen showing an error message
val lambda6: @Composable () -> Unit = {
    LoginScreen(
        errorMessage = "Usuario o contraseña incorrectos"
    )
}

// Login screen in its loading state
val lambda7: @Composable () -> Unit = {
    LoginScreen(
        isLoading = true
    )
}
