/*
 * Provides the Compose building blocks of a drag-and-drop fill-in-the-gap lesson screen: a header
 * with progress and a close button, a footer with a one-shot hint and a check button, a flowing
 * set of draggable badges, text and formula gap boxes that receive them, and a chemical symbol
 * renderer with a subscript. Badges and gaps share two maps keyed by id, which each composable
 * fills with its window bounds after layout, and a badge drop is hit-tested against the gap
 * rectangles recorded there. Drops are reported through onBadgeDrop(gapId, text, badgeId) and
 * onGapDrop(gapId, badgeId), and the caller is expected to feed the updated answers, placedBadges
 * and usedBadgeIds back in. Changing dragKey discards every remembered drag offset. A gap can only
 * be hit once a layout pass has stored its rectangle.
 */
package com.example.quimica360.ui.lecciones.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.example.quimica360.R
import com.example.quimica360.model.ChemicalElement
import com.example.quimica360.model.DraggableBadge
import com.example.quimica360.model.FormulaFragment
import com.example.quimica360.model.GameDimensions
import com.example.quimica360.model.TextFragment

// ── GAME HEADER ──
@Composable
fun GameHeader(
    courseName: String,
    topicName: String,
    dimensions: GameDimensions,
    questionNumber: Int,
    totalQuestions: Int,
    onClose: () -> Unit = {}
) {
    // Top-aligned so a two-line topic title lines up with the counter and close button at its
    // first line.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The weight makes this column take all space left after the counter and close button keep
        // their natural width, so a long topic name wraps or truncates instead of pushing them off
        // screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(courseName, color = Color(0xFF2C3E50), fontSize = dimensions.subtitleSize, fontWeight = FontWeight.Medium, maxLines = 1)
            // The line height is scaled from the title size, so a 20sp title gets 24sp lines, and
            // it is capped at two lines.
            Text(topicName, color = Color(0xFF2C3E50), fontSize = dimensions.titleSize, fontWeight = FontWeight.Bold, maxLines = 2, lineHeight = dimensions.titleSize * 1.2f)
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("", fontSize = dimensions.subtitleSize)
            // The numbers are shown as given with no bounds check, so 3 and 10 render as "Pregunta
            // 3 de 10".
            Text(
                text = "Pregunta $questionNumber de $totalQuestions",
                color = Color(0xFF95A5A6),
                fontSize = dimensions.subtitleSize,
                fontWeight = FontWeight.Medium
            )
            // A fixed 32dp red button with an 18dp white icon, so its size does not follow the
            // GameDimensions scaling used elsewhere.
            IconButton(
                onClick = onClose,
                modifier = Modifier.size(32.dp),
                colors = IconButtonDefaults.iconButtonColors(containerColor = Color(0xFFFF5252))
            ) {
                Icon(painter = painterResource(R.drawable.cerrar_icon), contentDescription = "Cerrar", modifier = Modifier.size(18.dp), tint = Color.White)
            }
        }
    }
}

