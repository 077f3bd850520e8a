/*
 * Renders the quiz screen purely from a QuizzUiState and a set of callbacks: it never changes
 * state itself, so every tap goes to a callback and the next state comes back from the caller.
 * QuizzScreen picks one of four modes: loading, error, finished, or a question in progress. In the
 * last mode it hands the current question down through QuizContent, QuizCard, OptionsGrid and
 * QuizFooter, which only read the answer fields. A keyed LaunchedEffect plays sound and vibration
 * once per checked answer. The question flow expects the caller to move through onOptionSelected,
 * then onCheckAnswer, then onNextQuestion, and the options grid reads exactly the first four
 * options.
 */
package com.example.quimica360.ui.quizz

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.quimica360.R
import com.example.quimica360.model.QuizOption
import com.example.quimica360.model.QuizQuestion
import com.example.quimica360.model.QuizzUiState
import com.example.quimica360.ui.common.GameCompletionDialog
import com.example.quimica360.ui.common.HintDialog
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.haptics.Haptics

/**
 * Pantalla del Quiz. Diseño responsive con proporciones fijas.
 *
 * Usa rememberAppDimensions() para adaptarse a cualquier tamaño de pantalla.
 *
 * Sonidos:
 * - Correcto: Sonido de acierto
 * - Incorrecto: Sonido de error
 *
 * Vibración:
 * - Correcto: Vibración de éxito
 * - Incorrecto: Vibración de error
 */
@Composable
fun QuizzScreen(
    uiState: QuizzUiState,
    onOptionSelected: (String) -> Unit,
    onCheckAnswer: () -> Unit,
    onNextQuestion: () -> Unit,
    onShowHint: () -> Unit,
    onDismissHint: () -> Unit,
    onRetry: () -> Unit,
    onExit: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Size tokens are computed once here and passed explicitly to every child. All sub-composables
    // therefore share one set of values instead of each resolving its own.
    val dimensions = rememberAppDimensions()
    // The context is read during composition and captured by the effect below. Haptics needs it,
    // and a CompositionLocal cannot be read inside the effect's coroutine.
    val context = LocalContext.current

    // Efecto para reproducir vibracion y sonido cuando se verifica una respuesta
    LaunchedEffect(uiState.answerState.hasAnswered, uiState.answerState.isCorrect) {
        // The effect restarts whenever either key changes, so it also runs on first composition,
        // but it only gives feedback while hasAnswered is true. For example, checking an answer
        // flips hasAnswered from false to true and plays one feedback pair. Moving to the next
        // question sets it back to false, which restarts the effect without doing anything. The
        // following check therefore changes a key again and fires even if isCorrect has the same
        // value as before.
        if (uiState.answerState.hasAnswered) {
            // isCorrect is nullable, and only an explicit true counts as correct. An answered
            // state with isCorrect null takes the error sound and vibration.
            if (uiState.answerState.isCorrect == true) {
                // Respuesta correcta
                SoundEffects.playCorrect()
                Haptics.vibrateSuccess(context)
            } else {
                // Respuesta incorrecta
                SoundEffects.playWrong()
                Haptics.vibrateError(context)
            }
        }
    }

    // Modifier order matters here. Insets padding comes first, so the background is painted only
    // inside the system bars area and not behind them. The inner padding then offsets all content
    // from that painted edge.
    Box(
        modifier = modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .background(Color(0xFFD5E8EE))
            .padding(dimensions.paddingMedium),
        contentAlignment = Alignment.TopStart
    ) {
        // Branches are checked in order, so loading hides any error, and an error hides both the
        // completion dialog and the question. The question is shown only when none of the three
        // flags applies.
        when {
            uiState.isLoading -> {
                LoadingState(dimensions)
            }
            // error is a nullable state field; the non-null check in this branch is what lets it
            // be passed as the String message.
            uiState.error != null -> {
                ErrorState(
                    message = uiState.error,
                    onRetry = onRetry,
                    dimensions = dimensions
                )
            }
            // total is the size of the loaded question list, not the totalQuestions field shown in
            // the header, so the two counts come from different sources.
            uiState.isQuizCompleted -> {
                CompletionState(
                    score = uiState.score,
                    totalCorrect = uiState.totalCorrect,
                    total = uiState.questions.size,
                    onRetry = onRetry,
                    onExit = onExit,
                    dimensions = dimensions
                )
            }
            else -> {
                // Read into a local so the null check below smart-casts it for both the card and
                // the hint text.
                val currentQuestion = uiState.currentQuestion
                // With no current question the card is skipped, and the Box holds at most the hint
                // dialog.
                if (currentQuestion != null) {
                    QuizContent(
                        question = currentQuestion,
                        selectedOption = uiState.answerState.selectedOption,
                        isCorrect = uiState.answerState.isCorrect,
                        hasAnswered = uiState.answerState.hasAnswered,
                        hintUsed = uiState.hintUsed,
                        onOptionSelected = onOptionSelected,
                        onCheckAnswer = onCheckAnswer,
                        onNextQuestion = onNextQuestion,
                        onShowHint = onShowHint,
                        onExit = onExit,
                        dimensions = dimensions
                    )
                }

                // Dialogo de pista (se muestra por encima del contenido del quiz)
                if (uiState.showHintDialog) {
                    // Manejar el caso donde no hay pregunta actual o pista vacia
                    val hintText = when {
                        // The hint dialog can be requested even without a question, so a fixed
                        // message stands in for the hint text. After this branch, currentQuestion
                        // is smart-cast to non-null for the branches below.
                        currentQuestion == null -> "No hay pregunta actual"
                        // A null, empty or whitespace-only hint all get the fallback message, so
                        // the else branch only ever passes a non-blank hint.
                        currentQuestion.hint.isNullOrBlank() -> "No hay pista disponible para esta pregunta"
                        else -> currentQuestion.hint
                    }

                    // The dialog exists only while showHintDialog is true. Closing it is reported
                    // through onDismissHint, and it stays on screen until the caller's state
                    // clears that flag.
                    HintDialog(
                        hintText = hintText,
                        onDismiss = onDismissHint,
                        dimensions = dimensions
                    )
                }
            }
        }
    }
}

