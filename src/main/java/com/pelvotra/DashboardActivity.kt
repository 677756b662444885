/*
 * Runs a timed intro on a five-step pager whose swiping is turned off, so pages move only through
 * selectedPos or changePage. The subtitle fades in at once. After two seconds the title animation
 * starts, and the logo animation starts with it. When the title animation ends, the subtitle fades
 * out and an alert request is sent. The reply decides whether the description panel with Continue
 * or the content panel appears. Each page selection lights the step indicators up to the current
 * page, and ViewPagerAdapter serves the step fragments in the order they were added.
 */
package com.pelvotra

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.pelvotra.fragment.StepFiveFragment
import com.pelvotra.fragment.StepFourFragment
import com.pelvotra.fragment.StepOneFragment
import com.pelvotra.fragment.StepThreeFragment
import com.pelvotra.fragment.StepTwoFragment
import com.pelvotra.listener.FragmentListener
import com.pelvotra.network.RestClient
import com.pelvotra.response.AppResponse
import com.pelvotra.widget.CustomViewPager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Dashboard screen with a ViewPager to navigate the steps.
 */

class DashboardActivity : BaseActivity(), FragmentListener {
    /**
     * Assigned only in setUpViewPager; reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: ViewPagerAdapter
    /**
     * Public and lateinit, assigned first thing in init, so selectedPos or changePage called
     * before onCreate would throw.
     */
    lateinit var mPager: CustomViewPager
    /**
     * One Animation instance shared by the Continue click and both content branches of the alert
     * reply.
     */
    private var contentFadeAnim: Animation? = null

    /**
     * FragmentListener callback; when the position differs from the current one, ViewPager reports
     * it to onPageSelected, which updates the step indicators.
     */
    override fun selectedPos(pos: Int) {
        mPager.currentItem = pos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // Must follow setContentView, because init looks up every view in that layout.
        init()

    }

    private fun init() {
        mPager = findViewById(R.id.mPager)

        val titleAnim = AnimationUtils.loadAnimation(baseContext, R.anim.anim_translate)
        val subTitleAnim = AnimationUtils.loadAnimation(baseContext, R.anim.fade_in)
        val subTitleFadeAnim = AnimationUtils.loadAnimation(baseContext, R.anim.fade_out)
        val logoAnim = AnimationUtils.loadAnimation(baseContext, R.anim.logo_translate)
        // Loaded from the same resource as subTitleAnim but kept as a separate instance, so the
        // content fade does not share state with the subtitle.
        contentFadeAnim = AnimationUtils.loadAnimation(baseContext, R.anim.fade_in)
        findViewById<CustomTextViewRegular>(R.id.tvSubtitle).startAnimation(subTitleAnim)

        // Page changes are driven by selectedPos and changePage.
        mPager.setEnable(false)
        setUpViewPager(mPager)

        // With the interval equal to the duration, the timer acts as a single two-second delay
        // before the title animation; onTick has no work to do.
        object : CountDownTimer(2000, 2000) {

            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                findViewById<CustomTextViewBold>(R.id.tvTitle).startAnimation(titleAnim)
            }
        }.start()

