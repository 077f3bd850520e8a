package com.example.quimica360

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.quimica360.model.GameStats
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText

// Part of the UserProfile screen's composables: draws one game's statistics row,
// with the game name, the number of exercises completed and the accuracy.
@Composable
fun GameStatRow(gameStats: GameStats, dimensions: AppDimensions) {
    // Every branch, including else for names not listed, resolves to Icons.Default.Info, so any
    // gameName string renders with the same icon.
    val gameIcon = when (gameStats.gameName) {
        "Quiz" -> Icons.Default.Info
        "Lecciones" -> Icons.Default.Info
        "Drag & Drop" -> Icons.Default.Info
        "Time Race" -> Icons.Default.Info
        "Tabla Periódica" -> Icons.Default.Info
        else -> Icons.Default.Info
    }

    // The row takes 90% of the parent width, and the border is half the usual stroke width.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        ColorStart.copy(alpha = 0.1f),
                        ColorEnd.copy(alpha = 0.05f)
                    )
                )
            )
            .border(
                width = dimensions.strokeWidth * 0.5f,
                color = ColorStart.copy(alpha = 0.3f),
                shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
            )
            .padding(dimensions.paddingMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSmall)
        ) {
            // No content description, since the game name is shown as text right beside the icon.
            Icon(
                imageVector = gameIcon,
                contentDescription = null,
                modifier = Modifier.size(dimensions.iconSizeSmall),
                tint = ColorStart
            )
            Text(
                text = gameStats.gameName,
                color = DarkBlueText,
                fontSize = dimensions.titleSmall,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(dimensions.spacingSmall))

        // SpaceBetween pushes the exercise count to the start and the accuracy to the end of the
        // full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall)
            ) {
                Text(
                    text = "${gameStats.exercisesCompleted} ejercicios",
                    color = DarkBlueText,
                    fontSize = dimensions.bodyMedium,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall)
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    modifier = Modifier.size(dimensions.iconSizeSmall),
                    tint = ColorStart
                )
                Text(
                    text = "${gameStats.accuracy.toInt()}%",
                    color = ColorStart,
                    fontSize = dimensions.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// Tarjeta con logros desbloqueados.
@Composable
private fun AchievementsCard(unlockedIds: Set<String>, dimensions: AppDimensions) {
    val total = AchievementCatalog.all.size
    // Counting over the catalog rather than using unlockedIds.size ignores ids that have no
    // catalog entry, so unlockedCount never exceeds total.
    val unlockedCount = AchievementCatalog.all.count { it.id in unlockedIds }
    // Division by zero is avoided when the catalog is empty, so progress is always 0..1. For
    // example, 3 unlocked of 12 entries gives 0.25.
    val progress = if (total > 0) unlockedCount.toFloat() / total.toFloat() else 0f
    Card(
        colors = CardDefaults.cardColors(containerColor = Color.White),
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .shadow(dimensions.shadowElevation, RoundedCornerShape(dimensions.cornerRadiusLarge))
    ) {
        Column(
            Modifier.padding(dimensions.paddingLarge),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium)
        ) {
            // SpaceBetween with full width keeps the title at the start and the "unlocked / total"
            // count at the end.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                Text(
                    "Logros",
                    color = DarkBlueText,
                    fontSize = dimensions.titleSmall,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "$unlockedCount / $total",
                    color = DarkBlueText,
                    fontSize = dimensions.bodyMedium,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Box(
                Modifier.fillMaxWidth()
                    .height((dimensions.bodyMedium.value * 0.8f).dp)
                    .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
                    .background(ColorStart.copy(alpha = 0.1f))
            ) {
                // The fill covers the fraction `progress` of the track width, so 0f leaves only
                // the faint track visible and 1f covers it fully.
                Box(
                    Modifier.fillMaxWidth(progress)
                        .height((dimensions.bodyMedium.value * 0.8f).dp)
                        .background(
                            Brush.horizontalGradient(ColorStart, ColorEnd),
                            RoundedCornerShape(dimensions.cornerRadiusLarge)
                        )
                )
            }

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
                contentPadding = PaddingValues(vertical = dimensions.spacingXSmall)
            ) {
                // Every catalog entry is listed, locked or not, in catalog order; only the styling
                // depends on membership in unlockedIds.
                items(AchievementCatalog.all) { achievement ->
                    val unlocked = achievement.id in unlockedIds
                    Box(
                        modifier = Modifier
                            .size(dimensions.buttonHeight)
                            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
                            .background(if (unlocked) ColorStart.copy(alpha = 0.12f) else Color.LightGray.copy(alpha = 0.3f))
                            .border(
                                width = dimensions.strokeWidth * 0.5f,
                                color = if (unlocked) ColorStart.copy(alpha = 0.4f) else Color.LightGray,
                                shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            if (unlocked) {
                                // The emoji font size takes half of iconSizeLarge's numeric value
                                // as sp, pairing it with the half-size lock icon in the other
                                // branch.
                                Text(text = achievement.emoji, fontSize = (dimensions.iconSizeLarge.value * 0.5f).sp, textAlign = TextAlign.Center)
                            } else {
                                // The locked icon carries the achievement title as its content
                                // description.
                                Icon(
                                    imageVector = Icons.Default.Lock,
                                    contentDescription = achievement.title,
                                    modifier = Modifier.size(dimensions.iconSizeLarge * 0.5f),
                                    tint = Color.Gray
                                )
                            }
                            Spacer(modifier = Modifier.height(dimensions.spacingXSmall))
                            Text(
                                text = achievement.title,
                                color = if (unlocked) DarkBlueText else Color.DarkGray,
                                fontSize = dimensions.bodySmall,
                                fontWeight = if (unlocked) FontWeight.SemiBold else FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun UserProfilePreview() {
    // Preview with no photo and no-op callbacks, so closing and logging out do nothing here.
    UserProfile(username = "Usuario Demo", photoUrl = null, onClose = {}, onLogout = {})
}