// Contenido mientras se cargan las preguntas
@Composable
private fun LoadingState(dimensions: AppDimensions) {
    // Centramos el mensaje de carga para dar sensacion de espera amigable
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Spinner and label are stacked with the shared medium spacing and centered as one group
        // by the surrounding Box.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = Color(0xFF16A1B9))
            Text(
                text = "Cargando preguntas...",
                color = Color(0xFF2C3E50),
                fontSize = dimensions.bodyLarge
            )
        }
    }
}

/**
 * Shows the error message centered with a single retry button. The completion dialog uses the same
 * onRetry callback, so retrying after a failure and replaying after finishing share one entry
 * point.
 */
@Composable
private fun ErrorState(
    message: String,
    onRetry: () -> Unit,
    dimensions: AppDimensions
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The message is shown exactly as received, centered so that a wrapped multi-line
            // error stays balanced.
            Text(
                text = message,
                color = Color(0xFFE74C3C),
                fontSize = dimensions.bodyLarge,
                textAlign = TextAlign.Center
            )
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A1B9))
            ) {
                Text(
                    text = "Reintentar",
                    fontSize = dimensions.bodyMedium,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Dialog de completacion al terminar el quiz.
 * Usa el GameCompletionDialog generico con tema de quiz.
 */
@Composable
private fun CompletionState(
    score: Int,
    totalCorrect: Int,
    total: Int,
    onRetry: () -> Unit,
    onExit: () -> Unit,
    dimensions: AppDimensions
) {
    // Score and counts are forwarded as received, with no computation here. gameType is the fixed
    // label the shared dialog receives for this game.
    GameCompletionDialog(
        score = score,
        correctAnswers = totalCorrect,
        totalQuestions = total,
        gameType = "Quiz",
        onRetry = onRetry,
        onExit = onExit,
        dimensions = dimensions
    )
}

/**
 * Stacks the header over the card. The card gets weight 1f, so it takes all the height left after
 * the header is measured. That bounded height is what lets the card's SpaceEvenly arrangement and
 * weighted children spread out on any screen size.
 */
@Composable
private fun QuizContent(
    question: QuizQuestion,
    selectedOption: String?,
    isCorrect: Boolean?,
    hasAnswered: Boolean,
    hintUsed: Boolean,
    onOptionSelected: (String) -> Unit,
    onCheckAnswer: () -> Unit,
    onNextQuestion: () -> Unit,
    onShowHint: () -> Unit,
    onExit: () -> Unit,
    dimensions: AppDimensions
) {
    // Cabecera arriba y tarjeta del quiz ocupando el resto del espacio
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        QuizHeader(
            question = question,
            onExit = onExit,
            dimensions = dimensions
        )

        // Tarjeta principal del quiz - ocupa todo el espacio disponible
        QuizCard(
            question = question,
            selectedOption = selectedOption,
            isCorrect = isCorrect,
            hasAnswered = hasAnswered,
            hintUsed = hintUsed,
            onOptionSelected = onOptionSelected,
            onCheckAnswer = onCheckAnswer,
            onNextQuestion = onNextQuestion,
            onShowHint = onShowHint,
            dimensions = dimensions,
            modifier = Modifier.weight(1f)  // Hacer que la tarjeta sea flexible y se expanda
        )
    }
}

/**
 * SpaceBetween pushes the title to the left edge and the counter plus exit button to the right
 * edge.
 */
@Composable
private fun QuizHeader(
    question: QuizQuestion,
    onExit: () -> Unit,
    dimensions: AppDimensions
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Quiz Rápido",
            color = Color(0xFF2C3E50),
            fontSize = dimensions.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The counter uses the question's own questionNumber and totalQuestions fields, so it
            // shows whatever those hold regardless of how many questions the state's list
            // contains.
            Text(
                text = "Pregunta ${question.questionNumber} de ${question.totalQuestions}",
                color = Color(0xFF95A5A6),
                fontSize = dimensions.bodySmall
            )

            // Boton de salida - Material 3
            IconButton(
                onClick = onExit,
                modifier = Modifier.size(32.dp), // Tamaño plano M3
                colors = IconButtonDefaults.iconButtonColors(
                    containerColor = Color(0xFFFF5252)
                )
            ) {
                // The icon is a fixed 14dp inside a fixed 32dp button, so unlike most of the
                // screen it does not scale with dimensions.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Salir",
                    tint = Color.Black,
                    modifier = Modifier.size(14.dp)
                )
            }
        }
    }
}

