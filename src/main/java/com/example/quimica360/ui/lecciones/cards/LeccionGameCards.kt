/*
 * Renders the card layouts for a fill-in-the-gaps lesson game, covering theory sentences, chemical
 * formulas with missing pieces, and compound names to complete. The two public cards take the
 * question, the game state (used badges, gap answers, the gap-to-badge map, hint flag) and the
 * callbacks, and hand them to content composables. The content areas draw the fixed text and the
 * gaps. They pass one shared mutable gapPositions map down to every gap, and each gap writes its
 * own window bounds into that map after layout. The read-only badgePositions, gapAnswers and
 * gapToBadge maps go to each gap box together with onRemoveBadge. A gap has no entry in
 * gapPositions until it has been laid out at least once.
 */
package com.example.quimica360.ui.lecciones.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.quimica360.model.FormulaFragment
import com.example.quimica360.model.GameDimensions
import com.example.quimica360.model.PracticaQuestion
import com.example.quimica360.model.TeoricaQuestion
import com.example.quimica360.model.TextFragment
import com.example.quimica360.ui.lecciones.components.ChemicalElementText
import com.example.quimica360.ui.lecciones.components.FormulaGapBox
import com.example.quimica360.ui.lecciones.components.GapBox
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.format.FormulaParser

// Tarjeta de preguntas teóricas completas
@Composable
fun TeoricaQuestionCard(
    question: TeoricaQuestion,
    dimensions: GameDimensions,
    usedBadges: Set<Int> = emptySet(),
    gapAnswers: Map<Int, String> = emptyMap(),
    gapToBadge: Map<Int, Int> = emptyMap(),
    hintUsed: Boolean = false,
    // Callbacks para deslizado
    onPlaceBadge: (Int, String, Int) -> Unit = { _, _, _ -> },
    onRemoveBadge: (Int, Int) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
    onHintClick: () -> Unit = {},
    onCheckClick: () -> Unit = {}
) {
    // The shadow and the card use the same rounded shape built from dimensions.cornerRadius, so
    // the shadow follows the card's corners. Changing one shape without the other would leave
    // square shadow edges behind rounded corners.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(dimensions.cornerRadius)
            ),
        shape = RoundedCornerShape(dimensions.cornerRadius),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Passes every piece of state and every callback through unchanged, so this card adds only
        // its white, shadowed frame and no game logic.
        TeoricaQuestionCardContent(
            question = question,
            dimensions = dimensions,
            usedBadges = usedBadges,
            gapAnswers = gapAnswers,
            gapToBadge = gapToBadge,
            hintUsed = hintUsed,
            onPlaceBadge = onPlaceBadge,
            onRemoveBadge = onRemoveBadge,
            onHintClick = onHintClick,
            onCheckClick = onCheckClick
        ).run { invoke() }
    }
}

// Área de contenido para preguntas teóricas
@Composable
internal fun TeoricaContentArea(
    fragments: List<TextFragment>,
    dimensions: GameDimensions,
    questionId: Int,
    gapPositions: MutableMap<Int, Rect>,
    badgePositions: Map<Int, Rect>,
    gapAnswers: Map<Int, String>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (Int, Int) -> Unit
) {
    // The corners use three quarters of the outer card's radius so that this inner panel sits
    // visibly nested. For example, a cornerRadius of 16.dp gives 12.dp here.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(dimensions.cornerRadius * 0.75f),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFF5F0FF)
        )
    ) {
        // Inner padding is 0.8 × cardPadding, which is tighter than the formula and name panels
        // that use the full cardPadding. This leaves more width for long sentences to wrap.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensions.cardPadding * 0.8f),
            contentAlignment = Alignment.TopStart
        ) {
            // The same gapPositions instance is passed down, so the positions its gaps write are
            // seen by the caller that owns the map.
            TeoricaTextWithGaps(
                fragments = fragments,
                dimensions = dimensions,
                questionId = questionId,
                gapPositions = gapPositions,
                badgePositions = badgePositions,
                gapAnswers = gapAnswers,
                gapToBadge = gapToBadge,
                onRemoveBadge = onRemoveBadge
            )
        }
    }
}

