/*
 * Builds the games menu: a title header above a row of three game cards, with every size taken
 * from one width-dependent ScreenDimensions set. JuegosScreen wraps this in a Scaffold with a
 * TopBar and moves between screens through NavController routes. JuegosScreenContent draws the
 * same header and cards without a Scaffold and starts activities from an optional
 * ComponentActivity, choosing the target by each card's route string. Both read
 * LocalConfiguration.screenWidthDp, pass it through getScreenDimensions, and hand the one
 * resulting object down through HeaderSection, JuegoCard and its helpers. The preview functions
 * set only the theme and draw no content.
 */
package com.example.quimica360.ui.juegos

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.quimica360.QuizzLevelSelect
import com.example.quimica360.R
import com.example.quimica360.components.TopBar
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.util.audio.SoundEffects

/**
 * Picks one of three fixed dimension sets by width bracket: below 700, 700 to 1099, and 1100 or
 * more. For example, 412 gives the first set, 800 the second and 1280 the last. It reads no
 * composition state, so it returns the same result for the same width.
 */
@Composable
private fun getScreenDimensions(screenWidthDp: Int): ScreenDimensions {
    // The branches of the `when` are tested in order, so the second one only sees widths of at
    // least 700. A width of exactly 700 gets the middle set, and exactly 1100 gets the last.
    return when {
        // The arguments are positional, so their order must follow the ScreenDimensions
        // constructor. Swapping two sp values or two dp values still compiles and silently resizes
        // the wrong element.
        screenWidthDp < 700 -> ScreenDimensions(
            20.sp,
            11.sp,
            12.dp,
            8.dp,
            12.dp,
            48.dp,
            28.dp,
            13.sp,
            9.sp,
            18.dp,
            7.dp,
            12.dp,
            6.dp,
            3.dp,
            8.dp
        )

        // The middle bracket covers 700 up to 1099.
        screenWidthDp < 1100 -> ScreenDimensions(
            26.sp,
            13.sp,
            24.dp,
            16.dp,
            16.dp,
            64.dp,
            36.dp,
            15.sp,
            11.sp,
            24.dp,
            9.dp,
            16.dp,
            10.dp,
            4.dp,
            12.dp
        )

        // Tablets grandes (mayor a 1100dp)
        else -> ScreenDimensions(
            36.sp,
            16.sp,
            80.dp,
            32.dp,
            24.dp,
            88.dp,
            52.dp,
            20.sp,
            14.sp,
            32.dp,
            12.dp,
            20.dp,
            16.dp,
            6.dp,
            16.dp
        )
    }
}

/**
 * Navigation-driven version of the games menu. Card taps and top bar actions call
 * navController.navigate, so every route used here must exist in the NavController's graph.
 */
