// Stand-in for Firebase Analytics (an analytics service, not rebuilt here): MainActivity only
// holds a field of this type.
package com.google.firebase.analytics

class FirebaseAnalytics
