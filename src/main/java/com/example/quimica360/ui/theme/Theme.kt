/*
 * Wraps content in MaterialTheme with a color scheme chosen from the dark-mode flag and, on API 31
 * and above, the device's dynamic colors. The fixed schemes below are used when dynamic color is
 * off or unsupported.
 */
package com.example.quimica360.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

@Composable
fun Quimica360Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color está disponible a partir de Android 12 (API 31)
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic color wins whenever it is both requested and supported; the SDK check keeps the
        // dynamic scheme calls off older devices.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        // Reached only without dynamic color, e.g. dynamicColor = false or SDK 30, so darkTheme
        // alone selects the fixed scheme.
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
