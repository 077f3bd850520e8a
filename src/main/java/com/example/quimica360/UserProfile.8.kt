package com.example.quimica360

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.rememberAppDimensions

// Full-screen loading state with a spinner and a caption.
@Composable
fun LoadingProfileState(modifier: Modifier = Modifier) {
    val dimensions = rememberAppDimensions()

    // The caller's modifier goes first, so any padding it adds sits outside the gradient.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(ColorStart, ColorEnd)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // The Box centres this column, keeping the spinner and caption together.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Stroke is twice the theme base, so a 2.dp base draws a 4.dp ring. With no progress
            // value, it spins until this state leaves composition.
            CircularProgressIndicator(
                modifier = Modifier.size(dimensions.iconSizeLarge),
                color = Color.White,
                strokeWidth = dimensions.strokeWidth * 2
            )
            Text(
                text = "Cargando perfil...",
                color = Color.White,
                fontSize = dimensions.titleMedium,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
