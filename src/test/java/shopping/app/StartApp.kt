/*
 * Starts MainActivity as the app would and saves a PNG of its first screen, drawn at 360 by 640 dp
 * with native graphics. It then prints every visible text and the last toast. It sets no base_url
 * and queues no mock answers, so the app calls its api_base_url.
 */
package shopping.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The start under Robolectric, the app's host here; no test, the test command leaves it out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        // Without AppTest as its base, this class installs the providers itself.
        AppTest.installProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Picasso's batches wait on the clock, which only idleFor moves.
        var i = 0
        // Runs at least 100 rounds, about two simulated seconds, and keeps going while the
        // progress bar shows.
        while (i++ < 100 || activity.findViewById<View>(R.id.myProgressBar).visibility == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/main.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $file")
        texts(view)
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
    }

    private fun texts(view: View) {
        // Hidden subtrees are skipped whole, and empty texts are not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
