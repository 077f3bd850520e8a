/*
 * Holds a user's activity counts, average score, streak and overall progress; every field has a
 * default, and ultimaActividad takes the current time at construction.
 */
package com.example.quimica360.model

data class UserProfileStats(
    val userId: String = "",
    val actividadesCompletadas: Int = 0,
    val juegosJugados: Int = 0,
    val quizzesRealizados: Int = 0,
    val puntuacionMedia: Double = 0.0,
    val rachaActual: Int = 0,
    val progresoGeneral: Double = 0.0,
    val ultimaActividad: Long = System.currentTimeMillis()
)
