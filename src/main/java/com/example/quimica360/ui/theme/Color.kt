package com.example.quimica360.ui.theme

import androidx.compose.ui.graphics.Color

// Colores Principales de Química 360
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

/**
 * Hex literals are packed ARGB: the leading FF byte is alpha, so every color here is fully opaque.
 */
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// Colores específicos del diseño Química 360
val ColorEnd = Color(0xFF30FEFE)        // #30FEFE - Cian
val ColorStart = Color(0xFF0094C5)      // #0094C5 - Azul
val DarkBlueText = Color(0xFF006E94)    // #006E94 - Azul oscuro para texto
val LightBlueBackground = Color(0xFFDCF1F8)  // #DCF1F8 - Azul claro de fondo
val ButtonBlue = Color(0xFF318EA8)      // #318EA8 - Azul botones
