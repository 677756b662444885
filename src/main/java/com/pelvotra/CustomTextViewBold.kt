/*
 * Text view that loads the bold font from assets at construction, overriding any typeface set by
 * XML attributes.
 */
package com.pelvotra

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * This class defines a bold text view
 */
class CustomTextViewBold(context: Context?, attrs: AttributeSet?) :
        AppCompatTextView(
                context, attrs
        ) {
    init {
        // The font is loaded anew for each instance.
        val tf = Typeface.createFromAsset(getContext().assets, "fonts/Origin_Gordita_Bold.otf")
        typeface = tf
    }
}
