/*
 * Renders one fill-in-the-gaps practice question as a scrollable column (instruction, optional
 * question text, a formula or name area with gaps, and a pool of draggable badges) above a fixed
 * footer with hint and check actions. The function keeps no answer state of its own: gapAnswers,
 * gapToBadge and usedBadges come from the caller, and every placement or removal goes back through
 * onPlaceBadge and onRemoveBadge. The only local state is the two on-screen bounds maps, which the
 * gap area and the badge pool share for drop testing.
 */
package com.example.quimica360.ui.lecciones.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.quimica360.model.GameDimensions
import com.example.quimica360.model.PracticaQuestion
import com.example.quimica360.model.QuestionType
import com.example.quimica360.ui.lecciones.components.BadgesArea
import com.example.quimica360.ui.lecciones.components.GameFooter

/**
 * Pregunta de PRÁCTICA con huecos.
 *
 * Estado interno por pregunta:
 *  - gapPositions    : Map<gapId, posición del hueco en ventana>
 *  - badgePositions  : Map<badgeId, posición del badge en ventana>
 *
 * Parámetros relevantes:
 *  - gapAnswers      : respuestas por hueco
 *  - onRemoveBadge   : se invoca al arrastrar fuera la insignia de un hueco
 */
@Composable
fun PracticaQuestionCardContent(
    dimensions: GameDimensions,
    hintUsed: Boolean,
    onHintClick: () -> Unit,
    onCheckClick: () -> Unit,
    question: PracticaQuestion,
    gapAnswers: Map<Int, String>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (gapId: Int, badgeId: Int) -> Unit,
    usedBadges: Set<Int>,
    onPlaceBadge: (gapId: Int, symbol: String, badgeId: Int) -> Unit
) {
    // The outer column splits the card between the scrolling content and the footer; because the
    // inner column takes weight(1f), the footer sits at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensions.cardPadding),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // weight(1f) gives this column all the height the spacer and footer leave, so long
        // questions scroll inside it and the footer stays visible.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding)
        ) {
            // ── Instrucción contextual (ícono + texto) ──────────────────────
            val (instrIcon, instrText) = when (question.type) {
                // Only the two practice types get an instruction; any other type falls to the else
                // branch with an empty text, although the layout below still draws it as a name
                // question.
                QuestionType.PRACTICA_FORMULA ->
                    "🧬" to "Completa la fórmula química:"
                // Name questions get their own icon and prompt, matching the name area chosen
                // further down.
                QuestionType.PRACTICA_NOMBRE  ->
                    "💡" to "Completa el nombre del compuesto:"
                else -> "✨" to ""
            }
            // The icon and text picked above are passed unchanged, together with the shared
            // dimensions.
            InstructionText(instrIcon, instrText, dimensions)

            // ── Texto de la pregunta ─────────────────────────────────────────
            if (!question.questionText.isNullOrBlank()) {
                // Shown only when the text is neither null nor blank; vertical padding is half of
                // dimensions.verticalPadding, so 16.dp becomes 8.dp.
                Text(
                    text = question.questionText,
                    modifier = Modifier.padding(
                        horizontal = 0.dp,
                        vertical = dimensions.verticalPadding * 0.5f
                    ),
                    color = Color(0xFF2C3E50),
                    fontSize = dimensions.contentTextSize,
                    fontWeight = FontWeight.Medium
                )
            }

            // ── Estado de huecos rellenados ──────────────────────────────────
            val gapPositions   = remember(question.id) { mutableStateMapOf<Int, Rect>() }
            // Keyed on question.id, so moving to another question starts with empty maps, while
            // recompositions of the same question keep them. Both maps go to the content area and
            // to BadgesArea, so the bounds recorded by the gaps and badges meet in the drop test.
            val badgePositions = remember(question.id) { mutableStateMapOf<Int, Rect>() }

            // ── Área visual según tipo ───────────────────────────────────────
            if (question.type == QuestionType.PRACTICA_FORMULA) {
                // A null fragment list becomes an empty list, and the compound name is passed
                // alongside the formula being completed.
                FormulaContentArea(
                    formulaFragments = question.formulaFragments ?: emptyList(),
                    name             = question.compoundName,
                    dimensions       = dimensions,
                    questionId       = question.id,
                    gapPositions     = gapPositions,
                    badgePositions   = badgePositions,
                    gapAnswers       = gapAnswers,
                    gapToBadge       = gapToBadge,
                    onRemoveBadge    = onRemoveBadge
                )
            } else {
                // Every non-formula type lands here, and it mirrors the formula branch: name
                // fragments are completed while the compound formula is passed alongside.
                NameContentArea(
                    fragments        = question.nameFragments ?: emptyList(),
                    formula          = question.compoundFormula,
                    dimensions       = dimensions,
                    questionId       = question.id,
                    gapPositions     = gapPositions,
                    badgePositions   = badgePositions,
                    gapAnswers       = gapAnswers,
                    gapToBadge       = gapToBadge,
                    onRemoveBadge    = onRemoveBadge
                )
            }

            // After a half-padding gap, the badge pool is titled by question type, keyed by
            // question.id for dragging, and wired so that drops on a gap call onPlaceBadge and
            // drags out of a gap call onRemoveBadge.
            Spacer(modifier = Modifier.height(dimensions.verticalPadding * 0.5f))

            // ── Pool de badges ───────────────────────────────────────────────
            BadgesArea(
                badges           = question.availableBadges,
                dimensions       = dimensions,
                title            = if (question.type == QuestionType.PRACTICA_FORMULA)
                    "Elementos disponibles:" else "Palabras disponibles:",
                badgePositions   = badgePositions,
                gapPositions     = gapPositions,
                dragKey          = question.id,
                usedBadgeIds     = usedBadges,
                answers          = gapAnswers,
                placedBadges     = gapToBadge,
                onBadgeDrop      = onPlaceBadge,
                onGapDrop        = onRemoveBadge
            )
        }

        // This spacer sits outside the scrolling column, so the full padding always separates the
        // content from the footer.
        Spacer(modifier = Modifier.height(dimensions.verticalPadding))

        // The hint and check callbacks and the hintUsed flag are forwarded as they are; all
        // checking logic belongs to the caller.
        GameFooter(
            dimensions = dimensions,
            hintUsed   = hintUsed,
            onHint     = onHintClick,
            onCheck    = onCheckClick
        )
    }
}
