/*
 * Draws a timed two-choice quiz screen: a rising-bubble background, a header with a back button
 * and a countdown, the current question, and two answer buttons on either side of a flask whose
 * liquid level follows the game's fill fraction. TimeRaceScreen only reads TimeRaceGameState and
 * TimeRaceQuestion and reports taps as "left" or "right" through onAnswerSelected, so the caller
 * owns the game state and must pass in new state after each answer. The only local state is which
 * side was tapped, cleared whenever currentQuestionIndex changes. One set of dimensions is picked
 * from the screen width and passed down to every child composable. FlaskWithLiquid paints the
 * flask on a Canvas and plays an explosion when the game ends with no time left.
 */
package com.example.quimica360.ui.juegos

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.quimica360.R
import com.example.quimica360.model.TimeRaceGameState
import com.example.quimica360.model.TimeRaceQuestion
import com.example.quimica360.ui.theme.Quimica360Theme
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Picks one of three fixed dimension sets by width in dp: below 600, 600 to 899, and 900 or more.
 * For example, a 320 dp phone gets the first set and an 800 dp tablet gets the second. The values
 * are passed by position, so their order must match the TimeRaceDimensions constructor. Nothing is
 * cached; the set is recomputed from the current configuration on each call, so a width change
 * such as a rotation can switch sets.
 */
@Composable
private fun rememberTimeRaceDimensions(): TimeRaceDimensions {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp

    return when {
        screenWidth < 600 -> TimeRaceDimensions(
            80.dp,
            110.dp,
            100.dp,
            80.dp,
            24.sp,
            16.sp,
            14.dp,
            18.sp,
            20.dp,
            12.dp,
            6.dp,
            24.sp,
            12.dp,
            12.dp
        )
        screenWidth < 900 -> TimeRaceDimensions(
            100.dp,
            140.dp,
            120.dp,
            100.dp,
            30.sp,
            20.sp,
            20.dp,
            22.sp,
            24.dp,
            16.dp,
            8.dp,
            28.sp,
            16.dp,
            16.dp
        )
        else -> TimeRaceDimensions(
            140.dp,
            190.dp,
            160.dp,
            130.dp,
            38.sp,
            26.sp,
            28.dp,
            28.sp,
            32.dp,
            20.dp,
            10.dp,
            36.sp,
            24.dp,
            24.dp
        )
    }
}

/**
 * Stateless apart from the tapped side. The answer colour comes from gameState.lastAnswerCorrect,
 * so the caller sets that after onAnswerSelected and resets it to null for the next question.
 */
