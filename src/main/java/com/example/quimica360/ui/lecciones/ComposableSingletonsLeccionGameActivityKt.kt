package com.example.quimica360.ui.lecciones

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.quimica360.model.LeccionAnswerState
import com.example.quimica360.model.LeccionQuestion
import com.example.quimica360.model.LeccionUiState
import com.example.quimica360.ui.lecciones.utils.samplePracticaFormulaQuestion
import com.example.quimica360.ui.lecciones.utils.samplePracticaNombreQuestion
import com.example.quimica360.ui.lecciones.utils.sampleTeoricaQuestion

/** Shared retry-button content and sample screens of the lesson game. */
object `ComposableSingletons$LeccionGameActivityKt` {
    /**
     * Label for a retry button, scoped to RowScope so it can fill a button's content row.
     */
    internal var lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Reintentar") }

    /**
     * Theory sample at the first question (index 0 of 10). Every callback is a no-op, so taps here
     * change nothing, and answerState stays at its default.
     */
    internal var lambda_2: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    curso = "2º ESO",
                    tema = "Tema 1: Estructura Atómica",
                    currentQuestionIndex = 0,
                    totalQuestions = 10,
                    question =
                        LeccionQuestion.Teorica(
                            data = sampleTeoricaQuestion,
                        ),
                ),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

    /**
     * Formula-practice sample at index 1 of 10. It shares samplePracticaFormulaQuestion with
     * lambda_6, so editing that sample changes both screens.
     */
    internal var lambda_3: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    curso = "2º ESO",
                    tema = "Tema 1: Formulación",
                    currentQuestionIndex = 1,
                    totalQuestions = 10,
                    question =
                        LeccionQuestion.PracticaFormula(
                            data = samplePracticaFormulaQuestion,
                        ),
                ),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

    /**
     * Naming-practice sample at index 2 of 10, the only one built on samplePracticaNombreQuestion.
     */
    internal var lambda_4: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    curso = "3º ESO",
                    tema = "Tema 2: Nomenclatura",
                    currentQuestionIndex = 2,
                    totalQuestions = 10,
                    question =
                        LeccionQuestion.PracticaNombre(
                            data = samplePracticaNombreQuestion,
                        ),
                ),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

    /**
     * Same formula question as lambda_3, shown with a different course and topic at index 4 to
     * check those header fields.
     */
    internal var lambda_6: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    curso = "4º ESO",
                    tema = "Tema 3: Ácidos y Bases",
                    currentQuestionIndex = 4,
                    totalQuestions = 10,
                    question =
                        LeccionQuestion.PracticaFormula(
                            data = samplePracticaFormulaQuestion,
                        ),
                ),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

    /**
     * Loading sample. Only curso and tema are set, so the index, total and question keep the
     * LeccionUiState defaults while isLoading is true.
     */
    internal var lambda_7: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState = LeccionUiState(isLoading = true, curso = "2º ESO", tema = "Tema 1"),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

    /**
     * Theory sample reusing sampleTeoricaQuestion at index 0, differing from lambda_2 only in
     * curso and tema.
     */
    internal var lambda_5: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    curso = "3º ESO",
                    tema = "Tema 2: Formulación Inorgánica",
                    currentQuestionIndex = 0,
                    totalQuestions = 10,
                    question =
                        LeccionQuestion.Teorica(
                            data = sampleTeoricaQuestion,
                        ),
                ),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

    /**
     * Finished-lesson sample. Score and correctAnswers are passed as given, so 85 is not computed
     * from 8 of 10. No question is supplied because isFinished is true.
     */
    internal var lambda_8: @Composable () -> Unit = { ->
        LeccionGameScreen(
            uiState =
                LeccionUiState(
                    isLoading = false,
                    curso = "2º ESO",
                    tema = "Tema 1",
                    score = 85,
                    correctAnswers = 8,
                    totalQuestions = 10,
                    isFinished = true,
                ),
            answerState = LeccionAnswerState(),
            onAnswerSelected = { _: Int, _: String, _: Int -> },
            onTextAnswerSelected = { _: Int, _: Int -> },
            onNextQuestion = {},
            onFinishLesson = {},
            onGoBack = {},
        )
    }

}
