/*
 * Plays the periodic table game on easy and checks its timers, feedback and results. The test
 * reads PeriodicTableViewModel's current target to tap either that element's symbol cell or
 * another one. It advances the main looper to drive the per-element countdown and the feedback
 * pauses, and the Compose clock for the pause before the end dialog. The first test ends with the
 * score and a new periodic_table_results row. The second changes difficulty during a feedback
 * pause.
 */
package com.example.quimica360.ui.juegos

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.model.CurrentUser
import com.example.quimica360.model.getPeriodicTableElements
import com.example.quimica360.repository.PeriodicTableResultInsertDTO
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import com.example.quimica360.viewmodel.PeriodicTableViewModel
import io.github.jan.supabase.postgrest.from
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Tabla periódica en fácil (18 elementos, 10 s cada uno). Los relojes del view model corren en el
 * looper principal (se avanzan con idleFor); la pausa antes del diálogo, en el reloj de Compose.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class PeriodicTableGameTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val laura = "5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01"

    @Before
    fun setUp() {
        SupabaseStandIn.reload()
        SessionManager.setCurrentUser(CurrentUser(laura, "Laura", courseId = "3-eso"))
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun rightWrongAndTimeoutCountAndTheEasySetEndsWithTheDialogAndASavedRow() {
        ActivityScenario.launch(PeriodicTableActivity::class.java).use { scenario ->
            lateinit var vm: PeriodicTableViewModel
            // ViewModelProvider on the activity returns the instance its screen uses, so
            // targetElement reflects what is being asked.
            scenario.onActivity { vm = ViewModelProvider(it)[PeriodicTableViewModel::class.java] }
            // Toca la celda (su símbolo) del elemento pedido, o de otro
            fun tap(right: Boolean) {
                val asked = vm.targetElement.value
                rule.onNodeWithText("Encuentra: $asked").assertExists()
                // With right true this is the asked element. With false it is the first element
                // with any other name.
                val element = getPeriodicTableElements().first { (it.name == asked) == right }
                rule.onNodeWithText(element.symbol).performClick()
            }

            rule.onNodeWithText("⏱ 10s").assertExists()
            idle(1000)
            rule.onNodeWithText("⏱ 9s").assertExists()
            tap(right = true)
            rule.onNodeWithText("¡Correcto!").assertExists()
            // Each idle(1000) after an answer lets the feedback pause end and the next element be
            // asked.
            idle(1000)
            tap(right = false)
            rule.onNodeWithText("Incorrecto").assertExists()
            idle(1000)
            // Ten seconds without an answer use up the easy timer and count as a miss.
            idle(10_000)
            rule.onNodeWithText("¡Tiempo agotado!").assertExists()
            idle(1000)
            // 1 right, 1 wrong, 1 timeout and these 15 make the 18 elements, 16 of them correct.
            // 16 / 18 is 88.9 %, shown as 88%.
            repeat(15) { tap(right = true); idle(1000) }

            rule.mainClock.advanceTimeBy(600) // explosión y pausa antes del diálogo
            rule.onNodeWithText("¡Tabla Periódica Completado! 🎉").assertExists()
            rule.onNodeWithText("88%").assertExists()
            rule.onNodeWithText("16 de 18 respuestas correctas").assertExists()

            // La fila del seed (22 intentos) y la nueva
            rule.waitUntil(30_000) { rows().size == 2 }
            val row = rows().single { it.totalAttempts != 22 }
            // The timeout counts as an attempt too, so totalAttempts is 18, one per element.
            assertEquals(listOf("EASY", 16, 18), listOf(row.difficulty, row.correctAnswers, row.totalAttempts))
        }
    }

    @Test
    fun aDifficultyChangeDuringTheFeedbackPauseAsksOneElement() {
        ActivityScenario.launch(PeriodicTableActivity::class.java).use { scenario ->
            lateinit var vm: PeriodicTableViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[PeriodicTableViewModel::class.java] }
            rule.onNodeWithText("⏱ 10s").assertExists()
            val asked = vm.targetElement.value
            rule.onNodeWithText(getPeriodicTableElements().first { it.name == asked }.symbol).performClick()
            rule.onNodeWithText("¡Correcto!").assertExists()
            // Medio is chosen while the feedback for the first answer is still on screen.
            rule.onNodeWithText("Medio").performClick()
            val next = vm.targetElement.value
            idle(1000)
            // The end of the feedback pause must not move on again, so the element picked after
            // the change stays the one asked.
            assertEquals(next, vm.targetElement.value)
            // The new difficulty allows 14 s per element.
            rule.onNodeWithText("⏱ 14s").assertExists()
        }
    }

    private fun rows() = runBlocking {
        SupabaseClient.client.from("periodic_table_results")
            .select { filter { eq("user_id", laura) } }
            .decodeList<PeriodicTableResultInsertDTO>()
    }
}
