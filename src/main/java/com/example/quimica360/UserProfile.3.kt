package com.example.quimica360

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.sp
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText

/**
 * Under an hour shows minutes only, for example 45 gives "45m". Otherwise it splits into hours and
 * leftover minutes, so 125 gives "2h 5m" and 60 gives "1h 0m". Negative values also take the first
 * branch.
 */
fun formatTime(minutes: Int): String {
    return if (minutes < 60) "${minutes}m"
    else "${minutes / 60}h ${minutes % 60}m"
}

@Composable
fun PhoneSectionHeader(title: String, dimensions: AppDimensions) {
    Text(
        text          = title,
        fontSize      = dimensions.labelSmall,
        fontWeight    = FontWeight.Bold,
        color         = ColorStart,
        letterSpacing = 1.2.sp,
        modifier      = Modifier.padding(top = dimensions.paddingXSmall)
    )
}

@Composable
fun PhoneStatRow(
    label: String,
    value: String,
    dimensions: AppDimensions
) {
    // Icon chosen from keywords in the statistic label
    val icon = when {
        // Checks run top to bottom and the first match wins, so a label containing both
        // "Ejercicios" and "Tiempo" gets the star. Matching is case-sensitive, and an empty or
        // unmatched label falls through to the star.
        label.contains("Ejercicios") -> Icons.Filled.Star
        label.contains("Precisión")  -> Icons.Filled.Info
        label.contains("Tiempo")     -> Icons.Filled.Check
        label.contains("Quiz")       -> Icons.Filled.Info
        label.contains("Lecciones")  -> Icons.Filled.Info
        label.contains("Drag")       -> Icons.Filled.Info
        label.contains("TimeRace")   -> Icons.Filled.Info
        label.contains("Tabla")      -> Icons.Filled.Info
        else -> Icons.Filled.Star
    }

    // Clipping comes before the background so the gradient is cut to the rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensions.cornerRadiusMedium))
            .background(
                Brush.horizontalGradient(
                    listOf(ColorStart.copy(0.12f), ColorEnd.copy(0.12f))
                )
            )
            .border(
                width = dimensions.strokeWidth * 0.3f,
                color = ColorStart.copy(0.25f),
                shape = RoundedCornerShape(dimensions.cornerRadiusMedium)
            )
            .padding(horizontal = dimensions.paddingMedium, vertical = dimensions.paddingSmall),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // The weight lets the icon and label take only the space left after the value is measured,
        // so the value stays at the right edge.
        Row(
            modifier              = Modifier.weight(1f),
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall)
        ) {
            // No description, because the label text beside it already says what the row is.
            Icon(
                imageVector        = icon,
                contentDescription = null,
                tint               = ColorStart,
                modifier           = Modifier.size(dimensions.iconSizeSmall)
            )
            Text(
                text       = label,
                fontSize   = dimensions.bodySmall,
                color      = DarkBlueText.copy(0.8f),
                fontWeight = FontWeight.Medium
            )
        }
        Text(
            text       = value,
            fontSize   = dimensions.titleSmall,
            fontWeight = FontWeight.Bold,
            color      = DarkBlueText
        )
    }
}
