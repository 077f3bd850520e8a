/*
 * Drives the profile screen against the reseeded database. A click on MainActivity's profile image
 * must start UserProfile, and that intent is replayed to open the profile, whose totals, course
 * rank and per-game lines are read from the rendered text. Its logout button must then clear
 * SessionManager, finish the profile and open LoginActivity as a fresh task. A second test calls
 * UserRepository directly and checks the two stored timestamps. Both tests need setUp to reload
 * the seed and put the seed user Pablo in the session before any activity starts.
 */
package com.example.quimica360

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.example.quimica360.model.CurrentUser
import com.example.quimica360.repository.UserRepository
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.ui.auth.LoginActivity
import com.example.quimica360.util.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Perfil de Pablo (seed): sus cifras salen de sus filas en las cinco tablas de resultados
 * (45 ejercicios, 27 aciertos = 60 %, 535 s) y Laura (86 %) le supera en el curso y en cada juego.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h360dp-land")
class ProfileTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        // Reseeding drops rows written by other tests, which would otherwise change the totals and
        // percentages asserted below.
        SupabaseStandIn.reload()
        SessionManager.setCurrentUser(CurrentUser("5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02", "Pablo", null, "3-eso"))
    }

    /**
     * Pops the next intent the activity started. The !! fails the test when nothing was started,
     * and a second call does not return the same intent again.
     */
    private fun started(scenario: ActivityScenario<*>): Intent {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    /**
     * Polls for up to 15 s until some node's text equals the given string exactly.
     */
    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun seedUserProfileShowsTheirFiguresAndLogoutLandsOnLogin() {
        // La foto de perfil de la barra superior abre UserProfile
        val main = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithContentDescription("Perfil").performClick()
        val toProfile = started(main)
        assertEquals(UserProfile::class.java.name, toProfile.component?.className)
        main.close()

        // Launching with the captured intent keeps whatever extras MainActivity put on it.
        val profile = ActivityScenario.launch<UserProfile>(toProfile)
        waitForText("Ejercicios")
        rule.onNodeWithText("Pablo").assertExists()
        rule.onNodeWithText("Eres el 2º de 2").assertExists()
        rule.onNodeWithText("en tu curso").assertExists()
        rule.onNodeWithText("45").assertExists()
        rule.onNodeWithText("60%").assertExists()
        // 535 s of play is shown as 8m: 535 / 60 is 8 with 55 left over, so minutes are truncated
        // rather than rounded.
        rule.onNodeWithText("8m").assertExists()
        // Por Juego
        listOf(
            "Drag&Drop" to "4 ejercicios • 75%",
            "TimeRace" to "10 ejercicios • 60%",
            "Tabla P." to "24 ejercicios • 58%",
            "Quiz" to "4 ejercicios • 50%",
            "Lecciones" to "3 ejercicios • 66%"
        ).forEach { (game, figures) ->
            rule.onAllNodesWithText(game).onFirst().assertExists()
            // The per-game counts add up to the 45 total (4 + 10 + 24 + 4 + 3) and their hits to
            // 27 (3 + 6 + 14 + 2 + 2). Lecciones shows 66% for 2 of 3, another truncation.
            rule.onNodeWithText(figures).assertExists()
        }
        // Top Posiciones: los dos primeros juegos (Quiz y Lecciones), segundo de los dos alumnos del curso
        rule.onAllNodesWithText("Quiz").assertCountEquals(2)
        // Text matching is exact, so the header line that contains this rank is not one of these
        // two nodes.
        rule.onAllNodesWithText("2º de 2").assertCountEquals(2)

        // Cerrar sesión: sin sesión, al login en una tarea nueva y el perfil terminado
        rule.onNodeWithContentDescription("Cerrar sesión").performScrollTo().performClick()
        // This runs without waiting, so the click handler must clear the session synchronously.
        assertNull(SessionManager.getCurrentUser())
        val toLogin = started(profile)
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)
        val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Only the two flags are masked in, so other flags on the intent do not fail this check.
        assertEquals(clearTask, toLogin.flags and clearTask)
        profile.onActivity { assertTrue(it.isFinishing) }
        profile.close()

        // The login intent is actually launched, to show that it opens a screen with the login
        // text.
        ActivityScenario.launch<LoginActivity>(toLogin)
        waitForText("Iniciar Sesión")
    }

    /**
     * Calls the repository without any UI. getOrThrow rethrows a failed Result, so a query error
     * becomes the test failure.
     */
    @Test
    fun profileDatesAreTheStoredOnes() {
        // fecha_registro '2025-09-16 11:30:00+02' y ultima_actividad '2025-10-08 17:05:00+02' del seed
        val data = runBlocking { UserRepository().getUserProfileData("5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02") }.getOrThrow()
        // Both values are compared as epoch milliseconds, so a time-zone or offset slip in parsing
        // would move them by whole hours.
        assertEquals(1758015000000L, data.profile.fechaRegistro)
        assertEquals(1759935900000L, data.stats.ultimaActividad)
    }
}
