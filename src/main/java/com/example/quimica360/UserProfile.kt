package com.example.quimica360

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.quimica360.components.TopBar
import com.example.quimica360.model.StatsUiState
import com.example.quimica360.model.UserProfileData
import com.example.quimica360.model.UserRank
import com.example.quimica360.model.UserStats
import com.example.quimica360.model.UserUiState
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects

/**
 * All parameters have defaults, so the screen can be composed without an activity or loaded state.
 */
@Composable
fun UserProfileScreen(
    activity: ComponentActivity? = null,
    userState: UserUiState = UserUiState(),
    statsState: StatsUiState = StatsUiState(),
    onRetry: () -> Unit = {}
) {
    // Context is read here, during composition, so the click handlers can build intents later.
    val context = LocalContext.current

    // Each navigation handler starts the next screen and then finishes this one, so the profile is
    // not left on the back stack; with a null activity nothing is finished.
    Scaffold(
        topBar = {
            TopBar(
                title = "Perfil",
                onBackClick = {
                    // Reproducir sonido de clic y cerrar la pantalla
                    SoundEffects.playClick()
                    activity?.finish()
                },
                onButton3Click = {
                    // Reproducir sonido de clic e ir a Juegos
                    SoundEffects.playClick()
                    val intent = Intent(context, JuegosActivity::class.java)
                    context.startActivity(intent)
                    activity?.finish()
                },
                onButton1Click = {
                    // Reproducir sonido de clic e ir a Quizzes del curso
                    SoundEffects.playClick()
                    val intent = Intent(context, QuizzSelect::class.java)
                    intent.putExtra("courseName", "2º ESO")
                    intent.putExtra("screenType", "Quizzes")
                    context.startActivity(intent)
                    activity?.finish()
                },
                onButton2Click = {
                    // Reproducir sonido de clic e ir a Lecciones del curso
                    SoundEffects.playClick()
                    val intent = Intent(context, QuizzSelect::class.java)
                    intent.putExtra("courseName", "2º ESO")
                    intent.putExtra("screenType", "Lecciones")
                    context.startActivity(intent)
                    activity?.finish()
                }
            )
        }
    ) { innerPadding ->
            when {
                // Loading wins over everything, so a finished user load is never shown while stats
                // are still loading, and vice versa.
                userState.isLoading || statsState.isLoading -> {
                    LoadingProfileState(Modifier.padding(innerPadding))
                }
                // A user error is shown before a stats error, and both retry through the same
                // onRetry.
                userState.error != null -> {
                    ErrorProfileState(Modifier.padding(innerPadding), userState.error, onRetry)
                }
                statsState.error != null -> {
                    ErrorProfileState(Modifier.padding(innerPadding), statsState.error, onRetry)
                }
                // With no loading, no error and null profile data, the content area stays empty
                // because this when has no else branch; stats and rank may still be null here.
                userState.profileData != null -> {
                    UserProfileBody(
                        modifier = Modifier.padding(innerPadding),
                        profileData = userState.profileData,
                        stats = statsState.userStats,
                        rank = statsState.courseRank,
                        activity = activity
                    )
                }
            }
        }
}

@Composable
fun UserProfileBody(
    modifier: Modifier = Modifier,
    profileData: UserProfileData,
    stats: UserStats? = null,
    rank: UserRank? = null,
    activity: ComponentActivity? = null
) {
    val dimensions = rememberAppDimensions()
    val configuration = LocalConfiguration.current
    // Only widths strictly above 840dp use the tablet layout; exactly 840dp falls to the phone
    // layout.
    val isTablet = configuration.screenWidthDp.dp > 840.dp

    val backgroundGradient = Brush.verticalGradient(
        colors = listOf(ColorStart, ColorEnd)
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundGradient)
            .padding(horizontal = dimensions.paddingLarge, vertical = dimensions.paddingMedium),
        contentAlignment = Alignment.Center
    ) {
        if (isTablet) {
            // Layout para tablets
            TabletProfileLayout(dimensions, profileData, stats, rank, activity)
        } else {
            // Layout para móviles
            PhoneProfileLayout(dimensions, profileData, stats, rank, activity)
        }
    }
}