/**
 * Builds the white card that holds the question. The correct letter and the explanation are passed
 * down only once hasAnswered is true, so children cannot reveal them before the check. Inside, the
 * question text and the footer are measured at natural size first. The leftover height is then
 * split 4:5 by the weights: the image may use up to its share but is not stretched (fill = false),
 * while the options fill theirs. For example, 450dp left over gives the image at most 200dp and
 * the options 250dp, and SpaceEvenly spreads any unused space between the children.
 */
@Composable
private fun QuizCard(
    question: QuizQuestion,
    selectedOption: String?,
    isCorrect: Boolean?,
    hasAnswered: Boolean,
    hintUsed: Boolean,
    onOptionSelected: (String) -> Unit,
    onCheckAnswer: () -> Unit,
    onNextQuestion: () -> Unit,
    onShowHint: () -> Unit,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier
) {
    // The shadow and the Card use the same large rounded shape, so the drawn shadow follows the
    // card's corners.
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
        // Contenedor principal - distribucion flexible del contenido en todo el espacio
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = dimensions.paddingLarge,
                    vertical = dimensions.paddingMedium
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly  // Usar SpaceEvenly para rellenar el espacio uniformemente
        ) {
            // Imagen - limitada para dejar espacio a las opciones
            QuestionImage(
                imageRes = question.imageRes,
                dimensions = dimensions,
                modifier = Modifier.weight(0.4f, fill = false)
            )

            // Texto de pregunta
            QuestionText(
                question = question.question,
                dimensions = dimensions,
                modifier = Modifier.padding(vertical = dimensions.spacingXSmall)
            )

            // Opciones
            OptionsGrid(
                options = question.options,
                selectedOption = selectedOption,
                correctOption = if (hasAnswered) question.correctAnswer else null,
                isCorrect = isCorrect,
                hasAnswered = hasAnswered,
                onOptionSelected = onOptionSelected,
                dimensions = dimensions,
                modifier = Modifier.weight(0.5f)
            )

            // Pista + Explicacion + Footer
            QuizFooter(
                hasSelection = selectedOption != null,
                hasAnswered = hasAnswered,
                hintUsed = hintUsed,
                explanation = if (hasAnswered) question.explanation else null,
                onCheckAnswer = onCheckAnswer,
                onNextQuestion = onNextQuestion,
                onShowHint = onShowHint,
                dimensions = dimensions,
                modifier = Modifier.padding(top = dimensions.spacingXSmall)
            )
        }
    }
}

