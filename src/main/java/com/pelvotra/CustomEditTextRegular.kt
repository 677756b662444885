/*
 * Edit text whose typeface is swapped for the regular font bundled in assets, so both typed text
 * and hints render in it.
 */
package com.pelvotra

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * This class defines a regular edit text
 */
class CustomEditTextRegular(context: Context?, attrs: AttributeSet?) :
        AppCompatEditText(
                context, attrs
        ) {
    init {

        // The asset file must exist, or construction throws.
        val tf = Typeface.createFromAsset(getContext().assets, "fonts/Origin_Gordita_Regular.otf")
        typeface = tf
    }
}
