// The start of a run here: stands in for a device that launches the app. Not part of the test suite.
package launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.api.ResponseHandler
import backend.BackendStub
import com.norneno.presentation.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import prefs.AppConfig

/**
 * Brings stubs/backend up on 127.0.0.1, points the app's hosts at it, starts the launcher activity
 * under Robolectric, lets it load for a few seconds and saves what the screen shows as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    @Test
    fun start() {
        val backend = BackendStub().start().useAsProxy()
        println("backend on 127.0.0.1:${backend.port}")
        AppConfig.setBaseUrl("http://backend.example/")
        AppConfig.setSettingsUrl("http://backend-dev.example/")
        ResponseHandler.reset()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 5000
        // Robolectric's main looper runs posted work only when idled, unlike a device's, so this
        // drains it.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to $file")
        backend.stop()
    }
}