// Texto teórico con espacios en blanco
@Composable
private fun TeoricaTextWithGaps(
    fragments: List<TextFragment>,
    dimensions: GameDimensions,
    questionId: Int,
    gapPositions: MutableMap<Int, Rect>,
    badgePositions: Map<Int, Rect>,
    gapAnswers: Map<Int, String>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (Int, Int) -> Unit
) {
    // FlowRow lets each word and gap wrap as a separate item. Rows are separated by 0.4 ×
    // verticalPadding, and the whole block gets 0.5 × verticalPadding above and below.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = dimensions.verticalPadding * 0.5f),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding * 0.4f)
    ) {
        // Fragments are emitted in list order, so the list order decides where each gap appears
        // inside the sentence.
        fragments.forEach { fragment ->
            when (fragment) {
                is TextFragment.Fixed -> {
                    // Obtained once per Fixed fragment and passed to FormulaParser for every word
                    // of that fragment.
                    val appDimensions = rememberAppDimensions()
                    // Mostrar el texto palabra por palabra
                    val words = fragment.text.split(" ")
                    // Splitting on single spaces turns each word into its own FlowRow item, so
                    // lines can break between words. For "a  b" the split gives ["a", "", "b"].
                    // The empty entry is skipped, so the double space produces no extra item.
                    words.forEachIndexed { index, word ->
                        if (word.isNotEmpty()) {
                            // Every word except the last in its fragment gets a trailing space.
                            // For "El agua es" this yields "El ", "agua ", "es", so the last word
                            // sits flush against a following gap.
                            val wordWithSpace = if (index < words.size - 1) "$word " else word
                            // Parsear cada palabra individualmente
                            val parsedWord = FormulaParser.toAnnotatedString(wordWithSpace, appDimensions)
                            // Line height is 1.4 × contentTextSize, so parsed sub- or superscripts
                            // stay in the line without touching nearby rows. The 1.dp end and
                            // bottom padding keeps neighbouring words apart.
                            Text(
                                text = parsedWord,
                                fontSize = dimensions.contentTextSize,
                                color = Color(0xFF2C3E50),
                                lineHeight = dimensions.contentTextSize * 1.4f,
                                modifier = Modifier.padding(end = 1.dp, bottom = 1.dp)
                            )
                        }
                    }
                }

                is TextFragment.Gap -> {
                    // onGloballyPositioned runs after each placement and stores the gap's bounds
                    // in window coordinates under fragment.id. Whatever compares these with
                    // badgePositions must use the same coordinate space. If two gaps share an id,
                    // the one positioned later overwrites the other.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 1.dp, vertical = 1.dp)
                            .onGloballyPositioned { coordinates ->
                                gapPositions[fragment.id] = coordinates.boundsInWindow()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // questionId is the drag key, and GapBox's drop callback is wired directly
                        // to onRemoveBadge. It receives both position maps, so it can work with
                        // gap and badge geometry together.
                        GapBox(
                            gap = fragment,
                            dimensions = dimensions,
                            dragKey = questionId,
                            answers = gapAnswers,
                            gapPositions = gapPositions,
                            badgePositions = badgePositions,
                            placedBadges = gapToBadge,
                            onGapDrop = onRemoveBadge
                        )
                    }
                }
            }
        }
    }
}

// Tarjeta de preguntas prácticas completas
@Composable
fun PracticaQuestionCard(
    question: PracticaQuestion,
    dimensions: GameDimensions,
    usedBadges: Set<Int> = emptySet(),
    gapAnswers: Map<Int, String> = emptyMap(),
    gapToBadge: Map<Int, Int> = emptyMap(),
    hintUsed: Boolean = false,
    // Callbacks para deslizado
    onPlaceBadge: (Int, String, Int) -> Unit = { _, _, _ -> },
    onRemoveBadge: (Int, Int) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
    onHintClick: () -> Unit = {},
    onCheckClick: () -> Unit = {}
) {
    // This is the same white, shadowed frame as the theory card, with matching shape and
    // elevation, so both question types look alike in a list.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(dimensions.cornerRadius)
            ),
        shape = RoundedCornerShape(dimensions.cornerRadius),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Forwards all state and callbacks unchanged to PracticaQuestionCardContent.
        PracticaQuestionCardContent(
            question = question,
            dimensions = dimensions,
            usedBadges = usedBadges,
            gapAnswers = gapAnswers,
            gapToBadge = gapToBadge,
            hintUsed = hintUsed,
            onPlaceBadge = onPlaceBadge,
            onRemoveBadge = onRemoveBadge,
            onHintClick = onHintClick,
            onCheckClick = onCheckClick
        )
    }
}

// Área de contenido para preguntas prácticas
@Composable
internal fun FormulaContentArea(
    formulaFragments: List<FormulaFragment>,
    name: String?,
    dimensions: GameDimensions,
    questionId: Int,
    gapPositions: MutableMap<Int, Rect>,
    badgePositions: Map<Int, Rect>,
    gapAnswers: Map<Int, String>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (Int, Int) -> Unit
) {
    // The light blue background marks this panel as the formula variant. It uses the same
    // three-quarter corner radius as the theory panel.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(dimensions.cornerRadius * 0.75f),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFF0F8FF)
        )
    ) {
        // The full cardPadding is used here, and the content is centered both horizontally and
        // vertically.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensions.cardPadding),
            contentAlignment = Alignment.Center
        ) {
            // The name row and the formula are stacked and centered, separated by verticalPadding.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding)
            ) {
                // Nombre del compuesto primero
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is drawn at 1.5 × contentTextSize, so it stays larger than the name
                    // beside it.
                    Text(
                        text = "⚗️",
                        fontSize = dimensions.contentTextSize * 1.5f
                    )
                    // When name is null, only the icon row is shown, and no parsing or dimension
                    // lookup happens.
                    name?.let {
                        val appDimensions = rememberAppDimensions()
                        // The name goes through the same FormulaParser as the formula text, so any
                        // chemical notation in it is formatted the same way.
                        val parsedName = FormulaParser.toAnnotatedString(it, appDimensions)
                        Text(
                            text = parsedName,
                            fontSize = dimensions.contentTextSize,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF2C3E50)
                        )
                    }
                }

                // Fórmula con gaps en el centro
                FormulaWithGaps(
                    fragments = formulaFragments,
                    dimensions = dimensions,
                    questionId = questionId,
                    gapPositions = gapPositions,
                    badgePositions = badgePositions,
                    gapAnswers = gapAnswers,
                    gapToBadge = gapToBadge,
                    onRemoveBadge = onRemoveBadge
                )
            }
        }
    }
}

