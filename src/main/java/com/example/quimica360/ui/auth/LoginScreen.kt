/*
 * Draws the login screen and picks its sizes from the current screen size. rememberLoginDimensions
 * sorts the screen's dp width, and a height test, into one of five fixed LoginDimensions bundles,
 * and every size and weight in LoginScreen is read from that bundle. LoginScreen keeps the typed
 * username, the password and a password-visibility flag as MutableState holders, empties the two
 * text fields when a new error message arrives, and hands all of them to LoginCardContent along
 * with the caller's onLogin, errorMessage and isLoading. The previews render the screen at several
 * fixed sizes and devices, and in an error state and a loading state.
 */
package com.example.quimica360.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.quimica360.R
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.ButtonBlue
import com.example.quimica360.ui.theme.DarkBlueText
import com.example.quimica360.ui.theme.LightBlueBackground

// ✅ FUNCIÓN PARA DETECTAR TAMAÑO DE PANTALLA Y RETORNAR VALORES RESPONSIVOS
@Composable
private fun rememberLoginDimensions(): LoginDimensions {
    // Reading LocalConfiguration ties this function to the current configuration, so a rotation or
    // window resize recomposes it and the bucket is chosen again.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp
    // The height is used only for the short-screen test below.
    val screenHeight = configuration.screenHeightDp

    // ✅ DETECTAR SI ES PANTALLA PEQUEÑA EN ALTURA (táctiles pequeñas)
    val isShortScreen = screenHeight < 500

    // The branches are tested in order and the first match wins. A 320x240 screen takes the first
    // bucket on width alone. A 1600x450 window skips the first branch, then takes the second
    // because isShortScreen is true, even though its width would otherwise pick the largest
    // bucket. The height test can only change the result for widths of 700 or more.
    return when {
        // 📱 PANTALLAS TÁCTILES PEQUEÑAS (< 700dp)
        screenWidth < 700 -> LoginDimensions(
            0.35f, 0.65f, 0.95f,
            true, false, false,
            13.sp, 9.sp, 16.sp, 10.sp, 14.sp, 11.sp, 12.sp, 8.sp, 9.sp,
            6.dp, 4.dp, 10.dp, 8.dp, 6.dp, 12.dp, 3.dp, 8.dp,
            0.95f,
            40.dp, 100.dp, 32.dp, 20.dp, 16.dp, 10.dp, 50.dp, 38.dp, 8.dp, 6.dp, 3.dp,
            25.dp, (-15).dp
        )

        // 💻 PANTALLAS PEQUEÑAS ADICIONALES (700-950dp) O DE POCA ALTURA
        screenWidth < 950 || isShortScreen -> LoginDimensions(
            0.33f, 0.67f, 0.92f,
            true, false, false,
            15.sp, 11.sp, 20.sp, 12.sp, 15.sp, 13.sp, 13.sp, 10.sp, 11.sp,
            10.dp, 8.dp, 14.dp, 12.dp, 12.dp, 16.dp, 4.dp, 12.dp,
            0.9f,
            55.dp, 150.dp, 40.dp, 24.dp, 20.dp, 12.dp, 54.dp, 44.dp, 10.dp, 8.dp, 5.dp,
            40.dp, (-25).dp
        )
        // 🖥️ PANTALLAS MEDIANAS (950-1200dp)
        screenWidth < 1200 -> LoginDimensions(
            0.35f, 0.65f, 0.88f,
            true, true, true,
            20.sp, 14.sp, 26.sp, 15.sp, 16.sp, 15.sp, 16.sp, 12.sp, 14.sp,
            20.dp, 16.dp, 28.dp, 20.dp, 24.dp, 20.dp, 8.dp, 20.dp,
            0.8f,
            100.dp, 240.dp, 60.dp, 36.dp, 26.dp, 16.dp, 60.dp, 52.dp, 16.dp, 12.dp, 8.dp,
            60.dp, (-35).dp
        )

        // 🖥️ PANTALLAS DESKTOP FHD (1200-1500dp)
        screenWidth < 1500 -> LoginDimensions(
            0.35f, 0.65f, 0.85f,
            true, true, true,
            26.sp, 18.sp, 34.sp, 20.sp, 20.sp, 18.sp, 20.sp, 14.sp, 16.sp,
            32.dp, 24.dp, 40.dp, 28.dp, 40.dp, 24.dp, 12.dp, 28.dp,
            0.75f,
            140.dp, 320.dp, 80.dp, 48.dp, 32.dp, 20.dp, 68.dp, 60.dp, 20.dp, 14.dp, 10.dp,
            80.dp, (-45).dp
        )

        // 🖥️ PANTALLAS DESKTOP GRANDES (>= 1500dp)
        else -> LoginDimensions(
            0.35f, 0.65f, 0.8f,
            true, true, true,
            32.sp, 22.sp, 42.sp, 24.sp, 24.sp, 22.sp, 24.sp, 16.sp, 18.sp,
            48.dp, 32.dp, 56.dp, 36.dp, 56.dp, 32.dp, 16.dp, 36.dp,
            0.7f,
            180.dp, 400.dp, 100.dp, 60.dp, 40.dp, 24.dp, 80.dp, 72.dp, 24.dp, 16.dp, 12.dp,
            100.dp, (-60).dp
        )
    }
}

