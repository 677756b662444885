/*
 * Shows a full-screen dialog with the given text and a close icon. The text is passed to the
 * constructor and applied in onCreate, so it is fixed when the dialog is built.
 */
package com.pelvotra.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.ViewGroup
import com.pelvotra.CustomTextViewRegular
import com.pelvotra.R

class HelpDialog(context: Context?, val description: String) : Dialog(context, R.style.CustomDialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_help)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        val tvDesc = findViewById<CustomTextViewRegular>(R.id.tvDesc)
        tvDesc.text = description
        // Called after setContentView so that the window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
