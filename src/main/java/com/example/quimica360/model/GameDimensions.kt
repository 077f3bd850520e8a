package com.example.quimica360.model

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Clase para contener todas las dimensiones de UI segun tamano de pantalla.
 */
data class GameDimensions(
    val titleSize: TextUnit,
    val subtitleSize: TextUnit,
    val instructionSize: TextUnit,
    val contentTextSize: TextUnit,
    val badgeTextSize: TextUnit,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val cardPadding: Dp,
    val badgeHeight: Dp,
    val badgeSpacing: Dp,
    val gapMinWidth: Dp,
    val cornerRadius: Dp,
    val buttonPadding: Dp
)