/**
 * Sign-in results are not handled here. The caller supplies the error text and loading flag, and
 * this screen only passes them on. The default values let the previews call it with no arguments.
 */
@Composable
fun LoginScreen(
    onLogin: (String, String) -> Unit = { _, _ -> },
    errorMessage: String? = null,
    isLoading: Boolean = false
) {
    // Called on every recomposition, so a configuration change swaps every size below at once.
    val dimensions = rememberLoginDimensions()

    // These holders use plain remember, so their values survive recomposition but not recreation
    // of the composition. The MutableState objects themselves are passed on rather than their
    // values, so LoginCardContent can both read and write them.
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Starts false. It is kept at screen level and, unlike the two text fields, is not reset when
    // an error arrives.
    val passwordVisible = remember { mutableStateOf(false) }

    // Not used in this function. It is only passed to the card content.
    val focusManager = LocalFocusManager.current

    // Limpiar campos cuando hay error
    LaunchedEffect(errorMessage) {
        // The effect restarts only when errorMessage changes value. If the same error string
        // arrives twice in a row, the second one leaves the fields as they are. A change back to
        // null clears nothing.
        if (errorMessage != null) {
            username.value = ""
            password.value = ""
        }
    }

    // Children of the Box are stacked in order: the gradient is painted as the Box background, the
    // faint decorative image comes next, and the Row is drawn on top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        LightBlueBackground,
                        Color(0xFFB3E5FC)
                    )
                )
            )
    ) {
        // Fondo decorativo
        Image(
            painter = painterResource(id = R.drawable.icon_app_fondo),
            contentDescription = null,
            modifier = Modifier
                .size(dimensions.backgroundIconSize)
                .align(Alignment.TopEnd)
                .offset(x = dimensions.backgroundOffsetX, y = dimensions.backgroundOffsetY),
            contentScale = ContentScale.Fit,
            alpha = 0.12f
        )

        // Layout horizontal
        Row(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(horizontal = dimensions.horizontalPadding, vertical = dimensions.verticalPadding),
            horizontalArrangement = Arrangement.spacedBy(dimensions.columnSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Lado izquierdo - logos
            Column(
                modifier = Modifier.weight(dimensions.leftColumnWeight).fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Logo de la app como imagen
                Image(
                    painter = painterResource(id = R.drawable.logo_app),
                    contentDescription = "Logo Química 360",
                    modifier = Modifier.fillMaxWidth(dimensions.logoWidthFraction),
                    contentScale = ContentScale.Fit
                )

                // elementSpacing sets both the gap under the logo and the gap under the mascot, so
                // changing it moves both.
                Spacer(modifier = Modifier.height(dimensions.elementSpacing))

                // Quimmy mascota con imagen real
                Image(
                    painter = painterResource(id = R.drawable.icon_app_quimmy),
                    contentDescription = "Quimmy",
                    modifier = Modifier.size(dimensions.mascotSize),
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.height(dimensions.elementSpacing))

                // Área de texto de bienvenida
                Text(
                    text = "¡Bienvenido de vuelta!",
                    color = ButtonBlue,
                    fontSize = dimensions.welcomeTextSize,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // This smaller gap keeps the subtitle close to the welcome line.
                Spacer(modifier = Modifier.height(dimensions.smallSpacing))
                Text(
                    text = "Inicia sesión para continuar aprendiendo",
                    color = DarkBlueText.copy(alpha = 0.7f),
                    fontSize = dimensions.subtitleTextSize,
                    textAlign = TextAlign.Center
                )
            }

            // Lado derecho - formulario
            Card(
                modifier = Modifier
                    .weight(dimensions.rightColumnWeight)
                    .fillMaxHeight(dimensions.cardHeightFraction)
                    .shadow(elevation = dimensions.cardElevation, shape = RoundedCornerShape(dimensions.cornerRadius)),
                shape = RoundedCornerShape(dimensions.cornerRadius),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // The arguments are positional. username and password are both
                // MutableState<String>, so swapping them would still compile, and the order must
                // match LoginCardContent's parameter list exactly.
                LoginCardContent(dimensions, focusManager, isLoading,onLogin,errorMessage, username, password, passwordVisible)
            }
        }
    }
}


// PREVIEWS PARA DIFERENTES TAMAÑOS DE PANTALLA
@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    widthDp = 320,
    heightDp = 240
)
/**
 * At 320x240 the width is under 700, so the first bucket applies.
 */
