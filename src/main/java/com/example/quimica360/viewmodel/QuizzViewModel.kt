/*
 * Runs one quiz session. Questions for a course and topic are fetched from the repository into
 * observable state, then the UI selects, checks and advances through each question, with one hint
 * allowed per question. Score and correct/incorrect counts build up in the state, while ids, start
 * times and the quiz-wide hint count live in private fields. Advancing past the last question
 * marks the quiz completed and, if a user is signed in, saves the result with the elapsed seconds.
 * Retrying resets everything except the loaded questions and names.
 */
package com.example.quimica360.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.quimica360.model.AnswerState
import com.example.quimica360.model.QuizzUiState
import com.example.quimica360.repository.QuizzRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class QuizzViewModel(
    private val repository: QuizzRepository = QuizzRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(QuizzUiState())
    val uiState: StateFlow<QuizzUiState> = _uiState.asStateFlow()

    // Store current quiz info to save progress
    private var currentCourseId: String = ""
    private var currentTopicId: String = ""
    /**
     * Milliseconds at which the current attempt began. It is reset on a successful load and on
     * retry, and completeQuiz reads it to compute the seconds spent.
     */
    private var quizStartTime: Long = 0
    private var currentQuestionStartTime: Long = 0
    // Pistas usadas en todo el quiz (hintUsed del estado vuelve a false en cada pregunta)
    private var hintsUsed = 0

    companion object {
        private const val TAG = "QuizzViewModel"
    }

    /**
     * Loads quiz data for specific course and topic
     */
    fun loadQuiz(courseId: String, topicId: String) {
        // Store current quiz info
        currentCourseId = courseId
        currentTopicId = topicId

        // The ids are stored before the coroutine starts, so they are already set when loadQuiz
        // returns; completeQuiz reads them when saving.
        viewModelScope.launch {
            Log.d(TAG, "🔄 Cargando quiz: courseId='$courseId', topicId='$topicId'")

            // Clears any earlier error and flags loading until one of the result branches below
            // sets isLoading back to false.
            _uiState.update { it.copy(isLoading = true, error = null) }

            // First, check if questions exist at all (diagnostic)
            val existsCheckResult = repository.checkQuestionsExist(courseId, topicId)
            // The existence check is only diagnostic. A false answer logs and counts all stored
            // questions, and a failed check only logs; neither stops the real load below.
            if (existsCheckResult.isSuccess && existsCheckResult.getOrNull() == false) {
                Log.w(TAG, "⚠️ No se encontraron preguntas para courseId='$courseId', topicId='$topicId'")

                // Get all questions to provide diagnostic info
                val allQuestionsResult = repository.getAllQuestionsForDiagnostics()
                if (allQuestionsResult.isSuccess) {
                    val totalQuestions = allQuestionsResult.getOrNull()?.size ?: 0
                    Log.d(TAG, "📊 Diagnóstico: Total de preguntas en BD: $totalQuestions")
                }
            }

            if (existsCheckResult.exceptionOrNull() != null) {
                Log.w(TAG, "⚠️ No se pudo verificar existencia de preguntas: ${existsCheckResult.exceptionOrNull()?.message}")
            }

            val result = repository.getQuestionsByTopic(courseId, topicId)

            if (result.isSuccess) {
                val questions = result.getOrThrow()
                Log.d(TAG, "✅ Quiz cargado exitosamente: ${questions.size} preguntas")

                // Restarts at the first question. courseName and topicName receive the raw ids as
                // passed in.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        questions = questions,
                        currentQuestionIndex = 0,
                        courseName = courseId,
                        topicName = topicId
                    )
                }

                // Record quiz start time for tracking
                quizStartTime = System.currentTimeMillis()
                // The hint count restarts with the timers, so a reloaded quiz does not carry hints
                // from an earlier one.
                hintsUsed = 0
                currentQuestionStartTime = System.currentTimeMillis()
            }

            if (result.exceptionOrNull() != null) {
                Log.e(TAG, "❌ Error al cargar quiz: ${result.exceptionOrNull()?.message}", result.exceptionOrNull())

                // The message is chosen by matching text inside the exception message, so any
                // other wording falls through to the generic branch.
                val errorMsg = when {
                    result.exceptionOrNull()?.message?.contains("No se encontraron preguntas") == true ->
                        "No hay preguntas disponibles para este curso y tema.\n\n" +
                        "Verifica que existan datos en la base de datos para:\n" +
                        "• Curso: $courseId\n" +
                        "• Tema: $topicId"
                    result.exceptionOrNull()?.message?.contains("Error al obtener preguntas de Supabase") == true ->
                        "Error de conexión con la base de datos.\n\n" +
                        "Detalles: ${result.exceptionOrNull()?.message}\n\n" +
                        "Verifica tu conexión a internet y las credenciales de Supabase."
                    else ->
                        "Error al cargar el quiz: ${result.exceptionOrNull()?.message}"
                }

                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = errorMsg
                    )
                }
            }
        }
    }

    /**
     * Handles option selection
     */
    fun onOptionSelected(letter: String) {
        // Only records the choice; nothing is judged until onCheckAnswer, and choosing again
        // overwrites the previous letter.
        _uiState.update {
            it.copy(
                answerState = it.answerState.copy(
                    selectedOption = letter
                )
            )
        }
    }

    /**
     * Checks the selected answer
     */
    fun onCheckAnswer() {
        val state = _uiState.value
        // Returns without changes when there is no current question or no selected letter, so
        // checking before choosing does nothing.
        val currentQuestion = state.currentQuestion ?: return
        val selectedOption = state.answerState.selectedOption ?: return

        // Exact string comparison, so a difference in case or spacing counts as wrong.
        val isCorrect = selectedOption == currentQuestion.correctAnswer

        // The score passed in is computed from the totals before this update plus this answer, so
        // it matches the incremented totalCorrect written alongside it.
        _uiState.update {
            it.copy(
                answerState = it.answerState.copy(
                    hasAnswered = true,
                    isCorrect = isCorrect
                ),
                score = calculateScore(it, isCorrect),
                totalCorrect = if (isCorrect) it.totalCorrect + 1 else it.totalCorrect,
                totalIncorrect = if (!isCorrect) it.totalIncorrect + 1 else it.totalIncorrect
            )
        }
    }

    /**
     * Moves to next question
     */
    fun onNextQuestion() {
        val state = _uiState.value
        val nextIndex = state.currentQuestionIndex + 1

        // With 5 questions, indexes 0 to 4 advance normally; from index 4 nextIndex is 5, so the
        // quiz completes instead.
        if (nextIndex < state.questions.size) {
            // Clears the selection, the answer result and the per-question hint flags so the next
            // question starts fresh.
            _uiState.update {
                it.copy(
                    currentQuestionIndex = nextIndex,
                    answerState = AnswerState(),
                    hintUsed = false,
                    showHintDialog = false
                )
            }

            // Update start time for next question
            currentQuestionStartTime = System.currentTimeMillis()
        } else {
            // Quiz completed
            completeQuiz()
        }
    }

    /**
     * Shows hint
     */
    fun onShowHint() {
        // hintUsed is per question, so only the first request per question plays the sound and
        // raises the quiz-wide count. Later taps are ignored until onNextQuestion clears the flag.
        if (!_uiState.value.hintUsed) {
            com.example.quimica360.util.audio.SoundEffects.playHint()
            hintsUsed++
            _uiState.update {
                it.copy(
                    hintUsed = true,
                    showHintDialog = true
                )
            }
        }
    }

    /**
     * Dismisses the hint popup
     */
    fun onDismissHint() {
        // hintUsed stays true, so the hint cannot be reopened for this question.
        _uiState.update {
            it.copy(showHintDialog = false)
        }
    }

    /**
     * Retries the quiz
     */
    fun onRetryQuiz() {
        // A fresh QuizzUiState drops score, counters, index, answer, error and completion, keeping
        // only the loaded questions and names, so no repository call is needed.
        _uiState.update {
            QuizzUiState(
                isLoading = false,
                questions = it.questions,
                courseName = it.courseName,
                topicName = it.topicName
            )
        }

        // Reset timers
        quizStartTime = System.currentTimeMillis()
        hintsUsed = 0
        currentQuestionStartTime = System.currentTimeMillis()
    }

    /**
     * Completes the quiz and saves the result
     */
    private fun completeQuiz() {
        viewModelScope.launch {
            // isQuizCompleted is set before saving, so the quiz shows as completed even if no user is
            // logged in or the save fails.
            _uiState.update {
                it.copy(isQuizCompleted = true)
            }

            // Read after the completion flag is set; score and counters are unaffected by that
            // update.
            val state = _uiState.value
            // Whole seconds, truncated: 95,400 ms becomes 95.
            val timeSpent = ((System.currentTimeMillis() - quizStartTime) / 1000).toInt()

            // Save quiz result
            try {
                val userId = com.example.quimica360.util.SessionManager.getCurrentUserId()
                // Without a signed-in user nothing is saved; the coroutine returns and the quiz
                // still shows as completed.
                if (userId == null) {
                    Log.w(TAG, "⚠️ No user logged in, skipping save")
                    return@launch
                }

                // Any exception thrown while saving is caught below and only logged, so the UI
                // state gets no error.
                repository.saveQuizResult(
                    userId = userId,
                    courseId = currentCourseId,
                    topicId = currentTopicId,
                    score = state.score,
                    totalQuestions = state.questions.size,
                    correctAnswers = state.totalCorrect,
                    hintsUsed = hintsUsed,
                    timeSpentSeconds = timeSpent
                )
                Log.d(TAG, "✅ Quiz result saved successfully")
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error saving quiz result: ${e.message}", e)
            }
        }
    }

    /**
     * Calculates current score
     */
    private fun calculateScore(state: QuizzUiState, isCorrect: Boolean): Int {
        // Counts the answer being checked, because state still holds the earlier totals. For
        // example, 2 earlier correct answers plus this correct one, out of 5 questions, passes
        // correct = 3, total = 5.
        val totalCorrect = if (isCorrect) state.totalCorrect + 1 else state.totalCorrect
        return com.example.quimica360.util.math.ScoreCalculator.calculate(
            correct = totalCorrect,
            total = state.questions.size
        )
    }
}
