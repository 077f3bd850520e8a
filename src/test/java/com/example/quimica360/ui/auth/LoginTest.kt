/*
 * Runs LoginActivity against the seed users. A correct name and password must put the user's id in
 * SessionManager, start MainActivity with the new-task and clear-task flags, and finish the login
 * screen. After that, relaunching login forwards straight to MainActivity, and the stored password
 * column is read back. A wrong password must show the error, empty both fields and leave no
 * session and no started activity. setUp clears the session first, because with a session
 * LoginActivity forwards at once.
 */
package com.example.quimica360.ui.auth

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.quimica360.MainActivity
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Iniciar sesión con un usuario del seed, y el error con una contraseña equivocada. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h600dp-land")
class LoginTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Requiring a click action picks the button rather than any other node with the same text.
     */
    private val loginButton = hasText("Iniciar Sesión") and hasClickAction()

    @Before
    fun setUp() {
        // start launches the server at most once per JVM and, unlike reload, keeps whatever data
        // is already there.
        SupabaseStandIn.start()
        SessionManager.clearSession()
    }

    /**
     * Reads from the application's shadow, so intents started by any activity are seen. Each call
     * consumes one intent and returns null when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun typeCredentials(name: String, password: String) {
        // The fields are told apart by their label text together with the set-text action.
        rule.onNode(hasSetTextAction() and hasText("Usuario")).performTextInput(name)
        rule.onNode(hasSetTextAction() and hasText("Contraseña")).performTextInput(password)
    }

    @Test
    fun goodLoginOpensMainWithSession() {
        ActivityScenario.launch(LoginActivity::class.java).use { scenario ->
            rule.onNode(loginButton).assertIsNotEnabled()
            typeCredentials("Laura", "laura123")
            rule.onNode(loginButton).performClick()
            // waitUntil solo no hace correr el looper principal, donde llega el resultado del login.
            rule.waitUntil(10_000) { rule.waitForIdle(); SessionManager.isLoggedIn() }
            // One more idle pass lets the navigation queued after the session was set run before
            // the intent is read.
            rule.waitForIdle()

            assertEquals("5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01", SessionManager.getCurrentUserId())
            val main = nextStarted()!!
            assertEquals(MainActivity::class.java.name, main.component?.className)
            // Exact equality, so any further flag on the intent fails this test.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        // Con la sesión abierta, volver a la pantalla de login lleva directamente a MainActivity.
        ActivityScenario.launch(LoginActivity::class.java).use {
            assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        }
        // La base de datos guarda un hash bcrypt, no la contraseña.
        val stored = runBlocking {
            // decodeSingle fails unless exactly one user row has this name.
            SupabaseClient.client.from("user_profiles")
                .select(Columns.list("password")) { filter { eq("nombre", "Laura") } }
                .decodeSingle<JsonObject>()
        }
        // The dollar sign is escaped so Kotlin reads it as literal text and not as a template, and
        // bcrypt hashes start with this prefix.
        assertTrue(stored.getValue("password").jsonPrimitive.content.startsWith("\$2"))
    }

    @Test
    fun wrongPasswordShowsMessageAndClearsFields() {
        ActivityScenario.launch(LoginActivity::class.java).use {
            typeCredentials("Laura", "equivocada")
            // Submits through the keyboard action on the password field instead of the button.
            rule.onNode(hasSetTextAction() and hasText("Contraseña")).performImeAction()
            rule.waitUntil(10_000) {
                rule.onAllNodes(hasText("Contraseña incorrecta. Inténtalo de nuevo."))
                    .fetchSemanticsNodes().isNotEmpty()
            }
            // No node shows the name any more, so the user field was emptied.
            assertTrue(rule.onAllNodes(hasText("Laura")).fetchSemanticsNodes().isEmpty())
            rule.onNode(loginButton).assertIsNotEnabled()
            // La contraseña también quedó vacía: con solo el usuario el botón sigue desactivado.
            rule.onNode(hasSetTextAction() and hasText("Usuario")).performTextInput("Laura")
            rule.onNode(loginButton).assertIsNotEnabled()
            assertEquals(null, SessionManager.getCurrentUser())
            // Nothing was started, so the failed login stays on this screen.
            assertEquals(null, nextStarted())
        }
    }
}
