package com.example.quimica360.ui.juegos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import com.example.quimica360.model.Formula
import com.example.quimica360.model.NameTarget
import com.example.quimica360.ui.theme.AppDimensions

// Places the formulas column and the names column side by side in one row,
// each taking an equal share of the width.
@Composable
private fun TwoColumnLayout(
    formulas: List<Formula>,
    names: List<NameTarget>,
    dimensions: AppDimensions,
    selectedId: Int?,
    dragOffset: Offset,
    matchedIds: Set<Int>,
    nameBounds: Map<Int, Rect>,
    formulaBounds: Map<Int, Rect>,
    onDrop: (Int, Offset, Size) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onNameClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Top alignment keeps both columns starting at the same height when their lists differ in
    // length.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXLarge),
        verticalAlignment = Alignment.Top
    ) {
        // Drag state and the drop callback go only to the formulas column. Weight is taken after
        // the spacing is removed, so a 400.dp row with 24.dp spacing gives each column 188.dp.
        FormulasColumn(
            formulas = formulas,
            dimensions = dimensions,
            selectedId = selectedId,
            dragOffset = dragOffset,
            matchedIds = matchedIds,
            formulaBounds = formulaBounds,
            onDrop = onDrop,
            onDrag = onDrag,
            onDragEnd = onDragEnd,
            modifier = Modifier.weight(1f)
        )
        // The names column receives only its bounds map and click handler.
        NamesColumn(
            names = names,
            dimensions = dimensions,
            nameBounds = nameBounds,
            onNameClick = onNameClick,
            modifier = Modifier.weight(1f)
        )
    }
}
