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
    // Branches are tested in order and the first match wins. A width of exactly 700 takes the
    // second tier (below 900). Zero or negative widths take the smallest tier, and 1400 or more
    // takes the last.
    return when {
        screenWidth < 700 -> GameDimensions(
            gapTextSize = 13.sp,
            gapViewTextSize = 10.sp,
            gapViewMinWidth = 9.sp,
            badgeTextSize = 11.sp,
            badgeMinWidth = 9.sp,
            badgePadding = 8.dp,
            badgeSpacing = 6.dp,
            textPadding = 10.dp,
            progressBarHeight = 26.dp,
            progressTextSize = 5.dp,
            gapViewMaxWidth = 50.dp,
            dragBadgeMinWidth = 10.dp,
            dragBadgeMaxWidth = 10.dp
        )

        screenWidth < 900 -> GameDimensions(
            gapTextSize = 16.sp,
            gapViewTextSize = 12.sp,
            gapViewMinWidth = 10.sp,
            badgeTextSize = 13.sp,
            badgeMinWidth = 10.sp,
            badgePadding = 12.dp,
            badgeSpacing = 10.dp,
            textPadding = 14.dp,
            progressBarHeight = 30.dp,
            progressTextSize = 7.dp,
            gapViewMaxWidth = 70.dp,
            dragBadgeMinWidth = 14.dp,
            dragBadgeMaxWidth = 14.dp
        )

        screenWidth < 1100 -> GameDimensions(
            gapTextSize = 20.sp,
            gapViewTextSize = 14.sp,
            gapViewMinWidth = 12.sp,
            badgeTextSize = 16.sp,
            badgeMinWidth = 12.sp,
            badgePadding = 16.dp,
            badgeSpacing = 14.dp,
            textPadding = 18.dp,
            progressBarHeight = 36.dp,
            progressTextSize = 10.dp,
            gapViewMaxWidth = 90.dp,
            dragBadgeMinWidth = 18.dp,
            dragBadgeMaxWidth = 18.dp
        )

        screenWidth < 1400 -> GameDimensions(
            gapTextSize = 24.sp,
            gapViewTextSize = 16.sp,
            gapViewMinWidth = 14.sp,
            badgeTextSize = 19.sp,
            badgeMinWidth = 14.sp,
            badgePadding = 24.dp,
            badgeSpacing = 18.dp,
            textPadding = 24.dp,
            progressBarHeight = 42.dp,
            progressTextSize = 12.dp,
            gapViewMaxWidth = 110.dp,
            dragBadgeMinWidth = 22.dp,
            dragBadgeMaxWidth = 22.dp
        )

        else -> GameDimensions(
            gapTextSize = 28.sp,
            gapViewTextSize = 18.sp,
            gapViewMinWidth = 16.sp,
            badgeTextSize = 22.sp,
            badgeMinWidth = 16.sp,
            badgePadding = 32.dp,
            badgeSpacing = 24.dp,
            textPadding = 32.dp,
            progressBarHeight = 48.dp,
            progressTextSize = 16.dp,
            gapViewMaxWidth = 130.dp,
            dragBadgeMinWidth = 26.dp,
            dragBadgeMaxWidth = 28.dp
        )
    }
}

// ============================================
// PREGUNTAS DE EJEMPLO
// ============================================

fun getSampleTeoricaQuestion(): TeoricaQuestion {
    // Each Gap's expected text equals the text of the badge with the same id, for ids 1–5. Badges
    // 6 and 7 match no gap and share one grey colour.
    return TeoricaQuestion(
        id = 1,
        leccionId = 1,
        xpReward = 10,
        title = "Estructura Atómica",
        templateParts = listOf(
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
        badges = listOf(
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
 * The fixed fragment is H with subscript 2 and is not draggable. Gap 3 holds only the subscript
 * "4", with an empty symbol. It is the only gap whose last flag is true. Badges "N" and "3" fill
 * no gap.
 */
fun getSamplePracticaFormulaQuestion(): PracticaQuestion {
    return PracticaQuestion(
        id = 2,
        leccionId = 2,
        xpReward = 10,
        type = QuestionType.PRACTICA_FORMULA,
        title = "Formulación Inorgánica",
        nombre = "Ácido sulfúrico",
        formulaParts = listOf(
            FormulaFragment.Fixed(ChemicalElement("H", "2")),
            FormulaFragment.Gap(1, ChemicalElement("S", null), null, false),
            FormulaFragment.Gap(2, ChemicalElement("O", null), null, false),
            FormulaFragment.Gap(3, ChemicalElement("", "4"), null, true)
        ),
        badges = listOf(
            DraggableBadge(1, "S", false, Color(0xFF1B7A9C)),
            DraggableBadge(2, "O", false, Color(0xFF1B97BC)),
            DraggableBadge(3, "4", false, Color(0xFF3BA8AF)),
            DraggableBadge(4, "N", false, Color(0xFF95A5A6)),
            DraggableBadge(5, "3", false, Color(0xFF95A5A6))
        )
    )
}

/**
 * Only the first word is a gap, and " sulfúrico" is fixed. Its answer, "Ácido", is badge 1, while
 * badges 2 and 3 match no gap. The formula here is one string with Unicode subscripts. The formula
 * question instead splits symbol and subscript into separate fragments.
 */
fun getSamplePracticaNombreQuestion(): PracticaQuestion {
    return PracticaQuestion(
        id = 3,
        leccionId = 3,
        xpReward = 10,
        type = QuestionType.PRACTICA_NOMBRE,
        title = "Nomenclatura Química",
        formula = "H₂SO₄",
        nombreParts = listOf(
            TextFragment.Gap(1, "Ácido"),
            TextFragment.Fixed(" sulfúrico")
        ),
        badges = listOf(
            DraggableBadge(1, "Ácido", false, Color(0xFF1B7A9C)),
            DraggableBadge(2, "Hidróxido", false, Color(0xFF95A5A6)),
            DraggableBadge(3, "Óxido", false, Color(0xFF95A5A6))
        )
    )
}
