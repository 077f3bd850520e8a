/*
 * Sets up a landscape, full-screen host for the games section and draws its Compose screen.
 * onCreate turns on edge-to-edge drawing, locks the orientation, hides the status and navigation
 * bars and prepares sound effects. It then sets the themed content and passes itself in, so the
 * screen can start other activities.
 */
package com.example.quimica360

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.ui.theme.Quimica360Theme

class JuegosActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Forzar orientación horizontal
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Ocultar barras del sistema para pantalla completa
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        // The bars stay hidden, and a swipe from the screen edge shows them only for a short time.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Inicializar efectos de sonido
        com.example.quimica360.util.audio.SoundEffects.init(this)

        setContent {
            Quimica360Theme {
                JuegosScreenWithTopBar(activity = this)
            }
        }
    }
}
