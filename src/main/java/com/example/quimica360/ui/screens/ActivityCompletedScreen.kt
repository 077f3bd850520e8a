/*
 * Shows an end-of-activity results screen. It divides the correct answers by the total to get a
 * fraction, then draws that fraction as a ring with the count and percentage on top of it. Beside
 * the ring it lists result rows, and below everything sits an accept button.
 * ActivityCompletedScreen reads every size from the object returned by rememberAppDimensions and
 * passes that same object to ResultItem, while CircularProgressIndicatorCustom gets only the
 * diameter and stroke width it needs. The screen keeps no state of its own; the button just calls
 * onDone.
 */
package com.example.quimica360.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.example.quimica360.R
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.rememberAppDimensions

// Colores personalizados
val DarkBlueText = Color(0xFF006E94)
/**
 * These colors are public top-level values, so any other file in this package sees these same
 * names.
 */
val LightBlueBackground = Color(0xFFDCF1F8)
val ButtonBlue = Color(0xFF318EA8)

/**
 * The defaults of 8 correct out of 10 let the phone preview call the screen with no arguments.
 */
@Composable
fun ActivityCompletedScreen(
    correctCount: Int = 8,
    totalCount: Int = 10,
    level: String = "Intermedio",
    onDone: () -> Unit = {}
) {
    val dims = rememberAppDimensions()
    // The toFloat is needed because integer division would turn 8 / 10 into 0; with it, 8 / 10
    // gives 0.8, which drives both the ring and the percentage text.
    val progress = correctCount / totalCount.toFloat()

    // The background comes before the padding in the chain, so the light blue fills the whole
    // screen, including the padded edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LightBlueBackground)
            .padding(dims.paddingLarge),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Título
        Text(
            text = "¡Actividad Completada!",
            color = Color.Black,
            fontSize = dims.displayLarge,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(dims.spacingSmall))

        Text(
            text = "Has mejorado tus habilidades en reacciones químicas",
            color = Color.DarkGray,
            fontSize = dims.bodyLarge,
        )

        Spacer(modifier = Modifier.height(dims.spacingLarge))

        // Círculo de progreso
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Row spreads its spare width evenly around this score column and the details
            // column.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The Box is exactly the ring's diameter, so the centered texts sit in the middle
                // of the ring.
                Box(
                    modifier = Modifier.size(dims.progressCircleLarge),
                    contentAlignment = Alignment.Center
                ) {
                    // The ring is the first child, so it is drawn underneath the text column that
                    // follows it.
                    CircularProgressIndicatorCustom(
                        progress = progress,
                        diameter = dims.progressCircleLarge,
                        strokeWidth = dims.strokeWidth,
                        color = DarkBlueText
                    )
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "$correctCount/$totalCount",
                            color = Color.Black,
                            fontSize = dims.labelLarge,
                            fontWeight = FontWeight.Bold
                        )
                        // toInt truncates rather than rounds, so 2 / 3 gives 66.666… and shows
                        // "66%", while 8 / 10 shows "80%".
                        Text(
                            text = "${(progress * 100).toInt()}%",
                            color = DarkBlueText,
                            fontSize = dims.headlineLarge,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(dims.spacingMedium))
                Text(
                    text = "Puntuación total",
                    color = Color.Black,
                    fontSize = dims.labelLarge,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = "Nivel de dominio: $level",
                    color = DarkBlueText,
                    fontSize = dims.labelLarge,
                    fontWeight = FontWeight.Bold
                )
            }

            // Detalles
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "Detalles de tu resultado",
                    color = Color.Black,
                    fontSize = dims.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(dims.spacingMedium))

                // With a widthFraction of 0.6, each row fills 60% of the maximum width its parent
                // allows.
                ResultItem(R.drawable.correct_icon, "Preguntas correctas:", "$correctCount", dims, widthFraction = 0.6f)
                // The incorrect count is derived instead of passed in: 10 - 8 shows 2.
                ResultItem(R.drawable.wrong_icon, "Preguntas incorrectas:", "${totalCount - correctCount}", dims, widthFraction = 0.6f)
                // The time and streak values are fixed strings, so unlike the two rows above they
                // do not change with the parameters.
                ResultItem(R.drawable.time_icon, "Tiempo total:", "5 min", dims, widthFraction = 0.6f)
                ResultItem(R.drawable.rank_icon, "Racha de aciertos:", "5", dims, widthFraction = 0.6f)
            }
        }

        // After the row of ring and details, this large gap separates the content from the button,
        // whose click only forwards to onDone.
        Spacer(modifier = Modifier.height(dims.spacingLarge))

        // Botón Aceptar
        Button(
            onClick = onDone,
            modifier = Modifier
                .fillMaxWidth(0.3f)
                .height(dims.buttonHeight),
            shape = RoundedCornerShape(dims.cornerRadiusMedium),
            colors = ButtonDefaults.buttonColors(containerColor = ButtonBlue)
        ) {
            Text(
                text = "Aceptar",
                color = Color.White,
                fontSize = dims.buttonText,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws a white disc filling the canvas, then an arc of the given color starting at the top (-90
 * degrees) and sweeping clockwise by 360 times progress; 0.8 gives 288 degrees. drawArc gets no
 * size, so it uses the whole canvas and centers the stroke on the canvas edge, meaning half the
 * stroke width lies outside the disc. The round caps also extend each end of the arc by half a
 * stroke width.
 */
@Composable
fun CircularProgressIndicatorCustom(
    progress: Float,
    diameter: Dp,
    strokeWidth: Dp,
    color: Color
) {
    Canvas(modifier = Modifier.size(diameter)) {
        // The disc acts as the track for the unfilled part; nothing is drawn in the arc color
        // beyond the sweep.
        drawCircle(color = Color.White, radius = diameter.toPx() / 2)
        drawArc(
            color = color,
            startAngle = -90f,
            sweepAngle = 360 * progress,
            useCenter = false,
            style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
        )
    }
}

/**
 * Draws one rounded white row with an icon, a label and a bold value. The modifier order matters
 * here. The outer vertical padding comes before clip and background, so the gap between stacked
 * rows stays unpainted. Then height, clip and background make the rounded white card. The last
 * horizontal padding keeps the icon and value inside the card's edges.
 */
@Composable
fun ResultItem(
    icon: Int,
    label: String,
    value: String,
    dimensions: AppDimensions,
    widthFraction: Float = 1f
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(widthFraction)
            .padding(vertical = dimensions.spacingXSmall)
            .height(dimensions.listItemHeight)
            .clip(RoundedCornerShape(dimensions.cornerRadiusMedium))
            .background(color = Color.White)
            .padding(horizontal = dimensions.paddingMedium),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label doubles as the icon's content description for accessibility.
        Image(
            painter = painterResource(icon),
            contentDescription = label,
            modifier = Modifier.size(dimensions.iconSizeMedium)
        )
        Spacer(modifier = Modifier.width(dimensions.spacingSmall))
        // Giving the label a weight of 1 makes it take all the leftover width, which pushes the
        // value to the card's right edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = dimensions.labelMedium
        )
        Text(
            text = value,
            color = Color.Black,
            fontSize = dimensions.bodyLarge,
            fontWeight = FontWeight.Bold
        )
    }
}

