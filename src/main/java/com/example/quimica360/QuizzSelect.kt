/*
 * Shows the topics of one course for a chosen section and opens the matching activity when a topic
 * is tapped. The activity reads course name, screen type and optional game type from its launching
 * intent, forces landscape full screen and hands those values to QuizzSelectionScreen. That
 * composable turns the course name into an id, loads topics from the repository picked by screen
 * type, and holds the topics, a loading flag and an error message as state. It also wires the top
 * bar's navigation callbacks. QuizzSelectionBody renders that state and gives each topic a random
 * drawable, and QuizCard draws one QuizzData entry.
 */
package com.example.quimica360

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.quimica360.components.TopBar
import com.example.quimica360.repository.DragDropTopicRepository
import com.example.quimica360.repository.LessonTopicRepository
import com.example.quimica360.repository.QuizTopicRepository
import com.example.quimica360.repository.Topic
import com.example.quimica360.ui.juegos.DragDropActivity
import com.example.quimica360.ui.lecciones.LeccionGameActivity
import com.example.quimica360.ui.quizz.QuizzActivity
import com.example.quimica360.ui.theme.AppDimensions
import com.example.quimica360.ui.theme.ColorEnd
import com.example.quimica360.ui.theme.ColorStart
import com.example.quimica360.ui.theme.DarkBlueText
import com.example.quimica360.ui.theme.Quimica360Theme
import com.example.quimica360.ui.theme.rememberAppDimensions
import com.example.quimica360.util.audio.SoundEffects
import com.example.quimica360.util.mappers.CourseMapper
import kotlinx.coroutines.launch

/**
 * Lista los temas del curso "courseName" para "screenType" (Quizzes, Lecciones o Juegos con
 * "gameType").
 */
class QuizzSelect : ComponentActivity() {

