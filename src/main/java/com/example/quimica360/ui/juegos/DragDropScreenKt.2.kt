package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.text.font.FontWeight
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.AppDimensions

// ──────────────────────────────────────────────────────────────────────────────
// Pie del juego
// ──────────────────────────────────────────────────────────────────────────────

@Composable
private fun GameFooter(
    dim: AppDimensions,
    onCheck: () -> Unit,
    onNext: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Arrangement.End pushes this single button to the right edge of the row.
        CheckButton(dim = dim, onClick = onCheck)
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// Sección de pistas
// ──────────────────────────────────────────────────────────────────────────────

@Composable
private fun HintSection(
    dim: AppDimensions,
    onHintRequested: () -> Unit
) {
}

// ──────────────────────────────────────────────────────────────────────────────
// Botón "Comprobar Respuesta"
// ──────────────────────────────────────────────────────────────────────────────

@Composable
private fun CheckButton(
    dim: AppDimensions,
    onClick: () -> Unit
) {
    // Corner radius and padding come from dim, so the button scales with the other
    // dimension-driven elements.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(dim.cornerRadiusSmall),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF16A1B9)
        ),
        contentPadding = PaddingValues(
            horizontal = dim.paddingLarge,
            vertical = dim.paddingSmall
        )
    ) {
        Text(
            "Comprobar Respuesta",
            fontSize = dim.labelMedium,
            fontWeight = FontWeight.SemiBold,
            color = Color.White
        )
    }
}

/** Guarda los límites en la ventana del slot de destino, indexados por el id del objetivo. */
private fun recordTargetBounds(map: MutableMap<String, Any>, target: NameTarget, coords: LayoutCoordinates) {
    // Window coordinates put every slot in one shared space, whatever parent lays it out, so the
    // rectangles can be compared with each other directly.
    val b = coords.boundsInWindow()
    // Each call overwrites the entry for this id, so after a re-layout the map holds only the
    // latest bounds, and two targets sharing an id keep only the last one recorded.
    map[target.id] = b
}
