// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): once a request is
// loaded, AdView shows a plain placeholder where the banner goes.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var loadedRequest: AdRequest? = null

    fun loadAd(request: AdRequest) {
        loadedRequest = request
        text = "Ad"
        gravity = android.view.Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }

    // The SDK's AdView is a Java View, whose statics its callers reach through it.
    companion object {
        const val VISIBLE = android.view.View.VISIBLE
    }
}
