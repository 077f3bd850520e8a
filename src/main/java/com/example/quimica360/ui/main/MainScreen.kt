/*
 * Builds the app's home screen with Compose: a Scaffold whose top bar turns menu taps into
 * Activity launches through the given ComponentActivity, and a body that shows the welcome text
 * from MainUiState beside an image over a bubble background. MainScreen passes the state down to
 * MainBodyContent. That function splits a Row into a weighted text column and a fixed-size image,
 * all sized from one rememberAppDimensions result. For the logo and games taps, the state callback
 * runs before the Intent is started. The two previews render only the body with a default
 * MainUiState, so the top bar and its navigation never appear in them.
 */
package com.example.quimica360.ui.main

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.example.quimica360.JuegosActivity
import com.example.quimica360.MainActivity
import com.example.quimica360.QuizzSelect
import com.example.quimica360.R
import com.example.quimica360.UserProfile
import com.example.quimica360.components.TopBar
import com.example.quimica360.model.MainUiState
import com.example.quimica360.ui.common.BubbleBackground
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.rememberAppDimensions

// Esta función debe recibir el estado (uiState) y las acciones (onNavigateTo...)
@Composable
fun MainScreen(
    activity: ComponentActivity, // Necesario para el contexto de Intent
    uiState: MainUiState,
    onNavigateToHome: () -> Unit,
    onNavigateToJuegos: () -> Unit,
    onNavigateToQuizzes: () -> Unit,
    onNavigateToLecciones: () -> Unit,
) {
    // Each top bar callback builds its own Intent from activity. The logo uses CLEAR_TOP together
    // with SINGLE_TOP: if MainActivity is already in the task, the activities above it are
    // finished and that instance receives the intent instead of a new one being created. A course
    // selection hands QuizzSelect the "courseName" and "screenType" extras, which must be read
    // back under exactly these keys. The profile tap opens UserProfile with no extras.
    Scaffold(
        topBar = {
            TopBar(
                currentScreen = uiState.currentScreen,
                onLogoClick = {
                    onNavigateToHome()
                    // Lógica de navegación (Intent) con acceso a 'activity'
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    activity.startActivity(intent)
                },
                onGamesClick = {
                    onNavigateToJuegos()
                    val intent = Intent(activity, JuegosActivity::class.java)
                    activity.startActivity(intent)

                },
                onQuizzesClick = {},
                onLeccionesClick = {},
                onProfileClick = {
                    val intent =
                        Intent(activity, UserProfile::class.java) // Usamos UserProfile::class.java
                    activity.startActivity(intent)
                },
                onCourseSelected = { selectedCourseName, screenType ->
                    val intent = Intent(activity, QuizzSelect::class.java).apply {
                        // Guarda el nombre del curso
                        putExtra("courseName", selectedCourseName)

                        // Guarda el tipo de pantalla
                        putExtra("screenType", screenType)
                    }

                    activity.startActivity(intent)
                },
                showDropdowns = true
            )
        }
    ) { paddingValues ->
        // El cuerpo principal utiliza el estado
        MainBodyContent(
            uiState = uiState,
            modifier = Modifier.padding(paddingValues)
        )
    }
}

// Composable interno para el cuerpo de la pantalla
@Composable
private fun MainBodyContent(
    uiState: MainUiState,
    modifier: Modifier = Modifier
) {
    // Dimensions are read once here and passed down, so WelcomeSection and WelcomeImage share the
    // same size set without calling rememberAppDimensions themselves.
    val dimensions = rememberAppDimensions()

    // Box draws its children in order, so the first child ends up beneath everything after it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first and filling the whole box, so the Row's text and image sit on top of the
        // bubbles.
        BubbleBackground(modifier = Modifier.fillMaxSize())

        // Row para el layout de dos columnas
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensions.paddingMedium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // 1. Sección de Texto (uiState.welcomeMessage)
            WelcomeSection(
                welcomeMessage = uiState.welcomeMessage,
                subtitle = uiState.subtitle,
                dimensions = dimensions,
                modifier = Modifier.weight(1f)
            )

            // The text column has weight 1f, so it takes whatever width is left after this spacer
            // and the fixed image width. That leaves SpaceBetween no free space to spread.
            Spacer(Modifier.width(dimensions.spacingMedium))

            // 2. Imagen de bienvenida
            WelcomeImage(dimensions = dimensions)
        }
    }
}

// Componente para el texto de bienvenida
@Composable
private fun WelcomeSection(
    welcomeMessage: String,
    subtitle: String,
    dimensions: com.example.quimica360.ui.theme.AppDimensions,
    modifier: Modifier = Modifier
) {
    // The start padding is added to the weighted modifier from the caller, so the text is indented
    // inside its own share of the Row and the image's width is unchanged.
    Column(
        modifier = modifier.padding(start = dimensions.paddingXLarge),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Uso de las variables de estado
        Text(
            text = welcomeMessage,
            color = Color.White,
            fontSize = dimensions.headlineLarge,
            fontWeight = FontWeight.ExtraBold
        )

        // A small fixed gap keeps the headline and subtitle apart however long either string is.
        Spacer(Modifier.height(dimensions.spacingSmall))

        // Uso de las variables de estado
        Text(
            text = subtitle,
            color = Color.White,
            fontSize = dimensions.bodyLarge,
            fontWeight = FontWeight.Medium
        )
    }
}

// Componente para la imagen de bienvenida
@Composable
private fun WelcomeImage(dimensions: com.example.quimica360.ui.theme.AppDimensions) {
    // Width is derived from height, for example an imageXLarge of 200.dp gives a width of 314.dp.
    // The end padding comes before clip, so the rounded shape is applied to the area inside that
    // margin.
    Box(
        modifier = Modifier
            .height(dimensions.imageXLarge)
            .width(dimensions.imageXLarge * 1.57f)
            .padding(end = dimensions.paddingXLarge)
            .clip(MaterialTheme.shapes.medium),
        contentAlignment = Alignment.TopStart
    ) {
        // Crop scales the drawable to cover the whole box while keeping its aspect ratio and cuts
        // off the overflow, which the clip above then rounds.
        Image(
            painter = painterResource(id = R.drawable.quimica1),
            contentDescription = "Imagen Química",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

@Preview(
    name = "Landscape Phone",
    device = Devices.PIXEL_3,
    showBackground = true,
    showSystemUi = true
)
@Composable
fun MainScreenLandscapePreview() {
    Quimica360Theme {
        // Calls the body directly with a default MainUiState, so no ComponentActivity is needed
        // and the top bar is absent.
        MainBodyContent(uiState = MainUiState())
    }
}

@Preview(
    name = "Tablet",
    device = Devices.PIXEL_C,
    showBackground = true,
    showSystemUi = true
)
@Composable
fun MainScreenTabletPreview() {
    Quimica360Theme {
        // Same body on a tablet-sized device, to show how the weighted text column and the
        // fixed-size image share a wider Row.
        MainBodyContent(uiState = MainUiState())
    }
}
