package com.example.quimica360.ui.quizz

import android.content.Intent
import android.os.VibratorManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.quimica360.QuizzSelect
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.QuizResultInsertDTO
import com.example.quimica360.model.CurrentUser
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import io.github.jan.supabase.postgrest.from
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Quiz "Compuestos Básicos" de 3º ESO (cuatro preguntas del seed) con Pablo en sesión.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuizTest {

    private val pablo = "5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e02"

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        SupabaseStandIn.reload()
        SessionManager.setCurrentUser(CurrentUser(pablo, "Pablo", null, "3-eso"))
    }

    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    // Color del borde de la tarjeta de una opción (centro del lado de arriba)
    private fun borderOf(option: String): Color {
        val image = rule.onNodeWithText(option).captureToImage().asAndroidBitmap()
        return Color(image.getPixel(image.width / 2, 1))
    }

    private fun vibrationPattern(): LongArray? {
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(VibratorManager::class.java)
        return shadowOf(manager!!.defaultVibrator).pattern
    }

    private fun answer(option: String) {
        rule.onNodeWithText(option).performClick()
        rule.onNodeWithText("Comprobar Respuesta").performClick()
    }

    private fun quizIntent() = Intent(ApplicationProvider.getApplicationContext(), QuizzActivity::class.java)
        .putExtra("courseId", "3-eso").putExtra("topicId", "compuestos-basicos")
        .putExtra("courseName", "3º ESO").putExtra("topicName", "Compuestos Básicos")

    @Test
    fun oneRightOneWrongScoreDialogAndSavedRow() {
        // Quizzes -> 3º ESO -> "Compuestos Básicos" abre QuizzActivity con ids y nombres
        val select = ActivityScenario.launch<QuizzSelect>(
            Intent(ApplicationProvider.getApplicationContext(), QuizzSelect::class.java)
                .putExtra("courseName", "3º ESO").putExtra("screenType", "Quizzes")
        )
        waitForText("Compuestos Básicos")
        rule.onNodeWithText("Compuestos Básicos").performClick()
        var started: Intent? = null
        select.onActivity { started = shadowOf(it).nextStartedActivity }
        val expected = quizIntent()
        assertEquals(QuizzActivity::class.java.name, started!!.component?.className)
        listOf("courseId", "topicId", "courseName", "topicName").forEach {
            assertEquals(expected.getStringExtra(it), started!!.getStringExtra(it))
        }
        select.close()

        val quiz = ActivityScenario.launch<QuizzActivity>(started)
        waitForText("Pregunta 1 de 4")
        rule.onNodeWithText("¿Cuál es la fórmula química del agua?").assertExists()
        rule.onNodeWithText("Comprobar Respuesta").assertIsNotEnabled()

        // Pista: una vez por pregunta
        rule.onNodeWithText("¿Necesitas una pista?").performClick()
        rule.onNodeWithText("Dos hidrógenos y un oxígeno.").assertExists()
        rule.onNodeWithText("Entendido").performClick()
        rule.onNodeWithText("Dos hidrógenos y un oxígeno.").assertDoesNotExist()
        rule.onNodeWithText("Pista usada").performClick()
        rule.onNodeWithText("Entendido").assertDoesNotExist()

        // Acierto: H₂O en verde, explicación, vibración corta, "Siguiente Pregunta"
        rule.onNodeWithText("H₂O").performClick()
        rule.onNodeWithText("Comprobar Respuesta").assertIsEnabled().performClick()
        rule.onNodeWithText("Cada molécula de agua", substring = true).assertExists()
        rule.onNodeWithText("Comprobar Respuesta").assertDoesNotExist()
        val green = borderOf("H₂O")
        assertTrue("$green", green.green > green.red + 0.3f)
        assertArrayEquals(longArrayOf(0, 40), vibrationPattern())
        rule.onNodeWithText("Siguiente Pregunta").performClick()

        // Fallo: la elegida en rojo y la correcta en verde
        waitForText("Pregunta 2 de 4")
        answer("Hidróxido de sodio")
        val red = borderOf("Hidróxido de sodio")
        val right = borderOf("Cloruro de sodio")
        assertTrue("$red", red.red > red.green + 0.3f)
        assertTrue("$right", right.green > right.red + 0.3f)
        assertArrayEquals(longArrayOf(0, 60, 60, 60), vibrationPattern())
        rule.onNodeWithText("Siguiente Pregunta").performClick()

        answer("Iónico")
        rule.onNodeWithText("Siguiente Pregunta").performClick()
        answer("CO₂")
        rule.onNodeWithText("Siguiente Pregunta").performClick()

        // 3 de 4: 75 %, y la fila guardada con la pista usada en la primera pregunta
        rule.onNodeWithText("75%").assertExists()
        rule.onNodeWithText("3 de 4 respuestas correctas").assertExists()
        lateinit var saved: QuizResultInsertDTO
        rule.waitUntil(15_000) {
            val rows = runBlocking {
                SupabaseClient.client.from("quiz_results")
                    .select { filter { eq("user_id", pablo); eq("topic_id", "compuestos-basicos") } }
                    .decodeList<QuizResultInsertDTO>()
            }
            rows.firstOrNull { it.score != 50 }?.also { saved = it } != null
        }
        assertEquals(QuizResultInsertDTO(pablo, "3-eso", "compuestos-basicos", 75, 4, 3, 1, saved.timeSpentSeconds), saved)

        // Reintentar empieza de nuevo; Salir cierra el quiz
        rule.onNodeWithText("Reintentar").performClick()
        waitForText("Pregunta 1 de 4")
        rule.onNodeWithText("¿Necesitas una pista?").assertExists()
        rule.onNodeWithContentDescription("Salir").performClick()
        quiz.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun loadErrorReintentarLoadsAgain() {
        // Sin conexión con el sustituto la carga falla; "Reintentar" vuelve a pedir las preguntas
        SupabaseStandIn.stop()
        ActivityScenario.launch<QuizzActivity>(quizIntent())
        waitForText("Reintentar")
        rule.onNodeWithText("Error de conexión", substring = true).assertExists()
        SupabaseStandIn.reload()
        rule.onNodeWithText("Reintentar").performClick()
        waitForText("Pregunta 1 de 4")
    }

    @Test
    fun aDroppedConnectionShowsTheErrorNotAnEmptyQuiz() {
        // Un servidor que lee la petición y corta la conexión ("Connection reset")
        SupabaseStandIn.stop()
        try {
            ServerSocket(URI(SupabaseClient.url).port).use { server ->
                thread(isDaemon = true) {
                    runCatching { while (true) server.accept().run { getInputStream().read(ByteArray(8192)); setSoLinger(true, 0); close() } }
                }
                ActivityScenario.launch<QuizzActivity>(quizIntent())
                waitForText("Reintentar")
                rule.onNodeWithText("Error de conexión", substring = true).assertExists()
            }
        } finally {
            SupabaseStandIn.reload()
        }
    }
}
