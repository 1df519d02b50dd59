/*
 * Binds a list of stores to a grid: each cell shows the store's name and a logo that Picasso loads
 * from logoUrl, and a tap opens storeUrl with ACTION_VIEW in whichever app handles it.
 */
package shopping.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

class GridViewAdapter(private val context: Context, private val stores: List<Store>) : BaseAdapter() {

    override fun getCount(): Int = stores.size

    override fun getItem(position: Int): Store = stores[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled cell when one is given; the name, the logo and the click listener are
        // all set again below, so the cell never shows the previous store.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.store_item, parent, false)
        val store = stores[position]
        view.findViewById<TextView>(R.id.storeName).text = store.name
        Picasso.get().load(store.logoUrl).into(view.findViewById<ImageView>(R.id.storeLogo))
        view.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(store.storeUrl)))
        }
        return view
    }
}
