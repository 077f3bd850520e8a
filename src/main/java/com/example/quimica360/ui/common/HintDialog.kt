/*
 * Shows a hint as a centered card: a bold title, the caller's hint text on a pale inner card, and
 * a button that calls onDismiss. Every size, padding, corner radius and font size comes from the
 * AppDimensions passed in, so the layout scales with the dimension set the caller supplies. The
 * composable keeps no visibility state; it stays on screen until the caller stops composing it.
 */
package com.example.quimica360.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
 * hintText is shown exactly as given; an empty string still draws the inner card, holding only its
 * padding.
 */
@Composable
fun HintDialog(
    hintText: String,
    onDismiss: () -> Unit,
    dimensions: AppDimensions
) {
    // Fills the whole parent so the card centers both ways; it adds no scrim and no outside-tap
    // handling, so only the button dismisses.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // On a 400dp-wide parent the card is 220dp wide; shadow and shape share cornerRadiusLarge
        // so the shadow follows the rounded edges.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.55f) // 55% del ancho disponible
                .shadow(
                    elevation = dimensions.cardElevation,
                    shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
                ),
            shape = RoundedCornerShape(dimensions.cornerRadiusLarge),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // spacedBy puts spacingLarge only between the three children; the vertical padding
            // supplies the top and bottom gaps.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensions.paddingLarge, vertical = dimensions.paddingXLarge),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingLarge),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Título
                Text(
                    text = "💡 Pista",
                    color = Color(0xFF16A1B9),
                    fontSize = dimensions.headlineLarge,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // Texto de la pista
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(dimensions.cornerRadiusMedium),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF9E6))
                ) {
                    // Padding comes before fillMaxWidth, so the text wraps within the inner card's
                    // width minus both horizontal paddings.
                    Text(
                        text = hintText,
                        modifier = Modifier
                            .padding(horizontal = dimensions.paddingLarge, vertical = dimensions.paddingLarge)
                            .fillMaxWidth(),
                        color = Color(0xFF2C3E50),
                        fontSize = dimensions.bodyLarge,
                        textAlign = TextAlign.Center
                    )
                }

                // Botón de cerrar
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(0.5f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF16A1B9)
                    )
                ) {
                    // The button is half the column's inner width, not half the card's, because
                    // the column's horizontal padding is applied first.
                    Text(
                        text = "Entendido",
                        color = Color.White,
                        fontSize = dimensions.bodyMedium
                    )
                }
            }
        }
    }
}
