package com.example.quimica360.ui.juegos

import androidx.annotation.DrawableRes

// ── Datos de cada tarjeta del menú ────────────────────────────────────────────
data class GameCardData(
    @DrawableRes val iconRes: Int,
    val title: String,
    val description: String,
    @DrawableRes val bottomIconRes: Int? = null,
    val route: String
)