@Composable
fun TimeRaceScreen(
    gameState: TimeRaceGameState,
    question: TimeRaceQuestion?,
    onAnswerSelected: (String) -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dimensions = rememberTimeRaceDimensions()
    // Holds "left", "right" or null; these strings must match the checks on both AnswerButton
    // calls.
    var selectedSide by remember { mutableStateOf<String?>(null) }

    // Keyed on the question index so a new question clears the highlight. Without this, the old
    // side would stay selected and pick up the next result from lastAnswerCorrect.
    LaunchedEffect(gameState.currentQuestionIndex) {
        selectedSide = null
    }

    // Fifteen bubbles are generated once while the screen stays composed: radius 20 to 60 px,
    // speed 0.3 to 0.7 and alpha 0.3 to 0.5.
    val bubbles = remember {
        List(15) { index ->
            BackgroundBubble(
                id = index,
                xRatio = Random.nextFloat(),
                startDelay = Random.nextFloat(),
                size = 20f + Random.nextFloat() * 40f,
                speed = 0.3f + Random.nextFloat() * 0.4f,
                alpha = 0.3f + Random.nextFloat() * 0.2f
            )
        }
    }

    val infiniteTransition = rememberInfiniteTransition(label = "background")
    // A single 8 second linear loop from 0 to 1 drives every background bubble. Each bubble is
    // offset by its own phase.
    val bgProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(8000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "bg_bubbles"
    )

    Box(modifier = modifier.fillMaxSize()) {
        // Drawn first inside the Box so the gradient and bubbles sit behind the content column.
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFFD5E8EE), Color(0xFF50C7DC)),
                    startY = 0f,
                    endY = size.height
                )
            )

            bubbles.forEach { bubble ->
                val progress = (bgProgress + bubble.startDelay) % 1f
                // Starts 0.3 screen heights below the bottom and rises speed times height per
                // cycle. With a height of 1000 and speed 0.7, y runs from 1300 to 600, so bubbles
                // only ever reach the lower part of the screen.
                val yPos = size.height - (size.height * progress * bubble.speed) + (size.height * 0.3f)
                val xPos = bubble.xRatio * size.width
                // Two full sine periods per cycle, swaying plus or minus 10 px sideways.
                val wobble = sin(progress * Math.PI * 4).toFloat() * 10f

                // Skips bubbles that lie fully off screen, including the stretch where they start
                // below the bottom edge.
                if (yPos > -bubble.size && yPos < size.height + bubble.size) {
                    drawCircle(
                        color = Color(0xFFDAF1FF).copy(alpha = bubble.alpha),
                        radius = bubble.size,
                        center = Offset(xPos + wobble, yPos)
                    )
                    // A small highlight at 30% of the radius, shifted up and to the left of the
                    // bubble centre.
                    drawCircle(
                        color = Color.White.copy(alpha = 0.5f * bubble.alpha),
                        radius = bubble.size * 0.3f,
                        center = Offset(xPos + wobble - (bubble.size * 0.3f), yPos - (bubble.size * 0.3f))
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensions.padding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TimeHeader(
                timeRemaining = gameState.timeRemaining,
                onBackPressed = onBackPressed,
                dimensions = dimensions
            )

            Spacer(modifier = Modifier.height(dimensions.spacerHeight))

            // With a null question, the card and both buttons are left out, but the header and
            // flask still show.
            question?.let {
                QuestionCard(
                    question = it.question,
                    modifier = Modifier.fillMaxWidth(),
                    dimensions = dimensions
                )
            }

            Spacer(modifier = Modifier.height(dimensions.spacerHeight * 1.5f))

            // weight(1f) gives this row all remaining height, and the buttons and flask are
            // centred vertically in it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isCorrect is forwarded only for the tapped side, so the other button stays
                // white. Both buttons are disabled once the game is over or while
                // lastAnswerCorrect is non-null, which blocks a second answer until the caller
                // clears the result.
                question?.let {
                    AnswerButton(
                        text = it.optionLeft,
                        isSelected = selectedSide == "left",
                        isCorrect = if (selectedSide == "left") gameState.lastAnswerCorrect else null,
                        onClick = {
                            selectedSide = "left"
                            onAnswerSelected("left")
                        },
                        enabled = !gameState.isGameOver && gameState.lastAnswerCorrect == null,
                        dimensions = dimensions
                    )
                }

                // The explosion needs both isGameOver and timeRemaining at zero or below. A game
                // that ends any other way shows the flask without exploding.
                FlaskWithLiquid(
                    fillPercentage = gameState.flaskFillPercentage,
                    exploded = gameState.isGameOver && gameState.timeRemaining <= 0,
                    modifier = Modifier.size(dimensions.flaskWidth, dimensions.flaskHeight)
                )

                // Mirrors the left button. The side string "right" must stay in step with the
                // isSelected check.
                question?.let {
                    AnswerButton(
                        text = it.optionRight,
                        isSelected = selectedSide == "right",
                        isCorrect = if (selectedSide == "right") gameState.lastAnswerCorrect else null,
                        onClick = {
                            selectedSide = "right"
                            onAnswerSelected("right")
                        },
                        enabled = !gameState.isGameOver && gameState.lastAnswerCorrect == null,
                        dimensions = dimensions
                    )
                }
            }
        }
    }
}

/**
 * SpaceBetween pins the back button to the left edge and the timer to the right edge.
 */
