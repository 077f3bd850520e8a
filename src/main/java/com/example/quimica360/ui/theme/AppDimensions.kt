package com.example.quimica360.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Tamaños de texto y medidas de la interfaz para un tamaño de pantalla (ver getAppDimensions).
 */
data class AppDimensions(
    // Tipografía
    val displayLarge: TextUnit,
    val displayMedium: TextUnit,
    val headlineLarge: TextUnit,
    val headlineMedium: TextUnit,
    val headlineSmall: TextUnit,
    val titleLarge: TextUnit,
    val titleMedium: TextUnit,
    val titleSmall: TextUnit,
    val bodyLarge: TextUnit,
    val bodyMedium: TextUnit,
    val bodySmall: TextUnit,
    val labelLarge: TextUnit,
    val labelMedium: TextUnit,
    val labelSmall: TextUnit,
    val buttonText: TextUnit,

    // Dimensiones
    val paddingXSmall: Dp,
    val paddingSmall: Dp,
    val paddingMedium: Dp,
    val paddingLarge: Dp,
    val paddingXLarge: Dp,
    val spacingXSmall: Dp,
    val spacingSmall: Dp,
    val spacingMedium: Dp,
    val spacingLarge: Dp,
    val spacingXLarge: Dp,
    val iconSizeSmall: Dp,
    val iconSizeMedium: Dp,
    val iconSizeLarge: Dp,
    val iconSizeXLarge: Dp,
    val avatarSize: Dp,
    val cardElevation: Dp,
    val cornerRadiusSmall: Dp,
    val cornerRadiusMedium: Dp,
    val cornerRadiusLarge: Dp,
    val imageSmall: Dp,
    val imageMedium: Dp,
    val imageLarge: Dp,
    val imageXLarge: Dp,
    val progressCircleSmall: Dp,
    val progressCircleMedium: Dp,
    val progressCircleLarge: Dp,
    val progressCircleXLarge: Dp,
    val shadowElevation: Dp,
    val strokeWidth: Dp,
    val buttonHeight: Dp,
    val listItemHeight: Dp,
    val topBarHeight: Dp,

    val screenSize: ScreenSize
)