/**
 * The image box is capped at imageLarge in width and locked to 16:9, so a 320dp width gives a
 * 180dp height. The weight from the parent can shrink it further when height is short.
 */
@Composable
private fun QuestionImage(
    imageRes: Int,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier
) {
    // The shadow is applied after the size constraints, so it wraps the final constrained box with
    // the medium corner shape.
    Card(
        modifier = modifier
            .widthIn(max = dimensions.imageLarge)
            .aspectRatio(16f / 9f)
            .shadow(
                elevation = dimensions.cardElevation,
                shape = RoundedCornerShape(dimensions.cornerRadiusMedium)
            ),
        shape = RoundedCornerShape(dimensions.cornerRadiusMedium),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // imageRes is loaded as a drawable resource id through painterResource. Fit scales the
        // image to lie fully inside the 16:9 box without cropping, leaving white margins when its
        // own ratio differs.
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = "Imagen de la pregunta",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
private fun QuestionText(
    question: String,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier
) {
    Text(
        text = question,
        modifier = modifier,
        color = Color(0xFF2C3E50),
        fontSize = dimensions.bodyLarge,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Lays out the options as a fixed 2x2 grid reading indices 0 to 3. The list needs at least four
 * entries, since fewer throws IndexOutOfBoundsException, and any entries after the fourth are not
 * shown. Markings come from letter comparisons. For example, with hasAnswered true, selection B,
 * correct C and isCorrect false, B is marked wrong, C is marked correct, and A and D stay plain.
 * Once the answer is checked, taps are ignored. The wrong marker relies on isCorrect, not on
 * comparing the selection with correctOption, and !! is only evaluated for the selected card after
 * answering.
 */
@Composable
private fun OptionsGrid(
    options: List<QuizOption>,
    selectedOption: String?,
    correctOption: String?,
    isCorrect: Boolean?,
    hasAnswered: Boolean,
    onOptionSelected: (String) -> Unit,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier
) {
    // Both rows take weight 1f, so they split the grid's height equally, and each card takes half
    // of its row through its own weight.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // Fila 1
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),  // Ambas filas se reparten el alto por igual
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // Opcion A
            QuizOptionCard(
                option = options[0],
                isSelected = selectedOption == options[0].letter,
                isCorrectOption = if (hasAnswered && correctOption == options[0].letter) true else null,
                isWrongOption = if (hasAnswered && selectedOption == options[0].letter && !isCorrect!!) true else null,
                onClick = { if (!hasAnswered) onOptionSelected(options[0].letter) },
                dimensions = dimensions,
                modifier = Modifier.weight(1f)
            )
            // Opcion B
            QuizOptionCard(
                option = options[1],
                isSelected = selectedOption == options[1].letter,
                isCorrectOption = if (hasAnswered && correctOption == options[1].letter) true else null,
                isWrongOption = if (hasAnswered && selectedOption == options[1].letter && !isCorrect!!) true else null,
                onClick = { if (!hasAnswered) onOptionSelected(options[1].letter) },
                dimensions = dimensions,
                modifier = Modifier.weight(1f)
            )
        }
        // Fila 2
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // Opcion C
            QuizOptionCard(
                option = options[2],
                isSelected = selectedOption == options[2].letter,
                isCorrectOption = if (hasAnswered && correctOption == options[2].letter) true else null,
                isWrongOption = if (hasAnswered && selectedOption == options[2].letter && !isCorrect!!) true else null,
                onClick = { if (!hasAnswered) onOptionSelected(options[2].letter) },
                dimensions = dimensions,
                modifier = Modifier.weight(1f)
            )
            // Opcion D
            QuizOptionCard(
                option = options[3],
                isSelected = selectedOption == options[3].letter,
                isCorrectOption = if (hasAnswered && correctOption == options[3].letter) true else null,
                isWrongOption = if (hasAnswered && selectedOption == options[3].letter && !isCorrect!!) true else null,
                onClick = { if (!hasAnswered) onOptionSelected(options[3].letter) },
                dimensions = dimensions,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Renders one option card. The two marker flags arrive as true or null, never false, as
 * OptionsGrid builds them, which is why they are compared with == true.
 */
@Composable
private fun QuizOptionCard(
    option: QuizOption,
    isSelected: Boolean,
    isCorrectOption: Boolean?,
    isWrongOption: Boolean?,
    onClick: () -> Unit,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier
) {
    // The border color follows a fixed priority: correct marker, then wrong marker, then plain
    // selection, then default. A selected right answer therefore shows the correct style instead
    // of the selection style, and the correct style also wins if both markers were ever true.
    val borderColor = when {
        isCorrectOption == true -> Color(0xFF27AE60)
        isWrongOption == true -> Color(0xFFE74C3C)
        isSelected -> Color(0xFF16A1B9)
        else -> Color(0xFFE0E0E0)
    }

    // The fill reuses the border's color at 10% alpha and follows the same priority, so border and
    // fill always reflect the same state.
    val containerColor = when {
        isCorrectOption == true -> Color(0xFF27AE60).copy(alpha = 0.1f)
        isWrongOption == true -> Color(0xFFE74C3C).copy(alpha = 0.1f)
        isSelected -> Color(0xFF16A1B9).copy(alpha = 0.1f)
        else -> Color.White
    }

    // Borde mas grueso cuando la opcion esta seleccionada o ya evaluada
    Card(
        modifier = modifier
            .fillMaxSize()
            .clickable(onClick = onClick)
            .border(
                width = if (isSelected || isCorrectOption == true || isWrongOption == true) 2.5.dp else 1.5.dp,
                color = borderColor,
                shape = RoundedCornerShape(dimensions.cornerRadiusSmall)
            ),
        shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        // The letter badge and the option text are centered as one group inside the card. The text
        // has no line limit, so long option values wrap.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = dimensions.paddingMedium,
                    vertical = dimensions.paddingSmall
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Indicador de letra compacto y proporcional
            Box(
                modifier = Modifier
                    .size(dimensions.iconSizeMedium)
                    .clip(CircleShape)
                    .background(Color(0xFF7F8C8D).copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = option.letter,
                    color = Color(0xFF2C3E50),
                    fontSize = dimensions.labelMedium,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.width(dimensions.spacingSmall))

            // Texto de opcion legible con diseno compacto
            Text(
                text = option.value,
                color = Color(0xFF2C3E50),
                fontSize = dimensions.bodyMedium,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Switches between the pre-check layout (hint link and check button) and the post-check layout
 * (explanation and next button), based only on hasAnswered. QuizCard passes explanation only when
 * hasAnswered is true.
 */
@Composable
private fun QuizFooter(
    hasSelection: Boolean,
    hasAnswered: Boolean,
    hintUsed: Boolean,
    explanation: String?,
    onCheckAnswer: () -> Unit,
    onNextQuestion: () -> Unit,
    onShowHint: () -> Unit,
    dimensions: AppDimensions,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // Seccion de pista (solo se muestra cuando se usa pista y no se ha respondido)
        if (!hasAnswered && hintUsed && explanation != null) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF9E6))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensions.paddingSmall),
                    horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.lightbulb_icon),
                        contentDescription = "Pista",
                        modifier = Modifier.size(dimensions.iconSizeSmall),
                        tint = Color(0xFFF39C12)
                    )
                    Text(
                        text = explanation,
                        color = Color(0xFF856404),
                        fontSize = dimensions.bodySmall
                    )
                }
            }
        }

        // Explicacion (mostrar cuando se ha respondido)
        if (hasAnswered && explanation != null) {
            // Drawn only after the check. With a null explanation nothing appears here, and the
            // button row sits directly under the options.
            Text(
                text = explanation,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF7F8C8D),
                fontSize = dimensions.bodySmall,
                textAlign = TextAlign.Center
            )
        }

        // SpaceBetween keeps the left element at the start and the action button at the right
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Seccion de pista (izquierda) - solo se muestra antes de verificar
            if (!hasAnswered) {
                HintSection(
                    hintUsed = hintUsed,
                    onShowHint = onShowHint,
                    dimensions = dimensions
                )
            } else {
                // A 1dp spacer takes the hint link's place so the Row still has a first child.
                // SpaceBetween then keeps the next button at the right edge instead of moving it
                // to the start.
                Spacer(modifier = Modifier.width(1.dp))
            }

            // Boton (derecha)
            if (!hasAnswered) {
                // Before the check, the action is the check button, enabled only when something is
                // selected. Afterwards it becomes the next button, so the question flow never
                // offers "next" before a check.
                CheckButton(
                    hasSelection = hasSelection,
                    onCheckAnswer = onCheckAnswer,
                    dimensions = dimensions
                )
            } else {
                NextButton(
                    onNextQuestion = onNextQuestion,
                    dimensions = dimensions
                )
            }
        }
    }
}

