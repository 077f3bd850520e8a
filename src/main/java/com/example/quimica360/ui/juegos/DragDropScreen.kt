/*
 * Renders a formula-to-name matching game in Jetpack Compose: formula cards in one column are
 * dragged onto name slots in the other, and a filled slot shows its formula until tapped. Game
 * data arrives in a DragDropUiState, and every change to it goes out through callbacks, so the
 * screen itself keeps only transient drag state: the dragged id, its current centre and the card
 * size. Cards and slots write their bounds into shared maps from onGloballyPositioned. A drag
 * starts at a card's recorded centre and adds up pointer deltas; on release that point is
 * hit-tested against the slot bounds before onPairMatched is called. A floating copy of the
 * dragged card, a loading scrim, an error snackbar, a completion dialog, and sound and vibration
 * feedback are layered on top.
 */
package com.example.quimica360.ui.juegos

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.quimica360.model.DragDropUiState
import com.example.quimica360.ui.common.GameCompletionDialog
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.haptics.Haptics
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.quimica360.ui.theme.AppDimensions
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.draw.shadow
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.toSize
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import com.example.quimica360.util.format.FormulaParser
import androidx.compose.ui.tooling.preview.Preview
import com.example.quimica360.ui.theme.Quimica360Theme
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt

/**
 * Entry composable for the game. It holds no game data of its own: pairing, unpairing, checking,
 * retrying and hints are all reported through the callbacks, and the caller is expected to send
 * back an updated uiState. Only the in-progress drag lives here, in remembered state, and it is
 * lost if the composable leaves the composition.
 */
