/*
 * Robolectric tests of OffersActivity on the mock API: the offer grid and its ad, the hand-off of
 * a tapped offer to OfferDetailsActivity, the error toasts and the up arrow. Each test queues the
 * server's answer before it builds the activity.
 */
package shopping.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

class OffersActivityTest : AppTest() {
    private fun start() = Robolectric.buildActivity(OffersActivity::class.java).setup().get()

    /**
     * Builds one offer's JSON with the id in every field, so the detail screen can be matched to
     * the entry that was tapped.
     */
    private fun offer(id: Int) =
        """{"SmallTitle":"small $id","OfferTitle":"title $id","AffUrl":"https://shop.example/$id","BannerUrl":"file:///b"}"""

    @Test
    fun offersFillTheGridTwoARowAndATapShowsThatOffer() {
        server.enqueue(json("[${offer(1)},${offer(2)}]"))
        val activity = start()
        val grid = activity.findViewById<RecyclerView>(R.id.offerGrid)
        // Two child views mean both offers were bound; the layout manager must use two columns.
        waitFor { grid.childCount == 2 }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val adView = activity.findViewById<AdView>(R.id.adView)
        assertTrue(adView.visibility == View.VISIBLE && adView.loadedRequest != null)

        grid.getChildAt(1).performClick()
        // The intent that OffersActivity started is replayed into a real OfferDetailsActivity,
        // which checks that its extras decode to offer 2.
        val details = Robolectric.buildActivity(OfferDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("title 2", details.findViewById<TextView>(R.id.offerTitle).text.toString())
        assertEquals("small 2", details.findViewById<TextView>(R.id.smallTitle).text.toString())
        details.findViewById<View>(R.id.openOffer).performClick()
        assertEquals("https://shop.example/2", shadowOf(details).nextStartedActivity.dataString)
    }

    @Test
    fun errorStatusAndDroppedConnectionToastWithServerError() {
        server.enqueue(json("[]").setResponseCode(500))
        start()
        // A 500 status gives a toast that reads exactly Failed: server error.
        waitFor { ShadowToast.shownToastCount() == 1 }
        assertEquals("Failed: server error", ShadowToast.getTextOfLatestToast())

        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        val activity = start()
        waitFor { ShadowToast.shownToastCount() == 2 }
        // A dropped connection still gives a toast ending in : server error, but one whose first
        // character is not F, so it differs from the 500 case.
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("[^F].+: server error")))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.myProgressBar).visibility)
    }

    @Test
    fun upArrowFinishesTheScreen() {
        val activity = start()
        // The home item, the up arrow, is handled and finishes the screen.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(activity.isFinishing)
    }
}
