/*
 * Groups a full set of sizing values into one immutable object: booleans that switch elements on
 * or off, weights and fractions as plain Floats, text sizes as TextUnit, and lengths, radii,
 * elevation and offsets as Dp.
 */
package com.example.quimica360.ui.auth

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Every field is a required constructor parameter with no default, so each instance must set all
 * of them. Because it is a data class, copy() can derive a variant that changes only a few values,
 * and equals compares every field.
 */
internal data class LoginDimensions(
    // Layout
    val leftColumnWeight: Float,
    val rightColumnWeight: Float,
    val cardHeightFraction: Float,
    val showLeftColumn: Boolean,
    val showUserIcon: Boolean,
    val showAccessText: Boolean,

    // Tipografía
    val welcomeTextSize: TextUnit,
    val subtitleTextSize: TextUnit,
    val titleTextSize: TextUnit,
    val accessTextSize: TextUnit,
    val inputTextSize: TextUnit,
    val labelTextSize: TextUnit,
    val buttonTextSize: TextUnit,
    val footerTextSize: TextUnit,
    val errorTextSize: TextUnit,

    // Padding y espaciado
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val cardHorizontalPadding: Dp,
    val cardVerticalPadding: Dp,
    val columnSpacing: Dp,
    val elementSpacing: Dp,
    val smallSpacing: Dp,
    val largeSpacing: Dp,

    // Tamaños de logos
    val logoWidthFraction: Float,

    // Tamaños de íconos
    val mascotSize: Dp,
    val backgroundIconSize: Dp,
    val userIconContainerSize: Dp,
    val userIconSize: Dp,
    val inputIconSize: Dp,
    val smallIconSize: Dp,

    // Tamaños de campos
    val inputHeight: Dp,
    val buttonHeight: Dp,

    // Esquinas redondeadas
    val cornerRadius: Dp,
    val inputCornerRadius: Dp,

    // Elevación
    val cardElevation: Dp,

    // Offsets del fondo
    val backgroundOffsetX: Dp,
    val backgroundOffsetY: Dp
)
