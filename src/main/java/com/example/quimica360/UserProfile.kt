/*
 * Builds the profile screen. The UserProfile activity loads the signed-in user's profile through
 * UserRepository and asks StatsViewModel to load statistics. It keeps the profile result in
 * Compose state and collects the view model's uiState. UserProfileScreen merges both states and
 * shows a loading view, an error view whose retry reruns the same loading, or the profile body.
 * UserProfileBody picks a phone or a tablet layout by screen width; both read the same
 * UserProfileData, UserStats and UserRank and reuse formatTime and the small row and card
 * composables below. Top bar navigation and the logout buttons start other activities and finish
 * this one when an activity was passed in.
 */
package com.example.quimica360

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.example.quimica360.components.TopBar
import com.example.quimica360.model.GameStats
import com.example.quimica360.model.StatsUiState
import com.example.quimica360.model.UserProfileData
import com.example.quimica360.model.UserRank
import com.example.quimica360.model.UserStats
import com.example.quimica360.model.UserUiState
import com.example.quimica360.repository.UserRepository
import com.example.quimica360.ui.auth.LoginActivity
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.SessionManager
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.viewmodel.StatsViewModel
import kotlinx.coroutines.launch

/**
 * Pantalla de perfil: carga el perfil del usuario de la sesión y sus estadísticas y muestra
 * UserProfileScreen. "Reintentar" vuelve a cargar ambos.
 */
class UserProfile : ComponentActivity() {

    /**
     * Obtained through viewModels(), so this activity gets the same instance back across
     * configuration changes. Its uiState is collected inside setContent, and loadProfile triggers
     * its loadUserStats.
     */
    private val statsViewModel: StatsViewModel by viewModels()
    /**
     * Profile half of the screen state. It is held in mutableStateOf, so assigning a new
     * UserUiState from the coroutine in loadProfile recomposes UserProfileScreen. It lives only in
     * this activity instance and is not saved, so a recreated activity loads again from onCreate.
     */
    private var userState by mutableStateOf(UserUiState())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With edge-to-edge enabled, content may draw behind the system bars; UserProfileScreen
        // applies the Scaffold's innerPadding to every content branch to keep it clear of the top
        // bar.
        enableEdgeToEdge()

        // Forzar orientación horizontal
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)

        // Called before setContent, so the stats request and the profile coroutine are already
        // running when the first frame composes. The same function is handed to the screen as
        // onRetry.
        loadProfile()

        setContent {
            Quimica360Theme {
                // collectAsState turns the view model's state into Compose state, so each new
                // StatsUiState re-runs UserProfileScreen with fresh loading, error and data
                // values.
                val statsState by statsViewModel.uiState.collectAsState()
                // The activity is passed so the composables can finish it after navigation or
                // logout. In previews this parameter stays null and those finish calls do nothing.
                UserProfileScreen(activity = this, userState = userState, statsState = statsState, onRetry = ::loadProfile)
            }
        }
    }

    /**
     * Reloads both halves of the screen: it resets userState, asks the stats view model to load,
     * then fetches the profile in lifecycleScope. That scope is cancelled when the activity is
     * destroyed, so no state is written after that.
     */
    private fun loadProfile() {
        // Replaces the previous state, including any earlier error, with a freshly built default
        // before the new request runs, so a retry does not keep showing the old message.
        userState = UserUiState()
        statsViewModel.loadUserStats()
        // lifecycleScope dispatches on the main thread, so the write to userState after the
        // suspending call happens on the UI thread.
        lifecycleScope.launch {
            // Sin sesión, requireCurrentUserId lanza y su mensaje se muestra como error del perfil.
            val result = runCatching { UserRepository().getUserProfileData(SessionManager.requireCurrentUserId()).getOrThrow() }
            // runCatching sets only one side. On success, profileData is filled and error is null.
            // On failure, profileData is null and error takes the exception's message, which can
            // itself be null.
            userState = UserUiState(isLoading = false, profileData = result.getOrNull(), error = result.exceptionOrNull()?.message)
        }
    }
}

/**
 * Chooses what the area below the top bar shows from two independent states. Every parameter has a
 * default, so it can be composed without an activity or loaded data. Each top bar action first
 * plays the click sound. The navigation actions then start the target activity and finish the
 * current one, so the profile does not stay on the back stack behind them; the logo action only
 * finishes.
 */
