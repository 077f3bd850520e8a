package com.example.quimica360.ui.juegos

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Sizes of the games menu for one width tier, built positionally by getScreenDimensions in
 * JuegosScreen.
 */
data class ScreenDimensions(
    val titleSize: TextUnit,
    val subtitleSize: TextUnit,
    val horizontalPadding: Dp,
    val topBottomPadding: Dp,
    val verticalSpacing: Dp,
    val iconBoxSize: Dp,
    val iconSize: Dp,
    val cardTitleSize: TextUnit,
    val cardDescriptionSize: TextUnit,
    val bottomIconHeight: Dp,
    val cardPadding: Dp,
    val cardSpacing: Dp,
    val dotSize: Dp,
    val cardElevation: Dp,
    val cornerRadius: Dp
)
