/*
 * Builds fixed sample screens of the lesson game, plus a shared label for the retry button. Each
 * sample is a composable lambda that calls LeccionGameScreen with a hand-built LeccionUiState, a
 * default LeccionAnswerState and callbacks that do nothing, so taps change nothing on screen. The
 * samples differ only in question kind (theory, formula practice or naming practice), question
 * index, course and topic, or in being a loading or finished state. The question content comes
 * from the sample helpers in the utils package. All members are internal vars, so any code in the
 * module can replace one, and later readers of that member get the replacement.
 */
package com.example.quimica360.ui.lecciones

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.quimica360.model.LeccionAnswerState
import com.example.quimica360.model.LeccionQuestion
import com.example.quimica360.model.LeccionUiState
import com.example.quimica360.ui.lecciones.utils.getSamplePracticaFormulaQuestion
import com.example.quimica360.ui.lecciones.utils.getSamplePracticaNombreQuestion
import com.example.quimica360.ui.lecciones.utils.getSampleTeoricaQuestion

/** Shared retry-button content and sample screens of the lesson game. */
object LeccionGameScreenSamples {
    /**
     * Label content for the retry button, typed with a RowScope receiver so it fits a row-shaped
     * content slot such as the content parameter of a Material3 Button. It renders only the
     * Spanish text shown. Because this is a plain var and not Compose state, assigning a new
     * lambda does not trigger recomposition by itself. Screens already drawn keep the old label
     * until they recompose for some other reason.
     */
    internal var retryButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "Reintentar") }

    /**
     * Theory-question sample at index 0 of 10 for the first topic of 2º ESO, with content from
     * getSampleTeoricaQuestion(). The empty arrow form has no parameters, matching the () -> Unit
     * type. The callback lambdas spell out their parameter types, (Int, String, Int) for a placed
     * badge and (Int, Int) for a removed one, to match LeccionGameScreen's parameters. The same
     * ten-argument call is repeated in every sample in this object, so any change to that
     * signature must be made in all seven samples.
     */
    internal var teoricaSample: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    courseName = "2º ESO",
                    topicName = "Tema 1: Estructura Atómica",
                    currentQuestionIndex = 0,
                    totalQuestions = 10,
                    currentQuestion =
                        LeccionQuestion.Teorica(
                            question = getSampleTeoricaQuestion(),
                        ),
                ),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

    /**
     * Formula-practice sample at index 1 of 10. It shares getSamplePracticaFormulaQuestion() with
     * practicaFormulaSample4Eso, so editing that sample changes both screens.
     */
    internal var practicaFormulaSample: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    courseName = "2º ESO",
                    topicName = "Tema 1: Formulación",
                    currentQuestionIndex = 1,
                    totalQuestions = 10,
                    currentQuestion =
                        LeccionQuestion.PracticaFormula(
                            question = getSamplePracticaFormulaQuestion(),
                        ),
                ),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

    /**
     * Naming-practice sample at index 2 of 10, the only one built on getSamplePracticaNombreQuestion().
     */
    internal var practicaNombreSample: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    courseName = "3º ESO",
                    topicName = "Tema 2: Nomenclatura",
                    currentQuestionIndex = 2,
                    totalQuestions = 10,
                    currentQuestion =
                        LeccionQuestion.PracticaNombre(
                            question = getSamplePracticaNombreQuestion(),
                        ),
                ),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

    /**
     * Same formula question as practicaFormulaSample, shown with a different course and topic at
     * index 4 to check those header fields.
     */
    internal var practicaFormulaSample4Eso: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    courseName = "4º ESO",
                    topicName = "Tema 3: Ácidos y Bases",
                    currentQuestionIndex = 4,
                    totalQuestions = 10,
                    currentQuestion =
                        LeccionQuestion.PracticaFormula(
                            question = getSamplePracticaFormulaQuestion(),
                        ),
                ),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

    /**
     * Loading sample. Only courseName and topicName are set, so the index, total and question keep the
     * LeccionUiState defaults while isLoading is true.
     */
    internal var loadingSample: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState = LeccionUiState(isLoading = true, courseName = "2º ESO", topicName = "Tema 1"),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

    /**
     * Theory sample reusing getSampleTeoricaQuestion() at index 0, differing from teoricaSample only
     * in courseName and topicName.
     */
    internal var teoricaSample3Eso: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    courseName = "3º ESO",
                    topicName = "Tema 2: Formulación Inorgánica",
                    currentQuestionIndex = 0,
                    totalQuestions = 10,
                    currentQuestion =
                        LeccionQuestion.Teorica(
                            question = getSampleTeoricaQuestion(),
                        ),
                ),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

    /**
     * Finished-lesson sample. Score and correctAnswers are passed as given, so 85 is not computed
     * from 8 of 10. No question is supplied because isCompleted is true.
     */
    internal var completedSample: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    courseName = "2º ESO",
                    topicName = "Tema 1",
                    score = 85,
                    correctAnswers = 8,
                    totalQuestions = 10,
                    isCompleted = true,
                ),
            answerState = LeccionAnswerState(),
            onBadgePlaced = { _: Int, _: String, _: Int -> },
            onBadgeRemoved = { _: Int, _: Int -> },
            onCheckClicked = {},
            onContinueClicked = {},
            onTryAgainClicked = {},
            onHintClicked = {},
            onDismissHintDialog = {},
            onExitClicked = {},
        )
    }

}
