/*
 * Retrofit GET endpoints that return the store list and the offer list.
 */
package shopping.app

import retrofit2.Call
import retrofit2.http.GET

interface MyAPIService {
    @GET("stores")
    fun getStores(): Call<List<Store>>?

    @get:GET("offers")
    val offers: Call<List<Offer>?>?
}
