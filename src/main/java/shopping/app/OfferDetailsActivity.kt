/*
 * Shows one offer from a list passed in the starting intent: the whole list arrives as JSON under
 * IMAGE_ARRAY and POSITION_ID picks the entry. That entry's banner and titles fill the screen, and
 * the button opens its affUrl.
 */
package shopping.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso

class OfferDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_details)
        val listType = object : TypeToken<List<Offer>>() {}.type
        // The TypeToken keeps List<Offer>'s element type, which erasure would lose, so Gson builds
        // Offer objects.
        val offers: List<Offer> = Gson().fromJson(intent.getStringExtra("IMAGE_ARRAY"), listType)
        // A missing POSITION_ID gives 0, the first offer; a position past the end throws
        // IndexOutOfBoundsException.
        val offer = offers[intent.getIntExtra("POSITION_ID", 0)]

        Picasso.get().load(offer.bannerUrl).into(findViewById<ImageView>(R.id.offerBanner))
        findViewById<TextView>(R.id.offerTitle).text = offer.offerTitle
        findViewById<TextView>(R.id.smallTitle).text = offer.smallTitle
        findViewById<Button>(R.id.openOffer).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(offer.affUrl)))
        }
    }
}
