/*
 * Holds the state of a quiz-style lesson screen: it loads a course topic's questions from
 * LeccionRepository, walks the user through them one at a time, checks the fill-in answers and
 * reports a final score. Two StateFlows carry the state: uiState holds progress, hint and result
 * flags, and answerState holds which badge sits in which gap of the current question. The expected
 * order is initializeLeccion, then for each question placeBadge or removeBadge, checkAnswer and
 * nextQuestion, which ends by computing the score and saving it in the background. retry rebuilds
 * both states and reloads through the same path.
 */
package com.example.quimica360.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.quimica360.model.FormulaFragment
import com.example.quimica360.model.LeccionAnswerState
import com.example.quimica360.model.LeccionQuestion
import com.example.quimica360.model.LeccionUiState
import com.example.quimica360.model.QuestionType
import com.example.quimica360.model.TextFragment
import com.example.quimica360.repository.LeccionRepository
import com.example.quimica360.util.SessionManager
import com.example.quimica360.util.mappers.CourseMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel para la pantalla de Lección
 */
class LeccionViewModel(
    private val repository: LeccionRepository = LeccionRepository()
) : ViewModel() {

    /**
     * Single source of screen state; every change goes through update/copy so collectors always
     * see a complete snapshot.
     */
    private val _uiState = MutableStateFlow(LeccionUiState())
    val uiState: StateFlow<LeccionUiState> = _uiState.asStateFlow()

    /**
     * Per-question answer state, replaced with a fresh LeccionAnswerState whenever nextQuestion
     * moves on, so badges never leak into the next question.
     */
    private val _answerState = MutableStateFlow(LeccionAnswerState())
    val answerState: StateFlow<LeccionAnswerState> = _answerState.asStateFlow()

    /**
     * Loaded question list, indexed by uiState.currentQuestionIndex; its size is also the total
     * used for scoring and saving.
     */
    private var questions: List<LeccionQuestion> = emptyList()
    /**
     * Remembered so retry and saveLessonResult can reuse the IDs after uiState has been reset.
     */
    private var currentCourseId: String = ""
    private var currentTopicId: String = ""
    /**
     * Start timestamp in milliseconds, reset on every initializeLeccion (including retry), used to
     * compute time spent.
     */
    private var lessonStartTime: Long = 0

    companion object {
        private const val TAG = "LeccionViewModel"
    }

    /**
     * Inicializa la lección cargando preguntas
     */
    fun initializeLeccion(courseId: String, topicId: String) {
        // IDs and start time are set synchronously before the coroutine starts, so they are
        // already in place by the time any later call reads them.
        currentCourseId = courseId
        currentTopicId = topicId
        lessonStartTime = System.currentTimeMillis()
        
        viewModelScope.launch {
            Log.d(TAG, "🔄 Cargando lección: courseId='$courseId', topicId='$topicId'")
            
            val courseName = CourseMapper.getCourseName(courseId)
            val topicName = CourseMapper.getTopicName(topicId)
            // Course and topic names are published together with isLoading before any repository
            // call, so the header can show while questions load.
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null,
                    courseName = courseName,
                    topicName = topicName
                )
            }

            // Verificar primero si existen preguntas (diagnóstico)
            val existsCheck = repository.checkQuestionsExist(courseId, topicId)
            // A successful check that returns false only produces diagnostic logs; loading still
            // continues with getQuestions below either way.
            if (existsCheck.isSuccess && existsCheck.getOrNull() == false) {
                Log.w(TAG, "⚠️ No se encontraron preguntas para courseId='$courseId', topicId='$topicId'")
            // Intentar una consulta general para diagnosticar
            val allQuestionsCheck = repository.getAllQuestionsForDiagnostics()
            if (allQuestionsCheck.isSuccess) {
                val allQuestions = allQuestionsCheck.getOrThrow()
                Log.d(TAG, "📊 Diagnóstico: Total de preguntas en BD: ${allQuestions.size}")
            }
        } else if (existsCheck.isFailure) {
            Log.w(TAG, "⚠️ No se pudo verificar existencia de preguntas: ${existsCheck.exceptionOrNull()?.message}")
        }

        // The outcome of this call alone decides between the loaded state and the error state.
        val loadResult = repository.getQuestions(courseId, topicId)
        loadResult.fold(
            onSuccess = { loadedQuestions ->
                Log.d(TAG, "✅ Lección cargada exitosamente: ${loadedQuestions.size} preguntas")
                questions = loadedQuestions
                val types = loadedQuestions.map { question ->
                    when (question) {
                        is LeccionQuestion.Teorica -> QuestionType.TEORICA
                        is LeccionQuestion.PracticaFormula -> QuestionType.PRACTICA_FORMULA
                        is LeccionQuestion.PracticaNombre -> QuestionType.PRACTICA_NOMBRE
                    }
                }
                
                _uiState.update {
                    // An empty list leaves currentQuestion null, which makes showHint and
                    // checkAnswer do nothing.
                    it.copy(
                        isLoading = false,
                        totalQuestions = loadedQuestions.size,
                        questionTypes = types,
                        currentQuestion = loadedQuestions.firstOrNull()
                    )
                }
            },
            onFailure = { error ->
                Log.e(TAG, "❌ Error al cargar lección: ${error.message}", error)
                val errorMessage = when {
                    // The branch is chosen by substring-matching the repository's exception
                    // message, so changing that wording in the repository silently falls through
                    // to the generic else message.
                    error.message?.contains("No se encontraron preguntas") == true -> 
                        "No hay preguntas disponibles para este curso y tema.\n\n" +
                        "Verifica que existan datos en la base de datos para:\n" +
                        "• Curso: $courseId ($courseName)\n" +
                        "• Tema: $topicId ($topicName)"
                    error.message?.contains("Error al obtener preguntas de Supabase") == true -> 
                        "Error de conexión con la base de datos.\n\n" +
                        "Detalles: ${error.message}\n\n" +
                        "Verifica tu conexión a internet y las credenciales de Supabase."
                    else -> "Error al cargar la lección: ${error.message}"
                }
                
                _uiState.update {
                    // Only loading and error are touched, so any previous question data in the
                    // state is kept.
                    it.copy(
                        isLoading = false,
                        error = errorMessage
                    )
                }
            }
        )
        }
    }

    /**
     * Muestra una pista (solo una vez por pregunta)
     */
    fun showHint() {
        // Enforces one hint per question; the flag is cleared only by nextQuestion or a full reset
        // in retry.
        if (_uiState.value.hintUsed) {
            Log.d(TAG, "⚠️ La pista ya fue usada en esta pregunta")
            return
        }
        
        val currentQuestion = _uiState.value.currentQuestion
        // With no current question the call is a no-op and hintUsed stays false.
        currentQuestion?.let { question ->
            val hint = when (question) {
                is LeccionQuestion.Teorica -> question.question.hint ?: "No hay pista disponible para esta lección"
                is LeccionQuestion.PracticaFormula -> question.question.hint ?: "No hay pista disponible para esta lección"
                is LeccionQuestion.PracticaNombre -> question.question.hint ?: "No hay pista disponible para esta lección"
            }
            _uiState.update {
                it.copy(
                    currentHint = hint,
                    showHintDialog = true,
                    hintUsed = true
                )
            }
        }
    }

    /**
     * Cierra el diálogo de pista
     */
    fun dismissHintDialog() {
        // Closing the dialog keeps hintUsed true, so the hint cannot be reopened for this
        // question.
        _uiState.update {
            it.copy(showHintDialog = false)
        }
    }
    
    /**
     * Coloca una badge en un gap específico
     */
    fun placeBadge(gapId: Int, badgeText: String, badgeId: Int) {
        // Keeps three structures in step: gapAnswers maps gap to shown text, gapToBadge maps gap
        // to badge ID, usedBadges lists badges currently placed; each is copied so the previous
        // state is never mutated.
        _answerState.update { state ->
            val newGapAnswers = state.gapAnswers.toMutableMap()
            val newGapToBadge = state.gapToBadge.toMutableMap()
            val newUsedBadges = state.usedBadges.toMutableSet()
            
            // Si esta badge ya está en otro gap, quitarla de ahí
            val existingBadgeId = state.gapToBadge.entries.firstOrNull { it.value == badgeId }?.key
            // Moving a badge: if badge 7 sat in gap 1 and is dropped on gap 2, gap 1 loses both
            // its text and badge entry before gap 2 is filled.
            existingBadgeId?.let { oldGapId ->
                newGapToBadge.remove(oldGapId)
                newGapAnswers.remove(oldGapId)
                newUsedBadges.remove(badgeId)
            }
            
            // Si hay una badge en este gap, liberarla
            val existingBadge = state.gapToBadge[gapId]
            // The displaced badge only returns to the free pool; its gap entries are overwritten
            // below rather than removed. E.g. gap 2 held badge 3, so badge 3 becomes unused and
            // gap 2 now maps to badge 7.
            existingBadge?.let {
                newUsedBadges.remove(it)
            }
            
            // Agregar nueva badge
            newGapToBadge[gapId] = badgeId
            newGapAnswers[gapId] = badgeText
            newUsedBadges.add(badgeId)
            
            // Converted back to read-only copies so the emitted state cannot be altered from
            // outside.
            state.copy(
                gapAnswers = newGapAnswers.toMap(),
                gapToBadge = newGapToBadge.toMap(),
                usedBadges = newUsedBadges.toSet()
            )
        }
    }
    
    /**
     * Remueve una badge de un gap específico
     */
    fun removeBadge(gapId: Int, badgeId: Int) {
        // Clears the gap and frees both the badge recorded for that gap and the badge ID passed
        // in; when the two match this simply frees one badge.
        _answerState.update { state ->
            val newGapAnswers = state.gapAnswers.toMutableMap()
            val newGapToBadge = state.gapToBadge.toMutableMap()
            val newUsedBadges = state.usedBadges.toMutableSet()
            
            newGapAnswers.remove(gapId)
            val removedBadge = newGapToBadge.remove(gapId)
            removedBadge?.let {
                newUsedBadges.remove(it)
            }
            newUsedBadges.remove(badgeId)
            
            state.copy(
                gapAnswers = newGapAnswers.toMap(),
                gapToBadge = newGapToBadge.toMap(),
                usedBadges = newUsedBadges.toSet()
            )
        }
    }

    /**
     * Valida la respuesta actual
     */
    fun checkAnswer() {
        // Stops a second call from counting the same question twice in correctAnswers.
        if (_uiState.value.hasAnswered) return

        val currentQuestion = _uiState.value.currentQuestion ?: return
        // Validation uses the answerState snapshot at this moment; later badge moves do not change
        // the recorded result.
        val isCorrect = validateCurrentAnswer(currentQuestion, _answerState.value.gapAnswers)

        _uiState.update {
            it.copy(
                hasAnswered = true,
                isCorrect = isCorrect,
                correctAnswers = if (isCorrect) it.correctAnswers + 1 else it.correctAnswers
            )
        }
    }

    /**
     * Valida la respuesta de la pregunta actual
     */
    private fun validateCurrentAnswer(
        question: LeccionQuestion,
        answers: Map<Int, String>
    ): Boolean {
        // A question is correct only when every gap is filled and each one passes
        // repository.validateAnswer. Note that all over an empty list is true, so a theory
        // question without gaps counts as correct.
        return when (question) {
            is LeccionQuestion.Teorica -> {
                question.question.fragments
                    .filterIsInstance<TextFragment.Gap>()
                    .all { gap ->
                        val userAnswer = answers[gap.id]
                        userAnswer != null && repository.validateAnswer(
                            gapId = gap.id,
                            answer = userAnswer,
                            correctAnswer = gap.correctAnswer
                        )
                    }
            }
            is LeccionQuestion.PracticaFormula -> {
                // Missing formula fragments make the question wrong rather than vacuously correct.
                val gapFragments = question.question.formulaFragments
                    ?.filterIsInstance<FormulaFragment.Gap>() ?: return false
                
                gapFragments.all { gap ->
                    val userAnswer = answers[gap.id] ?: return false
                    // Subscript gaps compare against the element's subscript, with an empty string
                    // when it has none; other gaps compare against the element symbol.
                    val correctAnswerText = if (gap.isSubscript) {
                        gap.correctElement.subscript ?: ""
                    } else {
                        gap.correctElement.symbol
                    }
                    repository.validateAnswer(
                        gapId = gap.id,
                        answer = userAnswer,
                        correctAnswer = correctAnswerText
                    )
                }
            }
            is LeccionQuestion.PracticaNombre -> {
                // Null name fragments fall through to false, matching the formula case.
                question.question.nameFragments
                    ?.filterIsInstance<TextFragment.Gap>()
                    ?.all { gap ->
                        val userAnswer = answers[gap.id]
                        userAnswer != null && repository.validateAnswer(
                            gapId = gap.id,
                            answer = userAnswer,
                            correctAnswer = gap.correctAnswer
                        )
                    } ?: false
            }
        }
    }

    /**
     * Avanza a la siguiente pregunta
     */
    fun nextQuestion() {
        // Index of the question after the current one; reaching the list size means the lesson is
        // finished.
        val nextIndex = _uiState.value.currentQuestionIndex + 1
        
        // With a zero-length list this is reached on the first call, and calculateScore receives
        // zero total questions.
        if (nextIndex >= questions.size) {
            val score = repository.calculateScore(
                correctAnswers = _uiState.value.correctAnswers,
                totalQuestions = questions.size
            )
            
            // currentQuestion and the answer state are left as they are, so the last question
            // stays visible under the completion result.
            _uiState.update {
                it.copy(
                    isCompleted = true,
                    score = score
                )
            }
            
            // Guardar resultado en background
            saveLessonResult(score)
        } else {
            // Resets per-question flags so checkAnswer and showHint work again for the new
            // question.
            _uiState.update {
                it.copy(
                    currentQuestionIndex = nextIndex,
                    currentQuestion = questions[nextIndex],
                    hasAnswered = false,
                    isCorrect = null,
                    hintUsed = false
                )
            }
            _answerState.update { LeccionAnswerState() }
        }
    }

    /**
     * Reintenta la lección
     */
    fun retry() {
        // Guardar currentCourseId y currentTopicId antes de resetear
        val savedCourseId = if (currentCourseId.isNotBlank()) currentCourseId else CourseMapper.getCourseId(_uiState.value.courseName)
        // Uses the stored IDs when present, otherwise maps back from the displayed names through
        // CourseMapper.
        val savedTopicId = if (currentTopicId.isNotBlank()) currentTopicId else CourseMapper.getTopicId(_uiState.value.topicName)
        
        // IDs were captured above because the full reset clears the names in uiState.
        _uiState.value = LeccionUiState()  // Resetear completamente
        _answerState.value = LeccionAnswerState()
        
        // Recargar la lección con los IDs correctos
        initializeLeccion(savedCourseId, savedTopicId)
    }

    /**
     * Guarda el resultado de la lección
     */
    private fun saveLessonResult(score: Int) {
        viewModelScope.launch {
            try {
                // Without a logged-in user nothing is saved and the lesson result exists only in
                // the UI state.
                val currentUserId = SessionManager.getCurrentUserId()
                if (currentUserId == null) {
                    Log.w(TAG, "⚠️ No user logged in, skipping save")
                    return@launch
                }

                val state = _uiState.value
                // Integer division truncates: 95,400 ms elapsed becomes 95 seconds.
                val elapsedTimeSeconds = ((System.currentTimeMillis() - lessonStartTime) / 1000).toInt()

                repository.saveLessonResult(
                    userId = currentUserId,
                    courseId = currentCourseId,
                    topicId = currentTopicId,
                    score = score,
                    totalQuestions = questions.size,
                    correctAnswers = state.correctAnswers,
                    timeSpentSeconds = elapsedTimeSeconds
                )
                Log.d(TAG, "✅ Lesson result saved successfully")
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error saving lesson result: ${e.message}", e)
            }
        }
    }
}