// ── GAME FOOTER ──
@Composable
fun GameFooter(dimensions: GameDimensions, hintUsed: Boolean, onHint: () -> Unit = {}, onCheck: () -> Unit = {}) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // The button stays clickable after use, but the guard stops onHint from firing a second
        // time, so the caller only needs to flip hintUsed to make the hint one-shot.
        TextButton(
            onClick = { if (!hintUsed) onHint() },
            contentPadding = PaddingValues(horizontal = dimensions.buttonPadding * 0.4f, vertical = dimensions.verticalPadding * 0.3f)
        ) {
            // The icon and label switch from amber to grey together once hintUsed is true.
            Icon(painterResource(R.drawable.lightbulb_icon), "Pista", modifier = Modifier.size(16.dp), tint = if (!hintUsed) Color(0xFFE7A012) else Color(0xFF95A5A6))
            Text(if (hintUsed) "Pista usada" else "¿Necesitas una pista?", color = if (!hintUsed) Color(0xFFE7A012) else Color(0xFF95A5A6), fontSize = 12.sp)
        }
        // Keeps a minimum gap between the two buttons when SpaceBetween has no spare width to
        // distribute.
        Spacer(Modifier.width(dimensions.horizontalPadding * 0.3f))
        // Unlike the hint, onCheck fires on every tap with no guard, so repeated checks are the
        // caller's concern.
        Button(
            onClick = onCheck,
            shape = RoundedCornerShape(dimensions.cornerRadius * 0.5f),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A1B9)),
            contentPadding = PaddingValues(horizontal = dimensions.buttonPadding * 0.6f, vertical = dimensions.verticalPadding * 0.4f)
        ) {
            // The font is derived from instructionSize and held to one line, so the label never
            // wraps the button taller.
            Text("Comprobar Respuesta", color = Color.White, fontSize = dimensions.instructionSize * 0.9f, fontWeight = FontWeight.SemiBold, maxLines = 1)
        }
    }
}

// ── BADGES DRAG & DROP ÁREA ──
@Composable
fun BadgesArea(
    badges: List<DraggableBadge>,
    dimensions: GameDimensions,
    title: String,
    badgePositions: MutableMap<Int, Rect>,
    gapPositions: Map<Int, Rect>,
    dragKey: Int,
    usedBadgeIds: Set<Int> = emptySet(),
    answers: Map<Int, String> = emptyMap(),
    placedBadges: Map<Int, Int> = emptyMap(),
    onBadgeDrop: (Int, String, Int) -> Unit = { _, _, _ -> },
    onGapDrop: (Int, Int) -> Unit = { _, _ -> }
) {
    // The title and answers parameters are not read here; the column only holds the badge flow.
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding * 0.6f),
        horizontalAlignment = Alignment.Start
    ) {
        // FlowRow wraps badges onto extra rows centred horizontally; rows are separated by 0.6 of
        // the horizontal badge spacing.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensions.badgeSpacing, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(dimensions.badgeSpacing * 0.6f)
        ) {
            // The badge's own id is the key used in badgePositions, usedBadgeIds, placedBadges
            // and both callbacks, so reordering badges (they come shuffled) changes nothing.
            badges.forEach { badge ->
                var badgeOffset by remember(badge.id, dragKey) { mutableStateOf(Offset.Zero) }
                // The dragging flag only drives zIndex, lifting the badge being dragged to 999 so
                // it draws over its siblings and over later badges in the flow.
                var isDragging by remember(badge.id, dragKey) { mutableStateOf(false) }

                // The position is recorded before the graphicsLayer translation in the modifier
                // chain, so the stored rectangle is the badge's resting layout slot, not its
                // dragged position; onDragEnd adds the drag offset back itself.
                Box(
                    modifier = Modifier
                        .onGloballyPositioned { badgePositions[badge.id] = it.boundsInWindow() }
                        .graphicsLayer { translationX = badgeOffset.x; translationY = badgeOffset.y }
                        .zIndex(if (isDragging) 999f else 1f)
                        .pointerInput(dragKey, badge.id, usedBadgeIds, placedBadges) {
                            // A change in usedBadgeIds or placedBadges restarts this block, so the
                            // callbacks never read stale placements. A new dragKey also resets the
                            // offset and dragging state remembered above.
                            detectDragGestures(
                                onDragStart = { isDragging = true },
                                onDrag = { change, drag ->
                                    change.consume()
                                    badgeOffset += drag
                                },
                                onDragEnd = {
                                    isDragging = false
                                    val badgeRect = badgePositions[badge.id]
                                    if (badgeRect != null) {
                                        // The drop point is the resting centre plus the
                                        // accumulated drag, for example centre (100, 400) dragged
                                        // by (50, -200) gives (150, 200), in the same window
                                        // coordinates as the gap rectangles.
                                        val dropPoint = badgeRect.center + badgeOffset
                                        // The first gap whose rectangle contains the point wins,
                                        // so with overlapping rectangles the map's iteration order
                                        // decides.
                                        val targetGap = gapPositions.entries.find { it.value.contains(dropPoint) }?.key
                                        when {
                                            // A badge already in usedBadgeIds that lands on a gap
                                            // matches neither branch, so nothing is reported and
                                            // it just snaps back when the offset is reset.
                                            targetGap != null && badge.id !in usedBadgeIds -> onBadgeDrop(targetGap, badge.text, badge.id)
                                            // Dropped outside every gap: release the gap it was placed in
                                            targetGap == null -> placedBadges.entries.find { it.value == badge.id }?.key?.let { onGapDrop(it, badge.id) }
                                        }
                                    }
                                    badgeOffset = Offset.Zero
                                }
                            )
                        }
                ) {
                    // The isUsed flag is rebuilt from usedBadgeIds on every composition, so
                    // whatever value the badge arrived with is ignored for display.
                    DraggableBadgeItem(badge.copy(isUsed = badge.id in usedBadgeIds), dimensions)
                }
            }
        }
    }
}

