/*
 * Draws the standard Material close glyph at 24 dp in white, with "Salir" as the content
 * description that accessibility services read aloud.
 */
package com.example.quimica360.ui.quizz

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun QuizzCloseIcon() {
    Icon(Icons.Default.Close, contentDescription = "Salir", Modifier.size(24.dp), Color.White)
}