/**
 * The whole row is clickable and calls onShowHint whether or not the hint was already used.
 * hintUsed only switches the tint and the label, so any limit on hints is left to the caller.
 */
@Composable
private fun HintSection(
    hintUsed: Boolean,
    onShowHint: () -> Unit,
    dimensions: AppDimensions
) {
    Row(
        modifier = Modifier.clickable(onClick = onShowHint),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the label take the same tint from hintUsed, so the used state greys out
        // both together.
        Icon(
            painter = painterResource(id = R.drawable.lightbulb_icon),
            contentDescription = "Pista",
            modifier = Modifier.size(dimensions.iconSizeSmall),
            tint = if (hintUsed) Color(0xFF95A5A6) else Color(0xFFE7A012)
        )
        Text(
            text = if (hintUsed) "Pista usada" else "¿Necesitas una pista?",
            color = if (hintUsed) Color(0xFF95A5A6) else Color(0xFFE7A012),
            fontSize = dimensions.bodySmall
        )
    }
}

/**
 * Disabled until an option is chosen. Explicit disabled colors at half alpha keep the button's own
 * hue instead of the theme's default disabled colors.
 */
@Composable
private fun CheckButton(
    hasSelection: Boolean,
    onCheckAnswer: () -> Unit,
    dimensions: AppDimensions
) {
    // onCheckAnswer can only fire while enabled, so the caller never receives a check without a
    // selection coming from this button.
    Button(
        onClick = onCheckAnswer,
        enabled = hasSelection,
        shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF16A1B9),
            contentColor = Color.White,
            disabledContainerColor = Color(0xFF16A1B9).copy(alpha = 0.5f),
            disabledContentColor = Color.White.copy(alpha = 0.5f)
        ),
        contentPadding = PaddingValues(
            horizontal = dimensions.paddingLarge,
            vertical = dimensions.paddingSmall
        )
    ) {
        Text(
            text = "Comprobar Respuesta",
            fontSize = dimensions.labelMedium,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Always enabled. It is composed only after answering, so onNextQuestion is only reachable from
 * the answered state.
 */
@Composable
private fun NextButton(
    onNextQuestion: () -> Unit,
    dimensions: AppDimensions
) {
    Button(
        onClick = onNextQuestion,
        shape = RoundedCornerShape(dimensions.cornerRadiusSmall),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A1B9)),
        contentPadding = PaddingValues(
            horizontal = dimensions.paddingLarge,
            vertical = dimensions.paddingSmall
        )
    ) {
        Text(
            text = "Siguiente Pregunta",
            fontSize = dimensions.labelMedium,
            fontWeight = FontWeight.SemiBold
        )
    }
}

