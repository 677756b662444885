/*
 * A ViewPager whose swiping can be switched off: while disabled it neither handles nor intercepts
 * touches, though pages can still be changed programmatically.
 */
package com.pelvotra.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Starts true, so the pager swipes normally until setEnable(false) is called.
     */
    private var enable = true

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.enable) {
            super.onTouchEvent(ev)
        } else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.enable) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    fun setEnable(enablePager: Boolean) {
        this.enable = enablePager
    }
}
