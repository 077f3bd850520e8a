package com.example.quimica360.ui.juegos

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.model.CurrentUser
import com.example.quimica360.repository.TimeRaceResultInsertDTO
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import com.example.quimica360.viewmodel.TimeRaceViewModel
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

/**
 * Carrera contra el tiempo con las preguntas del seed. El reloj del view model corre en el looper
 * principal (se avanza con idleFor); la pausa antes del diálogo, en el reloj de Compose.
 */
@RunWith(RobolectricTestRunner::class)
class TimeRaceGameTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val laura = "5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01"

    @Before
    fun setUp() {
        SupabaseStandIn.reload()
        SessionManager.setCurrentUser(CurrentUser(laura, "Laura", courseId = "3-eso"))
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private lateinit var vm: TimeRaceViewModel

    // Toca la opción buena o la mala de la pregunta que se ve (el orden es aleatorio)
    private fun answer(right: Boolean) {
        val q = vm.questions.value[vm.gameState.value.currentQuestionIndex]
        rule.onNodeWithText(q.question).assertExists()
        rule.onNodeWithText(if ((q.correctAnswer == "left") == right) q.optionLeft else q.optionRight).performClick()
    }

    @Test
    fun aWrongAnswerCostsFiveSecondsAndTheEndShowsTheResultAndSavesIt() {
        ActivityScenario.launch(TimeRaceActivity::class.java).use { scenario ->
            scenario.onActivity { vm = ViewModelProvider(it)[TimeRaceViewModel::class.java] }
            rule.waitUntil(30_000) { vm.questions.value.isNotEmpty() }
            rule.onNodeWithText("01:00").assertExists()
            idle(1000)
            rule.onNodeWithText("00:59").assertExists()

            answer(right = true)
            rule.onNodeWithText("00:59").assertExists()
            idle(800) // siguiente pregunta
            idle(200) // y un segundo más
            rule.onNodeWithText("00:58").assertExists()
            answer(right = false)
            rule.onNodeWithText("00:53").assertExists()

            idle(60_000)
            rule.mainClock.advanceTimeBy(1600) // explosión y pausa antes del diálogo
            rule.onNodeWithText("¡Carrera Contra el Tiempo Completado! 🎉").assertExists()
            rule.onNodeWithText("50%").assertExists()
            rule.onNodeWithText("1 de 2 respuestas correctas").assertExists()

            // La fila del seed (14 respondidas) y la nueva
            rule.waitUntil(30_000) { rows().size == 2 }
            val row = rows().single { it.questionsAnswered != 14 }
            assertEquals(listOf(2, 1, 60), listOf(row.questionsAnswered, row.correctAnswers, row.timeElapsed))
            assertEquals(50f, row.accuracy)

            rule.onNodeWithText("Reintentar").performClick()
            rule.onNodeWithText("01:00").assertExists()
        }
    }

    @Test
    fun theTimeRunningOutInThePauseAfterTheLastAnswerSavesOneRow() {
        ActivityScenario.launch(TimeRaceActivity::class.java).use { scenario ->
            scenario.onActivity { vm = ViewModelProvider(it)[TimeRaceViewModel::class.java] }
            rule.waitUntil(30_000) { vm.questions.value.isNotEmpty() }
            val n = vm.questions.value.size
            // Todas menos la última (800 ms cada una); la última con 1 s en el reloj, a medio segundo
            repeat(n - 1) { answer(right = true); idle(800) }
            while (vm.gameState.value.timeRemaining > 1) idle(50)
            rule.onNodeWithText("00:01").assertExists()
            idle(500)
            answer(right = true)
            idle(1000) // el reloj llega a 0 antes de pasar a la siguiente
            rule.mainClock.advanceTimeBy(1600)
            rule.onNodeWithText("$n de $n respuestas correctas").assertExists()

            rule.waitUntil(30_000) { rows().size >= 2 }
            Thread.sleep(1000) // tiempo para que llegue una fila repetida
            assertEquals(2, rows().size)
        }
    }

    private fun rows() = runBlocking {
        SupabaseClient.client.from("timerace_results")
            .select { filter { eq("user_id", laura) } }
            .decodeList<TimeRaceResultInsertDTO>()
    }
}
