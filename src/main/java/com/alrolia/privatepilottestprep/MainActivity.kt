package com.alrolia.privatepilottestprep

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics

class MainActivity : AppCompatActivity() {

    var mFirebaseAnalytics: FirebaseAnalytics? = null

    // The new onboarding's Continue button, handed to its pages, and the position of the page
    // being created.
    var btnSub: MaterialButton? = null
    var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView, or the views inflate
        // with the manifest theme.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The NoActionBar theme gives no bar of its own, so this toolbar becomes supportActionBar.
        setSupportActionBar(toolbar)

        //initialize firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    fun hideActionBar() {
        supportActionBar?.hide()
    }

    fun showActionBar() {
        supportActionBar?.show()
    }
}
