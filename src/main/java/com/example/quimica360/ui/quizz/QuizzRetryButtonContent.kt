/*
 * Supplies the "Reintentar" label; its RowScope receiver limits calls to row content, like a
 * Button's.
 */
package com.example.quimica360.ui.quizz

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.QuizzRetryButtonContent() {
    Text("Reintentar")
}