// ── ITEM INDIVIDUAL DE BADGE ──
@Composable
internal fun DraggableBadgeItem(badge: DraggableBadge, dimensions: GameDimensions) {
    // Height is fixed and width grows with the text from a 56dp minimum; a used badge is drawn at
    // 30% colour with no shadow and faded text, yet it can still be dragged because the guard
    // lives in BadgesArea.
    Surface(
        modifier = Modifier
            .height(dimensions.badgeHeight)
            .defaultMinSize(minWidth = 56.dp)
            .wrapContentWidth(),
        shape = RoundedCornerShape(dimensions.cornerRadius * 0.5f),
        color = if (badge.isUsed) badge.color.copy(alpha = 0.3f) else badge.color,
        shadowElevation = if (badge.isUsed) 0.dp else 2.dp
    ) {
        Box(
            modifier = Modifier.padding(horizontal = dimensions.buttonPadding * 0.8f, vertical = dimensions.verticalPadding * 0.5f),
            contentAlignment = Alignment.Center
        ) {
            Text(
                badge.text,
                color = if (badge.isUsed) Color.White.copy(alpha = 0.5f) else Color.White,
                fontSize = dimensions.badgeTextSize,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}

// ── GAP BOX ──
@Composable
fun GapBox(
    gap: TextFragment.Gap,
    dimensions: GameDimensions,
    dragKey: Int,
    answers: Map<Int, String> = emptyMap(),
    gapPositions: Map<Int, Rect> = emptyMap(),
    badgePositions: Map<Int, Rect> = emptyMap(),
    placedBadges: Map<Int, Int> = emptyMap(),
    onGapDrop: (Int, Int) -> Unit = { _, _ -> }
) {
    // The caller's answers map takes precedence over the gap's own currentAnswer; the gap is
    // treated as empty only when both are null.
    val current = answers[gap.id] ?: gap.currentAnswer

    // An empty gap has a fixed gapMinWidth, a filled one wraps its text from 56dp, so the
    // surrounding text reflows as answers change. Its bounds are stored only when the map passed
    // in is actually mutable; with the default emptyMap nothing is recorded and no badge drop can
    // find this gap.
    Box(
        modifier = Modifier
            .height(dimensions.badgeHeight)
            .then(
                if (current != null)
                    Modifier.wrapContentWidth().defaultMinSize(minWidth = 56.dp)
                else
                    Modifier.width(dimensions.gapMinWidth)
            )
            .onGloballyPositioned { coords -> (gapPositions as? MutableMap<Int, Rect>)?.put(gap.id, coords.boundsInWindow()) },
        contentAlignment = Alignment.TopStart
    ) {
        if (current == null) {
            // The dashed outline is inset by half the 1.5dp stroke on each side so the stroke is
            // not clipped at the edges; dashes are 6px on and 6px off.
            Canvas(Modifier.matchParentSize()) {
                drawRoundRect(
                    Color(0xFFBDC3C7).copy(0.5f),
                    Offset(1.5f.dp.toPx() / 2, 1.5f.dp.toPx() / 2),
                    Size(size.width - 1.5f.dp.toPx(), size.height - 1.5f.dp.toPx()),
                    CornerRadius((dimensions.cornerRadius * 0.5f).toPx(), (dimensions.cornerRadius * 0.5f).toPx()),
                    style = Stroke(1.5f.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f)))
                )
            }
        } else {
            // Also keyed on the current answer, so a gap that receives a new answer starts again
            // at zero offset.
            var gapOffset by remember(gap.id, dragKey, current) { mutableStateOf(Offset.Zero) }
            var isDragging by remember(gap.id, dragKey, current) { mutableStateOf(false) }

            Surface(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .defaultMinSize(minWidth = 56.dp)
                    .graphicsLayer { translationX = gapOffset.x; translationY = gapOffset.y }
                    .zIndex(if (isDragging) 999f else 1f)
                    .pointerInput(dragKey, gap.id) {
                        // Dragging a filled gap and releasing it anywhere hands its badge back;
                        // the release point is never tested against any rectangle, only reset.
                        detectDragGestures(
                            onDragStart = {
                                isDragging = true
                            },
                            onDrag = { change, drag ->
                                change.consume()
                                gapOffset += drag
                            },
                            onDragEnd = {
                                isDragging = false
                                val gapRect = gapPositions[gap.id]
                                // Find which badge was in this gap
                                val badgeId = placedBadges[gap.id]
                                if (gapRect != null && badgeId != null) {
                                    // Reported only when this gap's rectangle was recorded and
                                    // placedBadges names a badge for it, so a gap filled only
                                    // through gap.currentAnswer snaps back without a callback.
                                    onGapDrop(gap.id, badgeId)
                                }
                                gapOffset = Offset.Zero
                            }
                        )
                    },
                shape = RoundedCornerShape(dimensions.cornerRadius * 0.4f),
                color = Color(0xFF1B7A9C),
                shadowElevation = 2.dp
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = dimensions.buttonPadding * 0.8f, vertical = dimensions.verticalPadding * 0.5f),
                    contentAlignment = Alignment.Center
                ) {
                    // One line only, so a long answer widens the box instead of making it taller.
                    Text(current, color = Color.White, fontSize = dimensions.badgeTextSize, fontWeight = FontWeight.SemiBold, maxLines = 1)
                }
            }
        }
    }
}