    /**
     * Window setup runs before setContent, so the first frame is already landscape and without
     * system bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Forzar orientación horizontal
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Ocultar barras del sistema para pantalla completa
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The decor no longer fits system windows, so content draws edge to edge. Hidden bars come
        // back only briefly when the user swipes from an edge.
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Inicializar efectos de sonido
        SoundEffects.init(applicationContext)

        // Missing extras fall back to "2º ESO" and "Quizzes". A missing gameType stays null, so a
        // "Juegos" screen without it reaches the unsupported branch of the loader.
        val courseName = intent.getStringExtra("courseName") ?: "2º ESO"
        val screenType = intent.getStringExtra("screenType") ?: "Quizzes"
        val gameType = intent.getStringExtra("gameType")

        // The activity itself is passed down because every navigation callback below needs it to
        // start intents or finish.
        setContent {
            Quimica360Theme {
                QuizzSelectionScreen(
                    activity = this,
                    courseName = courseName,
                    screenType = screenType,
                    gameType = gameType
                )
            }
        }
    }
}

/**
 * Pantalla de selección de temas por curso
 * Muestra una TopBar con navegación (vía el componente reutilizable `TopBar`) y una lista de temas
 */
@Composable
fun QuizzSelectionScreen(
        activity: ComponentActivity? = null,
        courseName: String = "2º ESO",
        screenType: String = "Quizzes",
        gameType: String? = null
) {
    // remember has no key here, so only the first courseName is kept. A course change instead
    // restarts the whole activity through topBarOnCourseClick.
    var currentCourseName by remember { mutableStateOf(courseName) }
    // Recomputed only when currentCourseName changes. The result is one of the keys that restarts
    // the topic load.
    val courseId = remember(currentCourseName) {
        CourseMapper.getCourseId(currentCourseName)
    }

    // topics, isLoading and errorMsg together decide what QuizzSelectionBody shows. They start as
    // empty, true and null, so the first frame shows the spinner.
    var topics by remember { mutableStateOf<List<Topic>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // Tied to this composable's time in the composition, not to the LaunchedEffect keys below.
    val scope = rememberCoroutineScope()

    // Cargamos los temas mediante el repositorio correspondiente
    LaunchedEffect(courseId, screenType, gameType) {
        // The effect reruns whenever courseId, screenType or gameType changes. Each run resets the
        // flags so a stale error or finished state is not shown while the new load is running.
        isLoading = true
        errorMsg = null
        
        // The load runs in the composition-scoped coroutine scope, so it is not cancelled when the
        // effect's keys change. It is cancelled only when the screen leaves composition.
        scope.launch {
            // "Juegos" loads drag-and-drop topics only when gameType is "drag_drop", and "Drag &
            // Drop" uses the same repository. Any other case, for example "Juegos" with a null
            // gameType, becomes a failure whose message is "Tipo de pantalla no soportado:
            // Juegos".
            val result = when {
                screenType == "Quizzes" -> QuizTopicRepository.getTopicsByCourse(courseId)
                screenType == "Lecciones" -> LessonTopicRepository.getTopicsByCourse(courseId)
                screenType == "Juegos" && gameType == "drag_drop" -> DragDropTopicRepository.getTopicsByCourse(courseId)
                screenType == "Drag & Drop" -> DragDropTopicRepository.getTopicsByCourse(courseId)
                else -> Result.failure(Exception("Tipo de pantalla no soportado: $screenType"))
            }
            // On success the topic list is replaced. errorMsg stays null from the reset above.
            result.onSuccess { 
                topics = it 
                isLoading = false
            }
            // If the throwable has a null message, errorMsg stays null. The body then falls
            // through to the topic checks and shows the old list, or the "no topics" text if it
            // was empty.
            result.onFailure { 
                errorMsg = it.message
                isLoading = false
            }
        }
    }

    // The Quizzes and Lecciones top bar actions only play the click sound, because this screen is
    // already the chosen section.
    Scaffold(
        topBar = {
            val topBarOnHome = remember(activity) {
                {
                    // CLEAR_TOP with NEW_TASK brings MainActivity to the front and drops
                    // activities above it. This one is then finished explicitly.
                    SoundEffects.playClick()
                    if (activity != null) {
                        val intent = Intent(activity, MainActivity::class.java)
                        intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }
            val topBarOnGamesClick = remember(activity) {
                {
                    SoundEffects.playClick()
                    // Opens the games screen on top without finishing this one, so Back returns
                    // here.
                    if (activity != null) activity.startActivity(Intent(activity, JuegosActivity::class.java))
                }
            }
            val topBarOnQuizzesClick = remember { { SoundEffects.playClick() } }
            val topBarOnLeccionesClick = remember { { SoundEffects.playClick() } }
            val topBarOnProfileClick = remember(activity) {
                {
                    SoundEffects.playClick()
                    // The profile screen is also stacked on top, keeping this selection on the
                    // back stack.
                    if (activity != null) activity.startActivity(Intent(activity, UserProfile::class.java))
                }
            }
            val topBarOnCourseClick = remember(activity, gameType) {
                { newCourse: String, type: String ->
                    SoundEffects.playClick()
                    // A new course or section restarts QuizzSelect with fresh extras and finishes
                    // this instance, so every load begins in onCreate. gameType is carried over
                    // only when it is non-null. The lambda is keyed on activity and gameType
                    // because it captures both.
                    if (activity != null) {
                        val intent = Intent(activity, QuizzSelect::class.java)
                        intent.putExtra("courseName", newCourse)
                        intent.putExtra("screenType", type)
                        if (gameType != null) intent.putExtra("gameType", gameType)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }

            TopBar(
                    currentScreen = screenType,
                    onLogoClick = topBarOnHome,
                    onGamesClick = topBarOnGamesClick,
                    onQuizzesClick = topBarOnQuizzesClick,
                    onLeccionesClick = topBarOnLeccionesClick,
                    onProfileClick = topBarOnProfileClick,
                    onCourseSelected = topBarOnCourseClick,
                    showDropdowns = true
            )
        },
        ) { innerPadding ->
        QuizzSelectionBody(
                modifier = Modifier.padding(innerPadding),
                activity = activity,
                courseName = currentCourseName,
                screenType = screenType,
                gameType = gameType,
                topics = topics,
                isLoading = isLoading,
                errorMsg = errorMsg
        )
    }
}

/**
 * Cuerpo de la pantalla de selección de temas
 */
@Composable
fun QuizzSelectionBody(
        modifier: Modifier = Modifier,
        activity: ComponentActivity? = null,
        courseName: String,
        screenType: String,
        gameType: String? = null,
        topics: List<Topic>,
        isLoading: Boolean,
        errorMsg: String?
) {
    // Supplies the responsive paddings, sizes and font sizes used by this body and passed down to
    // each QuizCard.
    val dimensions = rememberAppDimensions()

    // Gradiente de fondo vertical usando colores de tema
    val gradientColors = listOf(ColorStart, ColorEnd)
    // Vertical gradient from ColorStart at the top to ColorEnd at the bottom, painted behind the
    // whole body.
    val gradientBrush = Brush.verticalGradient(colors = gradientColors)

    // Imágenes de quiz disponibles (drawables quiz1..quiz20 que existan)
    val context = LocalContext.current
    // Drawables quiz1 to quiz20 are looked up by name at run time, and names that don't resolve
    // return 0 and are dropped. At least one must exist when topics are shown, since random()
    // throws on an empty list. The list is built once per composition.
    val quizImagePool =
            remember {
                (1..20).mapNotNull { index ->
                    context.resources
                            .getIdentifier("quiz${index}", "drawable", context.packageName)
                            .takeIf { it != 0 }
                }
            }
    
    // Asigna una imagen aleatoria a cada tema, evitando repetir la del tema anterior
    val topicImages = remember(topics, quizImagePool) {
        // Keyed by topic id, so two topics with the same id end up sharing the image chosen last.
        val assigned = mutableMapOf<String, Int>()
        var lastImage: Int? = null
        
        for (topic in topics) {
            // The previous pick is excluded so neighbours differ. For example, with pool [a, b, c]
            // and last pick b, the choice is from [a, c]. With a single image the filtered pool is
            // empty and the full pool is reused, so the image repeats.
            val pool = quizImagePool.filter { it != lastImage }
            val finalPool = if (pool.isNotEmpty()) pool else quizImagePool
            val selected = finalPool.random()
            assigned[topic.id] = selected
            lastImage = selected
        }
        // Remembered on topics and the pool, so images stay fixed across recompositions but are
        // redrawn after every load.
        assigned
    }

    // The modifier from the Scaffold carries its inner padding. The gradient is applied before the
    // large padding, so it fills the padded margin too.
    Column(
            modifier = modifier.fillMaxSize().background(gradientBrush).padding(dimensions.paddingLarge)
    ) {
        // Título del curso
        Text(
                text = courseName,
                modifier =
                        Modifier.padding(bottom = dimensions.paddingLarge).align(Alignment.CenterHorizontally),
                color = Color.White,
                fontSize = dimensions.displayMedium,
                fontWeight = FontWeight.Bold
        )

        // Loading wins over error, error wins over an empty list, and the list shows only when
        // none of these apply.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        } else if (errorMsg != null) {
            Text(
                text = "Error cargando temas: $errorMsg",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Color.Red
            )
        } else if (topics.isEmpty()) {
            Text(
                text = "No hay temas disponibles para este curso.",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Color.White
            )
        } else {
            // Lista de items usando Column con scroll
            Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingLarge)
            ) {
                // Each topic becomes a QuizzData with an empty author. quiz1 is used if the
                // topic's id has no assigned image.
                topics.forEach { topic ->
                    val quizItem = QuizzData(
                        imageRes = topicImages[topic.id] ?: R.drawable.quiz1,
                        title = topic.name,
                        author = "", // Sin autor
                        description = topic.description
                    )
                    
                    // Keyed on every value the click lambda reads, so a card never opens a stale
                    // topic or screen type after recomposition.
                    val onQuizClick = remember(screenType, gameType, activity, topic, courseName) {
                        {
                            SoundEffects.playClick()
                            if (activity != null) {
                                // Only the screen types the topics load for start an activity. For
                                // any other screen type a tap only plays the click sound. Nothing
                                // happens without an activity.
                                when {
                                    // && binds tighter than ||, so this means ("Juegos" and
                                    // "drag_drop") or "Drag & Drop". It matches the same two cases
                                    // the loader sends to DragDropTopicRepository.
                                    screenType == "Juegos" && gameType == "drag_drop" || screenType == "Drag & Drop" -> {
                                        val intent = Intent(activity, DragDropActivity::class.java)
                                        // Drag-and-drop receives only the course and topic ids,
                                        // while the quiz and lesson branches also pass courseName
                                        // and topicName.
                                        intent.putExtra("courseId", topic.courseId)
                                        intent.putExtra("topicId", topic.id)
                                        activity.startActivity(intent)
                                    }
                                    // Passes the displayed course name along with the topic's own
                                    // courseId, so the quiz screen receives both the label and the
                                    // id.
                                    screenType == "Quizzes" -> {
                                        val intent = Intent(activity, QuizzActivity::class.java)
                                        intent.putExtra("courseId", topic.courseId)
                                        intent.putExtra("topicId", topic.id)
                                        intent.putExtra("courseName", courseName)
                                        intent.putExtra("topicName", topic.name)
                                        activity.startActivity(intent)
                                    }
                                    // Same extras as the quiz branch, but it starts the lesson
                                    // activity instead.
                                    screenType == "Lecciones" -> {
                                        val intent = Intent(activity, LeccionGameActivity::class.java)
                                        intent.putExtra("courseId", topic.courseId)
                                        intent.putExtra("topicId", topic.id)
                                        intent.putExtra("courseName", courseName)
                                        intent.putExtra("topicName", topic.name)
                                        activity.startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                    // The remembered lambda is passed as-is, so QuizCard does not cause a new
                    // click handler on each recomposition.
                    QuizCard(quiz = quizItem, dimensions = dimensions, onClick = onQuizClick)
                }
            }
        }
    }
}

// Composable individual para cada item del quizz
@Composable
fun QuizCard(
        quiz: QuizzData,
        dimensions: AppDimensions,
        onClick: () -> Unit = {}
) {
    // clickable comes before clip, so the touch area and ripple cover the unclipped rectangle.
    // IntrinsicSize.Min lets the text column's fillMaxHeight match the image height, so the text
    // centers against it. Padding is applied last, so it sits inside the border.
    Row(
            modifier =
                    Modifier.fillMaxWidth()
                            .clickable(onClick = onClick)
                            .height(IntrinsicSize.Min)
                            .clip(
                                    RoundedCornerShape(dimensions.cornerRadiusLarge)
                            ) // Bordes más redondeados para tarjetas
                            .background(Color.White)
                            .border(
                                    width = 2.dp,
                                    color = Color.Gray.copy(alpha = 0.4f),
                                    shape = RoundedCornerShape(dimensions.cornerRadiusLarge)
                            )
                            .padding(dimensions.paddingMedium)
    ) {
        // Imagen del quizz (lado izquierdo)
        Image(
                painter = painterResource(id = quiz.imageRes),
                contentDescription = quiz.title,
                modifier =
                        Modifier.size(dimensions.imageMedium) // Usar tamaño responsivo
                                .clip(
                                        RoundedCornerShape(dimensions.cornerRadiusMedium)
                                ), // Bordes redondeados para la imagen
                contentScale = ContentScale.Crop
        )

        // Fixed horizontal gap between the image and the text column, taken from the responsive
        // spacing.
        Spacer(modifier = Modifier.width(dimensions.spacingLarge))

        // Columna con título, autor y descripción (centrado verticalmente)
        Column(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                verticalArrangement = Arrangement.Center
        ) {
            // Fila con título y autor
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The title and author sit at opposite ends of the row because of SpaceBetween.
                Text(
                        text = quiz.title,
                        color = DarkBlueText,
                        fontSize = dimensions.titleLarge, // Usar tamaño responsivo
                        fontWeight = FontWeight.Bold
                )
                // The author is always "" from QuizzSelectionBody, so this Text renders nothing
                // visible there.
                Text(
                        text = quiz.author,
                        color = Color.Gray,
                        fontSize = dimensions.bodyMedium // Usar tamaño responsivo
                )
            }

            // Small vertical gap separating the title row from the description below it.
            Spacer(modifier = Modifier.height(dimensions.spacingSmall))

            // Descripción del quizz
            Text(
                    text = quiz.description,
                    color = Color.DarkGray,
                    fontSize = dimensions.bodyMedium // Usar tamaño responsivo
            )
        }
    }
}

// Data class to represent quiz information
data class QuizzData(
        val imageRes: Int,
        val title: String,
        val author: String,
        val description: String
)
