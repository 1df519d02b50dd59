/*
 * Shows the main store grid inside a navigation drawer screen. onCreate wires the toolbar, the
 * drawer toggle and the navigation listener, then LoadGrid fetches the store list asynchronously
 * through Retrofit and hands it to populateGridView. When the server answers without a usable
 * body, the grid uses a list bundled in the app instead; request errors go to showFaliure. An
 * in-app update check runs alongside the fetch. Drawer items open other activities, a custom tab,
 * a share chooser or the store rating page.
 */
package shopping.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.RawRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import saschpe.android.customtabs.CustomTabsHelper
import saschpe.android.customtabs.WebViewFallback

class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Alias for the activity itself, passed where helpers need a Context.
     */
    private val context = this
    lateinit var mAdView: AdView
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var adapter: GridViewAdapter? = null
    private var TAG = this::class.java.simpleName
    /**
     * Assigned in onCreate before LoadGrid runs; the !! accesses in this class depend on that
     * order.
     */
    private var progressBar: ProgressBar? = null
    private var mGridView: GridView? = null

    /**
     * Being inline with a reified T lets the anonymous TypeToken capture the full type, such as
     * List<Store>, so Gson builds Store objects rather than untyped maps. use closes the reader
     * even though the result is returned from inside the block.
     */
    private inline fun <reified T> readRawJson(@RawRes rawResId: Int): T {
        val gson = Gson()
        resources.openRawResource(rawResId).bufferedReader().use {
            return gson.fromJson<T>(it, object : TypeToken<T>() {}.type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        progressBar = findViewById(R.id.myProgressBar)
        mAdView = findViewById(R.id.adView)

        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(
                R.id.drawer_layout
            ), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        // Only starts the fetch; the grid is filled later from the callback, after onCreate has
        // returned.
        LoadGrid()

        //check for app updates.

        checkForAppUpdates()

    }

    /**
     * Shows an indeterminate spinner, then enqueues the request so the network call runs off the
     * main thread and the callbacks update the UI.
     */
    private fun LoadGrid() {
        progressBar!!.isIndeterminate = true
        progressBar!!.visibility = View.VISIBLE
        try {
            RetrofitClientInstance().getRetrofitInstance(this).create(MyAPIService::class.java)
                .getStores()?.enqueue(object : Callback<List<Store>> {
                    override fun onResponse(call: Call<List<Store>>?, response: Response<List<Store>>) {
                        if (response.isSuccessful && response.body() != null) {
                            populateGridView(response.body()!!)
                        } else {
                            // An HTTP error status or a null body falls back to the list in the
                            // app's raw resources, so the grid still shows stores.
                            val storelist  = readRawJson<List<Store>>(R.raw.offlinestores)
                            populateGridView(storelist)
                        }

                        // Ads are set up only once a response arrives, whichever list was used;
                        // both failure paths skip this.
                        Util.InitAdSystem(mAdView)

                    }

                    // Transport errors, such as no connection, do not use the bundled list; only
                    // the failure toast appears.
                    override fun onFailure(call: Call<List<Store>>?, throwable: Throwable) {
                        showFaliure()
                    }
                })
        } catch (e: Exception){
            // Catches exceptions thrown while building the client or enqueuing the call, not those
            // raised later inside the callbacks.
            e.message?.let { Log.e(TAG, it) }
            showFaliure()
        }
    }

    /**
     * Starts the full-screen immediate update flow, with request code 0, only when Play reports an
     * available update that allows the immediate type.
     */
    private fun checkForAppUpdates() {
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // Requests the current update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        // This example applies an immediate update. To apply a flexible update
                        // instead, pass in AppUpdateType.FLEXIBLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            ) {
                // Request the update.
                appUpdateManager.startUpdateFlowForResult(
                    // Pass the intent that is returned by 'getAppUpdateInfo()'.
                    appUpdateInfo,
                    // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    0)
            }
        }
    }

    /**
     * Hides the spinner and reports the failure in a long toast; the grid is left as it was.
     */
    fun showFaliure() {
        progressBar!!.visibility = View.GONE
        Toast.makeText(this,R.string.store_load_failed,Toast.LENGTH_LONG).show()
    }

    /**
     * Binds a new adapter over the given list, replacing any earlier one. Builds whose flavor name
     * contains the india marker get four columns; other builds keep the column count from the
     * layout.
     */
    fun populateGridView(storeList : List<Store>) {
        progressBar!!.visibility = View.GONE
        mGridView = findViewById(R.id.storeView)
        if (BuildConfig.FLAVOR.contains("india")) {
            mGridView?.numColumns = 4
        }

        adapter = GridViewAdapter(this, storeList)
        mGridView?.adapter = adapter
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the activity.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }


    /**
     * The settings item is consumed with no action; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }


    /**
     * Every item, including ones not matched by the when, closes the drawer and returns true so
     * the item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {

            // Handle the about action
            R.id.nav_about -> {
                startActivity(Intent(applicationContext, AboutActivity::class.java))
            }
            // Handle the share action
            R.id.nav_share -> {
                share()
            }
            R.id.nav_rate -> rate()
            // Opens the privacy policy in a Custom Tab with a share item and the page title. The
            // keep-alive extra is added before launch. WebViewFallback shows the page in a WebView
            // when no Custom Tabs browser is available.
            R.id.nav_privacy -> {
                val intent = CustomTabsIntent.Builder()
                    .addDefaultShareMenuItem()
                    // to set a title in the customize tabs
                    .setShowTitle(true)
                    .build()
                CustomTabsHelper.addKeepAliveExtra(context, intent.intent)
                //call the custom tab
                val url = Uri.parse("https://policy.example/privacy/")
                CustomTabsHelper.openCustomTab(context, intent, url, WebViewFallback())

            }
            R.id.nav_offers -> {
                startActivity(Intent(applicationContext, OffersActivity::class.java))
            }

        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Sends the app's store listing link, built from the package name, as plain text through a
     * chooser.
     */
    private fun share() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        val mDownUrl = "http://play.google.com/store/apps/details?id=" + context.packageName
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
        share.putExtra(Intent.EXTRA_TEXT, mDownUrl)
        startActivity(Intent.createChooser(share, "Share via"))

    }

    private fun rate() {
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        // Without a handler for the market scheme, ActivityNotFoundException is thrown and the
        // same listing opens through its web address instead.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
                )
            )
        }

    }
}
