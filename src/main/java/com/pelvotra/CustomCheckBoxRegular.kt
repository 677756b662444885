/*
 * Check box that replaces its typeface with the regular font bundled in assets whenever it is
 * built.
 */
package com.pelvotra

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatCheckBox
import android.util.AttributeSet

/**
 * This class defines a regular check box
 */
class CustomCheckBoxRegular(context: Context?, attrs: AttributeSet?) :
    AppCompatCheckBox(
        context, attrs
    ) {
    init {

        // A new Typeface is loaded for each instance.
        val tf = Typeface.createFromAsset(getContext().assets, "fonts/Origin_Gordita_Regular.otf")
        typeface = tf
    }
}
