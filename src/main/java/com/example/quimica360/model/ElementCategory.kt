package com.example.quimica360.model

import androidx.compose.ui.graphics.Color

// Sistema de colores profesional para la tabla periódica
enum class ElementCategory(val color: Color) {
    // No metales
    REACTIVE_NONMETAL(Color(0xFFBDFF00)),      // Verde lima (H)

    // Metales alcalinos y alcalinotérreos
    ALKALI_METAL(Color(0xFFFF4D6D)),           // Rosa coral (Li, Na, K...)
    /**
     * Colors are 0xAARRGGBB values, and the FF alpha keeps every category fully opaque. The
     * post-transition and noble-gas cyans differ only slightly in green.
     */
    ALKALINE_EARTH(Color(0xFFFFB800)),         // Ámbar/Naranja (Be, Mg, Ca...)

    // Metales de transición
    TRANSITION_METAL(Color(0xFFFF6B9D)),       // Rosa (Fe, Cu, Zn...)

    // Metales post-transición
    POST_TRANSITION(Color(0xFF00E5FF)),        // Cian (Al, Ga, In...)

    // Metaloides
    METALLOID(Color(0xFFFF5722)),              // Naranja intenso (B, Si, Ge...)

    // Gases nobles
    NOBLE_GAS(Color(0xFF00D4FF)),              // Azul cielo (He, Ne, Ar...)

    // Especiales
    UNKNOWN(Color(0xFFB0BEC5))                 // Gris azulado para desconocidos
}
