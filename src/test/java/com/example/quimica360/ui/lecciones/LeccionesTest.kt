package com.example.quimica360.ui.lecciones

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.semantics.SemanticsInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.quimica360.QuizzSelect
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.LessonResultInsertDTO
import com.example.quimica360.model.AuthResult
import com.example.quimica360.repository.AuthRepository
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
 * Lecciones → 3º ESO → Compuestos Básicos, jugada de principio a fin con las preguntas del seed
 * (teórica, fórmula y nombre) arrastrando las fichas a los huecos.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
class LeccionesTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val laura = "5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01"

    @Before
    fun setUp() {
        SupabaseStandIn.reload()
        // Como AuthViewModel tras un login correcto
        val login = runBlocking { AuthRepository().login("Laura", "laura123") }
        SessionManager.setCurrentUser((login as AuthResult.Success).user)
    }

    @Test
    fun seedLessonIsPlayedByDraggingBadgesAndItsResultSaved() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val list = ActivityScenario.launch<QuizzSelect>(
            Intent(app, QuizzSelect::class.java)
                .putExtra("courseName", "3º ESO")
                .putExtra("screenType", "Lecciones")
        )
        waitForText("Compuestos Básicos")
        rule.onNodeWithText("Compuestos Básicos").performClick()
        val lesson = shadowOf(app).nextStartedActivity
        assertEquals(LeccionGameActivity::class.java.name, lesson.component?.className)
        assertEquals(
            listOf("3-eso", "compuestos-basicos", "3º ESO", "Compuestos Básicos"),
            listOf("courseId", "topicId", "courseName", "topicName").map { lesson.getStringExtra(it) }
        )
        list.close()

        val game = ActivityScenario.launch<LeccionGameActivity>(lesson)
        waitForText("Pregunta 1 de 3")
        rule.onNodeWithText("3º ESO").assertExists()
        rule.onNodeWithText("Compuestos Básicos").assertExists()

        // Teórica: una ficha arrastrada a un hueco lo llena y queda atenuada; sacada del hueco, lo
        // vacía y vuelve a estar libre
        val free = badgeColor("carbono")
        drag("carbono", gaps("Un ")[0].center)
        assertEquals(2, rule.onAllNodesWithText("carbono").fetchSemanticsNodes().size)
        assertNotEquals(free, badgeColor("carbono"))
        drag("carbono", rule.onRoot().fetchSemanticsNode().boundsInRoot.bottomCenter - Offset(0f, 5f), fromGap = true)
        assertEquals(1, rule.onAllNodesWithText("carbono").fetchSemanticsNodes().size)
        assertEquals(free, badgeColor("carbono"))

        // La pista, una vez por pregunta
        rule.onNodeWithText("¿Necesitas una pista?").performClick()
        rule.onNodeWithText("Fíjate en la fórmula H₂O: el subíndice 2 acompaña al hidrógeno.").assertExists()
        rule.onNodeWithText("Entendido").performClick()
        rule.onNodeWithText("Pista usada").performClick()
        assertEquals(0, rule.onAllNodesWithText("💡 Pista").fetchSemanticsNodes().size)

        listOf("elementos", "enlaces", "hidrógeno", "oxígeno").forEachIndexed { i, word -> drag(word, gaps("Un ")[i].center) }
        checkAndContinue()

        // Fórmula CO₂: un hueco de símbolo y uno de subíndice
        waitForText("Pregunta 2 de 3")
        drag("O", gaps("C")[0].center)
        drag("2", gaps("C")[1].center)
        checkAndContinue()

        // Nombre de NaCl
        waitForText("Pregunta 3 de 3")
        drag("Cloruro", gaps(" de ")[0].center)
        drag("sodio", gaps(" de ")[1].center)
        checkAndContinue()

        waitForText("¡Tema Completado! 🎉")
        rule.onNodeWithText("100%").assertExists()
        rule.onNodeWithText("3 de 3 respuestas correctas").assertExists()
        // La fila nueva junto a la del seed (100, 3 de 3, 210 s)
        rule.waitUntil(15_000) { lessonResults().size == 2 }
        val saved = lessonResults().single { it.timeSpentSeconds != 210 }
        assertEquals(listOf(100, 3, 3), listOf(saved.score, saved.totalQuestions, saved.correctAnswers))
        assertEquals("3-eso", saved.courseId)

        rule.onNodeWithText("Reintentar").performClick()
        waitForText("Pregunta 1 de 3")
        rule.onNodeWithContentDescription("Cerrar").performClick()
        rule.waitForIdle()
        game.onActivity { assertTrue(it.isFinishing) }
    }

    private fun checkAndContinue() {
        rule.onNodeWithText("Comprobar Respuesta").performClick()
        rule.onNodeWithText("✅ ¡Respuesta correcta!").assertExists()
        rule.onNodeWithText("Continuar").performClick()
    }

    /** Los huecos de la fila de texto donde está [word]: los hijos de la fila que no son texto. */
    private fun gaps(word: String): List<Rect> {
        val row = rule.onAllNodesWithText(word).fetchSemanticsNodes().first().layoutInfo.parentInfo as SemanticsInfo
        return row.childrenInfo
            .filter { it.semanticsConfiguration?.contains(SemanticsProperties.Text) != true }
            .map { it.coordinates.boundsInRoot() }
    }

    /**
     * Arrastra la ficha [text] (la de la reserva, o la puesta en un hueco) hasta que su centro
     * quede en [to]. El arrastre empieza tras el margen de tolerancia (touch slop): la ficha va ese
     * margen por detrás del dedo, así que el dedo llega ese margen más allá.
     */
    private fun drag(text: String, to: Offset, fromGap: Boolean = false) {
        val nodes = rule.onAllNodesWithText(text)
        val found = nodes.fetchSemanticsNodes()
        // La del hueco está por encima de la de la reserva
        val node = if (fromGap) found.minBy { it.boundsInRoot.top } else found.maxBy { it.boundsInRoot.top }
        val from = node.boundsInRoot
        val way = to - from.center
        val end = to + way / way.getDistance() * node.layoutInfo.viewConfiguration.touchSlop
        nodes[found.indexOf(node)].performTouchInput { swipe(center, end - from.topLeft, 300) }
        rule.waitForIdle()
    }

    /** Color del relleno de la ficha [text] de la reserva. */
    private fun badgeColor(text: String): Int {
        val nodes = rule.onAllNodesWithText(text)
        val found = nodes.fetchSemanticsNodes()
        val badge = nodes[found.indexOf(found.maxBy { it.boundsInRoot.top })].onParent().captureToImage().asAndroidBitmap()
        return badge.getPixel(3, badge.height / 2)
    }

    private fun lessonResults() = runBlocking {
        SupabaseClient.client.from("lesson_results")
            .select { filter { eq("user_id", laura); eq("topic_id", "compuestos-basicos") } }
            .decodeList<LessonResultInsertDTO>()
    }

    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }
}
