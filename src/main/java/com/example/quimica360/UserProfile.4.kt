package com.example.quimica360

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.example.quimica360.model.UserProfileData
import com.example.quimica360.model.UserRank
import com.example.quimica360.model.UserStats
import com.example.quimica360.ui.auth.LoginActivity
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText
import com.example.quimica360.util.SessionManager
import com.example.quimica360.util.audio.SoundEffects

@Composable
fun TabletProfileLayout(
    dimensions: AppDimensions,
    profileData: UserProfileData,
    stats: UserStats? = null,
    rank: UserRank? = null,
    activity: ComponentActivity? = null
) {
    // Only profile.nombre is read from this object, for the name heading.
    val profile = profileData.profile
    // The composition's context is captured here so the logout click can start LoginActivity.
    val context = LocalContext.current

    // Modifier order matters here. Clip, background and border apply to the outer card, and
    // padding comes before verticalScroll, so the content scrolls inside a fixed inner margin.
    // fillMaxHeight(0.95f) gives the scroll a bounded height.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .fillMaxHeight(0.95f)
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(Color.White)
            .border(
                width = dimensions.strokeWidth,
                color = Color.Gray.copy(alpha = 0.2f),
                shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
            )
            .padding(dimensions.paddingLarge)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium)
    ) {
        // Avatar grande
        Box(
            modifier = Modifier
                .size(dimensions.iconSizeXLarge * 1.5f)
                .clip(CircleShape)
                .background(Brush.verticalGradient(listOf(ColorStart, ColorEnd)))
                .border(dimensions.strokeWidth, Color.White, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The icon uses iconSizeLarge inside a circle of iconSizeXLarge * 1.5, leaving a
            // gradient ring around it.
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = "Avatar",
                modifier = Modifier.size(dimensions.iconSizeLarge),
                tint = Color.White
            )
        }

        // Datos personales
        Text(
            text = profile.nombre,
            color = DarkBlueText,
            fontSize = dimensions.displayMedium,
            fontWeight = FontWeight.Bold
        )

        // Badge de ranking
        if (rank != null) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensions.cornerRadiusMedium))
                    .background(
                        Brush.horizontalGradient(
                            listOf(ColorStart, ColorEnd)
                        )
                    )
                    .padding(
                        horizontal = dimensions.paddingMedium,
                        vertical = dimensions.paddingSmall
                    )
            ) {
                // position and totalUsers are shown as given, so position 3 of 25 reads "3º de
                // 25". The badge is skipped entirely when rank is null.
                Text(
                    text = "🏆 Eres el ${rank.position}º de ${rank.totalUsers} en tu curso",
                    color = Color.White,
                    fontSize = dimensions.titleSmall,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Drawn in every state, including while stats are still loading.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(0.6f),
            thickness = dimensions.strokeWidth * 0.75f,
            color = ColorStart.copy(alpha = 0.3f)
        )

        // Estadísticas generales (en fila horizontal para tablets)
        if (stats != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                TabletStatCard("Ejercicios", stats.totalExercises.toString(), dimensions)
                // toInt() truncates rather than rounds, so a globalAccuracy of 87.9 shows as
                // "87%".
                TabletStatCard("Precisión", "${stats.globalAccuracy.toInt()}%", dimensions)
                TabletStatCard("Tiempo", formatTime(stats.totalTimeMinutes), dimensions)
            }

            // This Spacer adds to the spacedBy gap of the parent column, so sections get extra
            // separation beyond the usual spacing.
            Spacer(modifier = Modifier.height(dimensions.spacingSmall))

            // Top 3 Rankings
            Text(
                text = "Tus Mejores Posiciones",
                color = DarkBlueText,
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )

            // With an empty topRankings list, a hint box replaces the cards. Every ranking in the
            // list is drawn, with no cap applied here.
            if (stats.topRankings.isNotEmpty()) {
                stats.topRankings.forEach { topRank ->
                    RankingCard(topRank, dimensions)
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.8f)
                        .clip(RoundedCornerShape(dimensions.cornerRadiusMedium))
                        .background(Color.Gray.copy(alpha = 0.05f))
                        .border(
                            dimensions.strokeWidth * 0.3f,
                            Color.Gray.copy(alpha = 0.2f),
                            RoundedCornerShape(dimensions.cornerRadiusMedium)
                        )
                        .padding(dimensions.paddingMedium),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Los rankings aparecerán cuando estés en el top 3 de algún juego",
                        color = Color.Gray,
                        fontSize = dimensions.bodySmall,
                        textAlign = TextAlign.Center
                    )
                }
            }

            Spacer(modifier = Modifier.height(dimensions.spacingSmall))

            // Stats por tipo de juego (en columna para tablets)
            Text(
                text = "Por Tipo de Juego",
                color = DarkBlueText,
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall)
            ) {
                // Each game type gets a row only when its stats are non-null, always in this fixed
                // order. If all five are null, the column is empty.
                stats.quizStats?.let { GameStatRow(it, dimensions) }
                stats.lessonStats?.let { GameStatRow(it, dimensions) }
                stats.dragDropStats?.let { GameStatRow(it, dimensions) }
                stats.timeRaceStats?.let { GameStatRow(it, dimensions) }
                stats.periodicTableStats?.let { GameStatRow(it, dimensions) }
            }
            // Botón de logout (ícono minimalista)
            Spacer(modifier = Modifier.height(dimensions.spacingMedium))
            // The session is cleared before LoginActivity is started, then this activity is
            // finished. When activity is null, the task clear is the only thing that removes this
            // screen.
            IconButton(
                onClick = {
                    SoundEffects.playClick()

                    // Limpiar sesión
                    SessionManager.clearSession()

                    // Redirigir al login
                    val intent = Intent(context, LoginActivity::class.java).apply {
                        // CLEAR_TASK only works together with NEW_TASK. It empties the back stack,
                        // so pressing Back on the login screen cannot return to this profile after
                        // logout.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                    context.startActivity(intent)
                    activity?.finish()
                },
                modifier = Modifier
                    .size(dimensions.iconSizeMedium * 1.2f)
                    .clip(CircleShape)
                    .background(Color.Red.copy(alpha = 0.15f))
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ExitToApp,
                    contentDescription = "Cerrar sesión",
                    modifier = Modifier.size(dimensions.iconSizeSmall * 1.3f),
                    tint = Color.Red.copy(alpha = 0.9f)
                )
            }
        }

        // While stats is null, only this text appears below the divider. The stat cards, rankings
        // and logout button all sit inside the stats != null block, so they appear only once stats
        // arrive.
        if (stats == null) {
            Text(
                "Cargando estadísticas...",
                color = Color.Gray,
                fontSize = dimensions.bodyMedium
            )
        }
    }
}
