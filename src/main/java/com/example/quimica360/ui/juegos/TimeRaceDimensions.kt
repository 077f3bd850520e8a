/*
 * Holds one full set of layout sizes: Dp lengths and TextUnit font sizes for flask, buttons,
 * question, timer and close control.
 */
package com.example.quimica360.ui.juegos

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * As a data class, copy() gives a variant with only some sizes changed.
 */
data class TimeRaceDimensions(
    val flaskWidth:   Dp,
    val flaskHeight:  Dp,
    val buttonWidth:  Dp,
    val buttonHeight: Dp,
    val buttonFontSize: TextUnit,
    val questionFontSize: TextUnit,
    val questionPadding:  Dp,
    val timeFontSize: TextUnit,
    val timeIconSize: Dp,
    val timePaddingH: Dp,
    val timePaddingV: Dp,
    val closeFontSize: TextUnit,
    val padding: Dp,
    val spacerHeight: Dp
)
