/*
 * Builds the games screen as a Scaffold. Its top bar sends each navigation tap to another
 * activity, and its body draws a vertical gradient behind the games content. Every handler with a
 * body first plays a click sound and then uses the passed activity to start the target. When
 * activity is null, only the sound plays.
 */
package com.example.quimica360

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.example.quimica360.components.TopBar

/**
 * activity is nullable and defaults to null, so the composable can be called without a host. Every
 * navigation block is guarded by activity?.apply, where this refers to the activity.
 */
@Composable
fun JuegosScreenWithTopBar(activity: ComponentActivity? = null) {
    Scaffold(
        topBar = {
            TopBar(
                "Juegos",
                onLogoClick = {
                    com.example.quimica360.util.audio.SoundEffects.playClick()
                    activity?.apply {
                        val intent = Intent(this, MainActivity::class.java)
                        // CLEAR_TOP removes any activities above an existing MainActivity in the
                        // task. finish() also closes this screen, so Back does not return to the
                        // games.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        finish()
                    }
                },
                onGamesClick = { },
                onQuizzesClick = {
                    com.example.quimica360.util.audio.SoundEffects.playClick()
                    activity?.apply {
                        // The course is fixed at "2º ESO" and screenType is "Quizzes". The
                        // Lecciones button below differs only in that extra. This activity is not
                        // finished, so it stays underneath.
                        val intent = Intent(this, QuizzSelect::class.java).apply {
                            putExtra("courseName", "2º ESO")
                            putExtra("screenType", "Quizzes")
                        }
                        startActivity(intent)
                    }
                },
                onLeccionesClick = {
                    com.example.quimica360.util.audio.SoundEffects.playClick()
                    activity?.apply {
                        val intent = Intent(this, QuizzSelect::class.java).apply {
                            putExtra("courseName", "2º ESO")
                            putExtra("screenType", "Lecciones")
                        }
                        startActivity(intent)
                    }
                },
                onProfileClick = {
                    com.example.quimica360.util.audio.SoundEffects.playClick()
                    activity?.apply {
                        val intent = Intent(this, UserProfile::class.java)
                        startActivity(intent)
                    }
                },
                onCourseSelected = { course, type ->
                    com.example.quimica360.util.audio.SoundEffects.playClick()
                    activity?.apply {
                        // A course picked from a dropdown passes both the course name and the type
                        // straight through as extras.
                        val intent = Intent(this, QuizzSelect::class.java).apply {
                            putExtra("courseName", course)
                            putExtra("screenType", type)
                        }
                        startActivity(intent)
                    }
                },
                showDropdowns = true
            )
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                com.example.quimica360.ui.theme.ColorStart,
                                com.example.quimica360.ui.theme.ColorEnd
                            )
                        )
                    )
                    .padding(innerPadding)
            ) {
                // The Scaffold padding is applied after the gradient, so the gradient also fills
                // the area behind the top bar while the content starts below it.
                com.example.quimica360.ui.juegos.JuegosScreenContent(activity)
            }
        }
    )
}
