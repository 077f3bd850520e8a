/*
 * Renders one lesson game from two state objects. uiState decides which view appears, and
 * answerState holds the badge placements in the gaps of the current question. Every change goes
 * out through callbacks, so the screen only reads state. In priority order it shows a loading
 * spinner, an error with retry, the completion dialog, or the question view with header, card and
 * a result bar after a check. The hint dialog draws over any of these, and sound and vibration
 * follow a feedback value derived from uiState.
 */
package com.example.quimica360.ui.lecciones

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.example.quimica360.model.LeccionAnswerState
import com.example.quimica360.model.LeccionQuestion
import com.example.quimica360.model.LeccionUiState
import com.example.quimica360.ui.common.GameCompletionDialog
import com.example.quimica360.ui.common.HintDialog
import com.example.quimica360.ui.lecciones.cards.PracticaQuestionCard
import com.example.quimica360.ui.lecciones.cards.TeoricaQuestionCard
import com.example.quimica360.ui.lecciones.components.GameHeader
import com.example.quimica360.ui.lecciones.utils.getGameDimensions
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.haptics.Haptics

/**
 * Pantalla del juego de lecciones: cabecera, tarjeta de la pregunta actual según su tipo,
 * resultado tras comprobar, pista y puntuación final.
 */
@Composable
fun LeccionGameScreen(
    uiState: LeccionUiState,
    answerState: LeccionAnswerState,
    onBadgePlaced: (gapId: Int, text: String, badgeId: Int) -> Unit,
    onBadgeRemoved: (gapId: Int, badgeId: Int) -> Unit,
    onCheckClicked: () -> Unit,
    onContinueClicked: () -> Unit,
    onTryAgainClicked: () -> Unit,
    onHintClicked: () -> Unit,
    onDismissHintDialog: () -> Unit,
    onExitClicked: () -> Unit
) {
    // appDimensions holds the shared spacing and text sizes and is handed to both dialogs.
    val appDimensions = rememberAppDimensions()
    // These dimensions come from getGameDimensions using the current screen width in dp, and they
    // size the game layout, the header and the cards.
    val dimensions = getGameDimensions(LocalConfiguration.current.screenWidthDp)
    // Kept for the Haptics calls in the effect below.
    val context = LocalContext.current

    // Sonido y vibración una vez por comprobación
    val feedback = when {
        // Checked first, so before a check the feedback is None whatever value isCorrect still
        // holds.
        !uiState.hasAnswered -> FeedbackEvent.None
        // Only an explicit true counts as correct. After a check, a null isCorrect falls through
        // to Incorrect.
        uiState.isCorrect == true -> FeedbackEvent.Correct
        else -> FeedbackEvent.Incorrect
    }
    // Keyed on the derived value, so the effect runs when feedback changes and not on every
    // recomposition. Going from None to Correct plays one sound and one vibration. Two checks in a
    // row with the same outcome only replay if feedback passes through None in between.
    LaunchedEffect(feedback) {
        when (feedback) {
            FeedbackEvent.None -> Unit
            FeedbackEvent.Correct -> {
                SoundEffects.playCorrect()
                Haptics.vibrateSuccess(context)
            }
            FeedbackEvent.Incorrect -> {
                SoundEffects.playWrong()
                Haptics.vibrateError(context)
            }
        }
    }

    // Here the insets padding comes before the background, so the light-blue fill covers only the
    // area inside the system bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .background(Color(0xFFD5E8EE))
            .padding(dimensions.horizontalPadding)
    ) {
        val question = uiState.currentQuestion
        // Branch order sets priority: loading wins over an error, an error over completion, and
        // completion over the question. If none holds and there is no current question, only the
        // hint dialog can appear, and only when it is open.
        when {
            uiState.isLoading -> {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(appDimensions.spacingMedium),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The spinner and message sit centred in the Box while the lesson loads.
                    CircularProgressIndicator(color = Color(0xFF16A1B9))
                    Text("Cargando lección...", color = Color(0xFF2C3E50), fontSize = appDimensions.bodyLarge)
                }
            }
            uiState.error != null -> {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(appDimensions.spacingMedium),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The branch condition smart-casts error to non-null, and it is shown centred
                    // in red.
                    Text(uiState.error, color = Color(0xFFE74C3C), fontSize = appDimensions.bodyLarge, textAlign = TextAlign.Center)
                    // Retry reuses onTryAgainClicked, the same callback the completion dialog gets
                    // for its retry.
                    Button(
                        onClick = onTryAgainClicked,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A1B9))
                    ) {
                        Text("Reintentar")
                    }
                }
            }
            uiState.isCompleted -> {
                // Shown in place of the question view. Score, correct answers and total come
                // straight from uiState, with no calculation here.
                GameCompletionDialog(
                    score = uiState.score,
                    correctAnswers = uiState.correctAnswers,
                    totalQuestions = uiState.totalQuestions,
                    gameType = "Tema",
                    onRetry = onTryAgainClicked,
                    onExit = onExitClicked,
                    dimensions = appDimensions
                )
            }
            // The null check smart-casts question so the inner when can dispatch on its subtype.
            // Both practice subtypes share PracticaQuestionCard with identical arguments, and only
            // Teorica uses its own card.
            question != null -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(dimensions.verticalPadding)
                ) {
                    // currentQuestionIndex is zero-based, so the first question shows as 1 of
                    // totalQuestions.
                    GameHeader(
                        courseName = uiState.courseName,
                        topicName = uiState.topicName,
                        dimensions = dimensions,
                        questionNumber = uiState.currentQuestionIndex + 1,
                        totalQuestions = uiState.totalQuestions,
                        onClose = onExitClicked
                    )

                    // Cada tipo de pregunta se dibuja con su tarjeta
                    when (question) {
                        is LeccionQuestion.Teorica -> TeoricaQuestionCard(
                            question = question.question,
                            dimensions = dimensions,
                            usedBadges = answerState.usedBadges,
                            gapAnswers = answerState.gapAnswers,
                            gapToBadge = answerState.gapToBadge,
                            hintUsed = uiState.hintUsed,
                            onPlaceBadge = onBadgePlaced,
                            onRemoveBadge = onBadgeRemoved,
                            modifier = Modifier.weight(1f),
                            onHintClick = onHintClicked,
                            onCheckClick = onCheckClicked
                        )
                        is LeccionQuestion.PracticaFormula -> PracticaQuestionCard(
                            question = question.question,
                            dimensions = dimensions,
                            usedBadges = answerState.usedBadges,
                            gapAnswers = answerState.gapAnswers,
                            gapToBadge = answerState.gapToBadge,
                            hintUsed = uiState.hintUsed,
                            onPlaceBadge = onBadgePlaced,
                            onRemoveBadge = onBadgeRemoved,
                            modifier = Modifier.weight(1f),
                            onHintClick = onHintClicked,
                            onCheckClick = onCheckClicked
                        )
                        is LeccionQuestion.PracticaNombre -> PracticaQuestionCard(
                            question = question.question,
                            dimensions = dimensions,
                            usedBadges = answerState.usedBadges,
                            gapAnswers = answerState.gapAnswers,
                            gapToBadge = answerState.gapToBadge,
                            hintUsed = uiState.hintUsed,
                            onPlaceBadge = onBadgePlaced,
                            onRemoveBadge = onBadgeRemoved,
                            modifier = Modifier.weight(1f),
                            onHintClick = onHintClicked,
                            onCheckClick = onCheckClicked
                        )
                    }

                    // Resultado de la comprobación y paso a la siguiente pregunta
                    if (uiState.hasAnswered) {
                        // A null isCorrect gets the incorrect colours and text, the same as the
                        // feedback above.
                        val correct = uiState.isCorrect == true
                        // The radius is half of dimensions.cornerRadius, so a 16dp card radius
                        // gives an 8dp result bar. The vertical padding is likewise half the
                        // normal vertical padding.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (correct) Color(0xFFE8F8EF) else Color(0xFFFDEDEC),
                                    RoundedCornerShape(dimensions.cornerRadius * 0.5f)
                                )
                                .padding(horizontal = dimensions.cardPadding, vertical = dimensions.verticalPadding * 0.5f),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = if (correct) "✅ ¡Respuesta correcta!" else "❌ Respuesta incorrecta",
                                color = if (correct) Color(0xFF27AE60) else Color(0xFFE74C3C),
                                fontSize = dimensions.instructionSize,
                                fontWeight = FontWeight.Bold
                            )
                            // The screen does not advance by itself. onContinueClicked decides
                            // what comes next.
                            Button(
                                onClick = onContinueClicked,
                                shape = RoundedCornerShape(dimensions.cornerRadius * 0.5f),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A1B9))
                            ) {
                                // The label is 90% of the instruction size, so it reads slightly
                                // smaller than the result message beside it.
                                Text("Continuar", color = Color.White, fontSize = dimensions.instructionSize * 0.9f, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }

        // Diálogo de pista por encima del contenido
        if (uiState.showHintDialog) {
            // Drawn after the when inside the same Box, so it sits above whichever branch is
            // showing. A null currentHint becomes empty text.
            HintDialog(
                hintText = uiState.currentHint.orEmpty(),
                onDismiss = onDismissHintDialog,
                dimensions = appDimensions
            )
        }
    }
}
