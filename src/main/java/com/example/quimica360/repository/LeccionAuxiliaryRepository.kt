/*
 * Loads the helper rows of one lesson question from three Supabase tables and turns them into UI
 * models. Each loader filters its table by question_id, sorts by an order column, decodes the rows
 * into DTOs and maps each one through an extension converter below. Any Exception is logged and
 * returned as Result.failure, so callers check the Result rather than catch. The converters share
 * parseSubscript, which strips parentheses from subscript text. The loaders share only the client,
 * so they can be called in any order.
 */
package com.example.quimica360.repository

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.LessonAnswerOptionDTO
import com.example.quimica360.data.dto.LessonFormulaFragmentDTO
import com.example.quimica360.data.dto.LessonTextFragmentDTO
import com.example.quimica360.model.ChemicalElement
import com.example.quimica360.model.DraggableBadge
import com.example.quimica360.model.FormulaFragment
import com.example.quimica360.model.TextFragment
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order

/**
 * Repositorio para cargar elementos auxiliares de preguntas dinámicas.
 */
object LeccionAuxiliaryRepository {

        private val supabase = SupabaseClient.client
        private const val TAG = "LeccionAuxiliaryRepo"

        /**
         * Cargar fragmentos de texto para pregunta de completar espacios
         */
        suspend fun getTextFragments(questionId: Int): Result<List<TextFragment>> {
                return try {
                        Log.d(TAG, "Obteniendo fragmentos de texto para pregunta $questionId")
                        // The server sorts by fragment_order ascending, so list position is
                        // display position. A question with no rows yields Result.success with an
                        // empty list, not a failure.
                        val dtos = supabase.from("lesson_text_fragments")
                                .select(Columns.ALL) {
                                        filter { eq("question_id", questionId) }
                                        order("fragment_order", Order.ASCENDING)
                                }
                                .decodeList<LessonTextFragmentDTO>()

                        // Rows with an unrecognised fragment_type still map, to an empty Fixed
                        // fragment, so they do not fail the whole load.
                        val fragments = dtos.map { it.toTextFragment() }
                        Log.d(TAG, "✅ ${fragments.size} fragmentos de texto obtenidos")
                        Result.success(fragments)
                } catch (e: Exception) {
                        val msg = "❌ Error obteniendo fragmentos de texto: ${e.message}"
                        Log.e(TAG, msg, e)
                        // The caught exception itself is returned, so callers can still inspect
                        // its type and message.
                        Result.failure(e)
                }
        }

        /**
         * Cargar fragmentos de fórmula para pregunta de completar fórmula
         */
        suspend fun getFormulaFragments(questionId: Int): Result<List<FormulaFragment>> {
                return try {
                        Log.d(TAG, "Obteniendo fragmentos de fórmula para pregunta $questionId")
                        // Same query shape as the text fragments: rows for one question, sorted
                        // ascending by fragment_order.
                        val dtos = supabase.from("lesson_formula_fragments")
                                .select(Columns.ALL) {
                                        filter { eq("question_id", questionId) }
                                        order("fragment_order", Order.ASCENDING)
                                }
                                .decodeList<LessonFormulaFragmentDTO>()

                        // Subscripts in these rows go through parseSubscript, so "(2)" and "2" map
                        // to the same ChemicalElement.
                        val fragments = dtos.map { it.toFormulaFragment() }
                        Log.d(TAG, "✅ ${fragments.size} fragmentos de fórmula obtenidos")
                        Result.success(fragments)
                } catch (e: Exception) {
                        val msg = "❌ Error obteniendo fragmentos de fórmula: ${e.message}"
                        Log.e(TAG, msg, e)
                        Result.failure(e)
                }
        }

        /**
         * Cargar opciones de respuesta arrastrables
         */
        suspend fun getAnswerOptions(questionId: Int): Result<List<DraggableBadge>> {
                return try {
                        Log.d(TAG, "Obteniendo opciones de respuesta para pregunta $questionId")
                        val dtos = supabase.from("lesson_answer_options")
                                .select(Columns.ALL) {
                                        filter { eq("question_id", questionId) }
                                        // Options are sorted by option_order rather than
                                        // fragment_order, which sets the order the badges are
                                        // shown in.
                                        order("option_order", Order.ASCENDING)
                                }
                                .decodeList<LessonAnswerOptionDTO>()

                        // Each badge starts unused, and an unparseable color falls back to the
                        // default, so only a query or decode error gives a failure.
                        val badges = dtos.map { it.toDraggableBadge() }
                        Log.d(TAG, "✅ ${badges.size} opciones de respuesta obtenidas")
                        Result.success(badges)
                } catch (e: Exception) {
                        val msg = "❌ Error obteniendo opciones de respuesta: ${e.message}"
                        Log.e(TAG, msg, e)
                        Result.failure(e)
                }
        }
}

/**
 * Trims the text, then drops one leading "(" and one trailing ")". Null or nothing left gives
 * null. For example " (2) " gives "2", "()" gives null and "3" stays "3".
 */
private fun parseSubscript(rawSubscript: String?): String? {
         return rawSubscript?.trim()?.removePrefix("(")?.removeSuffix(")")?.takeIf { it.isNotEmpty() }
 }

fun LessonTextFragmentDTO.toTextFragment(): TextFragment {
        // Missing fields default to "" or gap id 0. Any other type becomes an empty Fixed
        // fragment, so a bad row shows as blank text.
        return when (fragmentType) {
                "fixed" -> TextFragment.Fixed(textContent ?: "")
                "gap" -> TextFragment.Gap(gapId ?: 0, correctAnswer ?: "")
                else -> TextFragment.Fixed("")
        }
}

fun LessonFormulaFragmentDTO.toFormulaFragment(): FormulaFragment {
        // In a Fixed fragment the element is already shown. In a Gap the element is the expected
        // answer, and isSubscriptGap marks a gap for the subscript.
        return when (fragmentType) {
                "fixed" -> FormulaFragment.Fixed(
                        ChemicalElement(
                                symbol = elementSymbol ?: "",
                                subscript = parseSubscript(elementSubscript)
                        )
                )
                "gap" -> FormulaFragment.Gap(
                        id = gapId ?: 0,
                        correctElement = ChemicalElement(
                                symbol = correctSymbol ?: "",
                                subscript = parseSubscript(correctSubscript)
                        ),
                        isSubscript = isSubscriptGap
                )
                else -> FormulaFragment.Fixed(ChemicalElement(""))
        }
}

fun LessonAnswerOptionDTO.toDraggableBadge(): DraggableBadge {
        // If parseColor throws for any reason, such as a malformed hex string, the badge gets the
        // fixed default color instead.
        val color = try {
                Color(android.graphics.Color.parseColor(colorHex))
        } catch (e: Exception) {
                Color(0xFF1B7A9C) // Color por defecto
        }

        val badgeText = when {
                // Only text that is exactly one parenthesised number, such as "(3)", is unwrapped
                // to "3". Text such as "H(2)" or "(a)" is kept as it is.
                optionText.matches(Regex("""\(\d+\)""")) -> parseSubscript(optionText) ?: optionText
                else -> optionText
        }

        return DraggableBadge(
                id = optionId,
                text = badgeText,
                isUsed = false,
                color = color
        )
}
