/*
 * Shows a landscape, full-screen course picker with three course cards, each of which opens
 * QuizzSelect, plus a shared TopBar for moving to other activities. The activity reads
 * "screenType" and "gameType" from its intent and passes them down: QuizzLevelSelectScreen builds
 * the top bar and QuizzLevelBody builds the grid of QuizzLevelCard items. Every click first plays
 * SoundEffects.playClick and then navigates only when a non-null activity is present, so the
 * previews render without navigating. SoundEffects.init must run before any of these clicks can
 * happen.
 */
package com.example.quimica360

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.components.TopBar
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects

/**
 * Selección de curso: "screenType" llega como currentScreen y "gameType" se pasa tal cual a
 * QuizzSelect.
 */
class QuizzLevelSelect : ComponentActivity() {

    /**
     * Window setup runs before setContent so the first frame is already landscape and
     * edge-to-edge.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Forzar orientación horizontal
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Ocultar barras del sistema para pantalla completa
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Hiding systemBars removes both the status and navigation bars; with the swipe behaviour
        // below, a swipe shows them only for a short time.
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)

        // A missing "screenType" falls back to "Juegos", which is not in the hiding list used by
        // QuizzLevelBody, so the course cards are shown. A missing "gameType" stays null.
        val currentScreen = intent.getStringExtra("screenType") ?: "Juegos"
        val gameType = intent.getStringExtra("gameType")

        setContent {
            Quimica360Theme {
                QuizzLevelSelectScreen(
                    activity = this,
                    currentScreen = currentScreen,
                    gameType = gameType
                )
            }
        }
    }
}

/**
 * Wires the TopBar callbacks to activity navigation and places QuizzLevelBody inside the
 * Scaffold's content padding. Each callback is wrapped in remember with the values it captures as
 * keys, so a new lambda is built only when those values change. onLogoClick is the exception and
 * is rebuilt on every recomposition.
 */
@Composable
fun QuizzLevelSelectScreen(
    activity: ComponentActivity? = null,
    currentScreen: String = "Juegos",
    gameType: String? = null
) {
    Scaffold(
        topBar = {
            TopBar(
                currentScreen,
                onLogoClick = {
                    SoundEffects.playClick()
                    // Volver a MainActivity (Home)
                    activity?.let { act ->
                        val intent = Intent(act, MainActivity::class.java)
                        // CLEAR_TOP removes activities above an existing MainActivity in the task.
                        // finish() then also closes this screen, so Back does not return here.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        act.startActivity(intent)
                        act.finish()
                    }
                },
                onGamesClick = remember(activity) {
                    {
                        SoundEffects.playClick()
                        // Unlike the logo path, this pushes JuegosActivity on top and keeps this
                        // screen in the back stack.
                        activity?.let { act ->
                            val intent = Intent(act, JuegosActivity::class.java)
                            act.startActivity(intent)
                        }
                    }
                },
                onQuizzesClick = remember { { SoundEffects.playClick() } },
                onLeccionesClick = remember { { SoundEffects.playClick() } },
                onProfileClick = remember(activity) {
                    {
                        SoundEffects.playClick()
                        activity?.let { act ->
                            val intent = Intent(act, UserProfile::class.java)
                            act.startActivity(intent)
                        }
                    }
                },
                onCourseSelected = remember(activity, gameType) {
                    { course: String, screenType: String ->
                        SoundEffects.playClick()
                        // Here the course and screen type come from the TopBar's dropdowns rather
                        // than from this screen. The gameType extra is added only when it is
                        // non-null.
                        activity?.let { act ->
                            val intent = Intent(act, QuizzSelect::class.java)
                            intent.putExtra("courseName", course)
                            intent.putExtra("screenType", screenType)
                            gameType?.let { intent.putExtra("gameType", it) }
                            act.startActivity(intent)
                        }
                    }
                },
                showDropdowns = true
            )
        }
    ) { innerPadding ->
        QuizzLevelBody(
            modifier = Modifier.padding(innerPadding),
            activity = activity,
            currentScreen = currentScreen,
            gameType = gameType
        )
    }
}

/**
 * Lays out the title and, unless currentScreen is "Quizzes" or "Lecciones", a centred row of three
 * course cards. The parameter's own default is "Quizzes", so calling the body without
 * currentScreen shows only the title. Card sizes come from the current configuration's screen size
 * in dp, so they are recomputed when that configuration changes.
 */
@Composable
fun QuizzLevelBody(
    modifier: Modifier = Modifier,
    activity: ComponentActivity? = null,
    currentScreen: String = "Quizzes",
    gameType: String? = null
) {
    val dimensions = rememberAppDimensions()
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp
    // Three cards take 78% of the width, which leaves 22% for the two spacingLarge gaps and the
    // paddingLarge sides.
    val cardWidth  = screenWidth * 0.26f           // ~26% del ancho
    // The height is 75% of the screen height, capped at 1.5 times the width. On an 800×400 dp
    // screen, width = 208 dp and height = min(300, 312) = 300 dp. On a 1280×800 dp screen, width =
    // 332.8 dp and height = min(600, 499.2) = 499.2 dp.
    val cardHeight = (screenHeight * 0.75f).coerceAtMost(cardWidth * 1.5f)

    val backgroundColor = Brush.verticalGradient(
        listOf(ColorStart, ColorEnd)
    )

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(
                horizontal = dimensions.paddingLarge,
                vertical = dimensions.paddingMedium
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Título principal
        Text(
            text = "SELECCIONA TU CURSO",
            color = Color.White,
            fontSize = dimensions.displayLarge,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(dimensions.spacingLarge))

        // Las tarjetas de curso no se muestran en las pantallas de Quizzes y Lecciones
        if (currentScreen !in listOf("Quizzes", "Lecciones")) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensions.spacingLarge,
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The three handlers differ only in the courseName literal. Each is keyed on
                // activity, currentScreen and gameType so it always sends the current values.
                val on2ESOClick: () -> Unit = remember(activity, currentScreen, gameType) {
                    {
                        SoundEffects.playClick()
                        activity?.let { act ->
                            val intent = Intent(act, QuizzSelect::class.java)
                            intent.putExtra("courseName", "2º ESO")
                            intent.putExtra("screenType", currentScreen)
                            // Unlike the TopBar path, this writes the "gameType" key even when
                            // gameType is null. A reader using getStringExtra receives null in
                            // both cases.
                            intent.putExtra("gameType", gameType)
                            act.startActivity(intent)
                        }
                    }
                }

                // The title doubles as the image's content description for accessibility.
                QuizzLevelCard(
                    imageRes = R.drawable.nivel2,
                    title = "2º ESO",
                    width = cardWidth,
                    height = cardHeight,
                    dimensions = dimensions,
                    onClick = on2ESOClick
                )

                val on3ESOClick: () -> Unit = remember(activity, currentScreen, gameType) {
                    {
                        SoundEffects.playClick()
                        activity?.let { act ->
                            val intent = Intent(act, QuizzSelect::class.java)
                            intent.putExtra("courseName", "3º ESO")
                            intent.putExtra("screenType", currentScreen)
                            intent.putExtra("gameType", gameType)
                            act.startActivity(intent)
                        }
                    }
                }

                QuizzLevelCard(
                    imageRes = R.drawable.nivel3,
                    title = "3º ESO",
                    width = cardWidth,
                    height = cardHeight,
                    dimensions = dimensions,
                    onClick = on3ESOClick
                )

                val on4ESOClick: () -> Unit = remember(activity, currentScreen, gameType) {
                    {
                        SoundEffects.playClick()
                        activity?.let { act ->
                            val intent = Intent(act, QuizzSelect::class.java)
                            intent.putExtra("courseName", "4º ESO")
                            intent.putExtra("screenType", currentScreen)
                            intent.putExtra("gameType", gameType)
                            act.startActivity(intent)
                        }
                    }
                }

                QuizzLevelCard(
                    imageRes = R.drawable.nivel4,
                    title = "4º ESO",
                    width = cardWidth,
                    height = cardHeight,
                    dimensions = dimensions,
                    onClick = on4ESOClick
                )
            }
        }
    }
}

