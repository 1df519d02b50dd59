/*
 * Gson model for one offer, where each SerializedName key maps a capitalized JSON field onto its
 * Kotlin property.
 */
package shopping.app

import com.google.gson.annotations.SerializedName

data class Offer(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("SmallTitle")
    val smallTitle: String,
    @SerializedName("OfferTitle")
    val offerTitle: String,
    @SerializedName("AffUrl")
    val affUrl: String,
    @SerializedName("BannerUrl")
    val bannerUrl: String
)