@Composable
fun DragDropScreen(
    activity: ComponentActivity? = null,
    uiState: DragDropUiState,
    onPairMatched: (Int, Int) -> Unit = { _, _ -> },
    onRemoveMatch: (Int) -> Unit = {},
    onCheckAnswers: () -> Unit = {},
    onRetry: () -> Unit = {},
    onToggleHint: () -> Unit = {},
    onExit: () -> Unit = {}
) {
    // Sizes and font sizes come from this dimensions object and are passed down to every child, so
    // the layout scales with it.
    val dimensions = rememberAppDimensions()
    // Captured here because the vibration helpers need a Context and the LaunchedEffect block
    // below cannot read composition locals.
    val context = LocalContext.current
    
    // UI Effects for feedback
    LaunchedEffect(uiState.validatedMatches, uiState.isGameCompleted) {
        // A validation result takes precedence over completion, so a completed game that also
        // carries validatedMatches gets feedback based only on those matches. The effect reruns
        // whenever either key changes.
        if (uiState.validatedMatches != null) {
            // One wrong pair is enough for error feedback. For example, three correct and one
            // wrong gives playWrong. An empty list has no wrong entry, so it takes the success
            // branch.
            if (uiState.validatedMatches.any { !it.isCorrect }) {
                SoundEffects.playWrong()
                Haptics.vibrateError(context)
            } else {
                SoundEffects.playCorrect()
                Haptics.vibrateSuccess(context)
            }
        } else if (uiState.isGameCompleted) {
            // Completion without a validation result is judged by score alone: 100 or more counts
            // as success, while a score of 75 gives the error sound and vibration.
            if (uiState.score >= 100) {
                SoundEffects.playCorrect()
                Haptics.vibrateSuccess(context)
            } else {
                SoundEffects.playWrong()
                Haptics.vibrateError(context)
            }
        }
    }

    // Drag and drop state
    var draggedFormulaId by remember { mutableStateOf<Int?>(null) }
    // Holds the token's centre (FormulaCard reports its centre at drag start) in the same
    // coordinates as the reported bounds. Each drag delta is added to it so the overlay follows the
    // pointer, and the drop is hit-tested at this point.
    var dragOffset by remember { mutableStateOf(Offset.Zero) }
    // Size of the source card in pixels, copied at drag start so the overlay matches it. It stays
    // Size.Zero until the first drag, and the overlay draws nothing at that size.
    var dragSize by remember { mutableStateOf(Size.Zero) }

    // On-screen bounds reported by the game card (id -> bounds)
    val targetBounds = remember { mutableStateMapOf<Int, Rect>() }
    // Each FormulaCard writes its root bounds here under its formula id on every layout pass. The
    // drop logic below reads only targetBounds.
    val formulaBounds = remember { mutableStateMapOf<Int, Rect>() }

    // Derive matched set from uiState for rendering UI
    val matchedFormulaIds = uiState.matches.map { it.formulaId }.toSet()
    
    // Create name targets with matched formulas applied
    val nameTargetsWithMatches = uiState.names.map { nameTarget ->
        val match = uiState.matches.find { it.targetId == nameTarget.id }
        // Each name takes the first match whose targetId equals its id. If that match points to a
        // formula id missing from uiState.formulas, all three copied fields become null, and
        // TargetSlot then draws the empty dashed placeholder.
        if (match != null) {
            val formula = uiState.formulas.find { formula -> formula.id == match.formulaId }
            nameTarget.copy(
                matchedFormulaId = formula?.id,
                matchedFormulaText = formula?.text,
                matchedFormulaColor = formula?.color
            )
        } else {
            // Names with no match are passed through unchanged, including whatever matched fields
            // they already carry.
            nameTarget
        }
    }

    // Children of this Box are stacked in declaration order: the game column first, then the drag
    // overlay, the loading scrim, the error snackbar and the completion dialog, each drawn above
    // the ones before it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .background(Color(0xFFD5E8EE))
            .padding(dimensions.paddingMedium)
    ) {
        // The header takes its natural height and the card gets weight(1f), so the card fills
        // whatever height remains.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall)
        ) {
            // The header button is wired to onExit.
            GameHeader(dimensions = dimensions, onClick = onExit)
            // The three drag lambdas are the only writers of the drag state: start sets the id,
            // centre and size, each move adds its delta to the centre, and end runs the drop
            // hit-test and clears the id.
            GameCard(
                formulas = uiState.formulas,
                names = nameTargetsWithMatches,
                dimensions = dimensions,
                onCheckAnswers = onCheckAnswers,
                onToggleHint = onToggleHint,
                draggedFormulaId = draggedFormulaId,
                draggedFormulaPosition = dragOffset,
                usedFormulaIds = matchedFormulaIds,
                targetPositions = targetBounds,
                formulaPositions = formulaBounds,
                onDragStart = { formulaId, pos, size ->
                    draggedFormulaId = formulaId
                    dragOffset = pos
                    dragSize = size
                },
                onDrag = { delta ->
                    dragOffset += delta
                },
                onDragEnd = {
                    draggedFormulaId?.let { formulaId ->
                        // Hit-test the centre of the dragged token against the name targets
                        val dropPoint = dragOffset
                        // Only the centre point is tested, not the card's full area. Example: a
                        // drop at (120, 340) inside a target 3 rect spanning (100, 300) to (250,
                        // 380) returns 3. If rects overlap, the entry the map yields first wins. A
                        // point outside every rect returns null, and the card simply snaps back.
                        val targetId = targetBounds.entries.firstOrNull { it.value.contains(dropPoint) }?.key
                        if (targetId != null) {
                            // The screen does not check whether this target already holds a
                            // formula, or whether the formula is already placed elsewhere.
                            // Accepting, replacing or rejecting the pair is up to the
                            // onPairMatched handler.
                            onPairMatched(formulaId, targetId)
                        }
                    }

                    // Reset drag state
                    draggedFormulaId = null
                },
                onRemoveMatch = onRemoveMatch,
                modifier = Modifier.weight(1f)
            )
        }

        // Overlay the dragged token on top
        draggedFormulaId?.let { formulaId ->
            uiState.formulas.find { it.id == formulaId }?.let { form ->
                DraggedFormulaOverlay(formula = form, offset = dragOffset, size = dragSize, dimensions = dimensions)
            }
        }
        
        // Loading indicator
        if (uiState.isLoading) {
            // A 30% black scrim with a centred spinner is drawn over the whole screen while
            // uiState.isLoading is true.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                // The spinner is white so it stands out against the darkened scrim.
                CircularProgressIndicator(color = Color.White)
            }
        }
        
        // Error display
        uiState.error?.let { error ->
            Snackbar(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(dimensions.paddingMedium),
                containerColor = Color(0xFFE74C3C),
                contentColor = Color.White
            ) {
                // There is no dismiss action, so the snackbar stays as long as uiState.error is
                // non-null.
                Text(error)
            }
        }
        
        // Game results dialog
        if (uiState.isGameCompleted) {
            // If there was no validation, this counts zero correct answers.
            val correctMatches = uiState.validatedMatches?.count { it.isCorrect } ?: 0
            // The total is the number of names, not the number of pairs made. With four names and
            // three correct validated pairs, the dialog shows 3 of 4.
            val totalMatches = uiState.names.size
            
            // The dialog is shown whenever isGameCompleted is true, on top of everything else.
            // Retry and exit are forwarded unchanged.
            GameCompletionDialog(
                score = uiState.score,
                correctAnswers = correctMatches,
                totalQuestions = totalMatches,
                gameType = "Drag & Drop",
                onRetry = onRetry,
                onExit = onExit,
                dimensions = dimensions
            )
        }
    }
}

