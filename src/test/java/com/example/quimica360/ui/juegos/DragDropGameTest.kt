/*
 * Plays the drag-and-drop matching game for course 3-eso and topic quimica-basica against freshly
 * reseeded data. The drag helper moves a formula card onto its name with real pointer events,
 * checks where the floating copy is drawn before release, and expects the name to vanish once it
 * is placed. The first test covers the error for checking too early, emptying a filled slot, a
 * full correct match and the saved dragdrop_results row. The second stops the server to see the
 * load error and restarts it in finally, so later tests find it running.
 */
package com.example.quimica360.ui.juegos

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.DragDropResultInsertDTO
import com.example.quimica360.model.CurrentUser
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import io.github.jan.supabase.postgrest.from
import java.time.Duration
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Juego de arrastrar y colocar con la colección del seed para 3-eso / quimica-basica. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class DragDropGameTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val laura = "5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01"

    @Before
    fun setUp() {
        SupabaseStandIn.reload()
        SessionManager.setCurrentUser(CurrentUser(laura, "Laura", courseId = "3-eso"))
    }

    /** Arrastra la tarjeta desde su centro hasta el nombre, con gestos de dedo reales. */
    private fun drag(formula: String, name: String) {
        // Index 0 is the card itself. While a drag is in progress, a second node with the same
        // text, the floating copy, appears at index 1.
        val card = rule.onAllNodesWithText(formula)[0]
        val cardNode = card.fetchSemanticsNode()
        val target = rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.center
        val delta = target - cardNode.boundsInRoot.center
        // Ten moves of a tenth of delta each end on the target centre, with the pointer still
        // down.
        card.performTouchInput { down(center); for (i in 1..10) moveTo(center + delta * (i / 10f)) }
        // Antes de soltar, la copia arrastrada se dibuja sobre el hueco donde caerá
        val copy = rule.onAllNodesWithText(formula)[1].fetchSemanticsNode().boundsInRoot.center
        // The copy's vertical centre must lie within half the height of the card's parent from the
        // slot.
        assertTrue("copia en $copy, hueco en $target", abs(copy.y - target.y) < cardNode.parent!!.boundsInRoot.height / 2)
        card.performTouchInput { up() }
        // A placed name no longer shows as text, which confirms the drop matched.
        rule.onNodeWithText(name).assertDoesNotExist()
    }

    @Test
    fun matchingEveryFormulaShowsTheResultAndSavesIt() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), DragDropActivity::class.java)
            .putExtra("courseId", "3-eso").putExtra("topicId", "quimica-basica")
        ActivityScenario.launch<DragDropActivity>(intent).use {
            rule.waitUntil(30_000) { rule.onAllNodesWithText("Glucosa").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Arrastra y Coloca donde corresponda").assertExists()

            rule.onNodeWithText("Comprobar Respuesta").performClick()
            // Checking with cards still unmatched only shows this message.
            rule.onNodeWithText("Debes emparejar todas las fórmulas antes de comprobar").assertExists()

            drag("H2O", "Agua")
            // Tocar el hueco lleno lo vacía
            rule.onAllNodesWithText("H2O")[1].performClick()
            rule.onNodeWithText("Agua").assertExists()
            drag("H2O", "Agua")
            drag("CO2", "Dióxido de carbono")
            drag("NaCl", "Cloruro de sodio")
            drag("C6H12O6", "Glucosa")

            rule.onNodeWithText("Comprobar Respuesta").performClick()
            rule.onNodeWithText("100%").assertExists()
            rule.onNodeWithText("4 de 4 respuestas correctas").assertExists()

            // La fila del seed (48 s) y la nueva
            rule.waitUntil(30_000) { rows().size == 2 }
            // The seed row is told apart by its 48 s, so single needs exactly one row with any
            // other time.
            val row = rows().single { it.timeSpentSeconds != 48 }
            // attempts is 1 although the check button was pressed twice, so the earlier press with
            // unmatched cards is not counted.
            assertEquals(listOf(100, 4, 4, 1), listOf(row.score, row.totalMatches, row.correctMatches, row.attempts))
        }
    }

    @Test
    fun aLoadWithoutConnectionShowsTheError() {
        // Sin conexión con el sustituto la carga falla tras tres intentos y se ve el error
        SupabaseStandIn.stop()
        try {
            val intent = Intent(ApplicationProvider.getApplicationContext(), DragDropActivity::class.java)
                .putExtra("courseId", "3-eso").putExtra("topicId", "quimica-basica")
            ActivityScenario.launch<DragDropActivity>(intent).use {
                rule.waitUntil(30_000) {
                    // The main looper is advanced 250 ms on each poll, so delays between load
                    // attempts can elapse.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                    // Substring matching lets the message carry more text after this prefix.
                    rule.onAllNodesWithText("Error al cargar el juego", substring = true).fetchSemanticsNodes().isNotEmpty()
                }
            }
        } finally {
            // Runs even when the wait times out, so the server is back with seed data for the
            // following tests.
            SupabaseStandIn.reload()
        }
    }

    private fun rows() = runBlocking {
        SupabaseClient.client.from("dragdrop_results")
            .select { filter { eq("user_id", laura); eq("collection_id", 2) } }
            .decodeList<DragDropResultInsertDTO>()
    }
}
