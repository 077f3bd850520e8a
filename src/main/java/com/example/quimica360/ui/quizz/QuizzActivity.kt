package com.example.quimica360.ui.quizz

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
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.mappers.CourseMapper
import com.example.quimica360.viewmodel.QuizzViewModel

class QuizzActivity : ComponentActivity() {

    private val viewModel: QuizzViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)

        // Configurar la ventana para edge-to-edge
        enableEdgeToEdge()

        // 🔒 OBLIGAR ORIENTACIÓN HORIZONTAL (LANDSCAPE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Configurar modo inmersivo (esconde barras de sistema como home/back/recent)
        setupImmersiveMode()

        // Leer IDs primero, si no existen, mapear desde nombres
        val courseId = intent.getStringExtra("courseId")
            ?: intent.getStringExtra("courseName")?.let { CourseMapper.getCourseId(it) }
            ?: "3-eso"  // Fallback

        // Each ID is resolved in order: the explicit ID extra, then the ID mapped from the name
        // extra, then a fixed default. If the extra is absent or the mapper returns null, the next
        // step applies, so a quiz always loads.
        val topicId = intent.getStringExtra("topicId")
            ?: intent.getStringExtra("topicName")?.let { CourseMapper.getTopicId(it) }
            ?: "compuestos-basicos"  // Fallback

        // Nombres para mostrar (formateados desde IDs)
        val courseName = intent.getStringExtra("courseName") ?: CourseMapper.getCourseName(courseId)
        // A name passed in the intent is shown as given. Only when it is absent is it derived from
        // the resolved ID, which may be the fallback.
        val topicName = intent.getStringExtra("topicName") ?: CourseMapper.getTopicName(topicId)

        Log.d("QuizzActivity", "📥 Intent recibido:")
        // The raw extras are logged so direct IDs can be told apart from mapped or fallback ones.
        Log.d("QuizzActivity", "   courseId (directo): ${intent.getStringExtra("courseId")}")
        Log.d("QuizzActivity", "   topicId (directo): ${intent.getStringExtra("topicId")}")
        Log.d("QuizzActivity", "✅ IDs finales: courseId='$courseId', topicId='$topicId'")
        Log.d("QuizzActivity", "📝 Nombres: $courseName - $topicName")

        setContent {
            Quimica360Theme(darkTheme = false, dynamicColor = false) {
                // Observar el estado y cargar los datos reales una vez que la UI esté lista
                val uiState by viewModel.uiState.collectAsState()

                // Usar LaunchedEffect para que se ejecute después de la composición
                LaunchedEffect(courseId, topicId) {
                    // The keys never change during the activity's life. After the activity is
                    // recreated, the ViewModel survives but this effect runs again, calling
                    // loadQuiz again with the same IDs.
                    viewModel.loadQuiz(courseId, topicId)
                }

                // Every action except showing or dismissing a hint plays a click before notifying
                // the ViewModel. Closing only finishes the activity.
                QuizzScreen(
                    uiState = uiState,
                    onOptionSelected = { option ->
                        SoundEffects.playClick()
                        viewModel.onOptionSelected(option)
                    },
                    onCheckAnswer = {
                        SoundEffects.playClick()
                        viewModel.onCheckAnswer()
                    },
                    onNextQuestion = {
                        SoundEffects.playClick()
                        viewModel.onNextQuestion()
                    },
                    onShowHint = {
                        viewModel.onShowHint()
                    },
                    onDismissHint = {
                        // Cerrar pista solo cambia el estado, sin sonido
                        viewModel.onDismissHint()
                    },
                    onRetry = {
                        SoundEffects.playClick()
                        // Tras un error de carga no hay preguntas que repetir: se vuelve a cargar
                        if (uiState.error != null) viewModel.loadQuiz(courseId, topicId) else viewModel.onRetryQuiz()
                    },
                    onExit = { finish() }
                )
            }
        }
    }

    private fun setupImmersiveMode() {
        // Fullscreen: ocultar barras de sistema
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)

        // Ocultar barras de sistema (home, back, recent apps)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())

        // Modo inmersivo: las barras se muestran temporalmente al deslizar desde el borde
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with SoundEffects.init in onCreate. The click callbacks above rely on that
        // initialization.
        SoundEffects.release()
    }
}
