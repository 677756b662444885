/*
 * Binds the second form step's views, fills the three spinners from string arrays and restores
 * earlier answers from Prefs when the view is created. Clicking next checks that name and email
 * are non-empty, writes all five answers back to Prefs and asks the host for step index 2.
 * Clicking previous asks for index 0 without saving. The help icon opens a dialog with this step's
 * text, and the host gets step requests only if it implements FragmentListener.
 */
package com.pelvotra.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import com.pelvotra.Prefs
import com.pelvotra.R
import com.pelvotra.dialog.HelpDialog
import com.pelvotra.listener.FragmentListener

/**
 * Second form step. It collects the employee's name, email, business unit, location and request
 * due into Prefs, and lets the host change step via FragmentListener.
 */
class StepTwoFragment : Fragment(), View.OnClickListener {

    /**
     * Each view field is assigned in init, so reading one before onCreateView runs throws an
     * uninitialized-property exception.
     */
    lateinit var llPrev: LinearLayout
    lateinit var llNext: LinearLayout
    lateinit var ivHelp: AppCompatImageView
    lateinit var edName: AppCompatEditText
    lateinit var edEmail: AppCompatEditText
    lateinit var spBusinessUnit: AppCompatSpinner
    lateinit var spLocation: AppCompatSpinner
    lateinit var spRequestDue: AppCompatSpinner

    var listener: FragmentListener? = null
    /**
     * Created in setValue from the host activity and reused by onClick to save the answers.
     */
    lateinit var prefs: Prefs

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_step_two, container, false)
        init(view)
        return view
    }

    private fun init(view: View) {
        llPrev = view.findViewById(R.id.llPrev)
        llNext = view.findViewById(R.id.llNext)
        ivHelp = view.findViewById(R.id.ivHelp)
        edName = view.findViewById(R.id.edName)
        edEmail = view.findViewById(R.id.edEmail)
        spBusinessUnit = view.findViewById(R.id.spBusinessUnit)
        spLocation = view.findViewById(R.id.spLocation)
        spRequestDue = view.findViewById(R.id.spRequestDue)

        // Spinner positions saved to Prefs are indexes into these arrays, so reordering an array
        // changes what a stored position means.
        spBusinessUnit.adapter = ArrayAdapter<String>(activity, R.layout.spinner_text, resources.getStringArray(R.array.business_units))
        spLocation.adapter = ArrayAdapter<String>(activity, R.layout.spinner_text, resources.getStringArray(R.array.item_location))
        spRequestDue.adapter = ArrayAdapter<String>(activity, R.layout.spinner_text, resources.getStringArray(R.array.request))

        // Runs after the adapters are set so the restored positions refer to loaded items.
        setValue()

        llPrev.setOnClickListener(this)
        llNext.setOnClickListener(this)
        ivHelp.setOnClickListener(this)
    }

    private fun setValue() {
        prefs = Prefs(activity!!)
        edName.setText(prefs.employeeName)
        edEmail.setText(prefs.email)
        // -1 means no position was stored; requestDue reads 0 until then.
        if (prefs.businessUnit != -1) {
            spBusinessUnit.setSelection(prefs.businessUnit)
        }
        if (prefs.location != -1) {
            spLocation.setSelection(prefs.location)
        }
        spRequestDue.setSelection(prefs.requestDue)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llPrev -> {
                // Going back writes nothing, so edits made on this step are lost unless next was
                // pressed first.
                listener?.selectedPos(0)
            }

            R.id.llNext -> {
                // Only the first failing check shows a toast, so name is reported before email.
                when {
                    TextUtils.isEmpty(edName.text.toString()) ->
                        Toast.makeText(activity, getString(R.string.valid_employee_name), Toast.LENGTH_SHORT).show()
                    TextUtils.isEmpty(edEmail.text.toString()) ->
                        Toast.makeText(activity, getString(R.string.valid_email), Toast.LENGTH_SHORT).show()
                    else -> {
                        prefs.employeeName = edName.text.trim().toString()
                        prefs.email = edEmail.text.trim().toString()
                        // Step 4 indexes the arrays with these positions when it sends the enquiry.
                        prefs.businessUnit = spBusinessUnit.selectedItemPosition
                        prefs.location = spLocation.selectedItemPosition
                        prefs.requestDue = spRequestDue.selectedItemPosition
                        listener?.selectedPos(2)
                    }
                }
            }

            R.id.ivHelp -> {
                // The second_page string is the help text shown for this step.
                val dialog = HelpDialog(activity, activity?.resources!!.getString(R.string.second_page))
                dialog.show()
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // as? yields null when the host does not implement FragmentListener; the ?. calls then
        // skip navigation, though next still saves to Prefs.
        listener = context as? FragmentListener
    }
}
