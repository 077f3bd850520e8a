/*
 * Picks one of five fixed size presets from a screen width, and builds three hard-coded sample
 * questions: a fill-in-the-text theory question, a formula-building question and a naming
 * question. Each sample pairs gaps with badges of the same id, then adds badges whose id matches
 * no gap. Gap ids are the same kind of key that GapDragHandler looks up in its gapPositions and
 * gapToBadge maps.
 */
package com.example.quimica360.ui.lecciones.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.quimica360.model.ChemicalElement
import com.example.quimica360.model.DraggableBadge
import com.example.quimica360.model.FormulaFragment
import com.example.quimica360.model.GameDimensions
import com.example.quimica360.model.PracticaQuestion
import com.example.quimica360.model.QuestionType
import com.example.quimica360.model.TeoricaQuestion
import com.example.quimica360.model.TextFragment

/**
 * Calcula las dimensiones del juego según el ancho de la pantalla
 */
@Composable
fun getGameDimensions(screenWidth: Int): GameDimensions {
    // Branches are tested in order with strict less-than, so a width exactly on a threshold falls
    // into the larger tier. For example, 900 skips the second branch and takes the third, giving
    // contentTextSize 16.sp. Zero or negative widths take the smallest tier.
    return when {
        // Smallest tier, for widths below 700; each later tier raises every size, padding and
        // spacing.
        screenWidth < 700 -> GameDimensions(
            titleSize = 13.sp,
            subtitleSize = 10.sp,
            instructionSize = 9.sp,
            contentTextSize = 11.sp,
            badgeTextSize = 9.sp,
            horizontalPadding = 8.dp,
            verticalPadding = 6.dp,
            cardPadding = 10.dp,
            badgeHeight = 26.dp,
            badgeSpacing = 5.dp,
            gapMinWidth = 50.dp,
            cornerRadius = 10.dp,
            buttonPadding = 10.dp
        )

        // Widths from 700 to 899.
        screenWidth < 900 -> GameDimensions(
            titleSize = 16.sp,
            subtitleSize = 12.sp,
            instructionSize = 10.sp,
            contentTextSize = 13.sp,
            badgeTextSize = 10.sp,
            horizontalPadding = 12.dp,
            verticalPadding = 10.dp,
            cardPadding = 14.dp,
            badgeHeight = 30.dp,
            badgeSpacing = 7.dp,
            gapMinWidth = 70.dp,
            cornerRadius = 14.dp,
            buttonPadding = 14.dp
        )

        // Widths from 900 to 1099.
        screenWidth < 1100 -> GameDimensions(
            titleSize = 20.sp,
            subtitleSize = 14.sp,
            instructionSize = 12.sp,
            contentTextSize = 16.sp,
            badgeTextSize = 12.sp,
            horizontalPadding = 16.dp,
            verticalPadding = 14.dp,
            cardPadding = 18.dp,
            badgeHeight = 36.dp,
            badgeSpacing = 10.dp,
            gapMinWidth = 90.dp,
            cornerRadius = 18.dp,
            buttonPadding = 18.dp
        )

        // Widths from 1100 to 1399; anything from 1400 up uses the else branch.
        screenWidth < 1400 -> GameDimensions(
            titleSize = 24.sp,
            subtitleSize = 16.sp,
            instructionSize = 14.sp,
            contentTextSize = 19.sp,
            badgeTextSize = 14.sp,
            horizontalPadding = 24.dp,
            verticalPadding = 18.dp,
            cardPadding = 24.dp,
            badgeHeight = 42.dp,
            badgeSpacing = 12.dp,
            gapMinWidth = 110.dp,
            cornerRadius = 22.dp,
            buttonPadding = 22.dp
        )

        else -> GameDimensions(
            titleSize = 28.sp,
            subtitleSize = 18.sp,
            instructionSize = 16.sp,
            contentTextSize = 22.sp,
            badgeTextSize = 16.sp,
            horizontalPadding = 32.dp,
            verticalPadding = 24.dp,
            cardPadding = 32.dp,
            badgeHeight = 48.dp,
            badgeSpacing = 16.dp,
            gapMinWidth = 130.dp,
            cornerRadius = 26.dp,
            buttonPadding = 28.dp
        )
    }
}

