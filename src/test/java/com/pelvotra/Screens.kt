package com.pelvotra

import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.EditText
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app as a user would: the launcher, the intro, then the screens of each step. */
object Screens {
    /** Runs what the main looper has due in the next frames (layout, spinner callbacks). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Idles the main looper until [done] holds; Retrofit answers from OkHttp's thread. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Starts DashboardActivity as the launcher does and plays the intro up to the alert request. */
    fun launch(): DashboardActivity {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return activity
    }

    /** Launches and waits until the alert has brought up step 1. */
    fun launchToSteps(): DashboardActivity = launch().also { it.awaitSteps() }

    fun DashboardActivity.awaitSteps() {
        waitFor { findViewById<View>(R.id.llContent).visibility == View.VISIBLE }
        waitFor { fragment(0).view != null }
    }

    private fun DashboardActivity.fragment(position: Int) = (mPager.adapter as FragmentPagerAdapter).getItem(position)

    fun DashboardActivity.page(position: Int): View = fragment(position).view!!

    fun <T : View> DashboardActivity.find(position: Int, id: Int): T = page(position).findViewById(id)

    fun DashboardActivity.click(position: Int, id: Int) {
        find<View>(position, id).performClick()
        idle()
    }

    fun DashboardActivity.type(position: Int, id: Int, text: String) = find<EditText>(position, id).setText(text)

    /** Step 1 to step 4 with the required fields filled. */
    fun DashboardActivity.goToStepFour(
        employee: String = "Ann Lee", email: String = "ann@pelvotra.example",
        customer: String = "Bob Carr", telephone: String = "0123 456"
    ) {
        click(0, R.id.tvHelp)
        type(1, R.id.edName, employee)
        type(1, R.id.edEmail, email)
        click(1, R.id.llNext)
        type(2, R.id.edFullName, customer)
        type(2, R.id.edTelephone, telephone)
        click(2, R.id.llNext)
    }
}