@Composable
fun UserProfileScreen(
    activity: ComponentActivity? = null,
    userState: UserUiState = UserUiState(),
    statsState: StatsUiState = StatsUiState(),
    onRetry: () -> Unit = {}
) {
    val context = LocalContext.current

    // The quizzes and lessons actions open the same QuizzSelect activity with the same fixed
    // courseName extra and differ only in the screenType extra.
    Scaffold(
        topBar = {
            TopBar(
                currentScreen = "Perfil",
                onLogoClick = {
                    // Reproducir sonido de clic y cerrar la pantalla
                    SoundEffects.playClick()
                    activity?.finish()
                },
                onGamesClick = {
                    // Reproducir sonido de clic e ir a Juegos
                    SoundEffects.playClick()
                    val intent = Intent(context, JuegosActivity::class.java)
                    context.startActivity(intent)
                    activity?.finish()
                },
                onQuizzesClick = {
                    // Reproducir sonido de clic e ir a Quizzes del curso
                    SoundEffects.playClick()
                    val intent = Intent(context, QuizzSelect::class.java)
                    intent.putExtra("courseName", "2º ESO")
                    intent.putExtra("screenType", "Quizzes")
                    context.startActivity(intent)
                    activity?.finish()
                },
                onLeccionesClick = {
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
                // Branch order matters: loading takes precedence over everything. For example, if
                // the profile already failed while stats are still loading, the spinner is shown
                // and the error appears only once stats finish.
                userState.isLoading || statsState.isLoading -> {
                    LoadingProfileState(Modifier.padding(innerPadding))
                }
                // A profile error is checked before a stats error, so when both failed the profile
                // message is displayed. Either retry reloads both sources.
                userState.error != null -> {
                    ErrorProfileState(Modifier.padding(innerPadding), userState.error, onRetry)
                }
                statsState.error != null -> {
                    ErrorProfileState(Modifier.padding(innerPadding), statsState.error, onRetry)
                }
                // Reached only when nothing is loading and there is no error. stats and rank may
                // still be null here; the layouts handle that by showing a loading indicator or
                // omitting the rank.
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

/**
 * Fills the padded content area with the background gradient and centres one of two layouts. The
 * choice uses the current configuration's screen width: above 840dp gets TabletProfileLayout, and
 * anything at or below it, such as an 800dp-wide landscape phone, gets PhoneProfileLayout.
 */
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
    // The comparison is strict, so a width of exactly 840dp still gets the phone layout.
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
    // This layout reads only the nombre field from the profile.
    val profile = profileData.profile
    // The context is captured during composition and used later inside the logout click handler to
    // start LoginActivity.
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
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = "Avatar",
                    modifier = Modifier.size(dimensions.iconSizeLarge),
                    tint = Color.White
                )
            }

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
                // Shown only when a course rank was loaded. The sentence is split over two Text
                // lines; for example, position 4 of 25 reads "Eres el 4º de 25" followed by "en tu
                // curso".
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall)
                ) {
                    Text(
                        text = "Eres el ${rank.position}º de ${rank.totalUsers}",
                        color = DarkBlueText,
                        fontSize = dimensions.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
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
            // The whole right column, including the logout button, is drawn only once stats exist.
            // With stats null, the column holds just a progress indicator, while the left column
            // with the name still renders.
            if (stats != null) {
                // Sección: Resumen Global
                PhoneSectionHeader(title = "Resumen", dimensions = dimensions)
                PhoneStatRow("Ejercicios", "${stats.totalExercises}", dimensions = dimensions)
                // toInt truncates rather than rounds, so an accuracy of 87.9 is shown as 87%.
                PhoneStatRow("Precisión", "${stats.globalAccuracy.toInt()}%", dimensions = dimensions)
                // formatTime converts the minute total; for example, 135 becomes "2h 15m".
                PhoneStatRow("Tiempo", formatTime(stats.totalTimeMinutes), dimensions = dimensions)

                Spacer(modifier = Modifier.height(dimensions.spacingXSmall))

                // Sección: Top Posiciones
                PhoneSectionHeader(title = "Top Posiciones", dimensions = dimensions)
                // An empty list shows a placeholder box instead of rows, so the section header
                // never stands alone.
                if (stats.topRankings.isNotEmpty()) {
                    // The phone layout caps this section at the first two entries in list order;
                    // the tablet layout shows them all. Each category string is also the label
                    // that PhoneStatRow matches its icon keywords against.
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
                        Text(
                            text = "Top 3 en juegos",
                            color = Color.Gray.copy(alpha = 0.6f),
                            fontSize = dimensions.labelSmall,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // listOfNotNull drops the absent game stats, so the "Por Juego" spacer, header and
                // rows appear only when at least one of the five is present.
                val hasGameStats = listOfNotNull(
                    stats.quizStats,
                    stats.lessonStats,
                    stats.dragDropStats,
                    stats.timeRaceStats,
                    stats.periodicTableStats
                ).isNotEmpty()

                if (hasGameStats) {
                    Spacer(modifier = Modifier.height(dimensions.spacingXSmall))

                    // Sección: Por Juego
                    PhoneSectionHeader(title = "Por Juego", dimensions = dimensions)
                    // Each game row is emitted only for a non-null entry, in a fixed order, with a
                    // short fixed label instead of the game's own name. The value combines the
                    // completed count and truncated accuracy; for example, 12 exercises at 75.6
                    // gives "12 ejercicios • 75%".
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
                    // The order matters: SessionManager is cleared first, and only then is the
                    // login screen started.
                    IconButton(
                        onClick = {
                            SoundEffects.playClick()
                            SessionManager.clearSession()
                            val intent = Intent(context, LoginActivity::class.java).apply {
                                // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK
                                // clears the existing task when LoginActivity starts, so Back
                                // cannot return to the profile or earlier screens. Assigning flags
                                // replaces any flags on this freshly created intent.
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
                    // Shown while stats is null; it fills the right column and sits centred there.
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensions.iconSizeMedium),
                        color = ColorStart
                    )
                }
            }
        }
    }
}

/**
 * Formats a minute count for the stat rows. Below 60 it prints minutes only; otherwise it prints
 * whole hours from integer division plus the remainder. For example, 45 gives "45m", 60 gives "1h
 * 0m" and 135 gives "2h 15m". A negative input is below 60 and prints as is, for example "-5m".
 */
fun formatTime(minutes: Int): String {
    return if (minutes < 60) "${minutes}m"
    else "${minutes / 60}h ${minutes % 60}m"
}

/**
 * Bold section title in the ColorStart colour with wide letter spacing. Its top padding separates
 * it from the row above in the spaced column.
 */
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

/**
 * Draws one label and value row for the phone layout on a faint gradient pill. The value sits at
 * the right end because the label group takes the remaining weight.
 */
@Composable
fun PhoneStatRow(
    label: String,
    value: String,
    dimensions: AppDimensions
) {
    // Icon chosen from keywords in the statistic label
    val icon = when {
        // Branches are tested top to bottom with substring matching, so the first keyword found
        // decides. A ranking category that contains none of the keywords falls through to the Star
        // default. For example, "Precisión" gives Info and "Tiempo" gives Check.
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
        // weight(1f) makes the icon and label group take whatever width is left after the value
        // text is measured, so the value keeps its space at the right edge.
        Row(
            modifier              = Modifier.weight(1f),
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall)
        ) {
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

/**
 * Single scrolling card for wide screens. It holds the avatar, the name and an optional rank
 * badge. Once stats exist, it adds three stat cards, every top ranking as a RankingCard, one
 * GameStatRow per present game, and the logout button. Until stats arrive, only the header part
 * and a loading caption are shown.
 */
@Composable
fun TabletProfileLayout(
    dimensions: AppDimensions,
    profileData: UserProfileData,
    stats: UserStats? = null,
    rank: UserRank? = null,
    activity: ComponentActivity? = null
) {
    val profile = profileData.profile
    val context = LocalContext.current

    // The size limits come before verticalScroll, so the card keeps 90% of the width and 95% of
    // the height while its contents scroll inside. The padding is applied outside the scrolled
    // content.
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
            // Built only when rank is present, with the whole sentence on one line, unlike the
            // two-line phone version.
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
                Text(
                    text = "🏆 Eres el ${rank.position}º de ${rank.totalUsers} en tu curso",
                    color = Color.White,
                    fontSize = dimensions.titleSmall,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(0.6f),
            thickness = dimensions.strokeWidth * 0.75f,
            color = ColorStart.copy(alpha = 0.3f)
        )

        // Estadísticas generales (en fila horizontal para tablets)
        if (stats != null) {
            // SpaceEvenly spreads the three TabletStatCards with equal gaps; each card's width
            // comes from its own fixed size, not from the row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                TabletStatCard("Ejercicios", stats.totalExercises.toString(), dimensions)
                TabletStatCard("Precisión", "${stats.globalAccuracy.toInt()}%", dimensions)
                TabletStatCard("Tiempo", formatTime(stats.totalTimeMinutes), dimensions)
            }

            Spacer(modifier = Modifier.height(dimensions.spacingSmall))

            // Top 3 Rankings
            Text(
                text = "Tus Mejores Posiciones",
                color = DarkBlueText,
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )

            if (stats.topRankings.isNotEmpty()) {
                // All rankings are rendered here in list order, without the two-item cap used on
                // phones.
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

            // Unlike the phone layout, there is no check for present game stats. The "Por Tipo de
            // Juego" header is always drawn, and this column is simply empty when all five are
            // null.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall)
            ) {
                // GameStatRow displays the gameName carried in the data, whereas the phone rows
                // use fixed labels.
                stats.quizStats?.let { GameStatRow(it, dimensions) }
                stats.lessonStats?.let { GameStatRow(it, dimensions) }
                stats.dragDropStats?.let { GameStatRow(it, dimensions) }
                stats.timeRaceStats?.let { GameStatRow(it, dimensions) }
                stats.periodicTableStats?.let { GameStatRow(it, dimensions) }
            }
            // Botón de logout (ícono minimalista)
            Spacer(modifier = Modifier.height(dimensions.spacingMedium))
            // Same logout sequence as the phone layout. Using addFlags here and assigning flags
            // there give the same result, because the new Intent starts with no flags.
            IconButton(
                onClick = {
                    SoundEffects.playClick()

                    // Limpiar sesión
                    SessionManager.clearSession()

                    // Redirigir al login
                    val intent = Intent(context, LoginActivity::class.java).apply {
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

        // This is the exact complement of the stats check above, so only one of the statistics
        // block and this caption is ever composed.
        if (stats == null) {
            Text(
                "Cargando estadísticas...",
                color = Color.Gray,
                fontSize = dimensions.bodyMedium
            )
        }
    }
}

/**
 * Tarjeta de estadística para tablets, con un icono elegido según la etiqueta
 */
@Composable
fun TabletStatCard(
    label: String,
    value: String,
    dimensions: AppDimensions
) {
    // Keyword match like PhoneStatRow's, but with three cases and Info as the fallback. The three
    // calls in TabletProfileLayout pass exactly these labels.
    val icon = when {
        label.contains("Ejercicios") -> Icons.Default.Star
        label.contains("Precisión") -> Icons.Default.Info
        label.contains("Tiempo") -> Icons.Default.Check
        else -> Icons.Default.Info
    }

    // Width and height are fixed multiples of theme dimensions, so the three cards in the row
    // share one size whatever their values are.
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

// Ranking card showing the user's medal, category, and position.
@Composable
fun RankingCard(rank: UserRank, dimensions: AppDimensions) {
    // Positions 1 to 3 get the gold, silver and bronze medals. Any other value, including 0 or a
    // position above 3, gets the generic medal; for example, position 5 shows 🏅 next to "5º de N".
    val medal = when (rank.position) {
        1 -> "🥇"
        2 -> "🥈"
        3 -> "🥉"
        else -> "🏅"
    }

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

// Part of the UserProfile screen's composables: draws one game's statistics row,
// with the game name, the number of exercises completed and the accuracy.
@Composable
fun GameStatRow(gameStats: GameStats, dimensions: AppDimensions) {
    // The match on gameName yields the Info icon in every branch and in the fallback, so an
    // unknown game name still gets an icon.
    val gameIcon = when (gameStats.gameName) {
        "Quiz" -> Icons.Default.Info
        "Lecciones" -> Icons.Default.Info
        "Drag & Drop" -> Icons.Default.Info
        "Time Race" -> Icons.Default.Info
        "Tabla Periódica" -> Icons.Default.Info
        else -> Icons.Default.Info
    }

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
                // Accuracy is truncated by toInt, as in the phone rows, so 99.9 is shown as 99%.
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

// Logro del catálogo: id estable, emoji que se muestra desbloqueado y título.
data class Achievement(val id: String, val emoji: String, val title: String)

// Catálogo de logros, uno por tipo de juego, en el orden en que AchievementsCard los lista.
object AchievementCatalog {
    /**
     * List order fixes the tile order in AchievementsCard's LazyRow, and the list size is the
     * counter's denominator.
     */
    val all = listOf(
        Achievement("primer-quiz", "🧪", "Primer quiz"),
        Achievement("primera-leccion", "📘", "Primera lección"),
        Achievement("primer-drag-drop", "🧩", "Primer Drag & Drop"),
        Achievement("primera-time-race", "⏱️", "Primera Time Race"),
        Achievement("primera-tabla-periodica", "⚛️", "Primera Tabla Periódica")
    )
}

// Tarjeta con logros desbloqueados.
@Composable
private fun AchievementsCard(unlockedIds: Set<String>, dimensions: AppDimensions) {
    // Both counts come from the catalog. Ids in unlockedIds that are not in the catalog are
    // ignored, and since the input is a Set, an id cannot be counted twice.
    val total = AchievementCatalog.all.size
    val unlockedCount = AchievementCatalog.all.count { it.id in unlockedIds }
    // The total > 0 guard avoids a 0/0 division, which would give NaN for an empty catalog. For
    // example, 2 unlocked of 5 gives 0.4, so the fill covers 40% of the track.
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

            // The track and the fill share one height, taken from the numeric value of the
            // bodyMedium text size read as dp; for example, 16 gives a 12.8dp bar.
            Box(
                Modifier.fillMaxWidth()
                    .height((dimensions.bodyMedium.value * 0.8f).dp)
                    .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
                    .background(ColorStart.copy(alpha = 0.1f))
            ) {
                // fillMaxWidth(progress) sizes the fill as a fraction of the track width: at 0 it
                // has zero width, and at 1 it covers the whole track.
                Box(
                    Modifier.fillMaxWidth(progress)
                        .height((dimensions.bodyMedium.value * 0.8f).dp)
                        .background(
                            Brush.horizontalGradient(listOf(ColorStart, ColorEnd)),
                            RoundedCornerShape(dimensions.cornerRadiusLarge)
                        )
                )
            }

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
                contentPadding = PaddingValues(vertical = dimensions.spacingXSmall)
            ) {
                // One tile per catalog entry. Each tile checks membership in unlockedIds to pick
                // its background, border, content, text colour and weight.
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
                            // Unlocked tiles show the catalog emoji as text sized at half of
                            // iconSizeLarge. Locked tiles show a lock icon whose content
                            // description is the achievement title.
                            if (unlocked) {
                                Text(text = achievement.emoji, fontSize = (dimensions.iconSizeLarge.value * 0.5f).sp, textAlign = TextAlign.Center)
                            } else {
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

// Full-screen loading state with a spinner and a caption.
@Composable
fun LoadingProfileState(modifier: Modifier = Modifier) {
    // Shown while either the profile or the stats are loading. It paints its own gradient over the
    // padded area, since UserProfileBody is not composed in this state.
    val dimensions = rememberAppDimensions()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(ColorStart, ColorEnd)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(dimensions.iconSizeLarge),
                color = Color.White,
                strokeWidth = dimensions.strokeWidth * 2
            )
            Text(
                text = "Cargando perfil...",
                color = Color.White,
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Full-area error card with a fixed title and the given message. The retry button invokes onRetry
 * directly; from the activity, that reloads both the profile and the statistics.
 */
@Composable
fun ErrorProfileState(modifier: Modifier = Modifier,error: String, onRetry: () -> Unit){
    val dimensions = rememberAppDimensions()

    val backgroundGradient = Brush.verticalGradient(
        colors = listOf(ColorStart,ColorEnd)
    )

    Box(modifier = modifier.fillMaxSize().background(backgroundGradient),
        contentAlignment = Alignment.Center){
        Column(modifier = Modifier
            .fillMaxWidth(0.8f)
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(Color.White)
            .padding(dimensions.paddingXLarge),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium)){
            Text(
                text = "⚠️",
                fontSize = dimensions.displayLarge * 1.5f
            )

            Text(
                text = "Error al cargar el perfil",
                color = DarkBlueText,
                fontSize = dimensions.titleLarge,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // UserProfileScreen calls this only after checking that the error it passes is not
            // null.
            Text(
                text = error,
                color = Color.Gray,
                fontSize = dimensions.bodyMedium,
                textAlign = TextAlign.Center
            )

            Button(onClick = onRetry, modifier = Modifier.fillMaxWidth().height(dimensions.buttonHeight),
                colors = ButtonDefaults.buttonColors(containerColor = ColorStart)){
                Text(
                    text = "Reintentar",
                    fontSize = dimensions.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun UserProfilePreview() {
    Quimica360Theme {
    }
}

@Preview(showBackground = true, widthDp = 600)
@Composable
fun UserProfileTabletPreview() {
    Quimica360Theme {

    }
}
