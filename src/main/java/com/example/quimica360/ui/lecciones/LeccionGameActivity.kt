package com.example.quimica360.ui.lecciones

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.mappers.CourseMapper
import com.example.quimica360.viewmodel.LeccionViewModel

/**
 * Activity principal para el modo de juego de lecciones
 * Usa Edge-to-Edge para modo inmersivo en horizontal
 */
class LeccionGameActivity : ComponentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inicializar SoundEffects
        SoundEffects.init(applicationContext)
        
        // Edge-to-Edge
        enableEdgeToEdge()
        
        // Configurar orientación horizontal
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        
        // Ocultar barras del sistema (modo inmersivo)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Ocultar barras (inmersivo)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Permitir mostrar temporalmente con swipe
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        
        // Obtener topicId y courseId desde Intent
        // Primero intentar obtener IDs directamente
        var topicId = intent.getStringExtra("topicId")
        var courseId = intent.getStringExtra("courseId")
        
        // Si no hay IDs directos, intentar convertir desde nombres (compatibilidad con código antiguo)
        if (topicId == null) {
            val topicName = intent.getStringExtra("topicName")
            // A missing topicId extra falls back to mapping topicName. A null from the mapper also
            // ends at the default topic, so topicId is never null below.
            topicId = topicName?.let { CourseMapper.getTopicId(it) } ?: "compuestos-basicos" // Default
        }
        
        if (courseId == null) {
            val courseName = intent.getStringExtra("courseName")
            // Same fallback for the course: the courseId extra, then the mapped courseName, then
            // the default course.
            courseId = courseName?.let { CourseMapper.getCourseId(it) } ?: "3-eso" // Default
        }
        
        // Obtener nombres para mostrar en la UI (si están disponibles)
        val topicDisplayName = intent.getStringExtra("topicName") ?: CourseMapper.getTopicName(topicId)
        // The raw name extras win over names derived from the final IDs, so the shown names may
        // differ from what the IDs map to.
        val courseDisplayName = intent.getStringExtra("courseName") ?: CourseMapper.getCourseName(courseId)
        
        Log.d("LeccionGameActivity", "📥 Intent recibido:")
        // These log the raw extras, not the resolved values. A null here means the fallback
        // supplied the ID.
        Log.d("LeccionGameActivity", "   courseId (directo): ${intent.getStringExtra("courseId")}")
        Log.d("LeccionGameActivity", "   topicId (directo): ${intent.getStringExtra("topicId")}")
        Log.d("LeccionGameActivity", "   courseName (legacy): ${intent.getStringExtra("courseName")}")
        Log.d("LeccionGameActivity", "   topicName (legacy): ${intent.getStringExtra("topicName")}")
        Log.d("LeccionGameActivity", "✅ IDs finales: courseId='$courseId', topicId='$topicId'")
        Log.d("LeccionGameActivity", "📝 Nombres: $courseDisplayName - $topicDisplayName")

        setContent {
            Quimica360Theme {
                val viewModel: LeccionViewModel = viewModel()

                // Inicializar lección cuando se crea la Activity
                // Usar courseId y topicId como keys para re-inicializar si cambian
                LaunchedEffect(courseId, topicId) {
                    // The keys never change within one Activity instance, so this runs once per
                    // new composition. A recreated Activity calls it again on the retained
                    // ViewModel.
                    viewModel.initializeLeccion(courseId, topicId)
                }

                // Observar estados
                val uiState by viewModel.uiState.collectAsState()
                // Both states are collected separately, so the screen recomposes when either one
                // changes.
                val answerState by viewModel.answerState.collectAsState()

                LeccionGameScreen(
                    uiState = uiState.copy(courseName = courseDisplayName, topicName = topicDisplayName),
                    answerState = answerState,
                    onBadgePlaced = viewModel::placeBadge,
                    onBadgeRemoved = viewModel::removeBadge,
                    onCheckClicked = viewModel::checkAnswer,
                    onContinueClicked = viewModel::nextQuestion,
                    onTryAgainClicked = viewModel::retry,
                    onHintClicked = viewModel::showHint,
                    onDismissHintDialog = viewModel::dismissHintDialog,
                    onExitClicked = { finish() }
                )
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the init at the top of onCreate. Every exit path, including finish()
        // from onExitClicked, releases the sounds here.
        SoundEffects.release()
    }
}
