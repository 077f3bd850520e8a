/*
 * Carries one user's activity statistics as a kotlinx.serialization record, mapping snake_case
 * JSON keys to Kotlin properties; missing keys decode to the declared zero or null defaults.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userId has no default, so decoding fails when its key is absent.
 */
@Serializable
data class UserStatsDTO(
    val id: Long? = null,

    @SerialName("user_id")
    val userId: String,

    @SerialName("actividades_completadas")
    val actividadesCompletadas: Int = 0,

    @SerialName("juegos_jugados")
    val juegosJugados: Int = 0,

    @SerialName("quizzes_realizados")
    val quizzesRealizados: Int = 0,

    @SerialName("puntuacion_media")
    val puntuacionMedia: Double = 0.0,

    @SerialName("racha_actual")
    val rachaActual: Int = 0,

    @SerialName("progreso_general")
    val progresoGeneral: Double = 0.0,

    @SerialName("ultima_actividad")
    val ultimaActividad: String? = null
)
