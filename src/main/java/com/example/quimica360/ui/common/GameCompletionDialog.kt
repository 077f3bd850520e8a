/*
 * Shows a game's end results as a white card centred in the space it is given: a title built from
 * the game type, the score with a percent sign, a line of correct answers out of the total, and a
 * row of action buttons. It holds no state of its own. The caller supplies every value, and the
 * buttons only call back into the caller's lambdas. The retry button always appears, while the
 * exit button also needs both showExitButton and a non-null onExit.
 */
package com.example.quimica360.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.example.quimica360.ui.theme.AppDimensions

/**
 * The score is printed exactly as passed, so 80 shows as "80%", and it is never worked out from
 * correctAnswers and totalQuestions. With the default gameType the title reads "¡Juego Completado!
 * 🎉". All sizes, radii and font sizes come from dimensions.
 */
@Composable
fun GameCompletionDialog(
    score: Int,
    correctAnswers: Int,
    totalQuestions: Int,
    gameType: String = "Juego",
    onRetry: () -> Unit,
    onExit: (() -> Unit)? = null,
    dimensions: AppDimensions,
    showExitButton: Boolean = true
) {
    // The full-size Box only centres the card within the parent's bounds and draws no backdrop of
    // its own.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The card is limited to 60% of the available width. The shadow and the card share
        // cornerRadiusLarge so that the shadow's outline follows the rounded corners. The
        // container is forced to white whatever the theme says.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .shadow(
                    elevation = dimensions.cardElevation,
                    shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
                ),
            shape = RoundedCornerShape(dimensions.cornerRadiusLarge),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // spacedBy puts spacingMedium between every child, including either side of the Spacer
            // below.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensions.paddingLarge),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium)
            ) {
                // Título
                Text(
                    text = "¡$gameType Completado! 🎉",
                    color = Color(0xFF16A1B9),
                    fontSize = dimensions.titleLarge,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // Puntuación
                Text(
                    text = "$score%",
                    color = Color(0xFF2C3E50),
                    fontSize = dimensions.displayLarge,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // Estadísticas
                Text(
                    text = "$correctAnswers de $totalQuestions respuestas correctas",
                    color = Color(0xFF7F8C8D),
                    fontSize = dimensions.bodyLarge,
                    textAlign = TextAlign.Center
                )

                // Because the Spacer is itself a child, the gap above the buttons becomes
                // spacingMedium + spacingSmall + spacingMedium, which is 40.dp if those sizes are
                // 16.dp and 8.dp.
                Spacer(modifier = Modifier.height(dimensions.spacingSmall))

                // Centring the spaced arrangement keeps the buttons grouped in the middle, so the
                // retry button alone sits centred. weight(1f, fill = false) caps each button at an
                // equal share of the row but lets it shrink to fit its text.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(
                        dimensions.spacingMedium,
                        Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.Top
                ) {
                    // Botón Reintentar
                    OutlinedButton(
                        onClick = onRetry,
                        modifier = Modifier.weight(1f, fill = false),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(0xFF16A1B9)
                        )
                    ) {
                        // No colour is set here, so the text takes the outlined button's
                        // contentColor, the same teal as the title.
                        Text(
                            text = "Reintentar",
                            fontSize = dimensions.bodyMedium
                        )
                    }

                    // Botón Salir (solo si showExitButton es true y onExit no es null)
                    if (showExitButton && onExit != null) {
                        // Inside this check onExit is smart-cast to non-null, so it can be passed
                        // straight to onClick.
                        Button(
                            onClick = onExit,
                            modifier = Modifier.weight(1f, fill = false),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF16A1B9)
                            )
                        ) {
                            // The white text is set explicitly so it stays readable on the teal
                            // container.
                            Text(
                                text = "Salir",
                                color = Color.White,
                                fontSize = dimensions.bodyMedium
                            )
                        }
                    }
                }
            }
        }
    }
}
