/*
 * Draws a white top navigation row with a logo, three section tabs and a round profile image, and
 * provides a course dropdown that two of those tabs can use. TopBar colours a tab DarkBlueText
 * when currentScreen exactly equals that tab's label and DarkGray otherwise. When showDropdowns is
 * true, the Quizzes and Lecciones tabs become CourseDropdownButton instances, and a chosen course
 * is reported through onCourseSelected together with the tab title. The dropdown keeps its open
 * flag in remembered state, and opening it hides the navigation bar of the hosting Activity
 * window.
 */
package com.example.quimica360.components

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.R
import com.example.quimica360.ui.theme.DarkBlueText

/**
 * Every callback defaults to a no-op. A currentScreen value that matches none of "Juegos",
 * "Quizzes" or "Lecciones" leaves all three tabs gray. onCourseSelected receives the course label
 * first and the section title second, so picking a course from the Quizzes dropdown calls it with
 * that label and "Quizzes".
 */
@Composable
fun TopBar(
    currentScreen: String,
    onLogoClick: () -> Unit = {},
    onGamesClick: () -> Unit = {},
    onQuizzesClick: () -> Unit = {},
    onLeccionesClick: () -> Unit = {},
    onProfileClick: () -> Unit = {},
    onCourseSelected: (String, String) -> Unit = { _, _ -> },
    showDropdowns: Boolean = false
) {
    // Modifiers apply in order: the row is fixed at 90dp, then the status and navigation bar
    // insets are padded inside that height. Because background comes after the padding, the white
    // fill covers only the area inside the insets.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp)
            .statusBarsPadding()
            .navigationBarsPadding()
            .background(Color.White)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(10.dp))

        // The 80dp logo fills most of the 90dp row, and clicking it forwards to onLogoClick.
        Image(
            painter = painterResource(id = R.drawable.logo_app),
            contentDescription = "Logo",
            modifier = Modifier
                .size(80.dp)
                .clickable { onLogoClick() }
        )

        Spacer(modifier = Modifier.width(70.dp))

        // Pestaña Juegos
        Button(
            onClick = onGamesClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp
            )
        ) {
            // The Juegos tab is always a plain button, whatever showDropdowns is. The transparent
            // container and zero elevations leave only the tinted icon and text visible.
            val color = if (currentScreen == "Juegos") DarkBlueText else Color.DarkGray
            Icon(
                painter = painterResource(id = R.drawable.game_icon),
                contentDescription = "Icono Juegos",
                modifier = Modifier.size(25.dp),
                tint = color
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = "Juegos", color = color, fontSize = 20.sp)
        }

        Spacer(modifier = Modifier.width(10.dp))

        // Pestaña Quizzes
        if (showDropdowns) {
            // The dropdown reports only the course; this wrapper adds the section title, so one
            // TopBar callback serves both dropdown tabs.
            CourseDropdownButton(
                title = "Quizzes",
                iconRes = R.drawable.quizz_icon,
                onCourseSelected = { course -> onCourseSelected(course, "Quizzes") },
                color = if (currentScreen == "Quizzes") DarkBlueText else Color.DarkGray
            )
        } else {
            // This uses the same highlight rule as the dropdown branch. The 22dp and 23dp icon
            // sizes here and for Lecciones are matched inside CourseDropdownButton by testing the
            // title.
            val color = if (currentScreen == "Quizzes") DarkBlueText else Color.DarkGray
            Button(
                onClick = onQuizzesClick,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.quizz_icon),
                    contentDescription = "Icono Quizzes",
                    modifier = Modifier.size(22.dp),
                    tint = color
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = "Quizzes", color = color, fontSize = 20.sp)
            }
        }

        Spacer(modifier = Modifier.width(10.dp))

        // Pestaña Lecciones
        if (showDropdowns) {
            CourseDropdownButton(
                title = "Lecciones",
                iconRes = R.drawable.lesson_icon,
                onCourseSelected = { course -> onCourseSelected(course, "Lecciones") },
                color = if (currentScreen == "Lecciones") DarkBlueText else Color.DarkGray
            )
        } else {
            val color = if (currentScreen == "Lecciones") DarkBlueText else Color.DarkGray
            Button(
                onClick = onLeccionesClick,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.lesson_icon),
                    contentDescription = "Icono Lecciones",
                    modifier = Modifier.size(23.dp),
                    tint = color
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = "Lecciones", color = color, fontSize = 20.sp)
            }
        }

        // The weighted spacer takes all remaining row width, which pushes the profile image to the
        // right edge. The image's clickable comes before its padding, so the whole 48dp circle is
        // tappable.
        Spacer(modifier = Modifier.weight(1f))

        // Espacio para perfil
        Image(
            painter = painterResource(id = R.drawable.perfil_placeholder),
            contentDescription = "Perfil",
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.1f))
                .clickable { onProfileClick() }
                .padding(4.dp)
        )
    }
}