// ==================== VISTAS PREVIAS ====================

@Preview(
    name = "Pantalla de Quiz - Pequena",
    widthDp = 375,
    heightDp = 667,
    showBackground = true
)
/**
 * Preview at a small phone size with a one-question state. The header reads "1 de 10" because it
 * uses the question's own fields, and every callback is a no-op, so taps change nothing.
 */
@Composable
private fun QuizPreviewSmall() {
    // Wrapped in the app theme so theme-dependent pieces render as they do in the app.
    Quimica360Theme {
        QuizzScreen(
            uiState = QuizzUiState(
                questions = listOf(
                    QuizQuestion(
                        id = 1,
                        questionNumber = 1,
                        totalQuestions = 10,
                        question = "Que tabla periódica emplea el método de Dimitri Mendeleiev?",
                        imageRes = R.drawable.test_image,
                        options = listOf(
                            QuizOption("A", "Tabla periodica larga"),
                            QuizOption("B", "Tabla periodica de 18 columnas"),
                            QuizOption("C", "Tabla periodica primitiva"),
                            QuizOption("D", "Tabla periodica de 32 columnas")
                        ),
                        correctAnswer = "C",
                        hint = "La tabla de Mendeleiev fue la primera version de la tabla periodica que ordeno los elementos por su masa atomica en lugar de su numero atomico",
                        explanation = "La tabla de Mendeleiev fue la primera version de la tabla periodica que ordeno los elementos por su masa atomica en lugar de su numero atomico"
                    )
                ),
                currentQuestionIndex = 0,
                score = 250,
                isLoading = false
            ),
            onOptionSelected = {},
            onCheckAnswer = {},
            onNextQuestion = {},
            onShowHint = {},
            onDismissHint = {},
            onRetry = {},
            onExit = {}
        )
    }
}

