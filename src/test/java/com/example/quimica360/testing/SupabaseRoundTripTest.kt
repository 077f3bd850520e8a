/*
 * Checks QuizzRepository in both directions against the reseeded database. Questions for a course
 * and topic are read through the repository and a result is saved through it. The inserted row is
 * then read straight from quiz_results with the Supabase client, so the test checks the stored
 * columns and not the repository's view of them.
 */
package com.example.quimica360.testing

import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.QuizResultInsertDTO
import com.example.quimica360.repository.QuizzRepository
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Las preguntas del seed y un resultado nuevo van y vuelven de PostgreSQL a través del sustituto.
 */
@RunWith(RobolectricTestRunner::class)
class SupabaseRoundTripTest {

    private val laura = "5d7c1f2a-3b4e-4c6d-8e9f-0a1b2c3d4e01"

    @Before
    fun setUp() = SupabaseStandIn.reload()

    @Test
    fun quizQuestionsAreReadAndResultIsSaved() = runBlocking {
        val repository = QuizzRepository()

        // The seed holds four questions for this topic, and the assertions rely on the water
        // question coming back first.
        val questions = repository.getQuestionsByTopic("3-eso", "compuestos-basicos").getOrThrow()
        assertEquals(4, questions.size)
        assertEquals("¿Cuál es la fórmula química del agua?", questions.first().question)
        assertEquals("A", questions.first().correctAnswer)

        val saved = repository.saveQuizResult(
            userId = laura,
            courseId = "3-eso",
            topicId = "compuestos-basicos",
            score = 50,
            totalQuestions = 4,
            correctAnswers = 2
        )
        assertTrue(saved.isSuccess)

        // Reads the table directly, decoding the rows with the insert DTO.
        val rows = SupabaseClient.client.from("quiz_results")
            .select {
                filter {
                    eq("user_id", laura)
                    eq("topic_id", "compuestos-basicos")
                }
            }
            .decodeList<QuizResultInsertDTO>()
        // La fila del seed (75) y la nueva; hints_used omitido toma el valor por defecto de la columna.
        assertEquals(listOf(50, 75), rows.map { it.score }.sorted())
        // single fails on zero rows scoring 50 or on several of them, so exactly one insert is
        // required.
        val row = rows.single { it.score == 50 }
        assertEquals(2, row.correctAnswers)
        assertEquals(0, row.hintsUsed)
    }
}
