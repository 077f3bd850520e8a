package com.example.quimica360.data.mappers

import androidx.compose.ui.graphics.Color
import com.example.quimica360.R
import com.example.quimica360.data.dto.FormulaDTO
import com.example.quimica360.data.dto.FormulaNameDTO
import com.example.quimica360.data.dto.LessonQuestionDTO
import com.example.quimica360.data.dto.QuizQuestionDTO
import com.example.quimica360.data.dto.TimeRaceQuestionDto
import com.example.quimica360.data.dto.TopicDTO
import com.example.quimica360.data.dto.UserProfileDTO
import com.example.quimica360.data.dto.UserStatsDTO
import com.example.quimica360.model.Formula
import com.example.quimica360.model.LeccionQuestion
import com.example.quimica360.model.NameTarget
import com.example.quimica360.model.PracticaQuestion
import com.example.quimica360.model.QuestionType
import com.example.quimica360.model.QuizOption
import com.example.quimica360.model.QuizQuestion
import com.example.quimica360.model.TeoricaQuestion
import com.example.quimica360.model.TimeRaceQuestion
import com.example.quimica360.model.UserProfile
import com.example.quimica360.model.UserProfileStats
import com.example.quimica360.repository.LeccionAuxiliaryRepository
import com.example.quimica360.repository.Topic
import java.text.SimpleDateFormat
import java.util.Locale

// Convertir TopicDTO -> Topic (model). Usamos nullable checks porque los campos
// en el DTO son nullable.
fun TopicDTO.toTopic(): Topic {
    // A null description becomes "" and a null orderIndex becomes 0. id, courseId and name pass
    // through unchanged.
    return Topic(
        id = id,
        courseId = courseId,
        name = name,
        description = description ?: "",
        orderIndex = orderIndex ?: 0
    )
}

/**
 * Convierte QuizQuestionDTO a QuizQuestion (modelo UI)
 */
fun QuizQuestionDTO.toQuizQuestion(questionNumber: Int, totalQuestions: Int): QuizQuestion {
    return QuizQuestion(
        id = id,
        questionNumber = questionNumber,
        totalQuestions = totalQuestions,
        imageRes = mapImageUrlToResource(imageUrl),
        question = question,
        options = listOf(
            QuizOption("A", optionA),
            QuizOption("B", optionB),
            QuizOption("C", optionC),
            QuizOption("D", optionD)
        ),
        correctAnswer = correctAnswer,
        explanation = explanation.ifBlank { null },
        hint = hint?.ifBlank { null }
    )
}

/**
 * Mapea URL de imagen a recurso local
 */
private fun mapImageUrlToResource(imageUrl: String?): Int {
    // Every branch returns R.drawable.carbono, so any imageUrl, including null, maps to the same
    // drawable.
    return when {
        imageUrl == null -> R.drawable.carbono
        imageUrl.contains("molecule") -> R.drawable.carbono
        imageUrl.contains("carbono") -> R.drawable.carbono
        // Por defecto, usar imagen de carbono
        else -> R.drawable.carbono
    }
}

/**
 * Convierte FormulaDTO a Formula (modelo UI)
 */
fun FormulaDTO.toFormula(): Formula {
    return Formula(
        id = id,
        text = text,
        color = parseColor(colorHex)
    )
}

/**
 * Convierte FormulaNameDTO a NameTarget (modelo UI)
 */
fun FormulaNameDTO.toNameTarget(): NameTarget {
    return NameTarget(
        id = id,
        name = name,
        correctFormulaId = correctFormulaId
    )
}

/**
 * Convierte string hex de color a Compose Color
 */
private fun parseColor(hexColor: String): Color {
    return try {
        // parseColor accepts #RRGGBB, #AARRGGBB and a few color names, and throws
        // IllegalArgumentException otherwise. The catch maps any unparseable text to the fallback
        // color.
        Color(android.graphics.Color.parseColor(hexColor))
    } catch (e: Exception) {
        Color(0xFFFF6B6B) // Color por defecto (rojo claro)
    }
}

/**
 * Convierte una fecha de Supabase ("2025-09-15T08:00:00+00:00", con o sin fracción de segundo) a
 * milisegundos; la fracción se descarta. Un texto con otro formato lanza ParseException.
 */
private fun parseTimestamp(timestamp: String): Long =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(timestamp.replace(Regex("\\.\\d+"), "")).time

// ========== USER PROFILE MAPPERS ==========

/**
 * Convierte UserProfileDTO a UserProfile (modelo UI)
 */
