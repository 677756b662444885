/*
 * Text view that loads the regular font from assets as the last step of construction, so it
 * replaces any typeface the attributes chose.
 */
package com.pelvotra

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * This class defines a regular text view
 */
class CustomTextViewRegular(context: Context?, attrs: AttributeSet?) :
        AppCompatTextView(
                context, attrs
        ) {
    init {
        // Each instance reads the asset again.
        val tf = Typeface.createFromAsset(getContext().assets, "fonts/Origin_Gordita_Regular.otf")
        typeface = tf
    }
}
