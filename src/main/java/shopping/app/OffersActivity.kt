/*
 * Shows a two-column grid of offers fetched from the server, with a banner ad and an up arrow in
 * the toolbar. onCreate sets up the action bar, then loadUI binds the progress bar, grid and ad
 * view before loadData starts an asynchronous Retrofit request. That order matters because the
 * callbacks use progressBar and offerGrid. A good response goes to populateGridView and any error
 * goes to showFaliure, and both hide the progress bar.
 */
package shopping.app

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffersActivity: AppCompatActivity() {
    private var TAG = javaClass.simpleName
    private var context: OffersActivity =  this@OffersActivity
    private var progressBar: ProgressBar? = null
    private var offerGrid: RecyclerView? = null
    private var adapter: OfferAdapter? = null
    lateinit var mAdView : AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null here only because setSupportActionBar ran just above;
        // onOptionsItemSelected handles the up arrow enabled here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        loadUI()
        loadData()
    }

    private fun loadUI() {
        this.progressBar = findViewById(R.id.myProgressBar)
        this.progressBar?.isIndeterminate = true
        this.offerGrid = findViewById(R.id.offerGrid)
        this.offerGrid?.layoutManager = GridLayoutManager(this, 2)

        mAdView = findViewById<AdView>(R.id.adView)
        Util.InitAdSystem(mAdView)
    }

    private fun loadData() {
        // progressBar must already be bound by loadUI, or the !! throws.
        progressBar!!.visibility = View.VISIBLE
        try {
            val offersCall = RetrofitClientInstance().getRetrofitInstance(context).create(MyAPIService::class.java).offers
            // enqueue returns at once and the result arrives later through the callback. If offers
            // is null, nothing is enqueued and nothing hides the spinner.
            offersCall?.enqueue(object : Callback<List<Offer>?> {
                override fun onResponse(call: Call<List<Offer>?>, response: Response<List<Offer>?>) {
                    // A non-success status and a null body are both reported as "Failed".
                    if (response.isSuccessful && response.body() != null) {
                        val offers: List<Offer> = response.body()!!
                        populateGridView(offers)
                    } else {
                        showFaliure("Failed")
                    }
                }

                override fun onFailure(call: Call<List<Offer>?>, throwable: Throwable) {
                    throwable.message?.let { Log.e(TAG, it) }
                    showFaliure(throwable.message ?: "Failed")
                }
            })
        } catch (ex: Exception) {
            // This only catches exceptions thrown while the call is built or enqueued, and they
            // are logged without a toast.
            ex.message?.let { Log.e(TAG, it) }
        }
    }

    fun showFaliure(msg: String) {
        progressBar!!.visibility = View.GONE
        // The server_error text is appended directly after msg with no separator, so "Failed" runs
        // straight into it.
        Toast.makeText(this, msg + getString(R.string.server_error), Toast.LENGTH_LONG).show()
    }


    fun populateGridView(offerList: List<Offer>) {
        progressBar!!.visibility = View.GONE
        // Each result gets a fresh adapter, which replaces whatever the grid showed before.
        val adapter = OfferAdapter()
        adapter.setOffersList(offerList)
        offerGrid?.adapter = adapter
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Returning true marks the up-arrow click as handled, and other items fall through to the
        // default handling.
        return if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(menuItem)
        }
    }
}