// ============================================================================
// Estados para Drag & Drop
// ============================================================================

private fun getDragIndex(state: MutableState<Int?>): Int? = state.value

private fun getDragPosition(state: MutableState<Offset>): Offset = state.value
private fun setDragPosition(state: MutableState<Offset>, value: Offset) { state.value = value }
private fun getDragSize(state: MutableState<Size>): Size = state.value
private fun setDragSize(state: MutableState<Size>, value: Size) { state.value = value }

// Al soltar: empareja con cada zona que contenga la posición y reinicia el arrastre
private fun onDragRelease(
    dragIndex: MutableState<Int?>,
    propertyTargets: SnapshotStateMap<Int, Rect>,
    onMatch: (Int, Int) -> Unit,
    dragPosition: MutableState<Offset>,
    dragSize: MutableState<Size>
) {
    dragIndex.value?.let { index ->
        val dragged = dragPosition.value
        var matched = false
        propertyTargets.forEach { (propertyIndex, bounds) ->
            val containsDrop = bounds.contains(dragged)
            if (containsDrop) {
                SoundEffects.playDrop()
                onMatch(index, propertyIndex)
                matched = true
            }
        }
        if (!matched) {
            println("No match found. Drag position: $dragged")
            propertyTargets.forEach { (idx, rect) -> println("Target $idx: $rect") }
        }
    }
    dragIndex.value = null
    dragPosition.value = Offset.Zero
    dragSize.value = Size.Zero
}

// ============================================================================
// Header del juego
// ============================================================================

