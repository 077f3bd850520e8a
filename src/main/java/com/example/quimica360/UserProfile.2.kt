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
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.material3.CircularProgressIndicator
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

// Phone profile layout: avatar, name and rank on the left; stats, game
// statistics and the logout button on the right.
@Composable
fun PhoneProfileLayout(
    dimensions: AppDimensions,
    profileData: UserProfileData,
    stats: UserStats? = null,
    rank: UserRank? = null,
    activity: ComponentActivity? = null
) {
    // The name shown below is read from this nested profile.
    val profile = profileData.profile
    // Captured during composition so the logout click handler has a context to start the login
    // activity.
    val context = LocalContext.current

    // Contenedor principal con diseño horizontal (izquierda: avatar, derecha: datos)
    Row(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(Color.White)
            .border(
                dimensions.strokeWidth * 0.5f,
                Color.Gray.copy(alpha = 0.3f),
                RoundedCornerShape(dimensions.cornerRadiusLarge)
            )
            .padding(dimensions.paddingMedium),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
        verticalAlignment = Alignment.Top
    ) {
        // Columna izquierda - Banner con imagen, nombre y rank (35%)
        Column(
            modifier = Modifier
                .weight(0.35f)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Imagen circular grande
            Box(
                modifier = Modifier
                    .size(dimensions.iconSizeXLarge)
                    .clip(CircleShape)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(ColorStart, ColorEnd)
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Generic person icon, since no user image is used. It is sized one step smaller
                // than the gradient circle so a ring of gradient shows around it.
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = "Avatar",
                    modifier = Modifier.size(dimensions.iconSizeLarge),
                    tint = Color.White
                )
            }

            // Same small gap above and below the name keeps avatar, name and rank evenly spaced.
            Spacer(modifier = Modifier.height(dimensions.spacingSmall))

            // Nombre del usuario
            Text(
                text = profile.nombre,
                color = DarkBlueText,
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = dimensions.titleMedium * 1.1f
            )

            Spacer(modifier = Modifier.height(dimensions.spacingSmall))

            // Mensaje de ranking en dos líneas
            if (rank != null) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall)
                ) {
                    // Position and total are printed as given, so position 3 of 25 users reads
                    // "Eres el 3º de 25".
                    Text(
                        text = "Eres el ${rank.position}º de ${rank.totalUsers}",
                        color = DarkBlueText,
                        fontSize = dimensions.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                    // Second line of the ranking message, dimmed to 70% alpha so the count above
                    // stands out.
                    Text(
                        text = "en tu curso",
                        color = DarkBlueText.copy(alpha = 0.7f),
                        fontSize = dimensions.labelSmall,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // Columna derecha - Datos del usuario (65%)
        Column(
            modifier = Modifier
                .weight(0.65f)
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall),
            horizontalAlignment = Alignment.Start
        ) {
            // A null stats value is treated as still loading. The logout button is inside this
            // branch, so it only appears once stats have arrived.
            if (stats != null) {
                // Sección: Resumen Global
                PhoneSectionHeader(title = "Resumen", dimensions = dimensions)
                // Total count is printed unformatted, e.g. 1200 shows as "1200".
                PhoneStatRow("Ejercicios", "${stats.totalExercises}", dimensions = dimensions)
                // For a fractional value, toInt() truncates instead of rounding, so 87.9 shows as
                // "87%".
                PhoneStatRow("Precisión", "${stats.globalAccuracy.toInt()}%", dimensions = dimensions)
                // Minutes are passed to formatTime instead of being shown raw.
                PhoneStatRow("Tiempo", formatTime(stats.totalTimeMinutes), dimensions = dimensions)

                // Separates the summary rows from the rankings header, matching the gap before
                // "Por Juego".
                Spacer(modifier = Modifier.height(dimensions.spacingXSmall))

                // Sección: Top Posiciones
                PhoneSectionHeader(title = "Top Posiciones", dimensions = dimensions)
                if (stats.topRankings.isNotEmpty()) {
                    // Shows at most the first two rankings in list order, or one if only one
                    // exists. An empty list falls through to the placeholder below.
                    stats.topRankings.take(2).forEach { ranking ->
                        PhoneStatRow(
                            ranking.category,
                            "${ranking.position}º de ${ranking.totalUsers}",
                            dimensions = dimensions
                        )
                    }
                } else {
                    // Placeholder cuando no hay rankings
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(dimensions.cornerRadiusMedium))
                            .background(Color.Gray.copy(alpha = 0.05f))
                            .border(
                                dimensions.strokeWidth * 0.2f,
                                Color.Gray.copy(alpha = 0.15f),
                                RoundedCornerShape(dimensions.cornerRadiusMedium)
                            )
                            .padding(dimensions.paddingSmall),
                        contentAlignment = Alignment.Center
                    ) {
                        // Fills the "Top Posiciones" section when the user has no rankings yet, so
                        // the header never sits alone.
                        Text(
                            text = "Top 3 en juegos",
                            color = Color.Gray.copy(alpha = 0.6f),
                            fontSize = dimensions.labelSmall,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // listOfNotNull drops the missing game stats. This is true when at least one of
                // the five is present, and the "Por Juego" header is shown only then, never over
                // an empty list.
                val hasGameStats = listOfNotNull(
                    stats.quizStats,
                    stats.lessonStats,
                    stats.dragDropStats,
                    stats.timeRaceStats,
                    stats.periodicTableStats
                ).isNotEmpty()

                if (hasGameStats) {
                    // Only added together with the game section, so no extra gap appears when
                    // there are no game stats.
                    Spacer(modifier = Modifier.height(dimensions.spacingXSmall))

                    // Sección: Por Juego
                    PhoneSectionHeader(title = "Por Juego", dimensions = dimensions)
                    // Each game row is shown only when its stat is non-null. Rows keep this fixed
                    // order whatever the data order.
                    stats.quizStats?.let { stat ->
                        PhoneStatRow(
                            "Quiz",
                            "${stat.exercisesCompleted} ejercicios • ${stat.accuracy.toInt()}%",
                            dimensions = dimensions
                        )
                    }
                    stats.lessonStats?.let { stat ->
                        PhoneStatRow(
                            "Lecciones",
                            "${stat.exercisesCompleted} ejercicios • ${stat.accuracy.toInt()}%",
                            dimensions = dimensions
                        )
                    }
                    stats.dragDropStats?.let { stat ->
                        PhoneStatRow(
                            "Drag&Drop",
                            "${stat.exercisesCompleted} ejercicios • ${stat.accuracy.toInt()}%",
                            dimensions = dimensions
                        )
                    }
                    stats.timeRaceStats?.let { stat ->
                        PhoneStatRow(
                            "TimeRace",
                            "${stat.exercisesCompleted} ejercicios • ${stat.accuracy.toInt()}%",
                            dimensions = dimensions
                        )
                    }
                    stats.periodicTableStats?.let { stat ->
                        PhoneStatRow(
                            "Tabla P.",
                            "${stat.exercisesCompleted} ejercicios • ${stat.accuracy.toInt()}%",
                            dimensions = dimensions
                        )
                    }
                }

                // Botón de cerrar sesión centrado
                Spacer(modifier = Modifier.height(dimensions.spacingMedium))

                // Centrar botón de logout
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Logout order: click sound, session cleared, then login started. The session
                    // is gone before login opens.
                    IconButton(
                        onClick = {
                            SoundEffects.playClick()
                            SessionManager.clearSession()
                            val intent = Intent(context, LoginActivity::class.java).apply {
                                // NEW_TASK together with CLEAR_TASK starts login on a fresh task
                                // and drops every activity under it, so Back from login cannot
                                // return to this profile. CLEAR_TASK has no effect without
                                // NEW_TASK.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            context.startActivity(intent)
                            activity?.finish()
                        },
                        modifier = Modifier
                            .size(dimensions.iconSizeMedium)
                            .clip(CircleShape)
                            .background(Color.Red.copy(alpha = 0.15f))
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ExitToApp,
                            contentDescription = "Cerrar sesión",
                            modifier = Modifier.size(dimensions.iconSizeSmall),
                            tint = Color.Red.copy(alpha = 0.9f)
                        )
                    }
                }
            } else {
                // Mientras carga, mostrar indicador
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Fills the right column while stats load. No data rows or logout button are
                    // drawn until stats are non-null.
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensions.iconSizeMedium),
                        color = ColorStart
                    )
                }
            }
        }
    }
}
