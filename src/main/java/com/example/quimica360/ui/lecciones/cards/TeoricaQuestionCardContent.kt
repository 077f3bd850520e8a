/*
 * Renders one fill-in-the-blank theory question card: an instruction, optional question text, a
 * passage with gaps and a pool of draggable word badges, then a footer with hint and check
 * buttons. The card holds no answer state of its own. The caller passes the current gap answers,
 * gap-to-badge links and used badges, and placing or removing a badge goes back out through
 * callbacks. The passage and badge pool share two remembered maps of on-screen bounds, so a drag
 * that starts in one can be hit-tested against targets laid out in the other.
 */
package com.example.quimica360.ui.lecciones.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.quimica360.model.GameDimensions
import com.example.quimica360.model.TeoricaQuestion
import com.example.quimica360.ui.lecciones.components.BadgesArea
import com.example.quimica360.ui.lecciones.components.GameFooter

/**
 * Every input arrives through the constructor and is only read, so the caller must rebuild or
 * recompose with fresh maps and sets after each callback for the card to show the new placement.
 */
internal class TeoricaQuestionCardContent(
    private val dimensions: GameDimensions,
    private val hintUsed: Boolean,
    private val onHintClick: () -> Unit,
    private val onCheckClick: () -> Unit,
    private val question: TeoricaQuestion,
    private val gapAnswers: Map<Int, String>,
    private val gapToBadge: Map<Int, Int>,
    private val onRemoveBadge: (Int, Int) -> Unit,
    private val usedBadges: Set<Int>,
    private val onPlaceBadge: (Int, String, Int) -> Unit
) {
    /**
     * Because this is an extension on ColumnScope, it can only be invoked from inside a column's
     * content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensions.cardPadding),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this scrolling section all height left over after the spacer and
            // footer. Long passages therefore scroll inside it instead of pushing the footer off
            // screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding),
                horizontalAlignment = Alignment.Start
            ) {
                InstructionText("✨", "Arrastra las palabras para completar el texto:", dimensions)

                // A null or blank questionText leaves out the Text and its padding entirely rather
                // than drawing an empty padded line.
                question.questionText?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        fontSize = dimensions.contentTextSize,
                        color = Color(0xFF2C3E50),
                        modifier = Modifier.padding(vertical = dimensions.verticalPadding * 0.5f),
                        fontWeight = FontWeight.Medium
                    )
                }

                // Both maps are keyed on question.id, so they start empty for each new question;
                // otherwise gap bounds from one question would linger under the same id in the
                // next. The same two instances go to the content area and the badge area, so the
                // gap and badge bounds recorded in one are read by the other's drop test.
                val gapPositions = remember(question.id) { mutableStateMapOf<Int, Rect>() }
                val badgePositions = remember(question.id) { mutableStateMapOf<Int, Rect>() }

                // onRemoveBadge is passed here and also to the badge area as onGapDrop, so a
                // placed badge can be taken out from either side.
                TeoricaContentArea(
                    fragments = question.fragments,
                    dimensions = dimensions,
                    questionId = question.id,
                    gapPositions = gapPositions,
                    badgePositions = badgePositions,
                    gapAnswers = gapAnswers,
                    gapToBadge = gapToBadge,
                    onRemoveBadge = onRemoveBadge
                )

                Spacer(Modifier.height(dimensions.verticalPadding * 0.5f))

                // dragKey is the question id, and usedBadgeIds tells the pool which badges are
                // already sitting in a gap.
                BadgesArea(
                    badges = question.availableBadges,
                    dimensions = dimensions,
                    title = "Palabras disponibles:",
                    badgePositions = badgePositions,
                    gapPositions = gapPositions,
                    dragKey = question.id,
                    usedBadgeIds = usedBadges,
                    answers = gapAnswers,
                    placedBadges = gapToBadge,
                    onBadgeDrop = onPlaceBadge,
                    onGapDrop = onRemoveBadge
                )
            }
            // The footer sits outside the weighted scroll column, so the hint and check buttons
            // stay in view however long the content is.
            Spacer(Modifier.height(dimensions.verticalPadding))
            GameFooter(dimensions, hintUsed, onHintClick, onCheckClick)
        }
    }
}