@Composable
private fun GameHeader(
    dimensions: AppDimensions,
    onClick: () -> Unit = {}
) {
    // The title block sits at the start of the row and the round button at the end, because
    // SpaceBetween pushes the two children apart.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Two stacked texts: a bold title and a smaller grey subtitle.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Arrastra y Coloca donde corresponda",
                color = Color(0xFF2C3E50),
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Empareja las moléculas",
                color = Color(0xFF95A5A6),
                fontSize = dimensions.bodySmall
            )
        }

        // A 32.dp round red button holding a 20.dp icon. Clicking it calls onClick, which the
        // screen passes as onExit.
        IconButton(
            onClick = onClick,
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color(0xFFFF5252)
            ),
            modifier = Modifier.size(32.dp)
        ) {
            // The icon has no content description.
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

// Game card: a title line, the two-column matching area and the footer with its buttons.
@Composable
private fun GameCard(
    formulas: List<Formula>,
    names: List<NameTarget>,
    dimensions: AppDimensions,
    onCheckAnswers: () -> Unit,
    onToggleHint: () -> Unit,
    draggedFormulaId: Int?,
    draggedFormulaPosition: Offset,
    usedFormulaIds: Set<Int>,
    targetPositions: MutableMap<Int, Rect>,
    formulaPositions: MutableMap<Int, Rect>,
    onDragStart: (Int, Offset, Size) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onRemoveMatch: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The shadow and the Card share the same large rounded shape, so the shadow follows the card's
    // corners. The caller's modifier carries the weight that sets this card's height.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = dimensions.cardElevation,
                shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
            ),
        shape = RoundedCornerShape(dimensions.cornerRadiusLarge),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The content column fills the card, so the matching area's weight below is measured
        // against the card's inner height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensions.paddingLarge, vertical = dimensions.paddingMedium),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            horizontalAlignment = Alignment.Start
        ) {
            // A one-line instruction above the columns, taking only its natural height.
            Text(
                text = "Arrastra las fórmulas para emparejarlas con su nombre común:",
                color = Color(0xFF2C3E50),
                fontSize = dimensions.bodySmall
            )
            // The matching area gets weight(1f), so it takes all the height left after the
            // instruction and the footer, and the footer stays at the bottom of the card.
            TwoColumnLayout(
                formulas = formulas,
                names = names,
                dimensions = dimensions,
                selectedId = draggedFormulaId,
                dragOffset = draggedFormulaPosition,
                matchedIds = usedFormulaIds,
                nameBounds = targetPositions,
                formulaBounds = formulaPositions,
                onDragStart = onDragStart,
                onDrag = onDrag,
                onDragEnd = onDragEnd,
                onNameClick = onRemoveMatch,
                modifier = Modifier.weight(1f)
            )
            // The footer is laid out last, so it sits below the columns.
            GameFooter(
                dim = dimensions,
                onCheck = onCheckAnswers,
                onToggleHint = onToggleHint
            )
        }
    }
}

