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

@Composable
fun DragDropScreen(
    activity: ComponentActivity? = null,
    uiState: DragDropUiState,
    onPairMatched: (Int, Int) -> Unit = { _, _ -> },
    onFormulaSelected: (Int) -> Unit = {},
    onHint: () -> Unit = {},
    onRestart: () -> Unit = {},
    onClear: () -> Unit = {},
    onExit: () -> Unit = {}
) {
    val dimensions = rememberAppDimensions()
    val context = LocalContext.current
    
    // UI Effects for feedback
    LaunchedEffect(uiState.validatedMatches, uiState.isGameCompleted) {
        // Validation feedback takes priority over completion feedback. The effect reruns whenever
        // either key changes. An empty validation list counts as all correct, because any() is
        // false.
        if (uiState.validatedMatches != null) {
            if (uiState.validatedMatches.any { !it.isCorrect }) {
                SoundEffects.playWrong()
                Haptics.vibrateError(context)
            } else {
                SoundEffects.playCorrect()
                Haptics.vibrateSuccess(context)
            }
        } else if (uiState.isGameCompleted) {
            // A score of 100 or more gives success feedback. Any lower completed score gives error
            // feedback.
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
    var selectedIndex by remember { mutableStateOf<Int?>(null) }
    // Holds the token's top-left in the same coordinates as the reported bounds. Each drag delta
    // is added to it so the overlay follows the pointer. For example, a token at (100, 200) sized
    // 80×40 is hit-tested at (140, 220).
    var dragOffset by remember { mutableStateOf(Offset.Zero) }
    var dragSize by remember { mutableStateOf(Size.Zero) }

    // On-screen bounds reported by the game card (id -> bounds)
    val targetBounds = remember { mutableStateMapOf<Int, Rect>() }
    // Both maps are remembered across recompositions, and the game card keeps them up to date. An
    // id missing from targetBounds can never be hit by a drop.
    val formulaBounds = remember { mutableStateMapOf<Int, Rect>() }

    // Derive matched set from uiState for rendering UI
    val matchedFormulaIds = uiState.matches.map { it.formulaId }.toSet()
    
    // Create name targets with matched formulas applied
    val nameTargetsWithMatches = uiState.names.map { nameTarget ->
        val match = uiState.matches.find { it.targetId == nameTarget.id }
        // If a match names a formula id that is not in uiState.formulas, the target still gets a
        // copy, with its formula id, text and colour set to null.
        if (match != null) {
            val formula = uiState.formulas.find { formula -> formula.id == match.formulaId }
            nameTarget.copy(
                formulaId = formula?.id,
                formulaText = formula?.text,
                color = formula?.color
            )
        } else {
            nameTarget
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .background(Color(0xFFD5E8EE))
            .padding(dimensions.paddingMedium)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall)
        ) {
            GameHeader(dimensions = dimensions, onExit = onExit)
            GameCard(
                formulas = uiState.formulas,
                names = nameTargetsWithMatches,
                dimensions = dimensions,
                onHint = onHint,
                onClear = onClear,
                selectedIndex = selectedIndex,
                dragOffset = dragOffset,
                matched = matchedFormulaIds,
                targetBounds = targetBounds,
                formulaBounds = formulaBounds,
                onDragEnd = { index, pos, size ->
                    selectedIndex = index
                    dragOffset = pos
                    dragSize = size
                },
                onDragDelta = { delta ->
                    dragOffset += delta
                },
                onDrop = {
                    selectedIndex?.let { formulaId ->
                        // Hit-test the centre of the dragged token against the name targets
                        val dropPoint = dragOffset + Offset(dragSize.width / 2f, dragSize.height / 2f)
                        // If target bounds overlap, the first entry found in the map wins. A drop
                        // outside every target calls nothing, and the selection is still cleared
                        // below.
                        val targetId = targetBounds.entries.firstOrNull { it.value.contains(dropPoint) }?.key
                        if (targetId != null) {
                            onPairMatched(formulaId, targetId)
                        }
                    }

                    // Reset drag state
                    selectedIndex = null
                },
                onFormulaSelected = onFormulaSelected,
                modifier = Modifier.weight(1f)
            )
        }

        // Overlay the dragged token on top
        selectedIndex?.let { idx ->
            uiState.formulas.find { it.id == idx }?.let { form ->
                DraggedFormulaOverlay(formula = form, offset = dragOffset, size = dragSize, dimensions = dimensions)
            }
        }
        
        // Loading indicator
        if (uiState.isLoading) {
            // This is drawn after the dragged-token overlay, so while loading the scrim also
            // covers a token being dragged.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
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
                Text(error)
            }
        }
        
        // Game results dialog
        if (uiState.isGameCompleted) {
            // This falls back to 0 correct when no validation result exists. The total is the
            // number of name targets, not the number of matches made.
            val correctMatches = uiState.validatedMatches?.count { it.isCorrect } ?: 0
            val totalMatches = uiState.names.size
            
            GameCompletionDialog(
                score = uiState.score,
                correctMatches = correctMatches,
                totalMatches = totalMatches,
                gameType = "Drag & Drop",
                onRestart = onRestart,
                onExit = onExit,
                dimensions = dimensions
            )
        }
    }
}
