package shopping.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app against a local API whose answers each test enqueues. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()

    @Before
    fun startApi() {
        installProviders()
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("base_url", server.url("/").toString()).commit()
    }

    @After
    fun stopApi() = server.shutdown()

    /** Runs the main looper, where the API's callbacks arrive, until [done]. */
    fun waitFor(done: () -> Boolean) {
        for (i in 0..1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    fun json(body: String) = MockResponse().setBody(body)

    companion object {
        /** The host's part that Robolectric leaves out: creating the manifest's providers. */
        fun installProviders() {
            val app = RuntimeEnvironment.getApplication()
            for (provider in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
            }
        }
    }
}
