/*
 * Draws an animated backdrop: a vertical ColorStart-to-ColorEnd gradient with 15 translucent
 * bubbles rising from the bottom edge. The bubble parameters are randomized once and kept across
 * recompositions. A single infinite transition moves progress from 0 to 1 every 8 seconds. Each
 * bubble shifts that progress by its own startDelay, so the bubbles move out of step while sharing
 * one clock.
 */
package com.example.quimica360.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun BubbleBackground(modifier: Modifier = Modifier) {
    // Ranges: radius 20–60 px, speed 0.3–0.7 of the canvas height per cycle, alpha 0.3–0.5.
    val bubbles = remember {
        List(15) { i ->
            BackgroundBubble(
                id = i,
                xRatio = Random.nextFloat(),
                startDelay = Random.nextFloat(),
                size = Random.nextFloat() * 40f + 20f,
                speed = Random.nextFloat() * 0.4f + 0.3f,
                alpha = Random.nextFloat() * 0.2f + 0.3f
            )
        }
    }

    // With Restart, progress jumps from 1 back to 0, and each bubble snaps back to the bottom when
    // its own cycleProgress wraps.
    val infiniteTransition = rememberInfiniteTransition()
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 8000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    Canvas(modifier = modifier) {
        // Fondo Degradado
        drawRect(
            brush = Brush.verticalGradient(
                colors = listOf(ColorStart, ColorEnd),
                startY = 0f,
                endY = size.height
            ),
            size = size
        )

        // Burbujas Flotantes
        bubbles.forEach { bubble ->
            val cycleProgress = (progress + bubble.startDelay) % 1f

            // Movimiento de abajo hacia arriba
            val yPos = size.height * (1f - bubble.speed * cycleProgress)
            // For example, progress 0.8 and startDelay 0.5 give cycleProgress 0.3. With speed 0.5
            // on a 1000 px canvas, yPos = 1000 × (1 − 0.15) = 850. The x column stays fixed, and
            // sin(4π·cycle) adds two ±10 px sways per cycle.
            val xPos = size.width * bubble.xRatio

            // Ligera oscilación lateral (seno)
            val wobble = sin(cycleProgress * Math.PI * 4).toFloat() * 10f

            // Draws only bubbles whose centre lies within one radius above or below the canvas.
            if (yPos > -bubble.size && yPos < size.height + bubble.size) {
                // Cuerpo de la burbuja
                drawCircle(
                    color = Color(0xFFDAF1FF).copy(alpha = bubble.alpha), // Azul muy claro
                    radius = bubble.size,
                    center = Offset(xPos + wobble, yPos)
                )

                // Brillo de la burbuja
                drawCircle(
                    color = Color.White.copy(alpha = bubble.alpha * 0.5f),
                    radius = bubble.size * 0.3f,
                    center = Offset(xPos + wobble - (bubble.size * 0.3f), yPos - (bubble.size * 0.3f))
                )
            }
        }
    }
}