        findViewById<CustomTextViewRegular>(R.id.tvContinue).setOnClickListener({
            findViewById<LinearLayout>(R.id.llDesc).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llContent).startAnimation(contentFadeAnim)
        })

        // Registered right after the timer is started and two seconds before it fires, so the
        // listener is in place when the title animation begins.
        titleAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<CustomTextViewRegular>(R.id.tvSubtitle).startAnimation(subTitleFadeAnim)
                // The request goes out only after the title animation finishes, about two seconds
                // plus the title animation's length after init.
                callWebserviceForAlert()

            }

            override fun onAnimationStart(animation: Animation?) {
                // The logo moves in step with the title, starting at the same moment.
                findViewById<AppCompatImageView>(R.id.ivLogo).startAnimation(logoAnim)

            }

        })

        // Setting the adapter does not report page 0 through this listener, so the indicators'
        // starting state comes from the layout.
        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position n selects indicators 1 to n+1 and clears the rest; for example,
                // position 2 selects ivStep1 to ivStep3 and clears ivStep4 and ivStep5. Any
                // position outside 0 to 4 leaves all of them unchanged.
                when (position) {
                    0 -> {
                        findViewById<AppCompatImageView>(R.id.ivStep1).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep2).isSelected = false
                        findViewById<AppCompatImageView>(R.id.ivStep3).isSelected = false
                        findViewById<AppCompatImageView>(R.id.ivStep4).isSelected = false
                        findViewById<AppCompatImageView>(R.id.ivStep5).isSelected = false
                    }
                    1 -> {
                        findViewById<AppCompatImageView>(R.id.ivStep1).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep2).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep3).isSelected = false
                        findViewById<AppCompatImageView>(R.id.ivStep4).isSelected = false
                        findViewById<AppCompatImageView>(R.id.ivStep5).isSelected = false
                    }
                    2 -> {
                        findViewById<AppCompatImageView>(R.id.ivStep1).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep2).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep3).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep4).isSelected = false
                        findViewById<AppCompatImageView>(R.id.ivStep5).isSelected = false
                    }
                    3 -> {
                        findViewById<AppCompatImageView>(R.id.ivStep1).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep2).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep3).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep4).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep5).isSelected = false
                    }
                    4 -> {
                        findViewById<AppCompatImageView>(R.id.ivStep1).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep2).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep3).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep4).isSelected = true
                        findViewById<AppCompatImageView>(R.id.ivStep5).isSelected = true
                    }
                }


            }
        })
    }

    private fun setUpViewPager(mPager: ViewPager) {
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)

        // The order of adds sets the page index: StepOneFragment is position 0 and
        // StepFiveFragment is position 4, which matches the five indicator cases.
        pagerAdapter.addFragment(StepOneFragment())
        pagerAdapter.addFragment(StepTwoFragment())
        pagerAdapter.addFragment(StepThreeFragment())
        pagerAdapter.addFragment(StepFourFragment())
        pagerAdapter.addFragment(StepFiveFragment())

        // All fragments are added before the adapter is attached; changing the count afterwards
        // without notifyDataSetChanged makes ViewPager throw.
        mPager.adapter = pagerAdapter
    }

    /**
     * Has the same effect as selectedPos; ViewPager clamps pos to the range 0 to count-1.
     */
    fun changePage(pos: Int) {
        mPager.currentItem = pos
    }

    private fun callWebserviceForAlert() {
        // The progress bar is shown before the call and hidden again in both onFailure and
        // onResponse.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        val restClient = RestClient()
        val retrofit = restClient.retrofitCallBack()
        val networkCall = retrofit.create(RestClient.NetworkCall::class.java)
        val response = networkCall.alertResponse()
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so the views are changed directly.
        response.enqueue(object : Callback<AppResponse> {
            // Neither llDesc nor llContent is made visible here, so the screen stays on the intro.
            override fun onFailure(call: Call<AppResponse>?, t: Throwable?) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                Log.e("Service Failure", "Service Failure")
            }

            // Three outcomes: status true with a non-empty message shows the description and
            // enables Continue; status true with an empty or missing message goes straight to the
            // content and disables Continue; any other status also shows the content. A missing body
            // only hides the progress bar.
            override fun onResponse(call: Call<AppResponse>?, response: Response<AppResponse>?) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // body() is null for responses outside the 2xx range, so those replies follow the
                // missing-body path.
                val res = response?.body()
                res?.let {
                    // The comparison with true handles a nullable status: both null and false take
                    // the else branch.
                    if (it.status == true) {
                        // orEmpty makes a null message count as empty, so it takes the
                        // direct-to-content branch.
                        if (it.message.orEmpty().length > 0) {
                            findViewById<LinearLayout>(R.id.llDesc).visibility = View.VISIBLE
                            findViewById<CustomTextViewRegular>(R.id.tvDesc).text = res.message
                            findViewById<CustomTextViewRegular>(R.id.tvContinue).isEnabled = true
                        }
                        else
                        {
                            findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llContent).startAnimation(contentFadeAnim)
                            findViewById<CustomTextViewRegular>(R.id.tvContinue).isEnabled = false
                        }
                    }
                    else
                    {
                        findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llContent).startAnimation(contentFadeAnim)
                    }
                }
            }
        })

    }

    /**
     * Serves pages from a list filled in advance; FragmentPagerAdapter keeps created fragments
     * attached through its FragmentManager.
     */
    class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        /**
         * The list order is the page order, and its size is the page count.
         */
        private val fragmentList: ArrayList<Fragment> = ArrayList<Fragment>()

        override fun getItem(position: Int): Fragment {
            // ViewPager requests only positions from 0 to getCount()-1, so get stays in bounds.
            return fragmentList.get(position)
        }

        override fun getCount(): Int {
            return fragmentList.size
        }


        /**
         * Appends to the end of the list, so each call adds the next page index.
         */
        fun addFragment(fragment: Fragment) {
            fragmentList.add(fragment)
        }


    }

}