/**
 * Draws one fixed-size white card with rounded corners, a square image and a title. The card
 * reacts to taps only when onClick is given.
 */
@Composable
fun QuizzLevelCard(
    imageRes: Int,
    title: String,
    width: Dp,
    height: Dp,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    // The image is a square whose side is half the card height, so 300 dp gives 150 dp. The rest
    // of the height is shared by the text and the weighted spacers.
    val imgSize = height * 0.50f     // imagen ≈ 50% de la altura de la tarjeta
    // When onClick is null, a plain Modifier adds no click handling or ripple, so the card is
    // display-only.
    val clickableModifier = if (onClick != null) {
        Modifier.clickable(onClick = onClick)
    } else {
        Modifier
    }
    
    // Modifier order matters here. clip comes before background and clickable, so both the fill
    // and the ripple follow the rounded corners. border is drawn on the same shape. padding comes
    // after clickable, so the padded edges still accept taps.
    Column(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(Color.White)
            .border(2.dp, Color.Gray.copy(alpha = 0.4f), RoundedCornerShape(dimensions.cornerRadiusLarge))
            .then(clickableModifier)
            .padding(horizontal = dimensions.paddingLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weights split the leftover vertical space 5:3:5 above the image, between the image
        // and the title, and below the title. This keeps the image-and-title group near the
        // centre, with a tighter gap between the two.
        Spacer(Modifier.weight(0.5f))

        // Imagen: sin fondo ni padding adicional
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = title,
            modifier = Modifier
                .size(imgSize)                                       // tamaño fijo (no wrapContent)
                .clip(RoundedCornerShape(dimensions.cornerRadiusMedium)),
            contentScale = ContentScale.Crop
        )

        // Crop fills the square image area and trims whatever extends past it.
        Spacer(Modifier.weight(0.3f))

        // Título
        Text(
            text = title,
            color = DarkBlueText,
            fontSize = dimensions.headlineLarge,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.weight(0.5f))
    }
}


/**
 * activity is null here, so the navigation lambdas only reach the SoundEffects call. The "Juegos"
 * default means the preview shows all three cards.
 */
@Preview(showBackground = true)
@Composable
fun QuizzLevelSelectPreview() {
    Quimica360Theme {
        QuizzLevelSelectScreen()
    }
}

/**
 * Same content on a tablet-sized device, for checking the proportional card sizing at a larger
 * width.
 */
@Preview(showBackground = true, device = Devices.TABLET)
@Composable
fun QuizzLevelSelectTabletPreview() {
    Quimica360Theme {
        QuizzLevelSelectScreen()
    }
}
