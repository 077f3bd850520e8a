/*
 * Hosts the drag-and-drop matching game. It sets up sound effects, forces a landscape, immersive
 * window and works out the course and topic ids from the launching intent. It then renders
 * DragDropScreen from the view model's state flow. User actions in the screen go to view-model
 * calls, and check, retry and exit play a click sound first. The hint dialog is drawn over the
 * game while state.showHint is true. SoundEffects is initialised in onCreate and released in
 * onDestroy, so the two calls must stay paired.
 */
package com.example.quimica360.ui.juegos

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.ui.common.HintDialog
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.mappers.CourseMapper
import com.example.quimica360.viewmodel.DragDropViewModel

class DragDropActivity : ComponentActivity() {

    private val viewModel: DragDropViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)
        
        // Habilitar Edge-to-Edge
        enableEdgeToEdge()

        // Forzar horizontal
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // --- MODO INMERSIVO ---
        setupImmersiveMode()
        
        // Obtener parámetros de navegación
        val courseName = intent.getStringExtra("courseName")
        val topicName = intent.getStringExtra("topicName")
        
        // Fallback: búsqueda por nombre si no llega el ID
        val courseId = intent.getStringExtra("courseId") ?: CourseMapper.getCourseId(courseName ?: "3º ESO")
        // A missing id extra falls back to a lookup by name, and a missing name falls back to a
        // fixed default. For example, an intent with no extras resolves the course through
        // CourseMapper.getCourseId("3º ESO").
        val topicId = intent.getStringExtra("topicId") ?: CourseMapper.getTopicId(topicName ?: "Química Básica")
        
        Log.d("DragDropActivity", "Navegación: $courseName - $topicName")
        Log.d("DragDropActivity", "Supabase IDs: courseId=$courseId, topicId=$topicId")

        setContent {
            Quimica360Theme {
                // collectAsState recomposes this block on every new uiState, which redraws both
                // the screen and the hint dialog.
                val state by viewModel.uiState.collectAsState()
                
                // Keyed on courseId and topicId, so the data loads on first composition and again
                // only if those keys change, not on each state-driven recomposition.
                LaunchedEffect(courseId, topicId) {
                    viewModel.loadGameData(courseId, topicId)
                }

                // The lambdas are passed by position, so their order must match DragDropScreen's
                // parameters: drag, remove match, check, retry, toggle hint and exit.
                DragDropScreen(
                    this@DragDropActivity,
                    state,
                    { formulaId, targetId -> viewModel.onFormulaDragged(formulaId, targetId) },
                    { viewModel.onRemoveMatch(it) },
                    { 
                        SoundEffects.playClick()
                        viewModel.onCheckAnswers() 
                    },
                    { 
                        SoundEffects.playClick()
                        viewModel.onRetry()
                    },
                    { viewModel.onToggleHint() },
                    {
                        SoundEffects.playClick()
                        finish()
                    }
                )

                // La pista se dibuja encima del juego con el texto del view model
                if (state.showHint) {
                    // The hint text is read from the view model on each recomposition while the
                    // dialog is shown, and dismissing it toggles showHint back off.
                    HintDialog(viewModel.getHintText(), { viewModel.onToggleHint() }, rememberAppDimensions())
                }
            }
        }
    }

    /**
     * Frees the sound resources acquired by SoundEffects.init in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoundEffects.release()
    }

    /**
     * Lets content draw behind the system bars and hides them, while a swipe shows them for a
     * short time.
     */
    private fun setupImmersiveMode() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
