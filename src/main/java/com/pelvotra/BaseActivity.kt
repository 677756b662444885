/*
 * Gives subclasses a shared toolbar setup; setToolbar must run first, after a layout containing
 * R.id.toolbar is set, since the other helpers dereference toolbar and supportActionBar with !!.
 */
package com.pelvotra

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

/**
 * Generic activity for setting the toolbar.
 */
open class BaseActivity : AppCompatActivity() {
    var toolbar: Toolbar? = null
    fun setToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    fun setToolbarTitle(title: String) {
        toolbar!!.title = title
    }

    fun setNavigationHome() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        // Tapping the back arrow acts like the system Back button.
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
    }

}