@Composable
private fun TimeHeader(
    timeRemaining: Int,
    onBackPressed: () -> Unit,
    dimensions: TimeRaceDimensions
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onBackPressed,
            modifier = Modifier.size(32.dp),
            colors = IconButtonDefaults.iconButtonColors(containerColor = Color(0xFFFF5252))
        ) {
            // A text arrow is used instead of an icon resource, so its size comes from the
            // fontSize here and not from the dimensions set.
            Text(
                text = "←",
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            )
        }

        TimeDisplay(timeRemaining = timeRemaining, dimensions = dimensions)
    }
}

/**
 * At 10 seconds or less, the background, icon and text all switch to the red variants together.
 */
@Composable
private fun TimeDisplay(
    timeRemaining: Int,
    dimensions: TimeRaceDimensions
) {
    val isLowTime = timeRemaining <= 10

    Surface(
        shape = RoundedCornerShape(20.dp),
        color = if (isLowTime) Color(0xFFDE9B9B) else Color.White,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = dimensions.timePaddingH,
                vertical = dimensions.timePaddingV
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(if (isLowTime) R.drawable.time_icon_red else R.drawable.time_icon),
                contentDescription = "Tiempo",
                modifier = Modifier.size(dimensions.timeIconSize)
            )
            Spacer(modifier = Modifier.width(8.dp))

            // Formats as mm:ss. For example, 75 gives 01:15 and 45 gives 00:45.
            val minutes = timeRemaining / 60
            val seconds = timeRemaining % 60
            val formattedTime = "%02d:%02d".format(minutes, seconds)

            Text(
                text = formattedTime,
                color = if (isLowTime) Color.Red else Color(0xFF006E94),
                fontSize = dimensions.timeFontSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
private fun QuestionCard(
    question: String,
    modifier: Modifier = Modifier,
    dimensions: TimeRaceDimensions
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Text(
            text = question,
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensions.questionPadding),
            color = Color(0xFF006E94),
            fontSize = dimensions.questionFontSize,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws the flask outline, clips the liquid, bubbles and foam to its shape, and overlays the
 * explosion. Two infinite loops drive the bubble motion, and two one-shot animations drive the
 * fill level and the explosion.
 */
@Composable
private fun FlaskWithLiquid(
    fillPercentage: Float,
    exploded: Boolean,
    modifier: Modifier = Modifier
) {
    // The target is clamped to 0..1, and the level slides there over 500 ms, so each fill change
    // animates instead of jumping.
    val animatedPercentage by animateFloatAsState(
        targetValue = fillPercentage.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 500, easing = LinearEasing),
        label = "flask_fill"
    )

    // Used only for the colour blends. The geometry below uses animatedPercentage directly.
    val safePercentage = animatedPercentage.coerceIn(0f, 1f)

    // Colores del líquido
    val liquidColor = lerp(Color(0xFF8E24AA), Color(0xFFFF9800), safePercentage)
    // All three colours move from purple when empty to orange when full. At 0.5 they sit halfway
    // between.
    val liquidSurfaceColor = lerp(Color(0xFF6A1B9A), Color(0xFFE65100), safePercentage)
    val bubbleColor = lerp(Color(0xFFD1C4E9), Color(0xFFFFCC80), safePercentage)

    // Burbujas del líquido
    val flaskBubbles = remember {
        // Fifteen interior bubbles placed between 20% and 80% of the width, with radius 4 to 10 px
        // and speed 0.5 to 1.0.
        List(15) { index ->
            FlaskBubble(
                id = index,
                xRatio = 0.2f + Random.nextFloat() * 0.6f,
                startY = Random.nextFloat(),
                size = 4f + Random.nextFloat() * 6f,
                speed = 0.5f + Random.nextFloat() * 0.5f
            )
        }
    }

    // Burbujas de espuma
    val foamBubbles = remember {
        // Thirty-five foam bubbles spread between 10% and 90% of the width, with radius 5 to 10
        // px; startY sets each one's wave phase.
        List(35) { index ->
            FlaskBubble(
                id = index,
                xRatio = 0.1f + Random.nextFloat() * 0.8f,
                startY = Random.nextFloat(),
                size = 5f + Random.nextFloat() * 5f,
                speed = 0.4f + Random.nextFloat() * 0.4f
            )
        }
    }

    // Partículas de explosión
    val explosionParticles = remember {
        // Twenty directions 18 degrees apart cover a full circle. Each Triple holds the unit x,
        // the unit y and a base radius of 12 to 27 px.
        List(20) { index ->
            val angle = (index * 18f) * (PI / 180f)
            Triple(cos(angle).toFloat(), sin(angle).toFloat(), 12f + Random.nextFloat() * 15f)
        }
    }

    val infiniteTransition = rememberInfiniteTransition(label = "flask_animations")

    // Interior bubbles loop every 3 seconds.
    val bubbleY by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "bubble_progress"
    )

    // Foam bobbing loops every 2 seconds.
    val foamY by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "foam_progress"
    )

    // Runs from 0 to 1 over 1200 ms when exploded turns true, and back to 0 if it turns false,
    // which makes the explosion play in reverse.
    val explosionProgress by animateFloatAsState(
        targetValue = if (exploded) 1f else 0f,
        animationSpec = tween(
            durationMillis = 1200,
            easing = FastOutSlowInEasing
        ),
        label = "explosion"
    )

    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val borderWidth = 3.dp.toPx()

        // The neck takes the top quarter of the height. Below it, straight diagonal walls widen to
        // the full width.
        val topSectionHeight = h * 0.25f

        // The neck is 25% of the width and centred: with w = 100 it runs from x = 37.5 to 62.5.
        // The path goes down the left side, across the rounded bottom and back up the right side,
        // and close() seals the open top of the neck.
        val flaskPath = Path().apply {
            val neckWidth = w * 0.25f
            val neckStartX = (w - neckWidth) / 2

            moveTo(neckStartX, 0f)
            lineTo(neckStartX, topSectionHeight)

            // A fixed pixel radius, not scaled by density, so the corners look relatively sharper
            // on dense screens.
            val cornerRadius = 20f // Esquinas redondeadas
            lineTo(0f, h - cornerRadius)
            quadraticBezierTo(0f, h, cornerRadius, h)
            lineTo(w - cornerRadius, h)
            quadraticBezierTo(w, h, w, h - cornerRadius)

            lineTo(w - neckStartX, topSectionHeight)
            lineTo(w - neckStartX, 0f)

            close()
        }

        // Clipping lets the liquid be plain full-width rectangles while still taking the flask's
        // shape.
        clipPath(flaskPath) {
            // Measured from the top: with h = 200 and a fill of 0.4, the liquid starts at y = 120.
            val liquidTop = h - (h * animatedPercentage)

            // Rectángulo principal del líquido
            drawRect(
                color = liquidColor,
                topLeft = Offset(0f, liquidTop),
                size = Size(w, h * animatedPercentage)
            )

            // Sección superficial
            drawRect(
                color = liquidSurfaceColor.copy(alpha = 0.3f),
                topLeft = Offset(0f, liquidTop),
                size = Size(w * 0.3f, h * animatedPercentage)
            )

            // BURBUJAS DEL LÍQUIDO (dentro)
            if (animatedPercentage > 0.05f && !exploded) {
                // Interior bubbles are hidden below 5% fill and once exploded.
                flaskBubbles.forEach { bubble ->
                    val adjustedY = (bubbleY + bubble.startY) % 1f
                    // Rises from the liquid bottom by speed times the liquid height. With h = 200
                    // and a fill of 0.4, the liquid spans 120 to 200, so adjustedY 0.5 at speed 1
                    // gives y = 160.
                    val currentY = liquidTop + (1f - adjustedY * bubble.speed) * (h * animatedPercentage)

                    // Strict bounds hide a bubble sitting exactly at the bottom (phase 0) and any
                    // bubble at or above the surface.
                    if (currentY > liquidTop && currentY < h) {
                        val bubbleX = w * bubble.xRatio

                        drawCircle(
                            color = bubbleColor.copy(alpha = 0.6f),
                            radius = bubble.size,
                            center = Offset(bubbleX, currentY)
                        )

                        drawCircle(
                            color = Color.White.copy(alpha = 0.4f),
                            radius = bubble.size * 0.4f,
                            center = Offset(bubbleX - bubble.size * 0.3f, currentY - bubble.size * 0.3f)
                        )
                    }
                }
            }

            // BURBUJAS DE ESPUMA (en la superficie)
            if (animatedPercentage > 0.05f) {
                // Foam sits 2 px above the liquid surface and bobs plus or minus 4 px, with one
                // sine period per loop. Unlike the interior bubbles, it is still drawn after the
                // explosion.
                foamBubbles.forEach { bubble ->
                    val foamWave = sin((foamY + bubble.startY) % 1f * PI.toFloat() * 2f)
                    val foamVariation = foamWave * 4f

                    val foamX = bubble.xRatio * w
                    val foamYPos = liquidTop - 2f + foamVariation

                    drawCircle(
                        color = Color.White.copy(alpha = 0.85f),
                        radius = bubble.size,
                        center = Offset(foamX, foamYPos)
                    )
                }
            }
        }

        // Sombra del borde del matraz
        val shadowPaint = Paint().apply {
            // An alpha of 102 out of 255 is about 40% black.
            color = android.graphics.Color.argb(102, 0, 0, 0)
            // A blur mask filter is set on a platform Paint, which is why this path is drawn
            // through nativeCanvas and not the Compose drawPath.
            maskFilter = BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL)
            style = Paint.Style.STROKE
            strokeWidth = 3.dp.toPx()
            isAntiAlias = true
        }

        // The shadow is drawn before the border stroke so the light outline stays on top of it.
        drawContext.canvas.nativeCanvas.drawPath(
            flaskPath.asAndroidPath(),
            shadowPaint
        )

        // Línea del borde del matraz
        drawPath(
            path = flaskPath,
            color = Color(0xFFF6FBFF),
            style = Stroke(width = borderWidth)
        )

        // Explosión
        if (explosionProgress > 0f) {
            // Centred horizontally, 20 px above the canvas top, so the burst appears over the
            // mouth of the neck.
            val centerX = w / 2
            val centerY = -20f

            explosionParticles.forEach { (dx, dy, baseSize) ->
                val distance = explosionProgress * 150f
                val particleX = centerX + dx * distance
                val particleY = centerY + dy * distance * 0.8f
                val particleAlpha = (1f - explosionProgress) * 0.9f

                drawCircle(
                    color = Color(0xFFFF9800).copy(alpha = particleAlpha),
                    radius = baseSize * (1.2f - 0.3f * explosionProgress),
                    center = Offset(particleX, particleY)
                )

                drawCircle(
                    color = Color(0xFFFFEB3B).copy(alpha = particleAlpha * 0.8f),
                    radius = baseSize * 0.5f,
                    center = Offset(particleX, particleY)
                )
            }

            // The outer ring grows to 100 px while its stroke thins from 8 dp to 4 dp and it fades
            // out.
            drawCircle(
                color = Color(0xFFFF5722).copy(alpha = (1f - explosionProgress) * 0.6f),
                radius = 100f * explosionProgress,
                center = Offset(centerX, centerY),
                style = Stroke(width = (8.dp.toPx() * (1f - explosionProgress * 0.5f)))
            )

            drawCircle(
                color = Color(0xFFFFEB3B).copy(alpha = (1f - explosionProgress) * 0.4f),
                radius = 70f * explosionProgress,
                center = Offset(centerX, centerY),
                style = Stroke(width = (5.dp.toPx() * (1f - explosionProgress * 0.5f)))
            )

            // Twelve sparkles 30 degrees apart turn one full revolution over the animation. They
            // move out from 50 to 110 px on a flattened ellipse and shrink from 6 to 3 px.
            for (i in 0 until 12) {
                val sparkleAngle = (i * 30f + explosionProgress * 360f) * (PI / 180f)
                val sparkleDistance = 50f + explosionProgress * 60f
                val sx = cos(sparkleAngle).toFloat() * sparkleDistance
                val sy = sin(sparkleAngle).toFloat() * sparkleDistance * 0.7f

                drawCircle(
                    color = Color.Yellow.copy(alpha = (1f - explosionProgress) * 0.95f),
                    radius = (6f - explosionProgress * 3f),
                    center = Offset(centerX + sx, centerY + sy)
                )
            }

            // The white core shrinks from 25 px to 7.5 px as it fades.
            drawCircle(
                color = Color.White.copy(alpha = (1f - explosionProgress) * 0.9f),
                radius = 25f * (1f - explosionProgress * 0.7f),
                center = Offset(centerX, centerY)
            )
        }
    }
}

