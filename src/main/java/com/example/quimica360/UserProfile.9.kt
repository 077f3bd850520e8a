package com.example.quimica360

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText
import com.example.quimica360.ui.theme.rememberAppDimensions

/**
 * Full-screen error card showing the given message with a single retry action.
 */
@Composable
fun ErrorProfileState(modifier: Modifier = Modifier,error: String, onRetry: () -> Unit){
    val dimensions = rememberAppDimensions()

    val backgroundGradient = Brush.verticalGradient(
        colors = listOf(ColorStart,ColorEnd)
    )

    // The caller's modifier is applied first, so its size or offset limits how far the gradient
    // reaches behind the card.
    Box(modifier = modifier.fillMaxSize().background(backgroundGradient),
        contentAlignment = Alignment.Center){
        // Order matters: clip comes before background so the white fill follows the rounded
        // corners, and padding comes after so the inner space stays white.
        Column(modifier = Modifier
            .fillMaxWidth(0.8f)
            .clip(RoundedCornerShape(dimensions.cornerRadiusLarge))
            .background(Color.White)
            .padding(dimensions.paddingXLarge),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium)){
            Text(
                text = "⚠️",
                fontSize = dimensions.displayLarge * 1.5f
            )

            Text(
                text = "Error al cargar el perfil",
                color = DarkBlueText,
                fontSize = dimensions.titleLarge,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Text(
                text = error,
                color = Color.Gray,
                fontSize = dimensions.bodyMedium,
                textAlign = TextAlign.Center
            )

            // Tapping only calls onRetry; this screen keeps showing the same message until the
            // caller swaps it out or passes a new error.
            Button(onClick = onRetry, modifier = Modifier.fillMaxWidth().height(dimensions.buttonHeight),
                colors = ButtonDefaults.buttonColors(containerColor = ColorStart)){
                Text(
                    text = "Reintentar",
                    fontSize = dimensions.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun UserProfilePreview() {
    Quimica360Theme {
    }
}

@Preview(showBackground = true, widthDp = 600)
@Composable
fun UserProfileTabletPreview() {
    Quimica360Theme {

    }
}
