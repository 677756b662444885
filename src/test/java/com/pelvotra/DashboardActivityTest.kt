/*
 * Robolectric tests that drive DashboardActivity against a ServiceTestServer: the intro animation
 * and the alert request it triggers, the choice between the alert description and the step
 * content, the failure path, the toolbar and the custom font widgets. Each test gets its own
 * server through the field, and the @After stop also opens any hold latch, so a request that is
 * still waiting is answered before the server shuts down.
 */
package com.pelvotra

import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageButton
import com.pelvotra.Screens.launch
import com.pelvotra.Screens.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    private val server = ServiceTestServer()

    @After
    fun stop() = server.stop()

    @Test
    fun introPlaysThenFetchesTheAlertWithProgressShown() {
        // The latch keeps the alert handler waiting, so the progress view stays visible long
        // enough to check it; the countDown below lets the reply go.
        server.hold = CountDownLatch(1)
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val progress = activity.findViewById<View>(R.id.progress)
        // Progress is still hidden right after setup, which shows the alert is not requested until
        // the intro has run.
        assertEquals(View.GONE, progress.visibility)

        // Robolectric plays each view animation through at once: after 2 s the title slides,
        // starting the logo's slide, and its end fades the subtitle out and asks for the alert.
        looper.idleFor(Duration.ofSeconds(2))
        val subtitleFade = activity.findViewById<View>(R.id.tvSubtitle).animation
        assertTrue(subtitleFade is AlphaAnimation && subtitleFade.fillAfter && subtitleFade.hasEnded())
        assertTrue(activity.findViewById<View>(R.id.ivLogo).animation.hasEnded())
        // The request is served on the server's own thread, so the test waits until it has been
        // recorded.
        waitFor { server.alertCalls.isNotEmpty() }
        // Exactly one GET: the intro asks for the alert once.
        assertEquals(listOf("GET"), server.alertCalls)
        assertEquals(View.VISIBLE, progress.visibility)
        server.hold!!.countDown()
        waitFor { progress.visibility == View.GONE }
    }

    @Test
    fun alertWithDescriptionShowsItUntilContinue() {
        // access true with a non-empty description is the only case in these tests that opens the
        // description panel.
        server.alertBody = """{"access": true, "description": "Office closed on Friday"}"""
        val activity = launch()
        waitFor { activity.findViewById<View>(R.id.llDesc).visibility == View.VISIBLE }
        assertEquals("Office closed on Friday", activity.findViewById<CustomTextViewRegular>(R.id.tvDesc).text.toString())
        val continueButton = activity.findViewById<View>(R.id.tvContinue)
        assertTrue(continueButton.isEnabled)
        // The step content stays hidden while the description is shown, and Continue is what swaps
        // the two.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llContent).visibility)

        continueButton.performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llDesc).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llContent).visibility)
    }

    @Test
    fun alertWithoutDescriptionOrAccessShowsTheStepsAndAFailureOnlyHidesProgress() {
        // Each pair is a reply body and the expected Continue state. With access true, an empty or
        // missing description leaves Continue disabled; access false enables it and the
        // description is ignored. None of the three shows the panel.
        for ((body, continueEnabled) in listOf(
            """{"access": true, "description": ""}""" to false,
            """{"access": true}""" to false,
            """{"access": false, "description": "ignored"}""" to true
        )) {
            server.alertBody = body
            val activity = launch()
            waitFor { activity.findViewById<View>(R.id.llContent).visibility == View.VISIBLE }
            // The body is the assertion message, so a failure names the case.
            assertEquals(body, View.GONE, activity.findViewById<View>(R.id.llDesc).visibility)
            assertEquals(body, continueEnabled, activity.findViewById<View>(R.id.tvContinue).isEnabled)
        }

        // With the server stopped, the request fails: progress is hidden, and neither the
        // description nor the steps appear.
        server.stop()
        val activity = launch()
        val progress = activity.findViewById<View>(R.id.progress)
        waitFor { progress.visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llDesc).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llContent).visibility)
    }

    @Test
    fun toolbarTakesTitleAndGoesBack() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        activity.setToolbar()
        activity.setToolbarTitle("Enquiry")
        activity.setNavigationHome()
        val toolbar = activity.toolbar!!
        assertEquals("Enquiry", toolbar.title)
        assertNotNull(toolbar.navigationIcon)

        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun customWidgetsLoadTheirFonts() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val widgets = listOf(
            CustomTextViewRegular(activity, null), CustomTextViewMedium(activity, null),
            CustomTextViewBold(activity, null), CustomEditTextRegular(activity, null),
            CustomCheckBoxRegular(activity, null)
        )
        for (widget in widgets) {
            // The class name is the message. A typeface other than the default shows the widget
            // set its own font even though it was built with null attributes.
            assertNotEquals(widget.javaClass.simpleName, Typeface.DEFAULT, widget.typeface)
        }
    }
}
