/*
 * Draws the periodic-table game as a stateless screen. The target element, seconds left, current
 * difficulty and last feedback all arrive as parameters, and every tap goes out through a
 * callback, so the caller owns the game logic. A top row holds the back button, the target, the
 * timer and one button per difficulty. Below it is a feedback line. Last comes a 7 by 18 grid in
 * which elements from getPeriodicTableElements are placed by their row and column, and empty
 * positions are filled with spacers.
 */
package com.example.quimica360.ui.juegos

import androidx.activity.ComponentActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import com.example.quimica360.model.Difficulty
import com.example.quimica360.model.Element
import com.example.quimica360.model.getPeriodicTableElements
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.viewmodel.FeedbackEvent

/**
 * Tabla periódica del juego: cada elemento ocupa su celda (periodo = fila, grupo = columna),
 * coloreada según su categoría. Arriba, el elemento a buscar, el tiempo, la dificultad y el
 * resultado de la última respuesta.
 */
@Composable
fun PeriodicTableScreen(
    activity: ComponentActivity? = null,
    targetElement: String,
    currentDifficulty: Difficulty,
    timeLeft: Int,
    feedbackEvent: FeedbackEvent,
    onElementSelected: (Element) -> Unit,
    onDifficultyChange: (Difficulty) -> Unit,
    onNavigateBack: () -> Unit
) {
    // Supplies the paddings, spacings and text sizes used throughout the screen.
    val dimensions = rememberAppDimensions()
    // (periodo, grupo) -> elemento
    val elementsByCell = remember { getPeriodicTableElements().associateBy { it.row to it.column } }

    // The background comes before the insets padding, so the light-blue fill reaches under the
    // system bars while the content stays clear of them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFD5E8EE))
            .windowInsetsPadding(WindowInsets.systemBars)
            .padding(dimensions.paddingMedium),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button keeps a fixed 32dp size and does not scale with the app dimensions.
            IconButton(
                onClick = onNavigateBack,
                modifier = Modifier.size(32.dp),
                colors = IconButtonDefaults.iconButtonColors(containerColor = Color(0xFFFF5252))
            ) {
                Text(text = "←", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)
            }

            Text(
                text = "Encuentra: $targetElement",
                color = Color(0xFF2C3E50),
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = "⏱ ${timeLeft}s",
                color = Color(0xFF006E94),
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Bold
            )

            // The weighted spacer takes up all leftover width, which pushes the difficulty buttons
            // to the right end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // There is one button per enum constant, in declaration order. Only the one equal to
            // currentDifficulty gets the 2dp dark border. Tapping any button, including the
            // current one, calls onDifficultyChange.
            Difficulty.entries.forEach { difficulty ->
                Button(
                    onClick = { onDifficultyChange(difficulty) },
                    colors = ButtonDefaults.buttonColors(containerColor = difficulty.color),
                    border = if (difficulty == currentDifficulty) BorderStroke(2.dp, Color(0xFF2C3E50)) else null
                ) {
                    Text(text = difficulty.displayName, color = Color.White, fontSize = dimensions.labelMedium)
                }
            }
        }

        // Maps the feedback value to its text and colour. None yields an empty string in a
        // transparent colour, so the line shows nothing.
        val (feedbackText, feedbackColor) = when (feedbackEvent) {
            FeedbackEvent.Correct -> "¡Correcto!" to Color(0xFF4CAF50)
            FeedbackEvent.Incorrect -> "Incorrecto" to Color(0xFFE53935)
            FeedbackEvent.Timeout -> "¡Tiempo agotado!" to Color(0xFFFF9800)
            FeedbackEvent.None -> "" to Color.Transparent
        }
        Text(
            text = feedbackText,
            color = feedbackColor,
            fontSize = dimensions.bodyLarge,
            fontWeight = FontWeight.Bold
        )

        // 7 periodos x 18 grupos; la celda es cuadrada y cabe entera en el espacio que queda
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Cells are square and sized so the whole 18 by 7 grid fits both ways. For example,
            // 900 by 350dp gives min(50, 50) = 50dp, while 720 by 350dp gives min(40, 50) = 40dp,
            // so there the width is the limit.
            val cellSize = min(maxWidth / 18, maxHeight / 7)
            Column {
                for (row in 1..7) {
                    Row {
                        for (column in 1..18) {
                            // The lookup key is a row-to-column pair, the same key elementsByCell
                            // was built with. An element whose row or column lies outside 1..7 or
                            // 1..18 is never drawn.
                            val element = elementsByCell[row to column]
                            if (element == null) {
                                // An empty position still takes a full cell, which keeps later
                                // columns aligned.
                                Spacer(modifier = Modifier.size(cellSize))
                            } else {
                                // The 1dp padding is applied before the background and the click,
                                // so neighbouring tiles show a thin gap and the tap area is the
                                // coloured tile inside it.
                                Box(
                                    modifier = Modifier
                                        .size(cellSize)
                                        .padding(1.dp)
                                        .background(element.category.color, RoundedCornerShape(4.dp))
                                        .clickable { onElementSelected(element) },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The symbol uses the fixed labelSmall size and does not scale
                                    // with cellSize.
                                    Text(
                                        text = element.symbol,
                                        color = Color(0xFF2C3E50),
                                        fontSize = dimensions.labelSmall,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