/**
 * Green when the tapped side is correct, red when it is wrong, and white otherwise.
 * disabledContainerColor is set to the same colour so the result stays visible after the buttons
 * are disabled.
 */
@Composable
private fun AnswerButton(
    text: String,
    isSelected: Boolean,
    isCorrect: Boolean?,
    onClick: () -> Unit,
    enabled: Boolean,
    dimensions: TimeRaceDimensions
) {
    val backgroundColor = when {
        isSelected && isCorrect == true -> Color(0xFF4CAF50)
        isSelected && isCorrect == false -> Color(0xFFE53935)
        else -> Color.White
    }

    // White text is used only on the green or red backgrounds; every other case uses the blue
    // text.
    val textColor = if (isSelected && isCorrect != null) Color.White else Color(0xFF006E94)

    Button(
        onClick = onClick,
        modifier = Modifier
            .width(dimensions.buttonWidth)
            .height(dimensions.buttonHeight),
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            disabledContainerColor = backgroundColor
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 6.dp,
            pressedElevation = 2.dp
        )
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = dimensions.buttonFontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

@Preview(name = "Phone Portrait", locale = "es")
@Composable
fun TimeRacePreview() {
    Quimica360Theme {
        TimeRaceScreen(
            gameState = mockGameState(),
            question = mockQuestion(),
            onAnswerSelected = {},
            onBackPressed = {}
        )
    }
}

/**
 * At a width of 800 dp, this preview shows the middle dimension set.
 */
@Preview(name = "Tablet", showBackground = true, widthDp = 800, heightDp = 1280)
@Composable
private fun TimeRacePreviewTablet() {
    Quimica360Theme {
        TimeRaceScreen(
            gameState = mockGameState(),
            question = mockQuestion(),
            onAnswerSelected = {},
            onBackPressed = {}
        )
    }
}

/**
 * At a width of 320 dp, this preview shows the smallest dimension set.
 */
@Preview(name = "Small Phone", showBackground = true, widthDp = 320, heightDp = 480)
@Composable
private fun TimeRacePreviewSmall() {
    Quimica360Theme {
        TimeRaceScreen(
            gameState = mockGameState(),
            question = mockQuestion(),
            onAnswerSelected = {},
            onBackPressed = {}
        )
    }
}

/**
 * Forty-five seconds is above the 10 second threshold, so the previews show the normal timer
 * colours, with the flask 40% full.
 */
private fun mockGameState() = TimeRaceGameState(
    timeRemaining = 45,
    correctAnswers = 3,
    isGameOver = false,
    lastAnswerCorrect = null,
    flaskFillPercentage = 0.4f
)

private fun mockQuestion() = TimeRaceQuestion(
    id = 1,
    question = "¿Cuál es el símbolo químico del sodio?",
    optionLeft = "Na",
    optionRight = "S",
    correctAnswer = "left"
)
