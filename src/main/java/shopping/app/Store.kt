/*
 * One store as Gson parses it; SerializedName maps the capitalized JSON keys.
 */
package shopping.app

import com.google.gson.annotations.SerializedName

data class Store(
    @SerializedName("Name")
    val name: String,
    @SerializedName("LogoUrl")
    val logoUrl: String,
    @SerializedName("StoreUrl")
    val storeUrl: String
)