@Composable
fun JuegosScreen(
    navController: NavController,
    modifier: Modifier = Modifier
) {
    // This card list is rebuilt on every recomposition. JuegosScreenContent holds an identical
    // copy, so titles, icons and routes must be edited in both places to stay in step.
    val gameCards = listOf(
        GameCardData(
            iconRes = R.drawable.drag_drop_icon,
            title = "Drag & Drop",
            description = "Arrastra los elementos o símbolos al lugar correcto",
            bottomIconRes = null,
            route = "drag_drop"
        ),
        GameCardData(
            iconRes = R.drawable.time_race_icon,
            title = "Carrera Contra el Tiempo",
            description = "Responde todas las preguntas antes de que se acabe el tiempo",
            bottomIconRes = R.drawable.matraz_icon,
            route = "time_race"
        ),
        GameCardData(
            iconRes = R.drawable.check_icon,
            title = "Tabla Periódica",
            description = "Indica el elemento correcto en la Tabla Periódica",
            bottomIconRes = R.drawable.periodic_table_icon,
            route = "tabla_periodica"
        )
    )

    // Reading LocalConfiguration makes this composable recompose on configuration changes. A
    // rotation that changes screenWidthDp can therefore switch to another dimension bracket.
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val dimensions = getScreenDimensions(screenWidthDp)

    Scaffold(
        modifier = modifier,
        topBar = {
            TopBar(
                currentScreen = "Juegos",
                onLogoClick = {
                    SoundEffects.playClick()
                    navController.navigate("home") {
                        // Pops everything above the graph's start destination but keeps the start
                        // destination itself, since inclusive is false. The back stack then holds
                        // at most the start entry plus home.
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = false
                        }
                        // Stops a second home entry from being stacked when home is already on
                        // top.
                        launchSingleTop = true
                    }
                },
                onGamesClick = { },
                onQuizzesClick = {
                    SoundEffects.playClick()
                    navController.navigate("quizz_select/2º ESO/Quizzes") {
                        // The course segment is fixed here. Only the last segment, Quizzes or
                        // Lecciones, differs from the lessons route below.
                        launchSingleTop = true
                    }
                },
                onLeccionesClick = {
                    SoundEffects.playClick()
                    navController.navigate("quizz_select/2º ESO/Lecciones") {
                        launchSingleTop = true
                    }
                },
                onCourseSelected = { course, type ->
                    SoundEffects.playClick()
                    navController.navigate("quizz_select/$course/$type") {
                        // Course and type come from the TopBar dropdowns and fill the same two
                        // path segments that the fixed routes above use.
                        launchSingleTop = true
                    }
                },
                showDropdowns = true
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            ColorStart,
                            ColorEnd
                        )
                    )
                )
                .padding(innerPadding)
        ) {
            // The Box already applies the Scaffold's innerPadding, so this padding is added on top
            // of it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = dimensions.horizontalPadding,
                        vertical = dimensions.topBottomPadding
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HeaderSection(dimensions)

                // Header gap is twice the bracket's verticalSpacing.
                Spacer(modifier = Modifier.height(dimensions.verticalSpacing * 2))

                // weight(1f) gives the row all the column height left after the header and spacer.
                // Each card's fillMaxHeight then stretches to that height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(
                        dimensions.cardSpacing,
                        Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every card gets weight(1f), so the three cards share the width left after
                    // cardSpacing in equal parts.
                    gameCards.forEach { gameData ->
                        JuegoCard(
                            gameData = gameData,
                            dimensions = dimensions,
                            onClick = {
                                SoundEffects.playClick()
                                navController.navigate(gameData.route)
                            },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Activity-driven version of the same menu. With a null activity the layout still draws and taps
 * still play the click sound, but nothing is launched.
 */
@Composable
fun JuegosScreenContent(
    activity: ComponentActivity? = null,
    modifier: Modifier = Modifier
) {
    // Must stay identical to the list in JuegosScreen. The route strings here are not navigation
    // routes; they are the keys matched in the `when` below.
    val gameCards = listOf(
        GameCardData(
            iconRes = R.drawable.drag_drop_icon,
            title = "Drag & Drop",
            description = "Arrastra los elementos o símbolos al lugar correcto",
            bottomIconRes = null,
            route = "drag_drop"
        ),
        GameCardData(
            iconRes = R.drawable.time_race_icon,
            title = "Carrera Contra el Tiempo",
            description = "Responde todas las preguntas antes de que se acabe el tiempo",
            bottomIconRes = R.drawable.matraz_icon,
            route = "time_race"
        ),
        GameCardData(
            iconRes = R.drawable.check_icon,
            title = "Tabla Periódica",
            description = "Indica el elemento correcto en la Tabla Periódica",
            bottomIconRes = R.drawable.periodic_table_icon,
            route = "tabla_periodica"
        )
    )

    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val dimensions = getScreenDimensions(screenWidthDp)

    // Usar Column en lugar de Scaffold para el contenido
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(
                horizontal = dimensions.horizontalPadding,
                vertical = dimensions.topBottomPadding
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HeaderSection(dimensions)

        Spacer(modifier = Modifier.height(dimensions.verticalSpacing * 2))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(
                dimensions.cardSpacing,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            gameCards.forEach { gameData ->
                JuegoCard(
                    gameData = gameData,
                    dimensions = dimensions,
                    onClick = {
                        SoundEffects.playClick()
                        activity?.let {
                            // Matches on the route string. drag_drop goes through
                            // QuizzLevelSelect, the other two start their own activities, and any
                            // other value shows a short Toast.
                            when (gameData.route) {
                                "drag_drop" -> {
                                    // The extras are read by key on the receiving side, so the key
                                    // names and values must match what QuizzLevelSelect looks up.
                                    it.startActivity(Intent(it, QuizzLevelSelect::class.java).apply {
                                        putExtra("screenType", "Juegos")
                                        putExtra("gameType", "drag_drop")
                                    })
                                }
                                "time_race" -> {
                                    // Starts with no extras, unlike the drag_drop branch.
                                    it.startActivity(android.content.Intent(it, TimeRaceActivity::class.java))
                                }
                                "tabla_periodica" -> {
                                    it.startActivity(android.content.Intent(it, PeriodicTableActivity::class.java))
                                }
                                else -> {
                                    // Fallback: mostrar mensaje
                                    android.widget.Toast.makeText(
                                        it,
                                        "Funcionalidad no implementada",
                                        android.widget.Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Title and subtitle scale with the bracket's titleSize and subtitleSize.
 */
@Composable
private fun HeaderSection(dimensions: ScreenDimensions) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Elige un Juego",
            color = Color.White,
            fontSize = dimensions.titleSize,
            fontWeight = FontWeight.ExtraBold
        )
        // The gap between the two lines is fixed at 4.dp and does not scale with the bracket.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Practica química de manera divertida",
            color = Color.White,
            fontSize = dimensions.subtitleSize
        )
    }
}

/**
 * The whole card is the tap target. SpaceEvenly spreads the icon, text block and bottom section
 * evenly down the card's full height.
 */
@Composable
private fun JuegoCard(
    gameData: GameCardData,
    dimensions: ScreenDimensions,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .fillMaxHeight()
            .clickable { onClick() },
        shape = RoundedCornerShape(dimensions.cornerRadius),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = dimensions.cardElevation)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensions.cardPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            IconBox(gameData.iconRes, gameData.title, dimensions)

            CardContent(
                title = gameData.title,
                description = gameData.description,
                dimensions = dimensions
            )

            BottomSection(gameData.bottomIconRes, dimensions)
        }
    }
}

@Composable
private fun IconBox(
    iconRes: Int,
    title: String,
    dimensions: ScreenDimensions
) {
    // The icon box's corners use 70 percent of the card radius; for example, a 20.dp radius gives
    // 14.dp.
    Box(
        modifier = Modifier
            .size(dimensions.iconBoxSize)
            .clip(RoundedCornerShape(dimensions.cornerRadius * 0.7f))
            .background(Color(0xFFE6F7FF)),
        contentAlignment = Alignment.Center
    ) {
        // The title is reused as the content description, so screen readers announce the game
        // name.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = title,
            modifier = Modifier.size(dimensions.iconSize),
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
private fun CardContent(
    title: String,
    description: String,
    dimensions: ScreenDimensions
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Titles longer than two lines are cut off at the second line.
        Text(
            text = title,
            color = Color.Black,
            fontSize = dimensions.cardTitleSize,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 2
        )

        // The gap is 60 percent of verticalSpacing; for example, 12.dp gives 7.2.dp.
        Spacer(modifier = Modifier.height(dimensions.verticalSpacing * 0.6f))

        Text(
            text = description,
            color = Color.Gray,
            fontSize = dimensions.cardDescriptionSize,
            textAlign = TextAlign.Center,
            lineHeight = dimensions.cardDescriptionSize * 1.4f,
            maxLines = 3
        )
    }
}

/**
 * Among the three cards, only Drag & Drop has a null bottomIconRes, so it is the only card that
 * shows the dot row.
 */
@Composable
private fun BottomSection(
    iconRes: Int?,
    dimensions: ScreenDimensions
) {
    if (iconRes != null) {
        // The image is treated as decorative, with no content description, and its height is
        // capped at bottomIconHeight while its width follows the image's aspect ratio.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.height(dimensions.bottomIconHeight),
            contentScale = ContentScale.Fit
        )
    } else {
        DotIndicator(dimensions)
    }
}

@Composable
private fun DotIndicator(dimensions: ScreenDimensions) {
    // Dots are spaced at 0.8 times their size; for example, 10.dp dots get 8.dp gaps.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(
            dimensions.dotSize * 0.8f,
            Alignment.CenterHorizontally
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Dot(selected = false, size = dimensions.dotSize)
        // The middle dot is always drawn as selected; the row reads no state.
        Dot(selected = true, size = dimensions.dotSize)
        Dot(selected = false, size = dimensions.dotSize)
    }
}

@Composable
private fun Dot(selected: Boolean, size: Dp) {
    // Selection changes only the fill colour. The size and circle clip are the same for every dot.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(
                if (selected) Color(0xFF9DF0E8) else Color(0xFFCEE9FF)
            )
    )
}

// ------------- APARTADO DE PREVIEW -----------------

@Preview(
    name = "Móvil Pequeño",
    widthDp = 360,
    heightDp = 640
)
/**
 * The theme wraps empty content, so these previews render no screen elements.
 */
@Composable
private fun JuegosScreenSmallPreview() {
    Quimica360Theme {
        // Preview simplificado
    }
}

@Preview(
    name = "Móvil Normal",
    widthDp = 412,
    heightDp = 915
)
@Composable
private fun JuegosScreenMobilePreview() {
    Quimica360Theme {
        // Preview simplificado
    }
}

@Preview(
    name = "Tablet 8 pulgadas",
    widthDp = 800,
    heightDp = 1280
)
@Composable
private fun JuegosScreenTablet8Preview() {
    Quimica360Theme {
        // Preview simplificado
    }
}

@Preview(
    name = "Tablet 10 pulgadas",
    widthDp = 1280,
    heightDp = 800
)
@Composable
private fun JuegosScreenTablet10Preview() {
    Quimica360Theme {
        // Preview simplificado
    }
}
