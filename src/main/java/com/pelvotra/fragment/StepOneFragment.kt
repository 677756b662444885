/*
 * Presents a first step with two enquiry choices and a help row. Tapping a choice stores its
 * enquiry type in Prefs and asks the host, through FragmentListener, to select position 1; the
 * help row opens HelpDialog with the help_desc string.
 */
package com.pelvotra.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.pelvotra.Prefs
import com.pelvotra.R
import com.pelvotra.dialog.HelpDialog
import com.pelvotra.listener.FragmentListener

class StepOneFragment : Fragment(), View.OnClickListener {

    lateinit var llHelp: LinearLayout
    lateinit var tvHelp: AppCompatTextView
    lateinit var tvLogCustomer: AppCompatTextView
    var listener: FragmentListener? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?


    ): View? {
        val view = inflater.inflate(R.layout.fragment_step_one, container, false)
        init(view)

        return view
    }

    /**
     * Binds the three views and routes all their clicks to onClick below.
     */
    private fun init(view: View) {
        llHelp = view.findViewById(R.id.llHelp)
        tvHelp = view.findViewById(R.id.tvHelp)
        tvLogCustomer = view.findViewById(R.id.tvLogCustomer)

        tvHelp.setOnClickListener(this)
        tvLogCustomer.setOnClickListener(this)
        llHelp.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Prefs is built anew on each click from the activity; with no activity attached, the !!
        // throws.
        val prefs = activity?.let { Prefs(it) }!!
        when {
            v?.id == R.id.tvHelp -> {
                // Both choices go to position 1; only the stored enquiry type tells them apart.
                prefs.enquiryType = "Service Request"
                listener?.selectedPos(1)
            }
            v?.id == R.id.tvLogCustomer -> {
                prefs.enquiryType = "Sales Opportunity"
                listener?.selectedPos(1)

            }
            v?.id == R.id.llHelp -> {
                val dialog = HelpDialog(
                    activity,
                    activity?.resources!!.getString(R.string.help_desc)
                )
                dialog.show()
            }


        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that is not a FragmentListener leaves listener null, so choices are saved but
        // selectedPos is never called.
        listener = context as? FragmentListener
    }
}
