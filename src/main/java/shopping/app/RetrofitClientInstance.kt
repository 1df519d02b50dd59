package shopping.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClientInstance {
    /**
     * The base URL is the setting "base_url" when one is saved, else the string api_base_url.
     */
    fun getRetrofitInstance(context: Context): Retrofit {
        val baseUrl = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString("base_url", null) ?: context.getString(R.string.api_base_url)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // The callbacks touch the views, so they run on the main thread.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }
}