// ——————————————————————————
// VISTAS PREVIEW RESPONSIVAS
// ——————————————————————————

@Preview(
    widthDp = 360, heightDp = 640,
    showBackground = true, showSystemUi = true,
    name = "Phone Portrait"
)
/**
 * The defaults render 8/10 and 80% on a small portrait canvas.
 */
@Composable
fun ActivityCompletedPreview() = Quimica360Theme {
    ActivityCompletedScreen()
}

@Preview(
    widthDp = 800, heightDp = 500,
    showBackground = true, showSystemUi = true,
    name = "Tablet Landscape"
)
/**
 * 12 / 15 also shows 80%, with 3 incorrect, on a wide, short canvas.
 */
@Composable
fun ActivityCompletedTabletPreview() = Quimica360Theme {
    ActivityCompletedScreen(correctCount = 12, totalCount = 15, level = "Avanzado")
}

@Preview(
    widthDp = 320, heightDp = 480,
    showBackground = true, showSystemUi = true,
    name = "Small Phone"
)
/**
 * 3 / 5 shows 60% with 2 incorrect on the smallest canvas, checking that the layout fits.
 */
@Composable
fun ActivityCompletedSmallPreview() = Quimica360Theme {
    ActivityCompletedScreen(correctCount = 3, totalCount = 5, level = "Principiante")
}

@Preview(
    widthDp = 1024, heightDp = 768,
    showBackground = true, showSystemUi = true,
    name = "Large Tablet"
)
/**
 * 18 / 20 shows 90% with 2 incorrect on the largest canvas.
 */
@Composable
fun ActivityCompletedLargePreview() = Quimica360Theme {
    ActivityCompletedScreen(correctCount = 18, totalCount = 20, level = "Experto")
}
