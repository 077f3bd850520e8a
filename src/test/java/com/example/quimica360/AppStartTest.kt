/*
 * Starts the app through the package's launch intent on a 960x600dp landscape configuration. It
 * checks that both login texts appear and writes a PNG of the root to target/start.png under the
 * working directory. NATIVE graphics mode lets captureToImage render real pixels.
 */
package com.example.quimica360

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.example.quimica360.testing.SupabaseStandIn
import com.example.quimica360.util.SessionManager
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Arranca la app como la abre el lanzador y guarda la primera pantalla en target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land")
class AppStartTest {

    /**
     * An empty compose rule sets no content of its own. It finds the Compose hierarchy of whatever
     * activity the scenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun launcherShowsLogin() {
        SupabaseStandIn.start()
        SessionManager.clearSession() // un proceso nuevo no tiene sesión (otros tests dejan una)
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // use closes the scenario when the block ends, even if an assertion throws.
        ActivityScenario.launch<Activity>(launch).use {
            rule.onNodeWithText("¡Bienvenido de vuelta!").assertIsDisplayed()
            rule.onNodeWithText("Accede a tu cuenta").assertIsDisplayed()
            val shot = File(System.getProperty("user.dir"), "target/start.png")
            shot.outputStream().use {
                // The quality of 100 has no effect for PNG, which is lossless.
                rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}
