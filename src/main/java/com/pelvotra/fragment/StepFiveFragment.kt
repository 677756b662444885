/*
 * Handles one step screen of the form. onCreateView inflates fragment_step_five and calls init,
 * which binds the two views and points both at this fragment's onClick. A tap either opens a
 * HelpDialog with the fifth_page text or leaves for the dashboard. onAttach keeps the host as
 * listener only when it implements FragmentListener.
 */
package com.pelvotra.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelvotra.DashboardActivity
import com.pelvotra.R
import com.pelvotra.dialog.HelpDialog
import com.pelvotra.listener.FragmentListener

class StepFiveFragment : Fragment(), View.OnClickListener {

    /**
     * Null when the host activity does not implement FragmentListener, because onAttach uses a
     * safe cast.
     */
    var listener: FragmentListener? = null
    lateinit var llHelp: LinearLayout
    lateinit var tvAnotherReq: AppCompatTextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_step_five, container, false)
        init(view)
        return view
    }

    private fun init(view: View) {
        llHelp = view.findViewById(R.id.llHelp)
        tvAnotherReq = view.findViewById(R.id.tvAnotherReq)
        llHelp.setOnClickListener(this)
        tvAnotherReq.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // v is nullable, so a null view matches no branch and nothing happens.
        when (v?.id) {
            R.id.llHelp -> {
                // A new dialog is built on every tap, with its text read from the fifth_page
                // string resource.
                val dialog = HelpDialog(activity, activity?.resources!!.getString(R.string.fifth_page))
                dialog.show()
            }

            R.id.tvAnotherReq -> {
                // Opens DashboardActivity with no transition animation, then finishes the current
                // activity so Back does not return to this screen.
                startActivity(Intent(activity, DashboardActivity::class.java))
                activity!!.overridePendingTransition(0, 0)
                activity!!.finish()
            }

        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.listener = context as? FragmentListener
    }


}
