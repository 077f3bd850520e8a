package com.example.quimica360

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText

/**
 * Tarjeta de estadística para tablets, con un icono elegido según la etiqueta
 */
@Composable
fun TabletStatCard(
    label: String,
    value: String,
    dimensions: AppDimensions
) {
    // Matching is by case-sensitive substring, and the first hit wins, so a label containing both
    // "Ejercicios" and "Tiempo" gets Star. Labels with no match fall back to Info, the same icon
    // as "Precisión".
    val icon = when {
        label.contains("Ejercicios") -> Icons.Default.Star
        label.contains("Precisión") -> Icons.Default.Info
        label.contains("Tiempo") -> Icons.Default.Check
        else -> Icons.Default.Info
    }

    // Modifier order matters here. Clip comes before background so the gradient follows the
    // rounded corners. The border reuses the same shape so it traces that edge. Padding is last so
    // the content sits inside the border instead of the border being inset.
    Column(
        modifier = Modifier
            .width(dimensions.imageMedium * 1.2f) // Ancho fijo proporcional
            .height(dimensions.buttonHeight * 2.5f) // Alto fijo proporcional
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        ColorStart.copy(alpha = 0.15f),
                        ColorEnd.copy(alpha = 0.05f)
                    )
                )
            )
            .border(
                width = dimensions.strokeWidth,
                color = ColorStart.copy(alpha = 0.3f),
                shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
            )
            .padding(dimensions.paddingMedium),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icono y etiqueta en la parte superior
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null description marks the icon as decorative, since the label text next to it
            // already carries the meaning for screen readers.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(dimensions.iconSizeSmall), // Tamaño fijo proporcional
                tint = ColorStart
            )
            Text(
                text = label,
                color = DarkBlueText.copy(alpha = 0.7f),
                fontSize = dimensions.labelMedium, // Tamaño fijo proporcional
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }

        Spacer(modifier = Modifier.height(dimensions.spacingSmall))

        // Valor principal
        Text(
            text = value,
            color = DarkBlueText,
            fontSize = dimensions.displayLarge, // Tamaño fijo proporcional
            fontWeight = FontWeight.ExtraBold
        )
    }
}
