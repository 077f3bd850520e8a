package com.example.quimica360

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.quimica360.model.CurrentUser
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.ui.juegos.DragDropActivity
import com.example.quimica360.ui.juegos.PeriodicTableActivity
import com.example.quimica360.ui.juegos.TimeRaceActivity
import com.example.quimica360.ui.quizz.QuizzActivity
import com.example.quimica360.util.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home, la barra superior, la lista de temas de un curso y el centro de juegos. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h600dp-land")
class HomeNavigationTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /** Abre [intent], hace [act] y devuelve las actividades que se pidieron abrir. */
    private fun started(intent: Intent, act: () -> Unit): List<Intent> =
        ActivityScenario.launch<Activity>(intent).use {
            act()
            rule.waitForIdle()
            // Robolectric da primero la última pedida.
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().reversed()
        }

    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun Intent.opens(cls: Class<*>, vararg extras: Pair<String, String>) {
        assertEquals(cls.name, component?.className)
        extras.forEach { (key, value) -> assertEquals(key, value, getStringExtra(key)) }
    }

    @Test
    fun homeQuizTopicsAndGamesHub() {
        SupabaseStandIn.start()
        SessionManager.setCurrentUser(CurrentUser("5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01", "Laura", null, "3-eso"))
        val app = RuntimeEnvironment.getApplication()

        // Home: bienvenida e imagen bajo la barra superior, cuyas pestañas abren su pantalla.
        val fromHome = started(Intent(app, MainActivity::class.java)) {
            rule.onNodeWithText("¡Bienvenido a Química 360!").assertIsDisplayed()
            rule.onNodeWithText("Aprende de manera divertida con ejercicios y quizzes interactivos.").assertIsDisplayed()
            rule.onNodeWithContentDescription("Imagen Química").assertIsDisplayed()
            rule.onNodeWithText("Quizzes").performClick()
            rule.onNodeWithText("2º ESO").performClick()
            rule.onNodeWithText("Juegos").performClick()
            rule.onNodeWithContentDescription("Perfil").performClick()
        }
        assertEquals(3, fromHome.size)
        fromHome[0].opens(QuizzSelect::class.java, "courseName" to "2º ESO", "screenType" to "Quizzes")
        fromHome[1].opens(JuegosActivity::class.java)
        fromHome[2].opens(UserProfile::class.java)

        // Los temas de quiz de 2º ESO del seed, por order_index; un tema abre el quiz con sus ids.
        val fromTopics = started(fromHome[0]) {
            waitForText("Los Átomos")
            val first = rule.onNodeWithText("La Materia").getBoundsInRoot().top
            assertTrue(first < rule.onNodeWithText("Los Átomos").getBoundsInRoot().top)
            rule.onNodeWithText("Los Átomos").performClick()
            // Otro curso en su barra superior la vuelve a abrir para ese curso.
            rule.onNodeWithText("Lecciones").performClick()
            rule.onNodeWithText("3º ESO").performClick()
        }
        assertEquals(2, fromTopics.size)
        fromTopics[0].opens(
            QuizzActivity::class.java,
            "courseId" to "2-eso", "topicId" to "los-atomos", "courseName" to "2º ESO", "topicName" to "Los Átomos"
        )
        fromTopics[1].opens(QuizzSelect::class.java, "courseName" to "3º ESO", "screenType" to "Lecciones")

        // El centro de juegos: cada tarjeta abre su juego.
        val fromHub = started(fromHome[1]) {
            rule.onNodeWithText("Drag & Drop").performClick()
            rule.onNodeWithText("Carrera Contra el Tiempo").performClick()
            rule.onNodeWithText("Tabla Periódica").performClick()
        }
        assertEquals(3, fromHub.size)
        fromHub[0].opens(QuizzLevelSelect::class.java, "screenType" to "Juegos", "gameType" to "drag_drop")
        fromHub[1].opens(TimeRaceActivity::class.java)
        fromHub[2].opens(PeriodicTableActivity::class.java)

        // Drag & Drop: un curso lista sus temas de dragdrop_topics y un tema abre el juego.
        val fromLevels = started(fromHub[0]) { rule.onNodeWithText("3º ESO").performClick() }
        fromLevels.single().opens(QuizzSelect::class.java, "courseName" to "3º ESO", "screenType" to "Juegos", "gameType" to "drag_drop")
        val fromDragTopics = started(fromLevels.single()) {
            waitForText("Química Básica")
            rule.onNodeWithText("Química Básica").performClick()
        }
        fromDragTopics.single().opens(DragDropActivity::class.java, "courseId" to "3-eso", "topicId" to "quimica-basica")
        // La misma lista con el tipo de pantalla "Drag & Drop" también abre el juego.
        val dragScreen = Intent(app, QuizzSelect::class.java).putExtra("courseName", "3º ESO").putExtra("screenType", "Drag & Drop")
        val fromDragScreen = started(dragScreen) {
            waitForText("Química Básica")
            rule.onNodeWithText("Química Básica").performClick()
        }
        fromDragScreen.single().opens(DragDropActivity::class.java, "courseId" to "3-eso", "topicId" to "quimica-basica")
    }
}
