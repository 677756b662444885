/*
 * Shows one step of a multi-step enquiry form, with three spinners filled from string-array
 * resources, a description field, and previous, submit and help controls. Each spinner's position
 * is written to Prefs when it changes and read back when the view is built, so a choice survives
 * leaving and returning to this step. Submitting turns the indexes stored in Prefs into resource
 * strings, adds the other Prefs values and the description, and sends them all in one Retrofit
 * call. Navigation goes through the host's FragmentListener, which onAttach sets before any click
 * can arrive.
 */
package com.pelvotra.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast

import com.pelvotra.CustomEditTextRegular
import com.pelvotra.Prefs
import com.pelvotra.R
import com.pelvotra.dialog.HelpDialog
import com.pelvotra.dialog.ProgressDialog
import com.pelvotra.listener.FragmentListener
import com.pelvotra.network.RestClient
import com.pelvotra.response.AppResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StepFourFragment : Fragment(), View.OnClickListener {
    lateinit var llPrev:LinearLayout
    lateinit var llSubmit:LinearLayout
    lateinit var ivHelp:AppCompatImageView
    var prefs: Prefs?=null
    lateinit var spCustomerType:AppCompatSpinner
    lateinit var spProductService:AppCompatSpinner
    lateinit var spNatureEnquiry:AppCompatSpinner
    /**
     * These hold the selected item text and are set only by the spinner listeners; customerType
     * and productService are sent in generateEmail, while nature is only stored.
     */
    var customerType=""
    var productService=""
    var nature=""
    /**
     * Assigned only in showProgress, so calling hideProgress first would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Stays null when the host does not implement FragmentListener, and then the navigation calls
     * do nothing.
     */
    var listener :FragmentListener?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_step_four, container, false)
        init(view)
        return view
    }

    private fun init(view: View) {
        llPrev=view.findViewById(R.id.llPrev)
        llSubmit=view.findViewById(R.id.llSubmit)
        ivHelp=view.findViewById(R.id.ivHelp)
        spCustomerType=view.findViewById(R.id.spCustomerType)
        spProductService=view.findViewById(R.id.spProductService)
        spNatureEnquiry=view.findViewById(R.id.spNatureEnquiry)
        // Prefs is null only when the fragment has no activity, and init then stops with an
        // exception.
        prefs= this.activity?.let { Prefs(it) }
        if(prefs==null)
        {
            throw NullPointerException()
        }

        val myCustomer=this.activity?.resources?.getStringArray(R.array.customer)//get data from resource
        // Each spinner shows one row per array entry, drawn with the spinner_text layout.
        val myAdapter = ArrayAdapter(this.activity, R.layout.spinner_text,myCustomer)
        spCustomerType.adapter = myAdapter

        val productServiceList=this.activity?.resources?.getStringArray(R.array.product_service)//get data from resource
        val productAdapter = ArrayAdapter(this.activity, R.layout.spinner_text,productServiceList)
        spProductService.adapter = productAdapter

        val natureEnquiry=this.activity?.resources?.getStringArray(R.array.nature_enquiry)//get data from resource
        val natureAdapter = ArrayAdapter(this.activity, R.layout.spinner_text,natureEnquiry)
        spNatureEnquiry.adapter = natureAdapter

        // Saved positions are restored before the listeners are attached. The spinners still
        // report a selection when they first lay out, which fills customerType and productService
        // even if the user never touches them.
        setValue()
        llPrev.setOnClickListener(this)
        llSubmit.setOnClickListener(this)
        ivHelp.setOnClickListener(this)

        spCustomerType.onItemSelectedListener=object : AdapterView.OnItemSelectedListener
        {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The text goes into the request, and the index is what setValue restores later.
                customerType= parent!!.getItemAtPosition(position) as String
                prefs?.customerType = position

            }

        }
        spProductService.onItemSelectedListener=object :AdapterView.OnItemSelectedListener
        {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                productService=parent!!.getItemAtPosition(position) as String
                prefs?.productService = position

            }

        }

        spNatureEnquiry.onItemSelectedListener=object :AdapterView.OnItemSelectedListener
        {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                nature=parent!!.getItemAtPosition(position) as String
                prefs?.natureEnquiry = position
            }

        }

    }

    /**
     * A stored value of -1 means no saved choice, so the spinner keeps its first item. Any other
     * value is used as the position, so a stored 2 selects the third entry.
     */
    private fun setValue()
    {
        if(prefs!!.customerType!=-1)
        {
            spCustomerType.setSelection(prefs!!.customerType)
        }
        if (prefs!!.productService!=-1)
        {
            spProductService.setSelection(prefs!!.productService)
        }
        if(prefs!!.natureEnquiry!=-1)
        {
            spNatureEnquiry.setSelection(prefs!!.natureEnquiry)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id)
        {
            R.id.llPrev->
            {
                // Asks the host to show step index 2; a successful submit asks for index 4
                // instead.
                listener?.selectedPos(2)

            }
            R.id.llSubmit->
            {
                val edDesc=view!!.findViewById<CustomEditTextRegular>(R.id.edDesc)
                // Only empty text is rejected here, so whitespace-only text passes and is trimmed
                // to an empty description in generateEmail.
                if(edDesc.text.toString().isEmpty())
                {
                    Toast.makeText(this.activity,getString(R.string.valid_desc), Toast.LENGTH_SHORT).show()
                }
                else
                {
                    generateEmail()
                }

            }
            R.id.ivHelp->
            {
                val dialog=HelpDialog(this.activity!!,this.activity?.resources!!.getString(R.string.forth_page))
                dialog.show()

            }

        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        listener =context as? FragmentListener
    }
    private fun showProgress()
    {
        // A new dialog is built on every submit, replacing the reference to the previous one.
        progressDialog= ProgressDialog(this.activity)
        progressDialog.show()
    }

    private fun hideProgress()
    {
        progressDialog.dismiss()
    }

    private fun generateEmail()
    {
        showProgress()
        val restClient=RestClient()
        val generateService=restClient.retrofitCallBack()
        val networkCall: RestClient.NetworkCall =generateService.create(RestClient.NetworkCall::class.java)
        // Each stored Prefs index picks an entry from its array, so a location of 1 gives the
        // second entry of item_location. An index outside an array throws before any request is
        // made.
        val unit=resources.getStringArray(R.array.business_units)
        val location=resources.getStringArray(R.array.item_location)
        val preferredTime=resources.getStringArray(R.array.time_to_call)
        val requestDue=resources.getStringArray(R.array.request)
        val businessUnit=unit[prefs!!.businessUnit]
        val locationName=location[prefs!!.location]
        // These values are sent as stored, with no lookup in a resource array.
        val enquiryType=prefs!!.enquiryType
        val preferredTimeName=preferredTime[prefs!!.preferredTime]
        val requestDueName=requestDue[prefs!!.requestDue]
        val fullName=prefs!!.fullName
        val address=prefs!!.address
        val telePhone=prefs!!.telephone
        val edDesc=view!!.findViewById<CustomEditTextRegular>(R.id.edDesc)
        val description=edDesc.text.trim().toString()
        val empName=prefs!!.employeeName
        val email=prefs!!.email
        // The arguments are positional and must follow the parameter order of
        // NetworkCall.generateEmail.
        val emailCall= networkCall.generateEmail(businessUnit,locationName,enquiryType,preferredTimeName,requestDueName,fullName,address,telePhone,customerType,productService,description,empName,email,prefs!!.existingCustomer)
        // The request runs asynchronously, and Retrofit on Android calls these methods on the main
        // thread. Both methods dismiss the progress dialog first.
        emailCall.enqueue(object : Callback<AppResponse>
        {
            // A network failure only closes the dialog and shows the user no message.
            override fun onFailure(call: Call<AppResponse>?, t: Throwable?) {
                hideProgress()
            }

            override fun onResponse(call: Call<AppResponse>?, response: Response<AppResponse>?) {
                hideProgress()
                if (response != null) {
                    // Only status 200 counts as success. The contact fields and the description
                    // are cleared for the next enquiry, but the saved spinner positions are kept.
                    if (response.code()==200)
                    {
                        prefs!!.telephone = ""
                        prefs!!.address = ""
                        prefs!!.existingCustomer = "no"
                        // The fragment's view may have been destroyed while the request was in
                        // flight, hence the safe calls.
                        val edDesc=view?.findViewById<CustomEditTextRegular>(R.id.edDesc)
                        edDesc?.setText("")
                        listener?.selectedPos(4)
                    }
                    else
                    {
                        // Retrofit fills body() only for 2xx codes, so this toast can appear only
                        // for a 2xx status other than 200 whose emailStatus is "1".
                        if(response.body()!=null)
                        {
                            val res=response.body()!!
                            if (res.emailStatus.equals("1"))
                            {
                                Toast.makeText(this@StepFourFragment.activity,res.emailMessage, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                else
                {
                    // A null response throws on the main thread.
                    throw NullPointerException()
                }
            }

        })

    }

}
