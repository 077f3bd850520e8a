package com.example.quimica360

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import com.example.quimica360.model.UserRank
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText

// Ranking card showing the user's medal, category, and position.
@Composable
fun RankingCard(rank: UserRank, dimensions: AppDimensions) {
    // Only positions 1 to 3 get a distinct medal. Any other value, including 0 or negative, falls
    // to the generic one. The position is also printed as e.g. "3º de 50" with no check against
    // totalUsers.
    val medal = when (rank.position) {
        1 -> "🥇"
        2 -> "🥈"
        3 -> "🥉"
        else -> "🏅"
    }

    // Modifier order matters here. The clip comes before the background so the gradient gets the
    // rounded corners, and the padding comes after the border so the content sits inside the
    // outline. The card takes 80% of the available width.
    Row(
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .clip(RoundedCornerShape(dimensions.cornerRadiusMedium))
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        ColorStart.copy(alpha = 0.12f),
                        ColorEnd.copy(alpha = 0.08f)
                    )
                )
            )
            .border(
                width = dimensions.strokeWidth * 0.5f,
                color = ColorStart.copy(alpha = 0.3f),
                shape = RoundedCornerShape(dimensions.cornerRadiusMedium)
            )
            .padding(
                horizontal = dimensions.paddingMedium,
                vertical = dimensions.paddingSmall
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Medalla y categoría
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The medal uses a title size so it stands out beside the category text.
            Text(
                text = medal,
                fontSize = dimensions.titleMedium
            )
            Text(
                text = rank.category,
                color = DarkBlueText.copy(alpha = 0.8f),
                fontSize = dimensions.bodyMedium,
                fontWeight = FontWeight.Medium
            )
        }

        // Posición destacada
        Text(
            text = "${rank.position}º de ${rank.totalUsers}",
            color = ColorStart,
            fontSize = dimensions.titleSmall,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
