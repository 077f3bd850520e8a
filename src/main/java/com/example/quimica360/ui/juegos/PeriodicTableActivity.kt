package com.example.quimica360.ui.juegos

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.viewmodel.PeriodicTableViewModel

class PeriodicTableActivity : ComponentActivity() {

    private val viewModel: PeriodicTableViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars, which are then hidden for full screen.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val ctrl = WindowInsetsControllerCompat(window, window.decorView)
        ctrl.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe shows the bars briefly; they hide again on their own.
        ctrl.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        SoundEffects.init(this)

        setContent {
            Quimica360Theme {
                PeriodicTableGameScreen(
                    viewModel = viewModel,
                    onBack    = { finish() }
                )
            }
        }
    }

    // Detener la partida al destruir la actividad
    override fun onDestroy() {
        super.onDestroy()
        // Also runs on rotation, when the ViewModel survives but the game is still stopped.
        viewModel.stopGame()
    }

}