// Places the formulas column and the names column side by side in one row,
// each taking an equal share of the width.
@Composable
private fun TwoColumnLayout(
    formulas: List<Formula>,
    names: List<NameTarget>,
    dimensions: AppDimensions,
    selectedId: Int?,
    dragOffset: Offset,
    matchedIds: Set<Int>,
    nameBounds: MutableMap<Int, Rect>,
    formulaBounds: MutableMap<Int, Rect>,
    onDragStart: (Int, Offset, Size) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onNameClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXLarge),
        verticalAlignment = Alignment.Top
    ) {
        // Drag state and the drag callbacks go only to the formulas column. Weight is taken after
        // the spacing is removed, so a 400.dp row with 24.dp spacing gives each column 188.dp.
        FormulasColumn(
            formulas = formulas,
            dimensions = dimensions,
            selectedId = selectedId,
            dragOffset = dragOffset,
            matchedIds = matchedIds,
            slotBounds = formulaBounds,
            onDragStart = onDragStart,
            onDragMove = onDrag,
            onDragEnd = onDragEnd,
            modifier = Modifier.weight(1f)
        )
        // The names column gets no drag state or drag callbacks. It only records slot bounds and
        // reports taps on filled slots through onNameClick, which is the screen's onRemoveMatch.
        NamesColumn(
            targets = names,
            dimensions = dimensions,
            slotBounds = nameBounds,
            onRemoveMatch = onNameClick,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Lays out one draggable card per formula under a column title, passing the same drag callbacks
 * and bounds map to each card.
 */
@Composable
private fun FormulasColumn(
    formulas: List<Formula>,
    dimensions: AppDimensions,
    selectedId: Int?,
    dragOffset: Offset,
    matchedIds: Set<Int>,
    slotBounds: MutableMap<Int, Rect>,
    onDragStart: (Int, Offset, Size) -> Unit,
    onDragMove: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The modifier from TwoColumnLayout carries the weight that sets this column's width.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // The title takes its natural height before the cards share out the rest.
        ColumnTitle("Fórmulas Moleculares", dimensions)
        
        // Each card gets weight(1f), so all cards share the column height equally. With four
        // formulas, each gets a quarter of what remains after the title and spacing. isHighlighted
        // marks formulas that are already placed in some slot.
        formulas.forEach { formula ->
            FormulaCard(
                formula = formula,
                dimensions = dimensions,
                isDragging = formula.id == selectedId,
                isHighlighted = formula.id in matchedIds,
                cardBounds = slotBounds,
                onDragStart = onDragStart,
                onDrag = onDragMove,
                onDragEnd = onDragEnd,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Lays out one drop slot per name under a column title, and all slots write into the same bounds
 * map.
 */
@Composable
private fun NamesColumn(
    targets: List<NameTarget>,
    dimensions: AppDimensions,
    slotBounds: MutableMap<Int, Rect>,
    onRemoveMatch: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Uses the same spacing as the formulas column so rows line up when both lists have the same
    // length.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // The same title style as the formulas column keeps the two headers level.
        ColumnTitle("Nombres Comunes", dimensions)
        
        // Each slot gets an equal share of the height through weight(1f). The bounds map is passed
        // by position, as TargetSlot's third parameter.
        targets.forEach { name ->
            TargetSlot(
                name = name,
                dimensions = dimensions,
                slotBounds,
                onRemoveMatch = onRemoveMatch,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Bold heading shared by both columns, with a small bottom gap before the first item.
 */
@Composable
private fun ColumnTitle(title: String, dimensions: AppDimensions) {
    Text(
        text = title,
        fontSize = dimensions.labelMedium,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF2C3E50),
        modifier = Modifier.padding(bottom = dimensions.spacingXSmall)
    )
}

/**
 * Tarjeta arrastrable que muestra una formula quimica.
 *
 * Usa [pointerInput] con detectDragGestures para que el arrastre empiece al
 * primer gesto. Aqui solo se reporta posicion y movimiento, y la tarjeta
 * original se atenua mientras se arrastra.
 */
@Composable
private fun FormulaCard(
    formula: Formula,
    dimensions: AppDimensions,
    isDragging: Boolean,
    isHighlighted: Boolean,
    cardBounds: MutableMap<Int, Rect>,
    onDragStart: (Int, Offset, Size) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Centro en root coords, alimentado por onGloballyPositioned.
    var cardCenter by remember { mutableStateOf(Offset.Zero) }
    // Tamaño real de la tarjeta, alimentado por onGloballyPositioned; se pasa en onDragStart.
    var cardSize by remember { mutableStateOf(Size.Zero) }
    // Fondo gris cuando la tarjeta esta resaltada.
    val backgroundColor = if (isHighlighted) {
        // A formula already placed in a slot turns grey but keeps its drag handler, so it can
        // still be dragged again.
        Color(0xFFBDC3C7)
    } else {
        formula.color
    }

    // onGloballyPositioned comes before graphicsLayer in the chain, so the recorded bounds ignore
    // the dimming alpha. The gesture detector receives the card's full area.
    val cardModifier = modifier
        .heightIn(
            min = dimensions.listItemHeight * 0.8f,
            max = dimensions.listItemHeight * 1.2f
        )
        .onGloballyPositioned { coordinates ->
            val bounds = coordinates.boundsInRoot()
            // Runs on every placement, so the map and the centre follow scrolling or relayout.
            // Example: bounds from (16, 200) to (196, 260) give a centre of (106, 230) and a size
            // of 180 × 60.
            cardBounds[formula.id] = bounds
            cardCenter = bounds.center
            cardSize = coordinates.size.toSize()
        }
        .shadow(
            elevation = dimensions.cardElevation,
            shape = RoundedCornerShape(dimensions.cornerRadiusSmall)
        )
        .graphicsLayer { alpha = if (isDragging) 0.3f else 1f }
        .pointerInput(Unit) {
            // A drag begins only after the touch slop is passed. It reports the card's centre
            // rather than the touch point, so the overlay and the drop point start at the centre
            // and then move by the summed deltas: a centre of (106, 230) plus deltas totalling
            // (150, 40) drops at (256, 270). A cancelled drag also calls onDragEnd, so it is still
            // hit-tested at its last point. Consuming each change keeps parent handlers from
            // acting on the same movement.
            detectDragGestures(
                onDragStart = {
                    SoundEffects.playDrag()
                    onDragStart(formula.id, cardCenter, cardSize)
                },
                onDragEnd = { onDragEnd() },
                onDragCancel = { onDragEnd() },
                onDrag = { change, offset ->
                    change.consume()
                    onDrag(offset)
                }
            )
        }

    // Colour and content depend only on the formula and the highlight state. Dragging changes only
    // the alpha applied above.
    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
        colors = CardDefaults.cardColors(
            containerColor = backgroundColor
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The formula text is centred inside the card.
            FormulaText(formula = formula, dim = dimensions)
        }
    }
}

/**
 * Shared by the list cards and the drag overlay, so both render a formula the same way.
 */
@Composable
private fun FormulaText(
    formula: Formula,
    dim: AppDimensions,
) {
    // The raw formula string is styled by FormulaParser.toAnnotatedString using the dimensions,
    // then drawn in white bold at body size over the card's coloured background.
    Text(
        text = FormulaParser.toAnnotatedString(formula.text, dim),
        color = Color.White,
        fontSize = dim.bodyMedium,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun EmptyTarget(
    target: NameTarget,
    dim: AppDimensions,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier =
            modifier
                .heightIn(
                    min = dim.listItemHeight * 0.8f,
                    max = dim.listItemHeight * 1.2f,
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Dashed rounded outline, inset by half the stroke so it stays inside the bounds
        Canvas(modifier = Modifier.fillMaxSize()) {
            val radiusPx = dim.cornerRadiusSmall.toPx()
            val strokeWidthPx = 1.5.dp.toPx()

            drawRoundRect(
                color = Color(0xFFBDC3C7).copy(alpha = 0.5f),
                topLeft = Offset(strokeWidthPx / 2, strokeWidthPx / 2),
                size =
                    Size(
                        size.width - strokeWidthPx,
                        size.height - strokeWidthPx,
                    ),
                cornerRadius = CornerRadius(radiusPx, radiusPx),
                style =
                    Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f),
                    ),
            )
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = target.name,
                color = Color(0xFFAAB7B8),
                fontSize = dim.bodySmall,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * A wide preview at 880 × 620 dp, using the mock state with every callback left as its no-op
 * default.
 */
@Preview(showBackground = true, widthDp = 880, heightDp = 620)
@Composable
private fun DragDropPreviewLarge() {
    Quimica360Theme { DragDropScreen(uiState = getMockUiState()) }
}

/**
 * A phone-sized preview at 360 × 800 dp. Unlike the other previews, it is not private.
 */
@Preview(showBackground = true, widthDp = 360, heightDp = 800)
@Composable
fun DragDropPreview() { Quimica360Theme { DragDropScreen(uiState = getMockUiState()) } }

// Sample state for the previews: four formulas and their names in shuffled order
internal fun getMockUiState(): DragDropUiState {
    // Four formulas, each with its own colour. The names are listed in a different order from the
    // formulas, so the two columns do not line up row for row.
    val initialFormulas = listOf(Formula(1, "H(2)O", Color(0xFF1B7A9C)), Formula(2, "CO(2)", Color(0xFF1B97BC)), Formula(3, "NaCl", Color(0xFF3BA8AF)), Formula(4, "C(6)H(12)O(6)", Color(0xFF1BC4D4)))
    val shuffledNames = listOf(NameTarget(1, "Sal", 3), NameTarget(2, "Glucosa", 4), NameTarget(3, "Agua", 1), NameTarget(4, "Dióxido de carbono", 2))
    return DragDropUiState(formulas = initialFormulas, names = shuffledNames)
}

// Drop target that shows the matched formula or, when empty, a dashed placeholder with the name.
@Composable
private fun TargetSlot(
    name: NameTarget,
    dimensions: AppDimensions,
    map: MutableMap<Int, Rect>,
    onRemoveMatch: (Int) -> Unit,
    modifier: Modifier = Modifier
){
    // The slot's own Box fills its weighted share of the column. The bounds record is keyed by the
    // name id, which is the id the drop hit-test returns.
    Box(
        modifier = modifier
            .heightIn(
                min = dimensions.listItemHeight * 0.8f,
                max = dimensions.listItemHeight * 1.2f
            )
            .onGloballyPositioned { coords ->
                // Records the slot bounds so dropped formulas can be hit-tested against it
                map[name.id] = coords.boundsInWindow()
            },
        contentAlignment = Alignment.TopStart
    ){
        // A slot counts as filled only when matchedFormulaId is set. If the colour is missing, it
        // falls back to gray.
        if (name.matchedFormulaId != null){
            val matchedFormulaColor = name.matchedFormulaColor ?: Color.Gray
            Card(
                modifier = Modifier.fillMaxSize(),
                colors = CardDefaults.cardColors(
                    containerColor = matchedFormulaColor,
                ),
                shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
            ){
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Tapping a filled slot reports the target's id, not the formula's id.
                            // Empty slots have no tap handler, so tapping them does nothing.
                            detectTapGestures(onTap = { onRemoveMatch(name.id) })
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // If the formula text is missing, an empty Text with the same style is shown
                    // instead.
                    if (name.matchedFormulaText != null){
                        Text(
                            text = FormulaParser.toAnnotatedString(name.matchedFormulaText, dimensions ),
                            color = Color.White,
                            fontSize = dimensions.bodyMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }else{
                        Text(
                            text = "",
                            color = Color.White,
                            fontSize = dimensions.bodyMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }else {
            // Example of the inset: at density 2, the 1.5.dp stroke is 3px wide, so the rect
            // starts at (1.5, 1.5) and is 3px smaller in each dimension. The dash pattern is 6px
            // drawn, then 6px skipped.
            Canvas(modifier = Modifier.fillMaxSize()) {
                val cornerRadiusPx = dimensions.cornerRadiusSmall.toPx()
                val strokeWidthPx = 1.5.dp.toPx()
                // Inset by half the stroke so the dashed border stays inside the bounds
                drawRoundRect(
                    color = Color(0xFFBDC3C7).copy(alpha = 0.5f),
                    topLeft = Offset(
                        strokeWidthPx / 2,
                        strokeWidthPx / 2
                    ),
                    size = Size(
                        size.width - strokeWidthPx,
                        size.height - strokeWidthPx
                    ),
                    cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
                    style = Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(
                                6f,
                                6f
                            ), 0f
                        )
                    )
                )
            }
            // The name is centred over the dashed outline in muted grey to mark the slot as empty.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = name.name,
                    color = Color(0xFFAAB7B8),
                    fontSize = dimensions.bodySmall,
                    fontWeight = FontWeight.Medium
                )
            }

        }
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// Pie del juego
// ──────────────────────────────────────────────────────────────────────────────

@Composable
private fun GameFooter(
    dim: AppDimensions,
    onCheck: () -> Unit,
    onToggleHint: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Arrangement.End pushes the hint and check buttons to the right edge of the row.
        HintSection(dim = dim, onHintRequested = onToggleHint)
        // Declared after the hint, so the check button sits at the far right with the hint to its
        // left.
        CheckButton(dim = dim, onClick = onCheck)
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// Sección de pistas
// ──────────────────────────────────────────────────────────────────────────────

@Composable
private fun HintSection(
    dim: AppDimensions,
    onHintRequested: () -> Unit
) {
    // The hint sound plays before the request is forwarded.
    TextButton(onClick = {
        SoundEffects.playHint()
        onHintRequested()
    }) {
        // The label uses the same teal as the check button.
        Text("💡 Pista", fontSize = dim.labelMedium, fontWeight = FontWeight.SemiBold, color = Color(0xFF16A1B9))
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// Botón "Comprobar Respuesta"
// ──────────────────────────────────────────────────────────────────────────────

@Composable
private fun CheckButton(
    dim: AppDimensions,
    onClick: () -> Unit
) {
    // Clicking calls onClick directly, with no sound of its own. Any feedback comes from the
    // screen's LaunchedEffect once validatedMatches changes.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(dim.cornerRadiusSmall),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF16A1B9)
        ),
        contentPadding = PaddingValues(
            horizontal = dim.paddingLarge,
            vertical = dim.paddingSmall
        )
    ) {
        // White text on a teal button, with padding taken from the dimensions.
        Text(
            "Comprobar Respuesta",
            fontSize = dim.labelMedium,
            fontWeight = FontWeight.SemiBold,
            color = Color.White
        )
    }
}

/** Guarda los límites en la ventana del slot de destino, indexados por el id del objetivo. */
private fun recordTargetBounds(map: MutableMap<Int, Rect>, target: NameTarget, coords: LayoutCoordinates) {
    val b = coords.boundsInWindow()
    map[target.id] = b
}

/**
 * Draws a lifted copy of the dragged card, centred on the current drag point.
 */
@Composable
private fun DraggedFormulaOverlay(
    formula: Formula,
    offset: Offset,
    size: Size,
    dimensions: AppDimensions
) {
    // Skips drawing until a real card size is known, so the copy never appears at 0 × 0.
    if (size.width == 0f || size.height == 0f) return
    
    // Density converts the pixel size copied from the source card into dp for width and height.
    val density = LocalDensity.current
    
    // The full-size box with a high zIndex draws the card above the other content. Offsets are
    // measured from the box's top-left corner, which sits inside the screen's padding: origin is
    // its place in the root, where offset is measured.
    var origin by remember { mutableStateOf(Offset.Zero) }
    // The Box fills the parent's padded area, so its root position is roughly the screen padding.
    // That origin is subtracted because offset is in root coordinates.
    Box(modifier = Modifier.fillMaxSize().zIndex(1000f).onGloballyPositioned { origin = it.positionInRoot() }) {
        // Example: offset (256, 270), origin (16, 40) and size 180 × 60 give an IntOffset of (256
        // − 16 − 90, 270 − 40 − 30), which is (150, 200), so the copy's centre sits on the drag
        // point.
        Card(
            modifier = Modifier
                .offset {
                    // Centrar la tarjeta en el dedo
                    IntOffset(
                        x = (offset.x - origin.x - size.width / 2).roundToInt(),
                        y = (offset.y - origin.y - size.height / 2).roundToInt()
                    )
                }
                .width(with(density) { size.width.toDp() })
                .height(with(density) { size.height.toDp() })
                .shadow(
                    elevation = dimensions.cardElevation * 4,
                    shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
                    clip = false
                )
                .graphicsLayer {
                    // The slight enlargement is applied around the layer's centre, so the card
                    // grows evenly on all sides without moving its centre.
                    scaleX = 1.05f
                    scaleY = 1.05f
                    // Nearly opaque, which separates it from the source card dimmed to 0.3.
                    alpha = 0.95f
                },
            shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
            colors = CardDefaults.cardColors(containerColor = formula.color)
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Uses the same text rendering as FormulaCard, so the copy looks like the
                // original.
                FormulaText(formula = formula, dim = dimensions)
            }
        }
    }
}

// Previews
@Preview(name = "Celular Small", device = "spec:width=320dp,height=640dp,dpi=240")
@Composable
private fun DragDropPreviewSmall() {
    // A small-phone preview at 320 × 640 dp and 240 dpi, for checking that the two columns still
    // fit.
    Quimica360Theme {
        DragDropScreen(uiState = getMockUiState())
    }
}