@Composable
private fun LoginScreenXSmallPreview() {
    Quimica360Theme {
        LoginScreen()
    }
}

/**
 * A width of 480 is also under 700, so this preview uses the same bucket as the 320-wide one, at a
 * different aspect ratio.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    widthDp = 480,
    heightDp = 320
)
@Composable
private fun LoginScreenSmallPreview() {
    Quimica360Theme {
        LoginScreen()
    }
}

/**
 * The bucket for a device preview depends on that device's dp width in the previewed orientation.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    device = Devices.NEXUS_7
)
@Composable
private fun LoginScreenMediumPreview() {
    Quimica360Theme {
        LoginScreen()
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    device = Devices.TABLET
)
@Composable
private fun LoginScreenLargePreview() {
    Quimica360Theme {
        LoginScreen()
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    device = Devices.PIXEL_C
)
@Composable
private fun LoginScreenXLargePreview() {
    Quimica360Theme {
        LoginScreen()
    }
}

// PREVIEWS ADICIONALES PARA ESTADOS ESPECÍFICOS
@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    widthDp = 1200,
    name = "ErrorState"
)
/**
 * Because the third branch tests width < 1200 strictly, a width of exactly 1200 selects the
 * desktop FHD bucket, unless the preview height is below 500. The non-null error also fires the
 * clearing effect on first composition, when the fields are already empty.
 */
@Composable
private fun LoginScreenErrorPreview() {
    Quimica360Theme {
        LoginScreen(
            errorMessage = "Usuario o contraseña incorrectos",
            isLoading = false
        )
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFF0FAFB,
    showSystemUi = true,
    widthDp = 1200,
    name = "LoadingState"
)
/**
 * Nothing in this file reacts to isLoading. Any loading display comes only from LoginCardContent.
 */
@Composable
private fun LoginScreenLoadingPreview() {
    Quimica360Theme {
        LoginScreen(
            errorMessage = null,
            isLoading = true
        )
    }
}
