/*
 * Hosts the time-race game. It readies the sound effects, asks the view model to load questions
 * and shows the game screen, which starts play once the questions arrive. Sound resources are
 * released in onDestroy.
 */
package com.example.quimica360.ui.juegos

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.viewmodel.TimeRaceViewModel

class TimeRaceActivity : ComponentActivity() {

    /**
     * Scoped to this activity, so loadQuestions runs again on each onCreate.
     */
    private val viewModel: TimeRaceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)

        // TimeRaceGameScreen arranca la partida en cuanto llegan las preguntas
        viewModel.loadQuestions()

        setContent {
            Quimica360Theme {
                // Back from the game screen finishes this activity and returns to whatever
                // launched it.
                TimeRaceGameScreen(
                    viewModel = viewModel,
                    topicName = "Carrera Contra el Tiempo",
                    onNavigateBack = { finish() }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the init call in onCreate.
        SoundEffects.release()
    }
}
