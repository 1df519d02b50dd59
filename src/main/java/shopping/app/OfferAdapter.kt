/*
 * Feeds a RecyclerView with offer banners. setOffersList replaces the whole list and triggers a
 * full rebind. Each row inflates the banners layout and loads its image with Picasso. On click, a
 * row opens OfferDetailsActivity with the tapped position and the full list serialized to JSON, so
 * the detail screen can rebuild every offer.
 */
package shopping.app

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.squareup.picasso.Picasso

// Class OfferAdapter used to load from listOfOffers and set the views accordingly
class OfferAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the list shows nothing until setOffersList is called.
     */
    private var listOfOffers: List<Offer> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.banners, parent, false)
        return OfferListViewHolder(inflatedView)

    }

    override fun getItemCount(): Int {
        return listOfOffers.size
    }


    /**
     * The cast holds because onCreateViewHolder only creates OfferListViewHolder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val offerModel = listOfOffers[position]
        (viewHolder as OfferListViewHolder).bindView(offerModel,position)



    }

    fun setOffersList(listOfOffers: List<Offer>) {
        this.listOfOffers = listOfOffers
        notifyDataSetChanged()
    }

    /**
     * toList returns a copy, so callers cannot change the adapter's list through it.
     */
    fun getOffersList(): List<Offer> {
        return listOfOffers.toList()
    }

    inner class OfferListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindView(offerModel: Offer,pos:Int) {


            val imgBanner: ImageView = itemView.findViewById(R.id.imgBanner)
            // Scales the banner to fit within 450 by 450 pixels while keeping its aspect ratio.
            Picasso.get().load(offerModel.bannerUrl).resize(450, 450).centerInside()
                .into(imgBanner)


            itemView.setOnClickListener {

                    val i = Intent(itemView.context, OfferDetailsActivity::class.java)
                    i.putExtra("POSITION_ID", pos)

                    val json = Gson().toJson(getOffersList())
                    Log.e("Adapter",json)
                    i.putExtra("IMAGE_ARRAY",json)

                    itemView.context.startActivity(i)

            }

        }
    }
}