/**
 * Same state as the small preview at a taller phone size, for comparing how the weighted image and
 * options use the extra height.
 */
@Preview(
    name = "Pantalla de Quiz - Movil",
    widthDp = 412,
    heightDp = 915,
    showBackground = true
)
@Composable
private fun QuizPreviewMobile() {
    Quimica360Theme {
        // Only the score differs from the small preview. The rest of the state, and so the
        // question layout, is identical.
        QuizzScreen(
            uiState = QuizzUiState(
                questions = listOf(
                    QuizQuestion(
                        id = 1,
                        questionNumber = 1,
                        totalQuestions = 10,
                        question = "Que tabla periódica emplea el método de Dimitri Mendeleiev?",
                        imageRes = R.drawable.test_image,
                        options = listOf(
                            QuizOption("A", "Tabla periodica larga"),
                            QuizOption("B", "Tabla periodica de 18 columnas"),
                            QuizOption("C", "Tabla periodica primitiva"),
                            QuizOption("D", "Tabla periodica de 32 columnas")
                        ),
                        correctAnswer = "C",
                        hint = "La tabla de Mendeleiev fue la primera version de la tabla periodica que ordeno los elementos por su masa atomica en lugar de su numero atomico",
                        explanation = "La tabla de Mendeleiev fue la primera version de la tabla periodica que ordeno los elementos por su masa atomica en lugar de su numero atomico"
                    )
                ),
                currentQuestionIndex = 0,
                score = 300,
                isLoading = false
            ),
            onOptionSelected = {},
            onCheckAnswer = {},
            onNextQuestion = {},
            onShowHint = {},
            onDismissHint = {},
            onRetry = {},
            onExit = {}
        )
    }
}