/**
 * Renders a tab-styled button that toggles a popup listing courses. Tapping a course passes its
 * label to onCourseSelected and then closes the popup.
 */
@Composable
fun CourseDropdownButton(
    title: String,
    iconRes: Int,
    onCourseSelected: (String) -> Unit,
    color: Color = Color.DarkGray
) {
    // Every title gets the same three course labels.
    val courses = listOf("2\u00ba ESO", "3\u00ba ESO", "4\u00ba ESO")
    // This flag is remembered per button instance and drives both the popup and the window effect
    // below.
    var isOpen by remember { mutableStateOf(false) }
    val view = LocalView.current
    val density = LocalDensity.current

    // Colores personalizados para el dropdown
    val colorStart = Color(0xBEFFFFFF) // Blanco con 75% opacidad
    val colorEnd = Color(0xFFFFFFFF)   // Blanco

    // Ocultar barra de navegación cuando se abre el panel
    LaunchedEffect(isOpen) {
        // The effect restarts whenever isOpen changes but only acts on opening. Nothing in this
        // effect shows the navigation bar again when the popup closes.
        if (isOpen) {
            try {
                val context = view.context
                // If the view's context is not an Activity, the safe cast yields null and the
                // window is left untouched.
                val activity = context as? Activity
                val window = activity?.window
                if (window != null) {
                    // Turning off decor fitting lets the content draw behind the system bars.
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    val windowInsetsController = WindowInsetsControllerCompat(window, view)
                    windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
                    // With this behaviour, a swipe reveals the hidden bars only temporarily.
                    windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } catch (e: Exception) {
                // Failures are printed rather than rethrown, so the dropdown still opens without
                // the bar change.
                e.printStackTrace()
            }
        }
    }

    // The Box is the Popup's parent, so TopStart alignment and the offset are measured from the
    // button's position.
    Box {
        // Each tap toggles the flag, so a second tap on the button closes an open popup.
        Button(
            onClick = { isOpen = !isOpen },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp
            )
        ) {
            // The icon is 22dp only for "Quizzes" and 23dp for any other title, matching the plain
            // buttons in TopBar.
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = "Icono $title",
                modifier = Modifier.size(if (title == "Quizzes") 22.dp else 23.dp),
                tint = color
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = title, color = color, fontSize = 20.sp)
        }

        if (isOpen) {
            // IntOffset needs pixels, so 60dp is converted with the current density; at a density
            // of 2.0 this gives 120 px below the button's top.
            val offsetY = with(density) { 60.dp.roundToPx() }

            // A dismiss request from the Popup, such as a touch outside it, clears the flag and
            // removes the Popup from composition.
            Popup(
                alignment = Alignment.TopStart,
                offset = IntOffset(0, offsetY),
                onDismissRequest = { isOpen = false }
            ) {
                // The Surface is transparent and clipped to the medium shape, so the Column's
                // gradient shows through with rounded corners at a fixed width of 150dp.
                Surface(
                    modifier = Modifier
                        .width(150.dp)
                        .clip(MaterialTheme.shapes.medium),
                    shape = MaterialTheme.shapes.medium,
                    color = Color.Transparent
                ) {
                    Column(
                        modifier = Modifier.background(
                            brush = Brush.verticalGradient(
                                colors = listOf(colorStart, colorEnd)
                            )
                        )
                    ) {
                        // In each row, clickable precedes padding so the padded area is tappable,
                        // and fillMaxWidth lets the row span the full 150dp.
                        courses.forEachIndexed { index, course ->
                            Box(
                                modifier = Modifier
                                    .clickable {
                                        // The selection is reported before the flag is cleared, so
                                        // the caller receives the course while the popup is still
                                        // composed.
                                        onCourseSelected(course)
                                        isOpen = false
                                    }
                                    .padding(horizontal = 16.dp, vertical = 12.dp)
                                    .fillMaxWidth()
                            ) {
                                Text(
                                    text = course,
                                    color = DarkBlueText,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }

                            // Separador entre cursos (excepto después del último)
                            if (index < courses.size - 1) {
                                // With three courses, dividers follow indices 0 and 1 only, giving
                                // two dividers in total.
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    thickness = 1.dp,
                                    color = DarkBlueText.copy(alpha = 0.3f) // Separador sutil
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