// ============================================
// PREGUNTAS DE EJEMPLO
// ============================================

fun getSampleTeoricaQuestion(): TeoricaQuestion {
    // Fixed and Gap fragments alternate, so the sentence reads in order. Gaps 1 to 5 each have a
    // badge with the same id and text, while badges 6 and 7 match no gap.
    return TeoricaQuestion(
        id = 1,
        questionNumber = 1,
        totalQuestions = 10,
        topic = "Estructura Atómica",
        fragments = listOf(
            TextFragment.Fixed("El átomo está compuesto por un "),
            TextFragment.Gap(1, "núcleo"),
            TextFragment.Fixed(" central donde se encuentran los "),
            TextFragment.Gap(2, "protones"),
            TextFragment.Fixed(" y "),
            TextFragment.Gap(3, "neutrones"),
            TextFragment.Fixed(", mientras que los "),
            TextFragment.Gap(4, "electrones"),
            TextFragment.Fixed(" orbitan alrededor en diferentes niveles de "),
            TextFragment.Gap(5, "energía"),
            TextFragment.Fixed(".")
        ),
        availableBadges = listOf(
            DraggableBadge(1, "núcleo", false, Color(0xFF1B7A9C)),
            DraggableBadge(2, "protones", false, Color(0xFF1B97BC)),
            DraggableBadge(3, "neutrones", false, Color(0xFF3BA8AF)),
            DraggableBadge(4, "electrones", false, Color(0xFF1BC4D4)),
            DraggableBadge(5, "energía", false, Color(0xFF2BA5B9)),
            DraggableBadge(6, "moléculas", false, Color(0xFF95A5A6)),
            DraggableBadge(7, "iones", false, Color(0xFF95A5A6))
        )
    )
}

/**
 * Formula sample: one Fixed element followed by three Gap fragments with ids 1 to 3.
 */
fun getSamplePracticaFormulaQuestion(): PracticaQuestion {
    // The type field sets this sample apart from the naming sample, and it carries compoundName
    // instead of compoundFormula. Badges 1 to 3 share ids with the three gaps; badges 4 and 5
    // share no id with any gap.
    return PracticaQuestion(
        id = 2,
        questionNumber = 2,
        totalQuestions = 10,
        type = QuestionType.PRACTICA_FORMULA,
        topic = "Formulación Inorgánica",
        compoundName = "Ácido sulfúrico",
        formulaFragments = listOf(
            FormulaFragment.Fixed(ChemicalElement("H", "2")),
            FormulaFragment.Gap(1, ChemicalElement("S", null), null, false),
            FormulaFragment.Gap(2, ChemicalElement("O", null), null, false),
            FormulaFragment.Gap(3, ChemicalElement("", "4"), null, true)
        ),
        availableBadges = listOf(
            DraggableBadge(1, "S", false, Color(0xFF1B7A9C)),
            DraggableBadge(2, "O", false, Color(0xFF1B97BC)),
            DraggableBadge(3, "4", false, Color(0xFF3BA8AF)),
            DraggableBadge(4, "N", false, Color(0xFF95A5A6)),
            DraggableBadge(5, "3", false, Color(0xFF95A5A6))
        )
    )
}

/**
 * Naming sample: here the gap comes first and a Fixed suffix completes the name.
 */
fun getSamplePracticaNombreQuestion(): PracticaQuestion {
    // This sample sets compoundFormula rather than compoundName. Only badge 1 has the gap's id and
    // text, and badges 2 and 3 fit no gap.
    return PracticaQuestion(
        id = 3,
        questionNumber = 3,
        totalQuestions = 10,
        type = QuestionType.PRACTICA_NOMBRE,
        topic = "Nomenclatura Química",
        compoundFormula = "H₂SO₄",
        nameFragments = listOf(
            TextFragment.Gap(1, "Ácido"),
            TextFragment.Fixed(" sulfúrico")
        ),
        availableBadges = listOf(
            DraggableBadge(1, "Ácido", false, Color(0xFF1B7A9C)),
            DraggableBadge(2, "Hidróxido", false, Color(0xFF95A5A6)),
            DraggableBadge(3, "Óxido", false, Color(0xFF95A5A6))
        )
    )
}
