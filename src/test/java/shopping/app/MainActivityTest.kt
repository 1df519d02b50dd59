/*
 * Robolectric tests of MainActivity on the mock API that AppTest points the app at. Each test
 * queues a response, builds the activity through setup(), and waitFor runs the main looper until
 * the callback has filled the grid or shown a toast. They cover the grid and its offline list, the
 * ad, the update check, the drawer, back handling, Util.hasNetwork and the per-flavor column
 * count. Drawer actions are read back as the activity's next started intent, and reading that
 * intent removes it.
 */
package shopping.app

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import saschpe.android.customtabs.WebViewActivity
import java.time.Duration

class MainActivityTest : AppTest() {
    private val link = "http://play.google.com/store/apps/details?id=shopping.app"
    private lateinit var activity: MainActivity

    /**
     * The response is queued before the activity is built, so it answers the request the activity
     * makes while starting; tests that pass none never wait on the grid.
     */
    private fun start(response: MockResponse? = null): GridView {
        response?.let(server::enqueue)
        // The field is replaced on every call, so after a second start the checks see only the
        // newest activity.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.findViewById(R.id.storeView)!!
    }

    private fun names(grid: GridView): List<String> {
        // The adapter appears once the API callback runs on the main looper; each name is then
        // read from a freshly inflated cell.
        waitFor { grid.adapter != null }
        return (0 until grid.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.storeName).text.toString() }
    }

    private fun stores() = start(json("""[{"Name":"A","LogoUrl":"file:///a","StoreUrl":"https://a.example/"},
        {"Name":"B","LogoUrl":"file:///b","StoreUrl":"https://b.example/"}]"""))

    @Test
    fun storesFromTheApiFillTheGridAndATapOpensTheSite() {
        val grid = stores()
        assertEquals(listOf("A", "B"), names(grid))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.myProgressBar).visibility)
        // Cell 1 is store B; its click starts ACTION_VIEW, which Robolectric records instead of
        // launching.
        grid.adapter.getView(1, null, grid).performClick()
        assertEquals("https://b.example/", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun errorStatusOrEmptyBodyFallsBackToTheOfflineList() {
        // Under status 500 the [] body is ignored; both this and a JSON null body end in the
        // built-in Amazon and Walmart list.
        assertEquals(listOf("Amazon", "Walmart"), names(start(json("[]").setResponseCode(500))))
        assertEquals(listOf("Amazon", "Walmart"), names(start(json("null"))))
    }

    @Test
    fun droppedConnectionHidesTheSpinnerAndToasts() {
        // The socket closes before any answer, so the call fails instead of returning a status.
        start(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.store_load_failed) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.myProgressBar).visibility)
    }

    @Test
    fun bannerAdLoadsAfterTheStores() {
        names(stores())
        val adView = activity.findViewById<AdView>(R.id.adView)
        assertTrue(adView.visibility == View.VISIBLE && adView.loadedRequest != null)
    }

    @Test
    fun immediateUpdateFlowStartsOnlyWhenAnUpdateIsAvailable() {
        start()
        // The update manager keeps its flag and its started flows in a companion object that all
        // tests share, so both are reset at the end.
        assertEquals(listOf<Int>(), AppUpdateManager.startedFlows)
        AppUpdateManager.updateAvailable = true
        start()
        AppUpdateManager.updateAvailable = false
        assertEquals(listOf(AppUpdateType.IMMEDIATE), AppUpdateManager.startedFlows)
        AppUpdateManager.startedFlows.clear()
    }

    @Test
    fun settingsItemIsConsumed() {
        start()
        // Moves the clock a second so delayed main-looper tasks run before the toolbar menu is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_settings))
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(R.id.action_settings)))
    }

    private fun select(id: Int): Intent {
        // Opens the drawer without animation and fires the item as a tap would.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        start()
        assertEquals(AboutActivity::class.java.name, select(R.id.nav_about).component!!.className)
        assertEquals(OffersActivity::class.java.name, select(R.id.nav_offers).component!!.className)
        val privacy = select(R.id.nav_privacy)
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals("https://policy.example/privacy/", privacy.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    @Test
    fun shareOffersTheStoreLink() {
        start()
        // The share entry starts a chooser; the ACTION_SEND it wraps sits under EXTRA_INTENT.
        val send = select(R.id.nav_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateOpensTheMarketElseTheWebStore() {
        start()
        // Robolectric does not yet check that anything handles the intent, so the market link is
        // started as it is.
        assertEquals("market://details?id=shopping.app", select(R.id.nav_rate).dataString)
        val browser = ResolveInfo().apply { activityInfo = activity.packageManager.getActivityInfo(activity.componentName, 0) }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)), browser)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertEquals(link, select(R.id.nav_rate).dataString)
    }

    @Test
    fun backClosesTheOpenDrawerBeforeLeaving() {
        start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, back only closes it and the activity keeps running.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        drawer.closeDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hasNetworkFollowsTheActiveNetwork() {
        val context = RuntimeEnvironment.getApplication()
        val network = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 1, 0, true, true))
        assertEquals(true, Util.hasNetwork(context))
        network.setActiveNetworkInfo(null)
        assertEquals(false, Util.hasNetwork(context))
    }

    @Test
    fun flavorFromTheBuildSetsTheColumns() {
        assertEquals(System.getProperty("flavor"), BuildConfig.FLAVOR)
        val grid = stores()
        names(grid)
        shadowOf(Looper.getMainLooper()).idle()
        // Flavors whose name contains india get 4 columns; every other flavor gets 3.
        assertEquals(if (BuildConfig.FLAVOR.contains("india")) 4 else 3, grid.numColumns)
    }
}
