/*
 * Static helpers that Java can also call: one reports whether an active network is connected, the
 * other shows a banner ad view and loads a default ad request into it.
 */
package shopping.app

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlin.jvm.JvmStatic

class Util  {
    companion object {
        @JvmStatic
        fun hasNetwork(context: Context): Boolean? {
            var isConnected = false // Initial Value
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // A null activeNetworkInfo counts as offline, so the result is never null despite the
            // nullable return type.
            if (activeNetwork != null && activeNetwork.isConnected) isConnected = true
            return isConnected
        }

        @JvmStatic
        fun InitAdSystem(adview: AdView?) {
            val adRequest = AdRequest.Builder().build()
            // adview must be non-null, and it is made visible before the load starts.
            adview!!.visibility = AdView.VISIBLE
            adview.loadAd(adRequest)
        }
    }
}