// ── FORMULA GAP BOX ──
@Composable
fun FormulaGapBox(
    gap: FormulaFragment.Gap,
    dimensions: GameDimensions,
    dragKey: Int,
    answers: Map<Int, String> = emptyMap(),
    gapPositions: Map<Int, Rect> = emptyMap(),
    badgePositions: Map<Int, Rect> = emptyMap(),
    placedBadges: Map<Int, Int> = emptyMap(),
    onGapDrop: (Int, Int) -> Unit = { _, _ -> }
) {
    // Unlike GapBox, only the answers map supplies text here; gap.currentElement is the fallback,
    // rendered further down.
    val currentText = answers[gap.id]
    // Formula gaps are 1.2 times badge height; empty ones use 0.6 of gapMinWidth and filled ones
    // wrap from 40dp.
    Box(
        modifier = Modifier
            .height(dimensions.badgeHeight * 1.2f)
            .then(if (currentText != null || gap.currentElement != null) Modifier.wrapContentWidth().defaultMinSize(minWidth = 40.dp) else Modifier.width(dimensions.gapMinWidth * 0.6f))
            .onGloballyPositioned { coords -> (gapPositions as? MutableMap<Int, Rect>)?.put(gap.id, coords.boundsInWindow()) },
        contentAlignment = Alignment.TopStart
    ) {
        // The dashed outline appears only when there is neither an answer nor a current element.
        if (currentText == null && gap.currentElement == null) {
            Canvas(Modifier.matchParentSize()) {
                drawRoundRect(
                    Color(0xFFBDC3C7).copy(0.5f), Offset(1.5f.dp.toPx() / 2, 1.5f.dp.toPx() / 2),
                    Size(size.width - 1.5f.dp.toPx(), size.height - 1.5f.dp.toPx()), CornerRadius((dimensions.cornerRadius * 0.5f).toPx(), (dimensions.cornerRadius * 0.5f).toPx()),
                    style = Stroke(1.5f.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f)))
                )
            }
        } else {
            // Keyed on the answer text but not on currentElement, so a change to the element alone
            // keeps any offset in progress.
            var gapOffset by remember(gap.id, dragKey, currentText) { mutableStateOf(Offset.Zero) }
            var isDragging by remember(gap.id, dragKey, currentText) { mutableStateOf(false) }

            Surface(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .defaultMinSize(minWidth = 40.dp)
                    .graphicsLayer { translationX = gapOffset.x; translationY = gapOffset.y }
                    .zIndex(if (isDragging) 999f else 1f)
                    .pointerInput(dragKey, gap.id) {
                        detectDragGestures(
                            onDragStart = {
                                isDragging = true
                            },
                            onDrag = { change, drag ->
                                change.consume()
                                gapOffset += drag
                            },
                            onDragEnd = {
                                isDragging = false
                                val gapRect = gapPositions[gap.id]
                                val badgeId = placedBadges[gap.id]
                                if (gapRect != null && badgeId != null) {
                                    // Same rule as the text gap: the badge is handed back only
                                    // when both this gap's rectangle and its placed badge id are
                                    // known.
                                    onGapDrop(gap.id, badgeId)
                                }
                                gapOffset = Offset.Zero
                            }
                        )
                    },
                shape = RoundedCornerShape(dimensions.cornerRadius * 0.4f),
                color = Color(0xFF1B97BC),
                shadowElevation = 2.dp
            ) {
                Box(modifier = Modifier.padding(horizontal = dimensions.buttonPadding * 0.6f, vertical = dimensions.verticalPadding * 0.4f), contentAlignment = Alignment.Center) {
                    // Answer text comes first; otherwise a subscript gap shows the element's
                    // subscript and any other gap its symbol, and a missing element or subscript
                    // gives empty text.
                    val displayText = currentText ?: if (gap.isSubscript) gap.currentElement?.subscript ?: "" else gap.currentElement?.symbol ?: ""
                    // Bold rather than SemiBold as in the text gaps.
                    Text(displayText, color = Color.White, fontSize = dimensions.badgeTextSize, fontWeight = FontWeight.Bold, maxLines = 1)
                }
            }
        }
    }
}

// ── CHEMICAL ELEMENT ──
@Composable
fun ChemicalElementText(element: ChemicalElement, dimensions: GameDimensions) {
    // The symbol is appended as is, then the optional subscript in its own smaller, lowered span;
    // a null subscript leaves just the symbol.
    val annotatedString = buildAnnotatedString {
        append(element.symbol)
        element.subscript?.let {
            // The subscript uses 0.65 of contentTextSize while the symbol uses 1.5 times it, so
            // with 16sp content the symbol is 24sp and the subscript 10.4sp.
            withStyle(SpanStyle(fontSize = dimensions.contentTextSize * 0.65f, baselineShift = BaselineShift.Subscript)) {
                append(it)
            }
        }
    }
    // The colour, size and weight here apply to the whole string, and the subscript span overrides
    // only its size and baseline.
    Text(annotatedString, color = Color(0xFF2C3E50), fontSize = dimensions.contentTextSize * 1.5f, fontWeight = FontWeight.Bold)
}
