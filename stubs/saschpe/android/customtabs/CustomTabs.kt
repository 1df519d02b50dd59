// Stand-in for the saschpe customtabs helper library, which no registry here serves: a page opens
// in a Custom Tab when a browser supports them, else in the fallback.
package saschpe.android.customtabs

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

object CustomTabsHelper {
    /** The browser binds KeepAliveService, which keeps the app's process alive. */
    fun addKeepAliveExtra(context: Context, intent: Intent) {
        intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE",
            Intent().setClassName(context.packageName, KeepAliveService::class.java.name))
    }

    fun openCustomTab(context: Context, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: CustomTabFallback?) {
        val pm = context.packageManager
        // In this stub the first browser that lists a Custom Tabs service is chosen, in the
        // package manager's order; the library's helper prefers the default browser and the known
        // Chrome channels.
        val browser = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
            .map { it.activityInfo.packageName }
            .firstOrNull { pm.resolveService(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(it), 0) != null }
        if (browser == null) {
            fallback?.openUri(context, uri)
        } else {
            customTabsIntent.intent.setPackage(browser)
            customTabsIntent.launchUrl(context, uri)
        }
    }

    interface CustomTabFallback {
        fun openUri(context: Context, uri: Uri)
    }
}

class WebViewFallback : CustomTabsHelper.CustomTabFallback {
    override fun openUri(context: Context, uri: Uri) {
        context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, uri.toString()))
    }
}

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra(EXTRA_URL)!!) })
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}

class KeepAliveService : Service() {
    override fun onBind(intent: Intent) = Binder()
}