fun UserProfileDTO.toUserProfile(): UserProfile {
    return UserProfile(
        id = id,
        nombre = nombre ?: "",
        email = "",
        avatarUrl = avatarUrl,
        nivel = courseId,
        fechaRegistro = try {
            fechaRegistro?.let { parseTimestamp(it) } ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    )
}

/**
 * Convierte UserStatsDTO a UserProfileStats (modelo UI)
 */
fun UserStatsDTO.toUserStats(): UserProfileStats {
    // Stats fields are copied one-to-one with no range checks, so puntuacionMedia and progresoGeneral
    // keep whatever scale the DTO uses.
    return UserProfileStats(
        userId = userId,
        actividadesCompletadas = actividadesCompletadas,
        juegosJugados = juegosJugados,
        quizzesRealizados = quizzesRealizados,
        puntuacionMedia = puntuacionMedia,
        rachaActual = rachaActual,
        progresoGeneral = progresoGeneral,
        ultimaActividad = try {
            ultimaActividad?.let { parseTimestamp(it) } ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    )
}

/**
 * Convierte UserProfile (modelo UI) a UserProfileDTO
 */
fun UserProfile.toUserProfileDTO(): UserProfileDTO {
    // Only id, nombre, avatarUrl and nivel (the course id) are copied into the DTO, so every other
    // UserProfile field is left out of it.
    return UserProfileDTO(
        id = id,
        nombre = nombre,
        avatarUrl = avatarUrl,
        courseId = nivel
    )
}

// ========== LECCION MAPPERS ==========

/**
 * Convierte LessonQuestionDTO a LeccionQuestion cargando fragmentos y opciones
 * desde las tablas auxiliares. Los fallos de carga se tratan como listas vacías.
 */
suspend fun LessonQuestionDTO.toLeccionQuestionFromNormalizedTables(
    questionNumber: Int,
    totalQuestions: Int
): LeccionQuestion {
    // questionType is matched exactly and case-sensitively. Any other value, including null, falls
    // to the else branch and yields a theory question with no fragments or options.
    return when (questionType) {
        "teorica" -> {
            // Each auxiliary load returns a Result. getOrElse turns a failure into an empty list,
            // so a load error never stops the question from being built.
            val textFragments = LeccionAuxiliaryRepository.getTextFragments(id)
            val answerOptions = LeccionAuxiliaryRepository.getAnswerOptions(id)
            LeccionQuestion.Teorica(
                TeoricaQuestion(
                    id,
                    questionNumber,
                    totalQuestions,
                    topicId,
                    questionText,
                    textFragments.getOrElse { emptyList() },
                    answerOptions.getOrElse { emptyList() }.shuffled(),
                    hint
                )
            )
        }
        "practica" -> {
            // A failed load and an empty list are treated alike here: either way the question is
            // built as a name practice, not a formula practice.
            val formulaFragments = LeccionAuxiliaryRepository.getFormulaFragments(id).getOrNull()
            if (formulaFragments.isNullOrEmpty()) {
                // Sin fragmentos de fórmula: se trata como práctica de nombre
                val textFragments = LeccionAuxiliaryRepository.getTextFragments(id)
                val answerOptions = LeccionAuxiliaryRepository.getAnswerOptions(id)
                LeccionQuestion.PracticaNombre(
                    PracticaQuestion(
                        id,
                        questionNumber,
                        totalQuestions,
                        topicId,
                        QuestionType.PRACTICA_NOMBRE,
                        questionText,
                        null,
                        null,
                        null,
                        textFragments.getOrElse { emptyList() },
                        answerOptions.getOrElse { emptyList() }.shuffled(),
                        hint
                    )
                )
            } else {
                val fragments = LeccionAuxiliaryRepository.getFormulaFragments(id)
                val answerOptions = LeccionAuxiliaryRepository.getAnswerOptions(id)
                LeccionQuestion.PracticaFormula(
                    PracticaQuestion(
                        id,
                        questionNumber,
                        totalQuestions,
                        topicId,
                        QuestionType.PRACTICA_FORMULA,
                        questionText,
                        null,
                        null,
                        fragments.getOrElse { emptyList() },
                        null,
                        answerOptions.getOrElse { emptyList() }.shuffled(),
                        hint
                    )
                )
            }
        }
        "practica_nombre" -> {
            val textFragments = LeccionAuxiliaryRepository.getTextFragments(id)
            val answerOptions = LeccionAuxiliaryRepository.getAnswerOptions(id)
            LeccionQuestion.PracticaNombre(
                PracticaQuestion(
                    id,
                    questionNumber,
                    totalQuestions,
                    topicId,
                    QuestionType.PRACTICA_NOMBRE,
                    questionText,
                    null,
                    null,
                    null,
                    textFragments.getOrElse { emptyList() },
                    answerOptions.getOrElse { emptyList() }.shuffled(),
                    hint
                )
            )
        }
        "practica_formula" -> {
            val formulaFragments = LeccionAuxiliaryRepository.getFormulaFragments(id)
            val answerOptions = LeccionAuxiliaryRepository.getAnswerOptions(id)
            LeccionQuestion.PracticaFormula(
                PracticaQuestion(
                    id,
                    questionNumber,
                    totalQuestions,
                    topicId,
                    QuestionType.PRACTICA_FORMULA,
                    questionText,
                    null,
                    null,
                    formulaFragments.getOrElse { emptyList() },
                    null,
                    answerOptions.getOrElse { emptyList() }.shuffled(),
                    hint
                )
            )
        }
        // Tipo desconocido: pregunta teórica sin fragmentos ni opciones
        else -> LeccionQuestion.Teorica(
            TeoricaQuestion(
                id,
                questionNumber,
                totalQuestions,
                topicId,
                questionText,
                emptyList(),
                emptyList(),
                hint
            )
        )
    }
}

// ========== TIME RACE MAPPERS ==========

/**
 * Convierte TimeRaceQuestionDto a TimeRaceQuestion (modelo UI)
 */
fun TimeRaceQuestionDto.toTimeRaceQuestion(): TimeRaceQuestion {
    return TimeRaceQuestion(
        id,
        question,
        optionLeft,
        optionRight,
        correctAnswer
    )
}
