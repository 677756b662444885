package com.pelvotra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.pelvotra.Screens.awaitSteps
import com.pelvotra.Screens.click
import com.pelvotra.Screens.goToStepFour
import com.pelvotra.Screens.launch
import com.pelvotra.Screens.page
import com.pelvotra.Screens.type
import com.pelvotra.Screens.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: the start script runs it (mvn test -Dtest=StartApp) to launch DashboardActivity under
 * Robolectric against the stand-in service, print what each screen shows and save a screenshot.
 * Given start.employee, start.email, start.customer, start.telephone and start.description it also
 * fills the steps with them and submits the enquiry.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class StartApp {
    @Test
    fun start() {
        val activity = launch()
        waitFor { listOf(R.id.llDesc, R.id.llContent).any { activity.findViewById<View>(it).visibility == View.VISIBLE } }
        show(activity, "start")
        val description = System.getProperty("start.description") ?: return
        activity.findViewById<View>(R.id.tvContinue).takeIf { it.isShown }?.performClick()
        activity.awaitSteps()
        activity.goToStepFour(System.getProperty("start.employee"), System.getProperty("start.email"),
            System.getProperty("start.customer"), System.getProperty("start.telephone"))
        activity.type(3, R.id.edDesc, description)
        show(activity, "step4")
        activity.click(3, R.id.llSubmit)
        waitFor { activity.mPager.currentItem == 4 }
        show(activity, "step5")
    }

    private fun show(activity: DashboardActivity, name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("=== screen: $name")
        val root = activity.window.decorView
        describe(root, activity)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot: ${file.absolutePath}")
    }

    private fun describe(view: View, activity: DashboardActivity) {
        if (!view.isShown) return
        when {
            view is CheckBox -> println("[${if (view.isChecked) "x" else " "}] ${view.text}")
            view is TextView -> (view.text.ifEmpty { view.hint ?: "" }).let { if (it.isNotBlank()) println(it) }
            view is ViewPager -> describe(activity.page(view.currentItem), activity)
            view is ViewGroup -> (0 until view.childCount).forEach { describe(view.getChildAt(it), activity) }
        }
    }
}
