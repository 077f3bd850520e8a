package com.example.quimica360.ui.auth

import androidx.compose.runtime.Composable

// Login screen with every parameter left at its default value
val loginScreenXSmallPreviewContent: @Composable () -> Unit = {
    LoginScreen()
}

/**
 * Same call as loginScreenXSmallPreviewContent, so LoginScreen renders with every parameter at
 * its default.
 */
val loginScreenSmallPreviewContent: @Composable () -> Unit = {
    LoginScreen()
}

val loginScreenMediumPreviewContent: @Composable () -> Unit = {
    LoginScreen()
}

/**
 * Also the all-default LoginScreen, with no error message and no loading state.
 */
val loginScreenLargePreviewContent: @Composable () -> Unit = {
    LoginScreen()
}

val loginScreenXLargePreviewContent: @Composable () -> Unit = {
    LoginScreen()
}

// Login screen showing an error message
val loginScreenErrorPreviewContent: @Composable () -> Unit = {
    LoginScreen(
        errorMessage = "Usuario o contraseña incorrectos"
    )
}

// Login screen in its loading state
val loginScreenLoadingPreviewContent: @Composable () -> Unit = {
    LoginScreen(
        isLoading = true
    )
}