// Fórmula química con espacios en blanco
@Composable
private fun FormulaWithGaps(
    fragments: List<FormulaFragment>,
    dimensions: GameDimensions,
    questionId: Int,
    gapPositions: MutableMap<Int, Rect>,
    badgePositions: Map<Int, Rect>,
    gapAnswers: Map<Int, String>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (Int, Int) -> Unit
) {
    // Elements and gaps are centered with 4.dp between items. When the formula is too wide, it
    // wraps onto more centered rows.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.Center
    ) {
        // List order gives the order of the formula's parts, so a gap stands exactly where its
        // fragment sits in the list.
        fragments.forEach { fragment ->
            when (fragment) {
                is FormulaFragment.Fixed -> {
                    // Fixed parts are drawn by ChemicalElementText from fragment.element alone,
                    // without any gap state.
                    ChemicalElementText(fragment.element, dimensions)
                }

                is FormulaFragment.Gap -> {
                    // Bounds are recorded the same way as the theory gaps, in window coordinates
                    // keyed by fragment.id. Unlike those gaps, this box adds no padding around the
                    // gap.
                    Box(
                        modifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                gapPositions[fragment.id] = coordinates.boundsInWindow()
                            }
                    ) {
                        // Arguments are passed by position. gapPositions and badgePositions are
                        // both Rect maps, and a MutableMap also fits a Map parameter, so a change
                        // in FormulaGapBox's parameter order could still compile while mixing them
                        // up.
                        FormulaGapBox(
                            fragment,
                            dimensions,
                            questionId,
                            gapAnswers,
                            gapPositions,
                            badgePositions,
                            gapToBadge,
                            onRemoveBadge
                        )
                    }
                }
            }
        }
    }
}

// Área de preguntas prácticas para escribir
@Composable
internal fun NameContentArea(
    fragments: List<TextFragment>,
    formula: String?,
    dimensions: GameDimensions,
    questionId: Int,
    gapPositions: MutableMap<Int, Rect>,
    badgePositions: Map<Int, Rect>,
    gapAnswers: Map<Int, String>,
    gapToBadge: Map<Int, Int>,
    onRemoveBadge: (Int, Int) -> Unit
) {
    // The cream background marks the name-writing variant.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(dimensions.cornerRadius * 0.75f),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFFFF8E7)
        )
    ) {
        // The full cardPadding is used, with centered content, the same layout as the formula
        // panel.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensions.cardPadding),
            contentAlignment = Alignment.Center
        ) {
            // The formula reference row comes first, then the gapped name, separated by
            // verticalPadding.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding)
            ) {
                // Fórmula como referencia (más grande)
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is drawn at 1.5 × contentTextSize, as in the formula panel.
                    Text(
                        text = "🧪",
                        fontSize = dimensions.contentTextSize * 1.5f
                    )
                    // The formula is shown at 1.2 × contentTextSize and bold, so the reference
                    // reads larger than the name being built. When formula is null, only the icon
                    // shows.
                    formula?.let {
                        val appDimensions = rememberAppDimensions()
                        val parsedFormula = FormulaParser.toAnnotatedString(it, appDimensions)
                        Text(
                            text = parsedFormula,
                            fontSize = dimensions.contentTextSize * 1.2f,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF2C3E50)
                        )
                    }
                }

                // Texto con gaps para escribir el nombre
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.Center
                ) {
                    // Whatever this emits is laid out by the surrounding FlowRow, centered with
                    // 4.dp gaps. This composable receives the same shared gapPositions map and the
                    // same callbacks as the other content areas.
                    NameContentAreaGapsContent(
                        fragments = fragments,
                        dimensions = dimensions,
                        gapPositions = gapPositions,
                        questionId = questionId,
                        badgePositions = badgePositions,
                        gapAnswers = gapAnswers,
                        gapToBadge = gapToBadge,
                        onRemoveBadge = onRemoveBadge
                    )
                }
            }
        }
    }
}

// Texto de instrucción
@Composable
internal fun InstructionText(
    icon: String,
    text: String,
    dimensions: GameDimensions
) {
    // The icon and the text sit on one row, centered vertically with 4.dp between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is drawn at 1.1 × instructionSize, slightly larger than the text.
        Text(
            text = icon,
            fontSize = dimensions.instructionSize * 1.1f
        )
        // Line height is 1.3 × instructionSize, which keeps wrapped instruction lines spaced
        // evenly.
        Text(
            text = text,
            fontSize = dimensions.instructionSize,
            color = Color(0xFF2C3E50),
            fontWeight = FontWeight.Medium,
            lineHeight = dimensions.instructionSize * 1.3f
        )
    }
}
