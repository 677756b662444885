/*
 * Robolectric tests that walk the five-page enquiry pager. Views are addressed by page index and
 * view id, and a Prefs instance on the application context seeds values before launch and reads
 * back what each step stores. A ServiceTestServer receives the submitted enquiry, and its code,
 * body and hold latch decide whether the pager moves to the last page, a toast appears or the
 * reply is delayed. Page indices run from 0 to 4 and match mPager.currentItem.
 */
package com.pelvotra

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatSpinner
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.pelvotra.Screens.click
import com.pelvotra.Screens.find
import com.pelvotra.Screens.goToStepFour
import com.pelvotra.Screens.idle
import com.pelvotra.Screens.launchToSteps
import com.pelvotra.Screens.type
import com.pelvotra.Screens.waitFor
import com.pelvotra.dialog.HelpDialog
import com.pelvotra.dialog.ProgressDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class StepsTest {
    private val server = ServiceTestServer()
    private val prefs = Prefs(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    /**
     * These are the isSelected states of the five step indicators, in order, so a test can check
     * which steps count as reached.
     */
    private fun DashboardActivity.selected() =
        listOf(R.id.ivStep1, R.id.ivStep2, R.id.ivStep3, R.id.ivStep4, R.id.ivStep5).map { findViewById<View>(it).isSelected }

    @Test
    fun stepOneStoresTheEnquiryTypeAndOnlyButtonsChangePage() {
        val activity = launchToSteps()
        // tvHelp on page 0 stores "Service Request" and opens page 1, while tvLogCustomer stores
        // "Sales Opportunity"; both selections move to the same page.
        activity.click(0, R.id.tvHelp)
        assertEquals(1, activity.mPager.currentItem)
        assertEquals("Service Request", prefs.enquiryType)
        // Indicators up to the current page are selected, and going back clears the later one.
        assertEquals(listOf(true, true, false, false, false), activity.selected())

        activity.click(1, R.id.llPrev)
        assertEquals(0, activity.mPager.currentItem)
        assertEquals(listOf(true, false, false, false, false), activity.selected())
        activity.click(0, R.id.tvLogCustomer)
        assertEquals(1, activity.mPager.currentItem)
        assertEquals("Sales Opportunity", prefs.enquiryType)

        // A down event at (300, 300) is neither intercepted nor handled by the pager, so a swipe
        // cannot change the page and only the buttons do.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 300f, 0)
        assertFalse(activity.mPager.onInterceptTouchEvent(down))
        assertFalse(activity.mPager.onTouchEvent(down))
    }

    @Test
    fun stepTwoRestoresChecksAndStoresTheEmployee() {
        // These values are stored before launch so step two's setValue restores them into the
        // fields and spinners; email is left unset on purpose.
        prefs.employeeName = "Ann Lee"
        prefs.businessUnit = 2
        prefs.location = 1
        prefs.requestDue = 3
        val activity = launchToSteps()
        activity.click(0, R.id.tvHelp)
        assertEquals("Ann Lee", activity.find<EditText>(1, R.id.edName).text.toString())
        assertEquals(2, activity.find<AppCompatSpinner>(1, R.id.spBusinessUnit).selectedItemPosition)
        assertEquals(1, activity.find<AppCompatSpinner>(1, R.id.spLocation).selectedItemPosition)
        assertEquals(3, activity.find<AppCompatSpinner>(1, R.id.spRequestDue).selectedItemPosition)

        // The name was restored but email is empty, so the email toast shows. After the name is
        // cleared, the name toast wins because name is checked first, and the page stays at 1.
        activity.click(1, R.id.llNext)
        assertEquals(activity.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast())
        activity.type(1, R.id.edName, "")
        activity.type(1, R.id.edEmail, "ann@pelvotra.example")
        activity.click(1, R.id.llNext)
        assertEquals(activity.getString(R.string.valid_employee_name), ShadowToast.getTextOfLatestToast())
        assertEquals(1, activity.mPager.currentItem)

        activity.type(1, R.id.edName, "Ann Carr")
        // Only location changes, so the stored positions become 2, 3, 3: business unit and request
        // due keep their restored values.
        activity.find<AppCompatSpinner>(1, R.id.spLocation).setSelection(3)
        activity.click(1, R.id.llNext)
        assertEquals(2, activity.mPager.currentItem)
        assertEquals("Ann Carr", prefs.employeeName)
        assertEquals("ann@pelvotra.example", prefs.email)
        assertEquals(listOf(2, 3, 3), listOf(prefs.businessUnit, prefs.location, prefs.requestDue))
    }

    @Test
    fun stepThreeRequiresNameAndPhoneAndStoresTheCustomer() {
        val activity = launchToSteps()
        activity.goToStepFour()
        activity.click(3, R.id.llPrev)
        assertEquals(2, activity.mPager.currentItem)

        // Step three checks the customer name before the phone: an empty name gives the name
        // toast, and once the name is filled, an empty phone gives the phone toast.
        activity.type(2, R.id.edFullName, "")
        activity.click(2, R.id.llNext)
        assertEquals(activity.getString(R.string.valid_customer_name), ShadowToast.getTextOfLatestToast())
        activity.type(2, R.id.edFullName, "Bob Carr")
        activity.type(2, R.id.edTelephone, "")
        activity.click(2, R.id.llNext)
        assertEquals(activity.getString(R.string.valid_phone_number), ShadowToast.getTextOfLatestToast())
        assertEquals(2, activity.mPager.currentItem)

        activity.type(2, R.id.edTelephone, "0123 456")
        activity.type(2, R.id.edAddress, "1 High Street")
        // A ticked existing-customer box is stored as "yes".
        activity.find<CheckBox>(2, R.id.chExistingCustomer).isChecked = true
        activity.find<AppCompatSpinner>(2, R.id.spPreferredTime).setSelection(2)
        idle()
        activity.click(2, R.id.llNext)
        assertEquals(3, activity.mPager.currentItem)
        assertEquals(listOf("Bob Carr", "0123 456", "1 High Street", "yes"),
            listOf(prefs.fullName, prefs.telephone, prefs.address, prefs.existingCustomer))
        assertEquals(2, prefs.preferredTime)

        // Previous on page 2 goes back to page 1.
        activity.click(2, R.id.llPrev)
        assertEquals(1, activity.mPager.currentItem)
    }

    @Test
    fun privacyOpensInABrowser() {
        val activity = launchToSteps()
        activity.click(0, R.id.tvHelp)
        activity.click(2, R.id.tvPrivacy)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The privacy link starts an ACTION_VIEW intent for this fixed address rather than opening
        // a screen in the app.
        assertEquals(Uri.parse("http://www.provider.example/privacy"), intent.data)
    }

    @Test
    fun stepFourRequiresADescriptionAndSendsTheEnquiry() {
        val activity = launchToSteps()
        activity.goToStepFour()
        // Submitting with an empty description only toasts and posts nothing to the server.
        activity.click(3, R.id.llSubmit)
        assertEquals(activity.getString(R.string.valid_desc), ShadowToast.getTextOfLatestToast())
        assertTrue(server.emails.isEmpty())

        activity.find<AppCompatSpinner>(3, R.id.spProductService).setSelection(1)
        activity.type(3, R.id.edDesc, "New kitchen contract")
        idle()
        activity.click(3, R.id.llSubmit)
        // A ProgressDialog is shown while the post is in flight and is hidden once the reply moves
        // the pager to page 4.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is ProgressDialog)
        waitFor { activity.mPager.currentItem == 4 }
        assertFalse(progress.isShowing)
        // Spinner positions are posted as their text: position 1 on spProductService becomes
        // "Catering". The box was never ticked on this path, so customer_existing is "no", and the
        // address, never typed, goes as an empty string.
        assertEquals(mapOf(
            "business_unit" to "Healthcare", "location" to "North", "enquiry_type" to "Service Request",
            "preferred_contact_time" to "Any time", "request_type" to "Today", "customer_name" to "Bob Carr",
            "customer_address" to "", "customer_number" to "0123 456", "customer_type" to "Business",
            "product_service" to "Catering", "description" to "New kitchen contract",
            "employee_name" to "Ann Lee", "employee_email" to "ann@pelvotra.example", "customer_existing" to "no"
        ), server.emails.single())
        // After a successful send, the telephone and address are cleared and the description box
        // is emptied; the 202 test below shows the telephone is kept otherwise.
        assertEquals(listOf("", ""), listOf(prefs.telephone, prefs.address))
        assertEquals("", activity.find<EditText>(3, R.id.edDesc).text.toString())

        // Leaving step 4 before the reply comes destroys its view; the reply still moves on.
        val again = launchToSteps()
        again.goToStepFour()
        again.type(3, R.id.edDesc, "Follow-up")
        // The latch is set only after the typing, so only the submit's reply is held back.
        server.hold = CountDownLatch(1)
        again.click(3, R.id.llSubmit)
        // The progress dialog is cancelled first so the Previous buttons can be clicked while the
        // reply is pending.
        ShadowDialog.getLatestDialog().cancel()
        again.click(3, R.id.llPrev)
        again.click(2, R.id.llPrev)
        server.hold!!.countDown()
        waitFor { again.mPager.currentItem == 4 }
    }

    @Test
    fun submitOnAnotherCodeToastsOnlyABodyWhoseStatusIsOne() {
        val activity = launchToSteps()
        activity.goToStepFour()
        activity.type(3, R.id.edDesc, "Quote please")
        // A 202 with status "1" shows the message as a toast, but the pager stays on page 3 and
        // the telephone is kept.
        server.emailCode = 202
        server.emailBody = """{"status": "1", "message": "Queued for review"}"""
        activity.click(3, R.id.llSubmit)
        waitFor { ShadowToast.getTextOfLatestToast() == "Queued for review" }
        assertEquals(3, activity.mPager.currentItem)
        assertEquals("0123 456", prefs.telephone)

        server.emailBody = """{"status": "0", "message": "Not sent"}"""
        activity.click(3, R.id.llSubmit)
        // Waiting for the post count and the hidden dialog marks each reply as handled. Status "0"
        // and a missing status add no toast, so the latest toast is still the 202 message.
        waitFor { server.emails.size == 2 && !ShadowDialog.getLatestDialog().isShowing }
        server.emailBody = """{"message": "No status"}"""
        activity.click(3, R.id.llSubmit)
        waitFor { server.emails.size == 3 && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("Queued for review", ShadowToast.getTextOfLatestToast())
        assertEquals(3, activity.mPager.currentItem)
    }

    @Test
    fun untickingExistingCustomerSendsNo() {
        val activity = launchToSteps()
        activity.goToStepFour()
        activity.click(3, R.id.llPrev)
        // The first click ticks the box, and after going forward and back the page restores the
        // tick. The second click unticks it, and "no" is what gets sent, so the earlier stored
        // "yes" does not stick.
        activity.click(2, R.id.chExistingCustomer)
        activity.click(2, R.id.llNext)
        activity.click(3, R.id.llPrev)
        assertTrue(activity.find<CheckBox>(2, R.id.chExistingCustomer).isChecked)
        activity.click(2, R.id.chExistingCustomer)
        activity.click(2, R.id.llNext)
        activity.type(3, R.id.edDesc, "Renewal")
        activity.click(3, R.id.llSubmit)
        waitFor { server.emails.isNotEmpty() }
        assertEquals("no", server.emails.single()["customer_existing"])
    }

    @Test
    fun stepFiveStartsAFreshDashboard() {
        val activity = launchToSteps()
        // selectedPos jumps straight to page 5, which marks all five indicators as reached.
        activity.selectedPos(4)
        idle()
        assertEquals(listOf(true, true, true, true, true), activity.selected())
        activity.click(4, R.id.tvAnotherReq)
        // Another request starts a new DashboardActivity and finishes this one.
        assertEquals(DashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eachStepsHelpOpensItsTextUntilClosed() {
        val activity = launchToSteps()
        // Pairs are indexed by page: pages 0 and 4 open help from llHelp, pages 1 to 3 from
        // ivHelp, each with the text that page should show.
        val helps = listOf(
            R.id.llHelp to R.string.help_desc, R.id.ivHelp to R.string.second_page, R.id.ivHelp to R.string.third_page,
            R.id.ivHelp to R.string.forth_page, R.id.llHelp to R.string.fifth_page
        )
        for ((page, help) in helps.withIndex()) {
            activity.selectedPos(page)
            idle()
            activity.click(page, help.first)
            // The latest dialog must be a HelpDialog showing that page's text in tvDesc, and
            // ivClose must dismiss it.
            val dialog = ShadowDialog.getLatestDialog() as HelpDialog
            assertTrue(dialog.isShowing)
            assertEquals(activity.getString(help.second), dialog.findViewById<CustomTextViewRegular>(R.id.tvDesc).text.toString())
            dialog.findViewById<View>(R.id.ivClose).performClick()
            assertFalse(dialog.isShowing)
        }
    }
}
