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
 *  - filledGaps      : Map<gapIndex, símbolo colocado>
 *  - filledBadges    : Map<gapIndex, badgeIndex>
 *
 * Parámetros relevantes:
 *  - gapAnswers      : respuestas por hueco
 *  - onRemoveBadge   : se invoca al pulsar un hueco para quitar su insignia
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
    onRemoveBadge: (gapIndex: Int, badgeIndex: Int) -> Unit,
    usedBadges: Set<Int>,
    onPlaceBadge: (gapIndex: Int, symbol: String, badgeIndex: Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensions.cardPadding),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // weight(1f) lets this column take only the height left over after the footer and spacer,
        // and scrolls inside it. Long content therefore never pushes the footer off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding)
        ) {
            // ── Instrucción contextual (ícono + texto) ──────────────────────
            val (instrIcon, instrText) = when (question.type) {
                QuestionType.PRACTICA_FORMULA ->
                    "🧬" to "Completa la fórmula química:"
                // Any other type falls to the else branch: the generic icon with an empty
                // instruction.
                QuestionType.PRACTICA_NOMBRE  ->
                    "💡" to "Completa el nombre del compuesto:"
                else -> "✨" to ""
            }
            InstructionText(instrIcon, instrText, dimensions)

            // ── Texto de la pregunta ─────────────────────────────────────────
            if (!question.questionText.isNullOrBlank()) {
                // Skipped when the text is null or blank, so no empty padded line is drawn.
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
            val filledGaps   = remember(question.id) { mutableStateMapOf<Int, String>() }
            // Keyed on question.id, so moving to another question starts with empty maps, while
            // recompositions of the same question keep them. Both maps go to the content area and
            // to BadgesArea, so a placement shows in the gap and in the pool alike.
            val filledBadges = remember(question.id) { mutableStateMapOf<Int, Int>() }

            // ── Área visual según tipo ───────────────────────────────────────
            if (question.type == QuestionType.PRACTICA_FORMULA) {
                // Null fragments become an empty list, which leaves no gaps to fill.
                FormulaContentArea(
                    formulaFragments = question.formulaFragments ?: emptyList(),
                    compoundName     = question.compoundName,
                    dimensions       = dimensions,
                    lessonId         = question.id,
                    filledGaps       = filledGaps,
                    filledBadges     = filledBadges,
                    gapAnswers       = gapAnswers,
                    gapToBadge       = gapToBadge,
                    onGapClick       = onRemoveBadge
                )
            } else {
                // Every type other than PRACTICA_FORMULA lands here, not only PRACTICA_NOMBRE.
                // Null fragments become an empty list, which leaves no gaps to fill.
                NameContentArea(
                    nameFragments    = question.nameFragments ?: emptyList(),
                    compoundFormula  = question.compoundFormula,
                    dimensions       = dimensions,
                    lessonId         = question.id,
                    filledGaps       = filledGaps,
                    filledBadges     = filledBadges,
                    gapAnswers       = gapAnswers,
                    gapToBadge       = gapToBadge,
                    onGapClick       = onRemoveBadge
                )
            }

            // Half the usual spacing, added on top of spacedBy, keeps the pool a little apart from
            // the gaps.
            Spacer(modifier = Modifier.height(dimensions.verticalPadding * 0.5f))

            // ── Pool de badges ───────────────────────────────────────────────
            BadgesArea(
                badges           = question.availableBadges,
                dimensions       = dimensions,
                instruccion      = if (question.type == QuestionType.PRACTICA_FORMULA)
                    "Elementos disponibles:" else "Palabras disponibles:",
                filledBadges     = filledBadges,
                filledGaps       = filledGaps,
                lessonId         = question.id,
                usedBadges       = usedBadges,
                gapAnswers       = gapAnswers,
                gapToBadge       = gapToBadge,
                onPlaceBadge     = onPlaceBadge,
                onRemoveBadge    = onRemoveBadge
            )
        }

        Spacer(modifier = Modifier.height(dimensions.verticalPadding))

        // Sits outside the scrolling column, so the hint and check buttons stay visible at any
        // scroll position.
        GameFooter(
            dimensions = dimensions,
            hintUsed   = hintUsed,
            onHintClick  = onHintClick,
            onCheckClick = onCheckClick
        )
    }
}
