/*
 * Keeps one composable lambda, created once inside an object, that draws a fixed 24 dp white close
 * icon, so every caller shares the same lambda instance.
 */
package com.example.quimica360.ui.lecciones.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object LeccionGameComponentsSingletons {
  // White close icon for the lesson top bar's exit button.
  internal val closeIcon =
    @Composable {
      // The lambda takes no parameters, so callers cannot change its size, its tint or the "Salir"
      // label that screen readers announce.
      Icon(
          imageVector = Icons.Default.Close,
          contentDescription = "Salir",
          modifier = Modifier.size(24.dp),
          tint = Color.White)
    }
}
