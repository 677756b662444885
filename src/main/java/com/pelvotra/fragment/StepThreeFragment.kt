/*
 * Collects contact details for one step of a multi-step form: the view is inflated, its widgets
 * are bound and pre-filled, and every click goes through a single onClick. Values are stored in a
 * Prefs instance that setValue creates. The spinner writes its position to it on each selection.
 * The text fields and checkbox are written only when Next passes validation. Navigation leaves
 * through the FragmentListener found in onAttach, using position 1 for back and 3 for forward.
 */
package com.pelvotra.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import com.pelvotra.Prefs
import com.pelvotra.R
import com.pelvotra.dialog.HelpDialog
import com.pelvotra.listener.FragmentListener

class StepThreeFragment : Fragment(), View.OnClickListener{

    lateinit var llPrev: LinearLayout
    lateinit var llNext: LinearLayout
    lateinit var ivHelp: AppCompatImageView
    lateinit var spPreferredTime: AppCompatSpinner
    lateinit var edTelephone: AppCompatEditText
    lateinit var edAddress: AppCompatEditText
    lateinit var edFullName: AppCompatEditText
    lateinit var chExistingCustomer: AppCompatCheckBox
    lateinit var tvPrivacy: AppCompatTextView

    /**
     * Stays null when the host does not implement FragmentListener, and every safe call on it
     * below is then skipped.
     */
    var listener: FragmentListener? = null
    lateinit var prefs: Prefs

    var preferredTime = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_step_three, container, false)
        init(view)
        return view
    }

    private fun init(view: View){
        llPrev = view.findViewById(R.id.llPrev)
        llNext = view.findViewById(R.id.llNext)
        ivHelp = view.findViewById(R.id.ivHelp)
        spPreferredTime = view.findViewById(R.id.spPreferredTime)
        edTelephone = view.findViewById(R.id.edTelephone)
        edAddress = view.findViewById(R.id.edAddress)
        edFullName = view.findViewById(R.id.edFullName)
        chExistingCustomer = view.findViewById(R.id.chExistingCustomer)
        tvPrivacy = view.findViewById(R.id.tvPrivacy)


        val stringArray = activity?.resources?.getStringArray(R.array.time_to_call)
        val timeAdapter = ArrayAdapter<String>(
            activity,
            R.layout.spinner_text, stringArray
        )
        spPreferredTime.adapter = timeAdapter

        // This listener reads prefs, which is first assigned in setValue below; a selection
        // delivered before that would throw because the property is lateinit.
        spPreferredTime.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                prefs.preferredTime = position            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        setValue()

        llPrev.setOnClickListener(this)
        llNext.setOnClickListener(this)
        ivHelp.setOnClickListener(this)
        tvPrivacy.setOnClickListener(this)
    }

    /**
     * Builds a fresh Prefs each time the view is created. Only the full name is restored, and only
     * when it is non-empty. The telephone, address and checkbox always start blank or unticked,
     * and the spinner starts at its adapter default rather than a stored position.
     */
    private fun setValue(){
        prefs = Prefs(activity!!)
        if (!TextUtils.isEmpty(prefs.fullName)){
            edFullName.setText(prefs.fullName)
        }
        edTelephone.setText("")
        edAddress.setText("")
        chExistingCustomer.isChecked = false
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.llPrev ->{
                listener?.selectedPos(1)
            }

            R.id.llNext -> {
                // The when stops at its first matching branch, so at most one toast appears. With
                // both name and telephone empty, only the name message shows, and state becomes
                // false either way.
                var state = true
                when {
                    TextUtils.isEmpty(edFullName.text.toString()) -> {
                        Toast.makeText(activity , getString(R.string.valid_customer_name), Toast.LENGTH_SHORT).show()
                        state = false
                    }
                    TextUtils.isEmpty(edTelephone.text.toString()) -> {
                        Toast.makeText(activity , getString(R.string.valid_phone_number), Toast.LENGTH_SHORT).show()
                        state = false
                    }
                }

                if (state){
                    // Reached only when both required fields are non-empty; the address may be
                    // blank and is then stored as an empty string.
                    prefs.fullName = edFullName.text.trim().toString()
                    prefs.telephone = edTelephone.text.trim().toString()
                    prefs.address = edAddress.text.trim().toString()
                    // The box's current state is stored either way, so unticking it replaces a
                    // "yes" stored earlier.
                    prefs.existingCustomer = if (chExistingCustomer.isChecked) "yes" else "no"

                    listener?.selectedPos(3)

                }
            }

            R.id.ivHelp ->{
                // The help text for this step is the third_page string; the !! throws if the
                // fragment has no activity.
                val dialog = HelpDialog(activity, activity?.resources!!.getString(R.string.third_page))
                dialog.show()
            }

            R.id.tvPrivacy -> {
                val url = "http://www.provider.example/privacy"
                // ACTION_VIEW hands the privacy page to whatever app handles that URI, usually a
                // browser.
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The safe cast yields null instead of throwing when the host context is not a
        // FragmentListener.
        listener = context as? FragmentListener
    }
}
