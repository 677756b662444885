/*
 * Shows the dialog_progress layout under the CustomDialog theme and adds no logic beyond inflating
 * it.
 */
package com.pelvotra.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.pelvotra.R

class ProgressDialog(context: Context?) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
    }
}
