/*
 * Stores enquiry-form values (names, contact details, description and several integer selections)
 * in the app's private SharedPreferences file named by APPSETTINGS. Each property reads its own
 * key on get and writes that key on set, so the object holds no state besides the context. Writes
 * use apply(), which updates the in-memory store at once and saves to disk in the background, so a
 * get right after a set already sees the new value.
 */
package com.pelvotra

import android.content.Context
import android.content.SharedPreferences

class Prefs(var context: Context) {

    /**
     * Name of the preferences file that every property uses; changing it leaves values saved under
     * the old name unread.
     */
    private val APPSETTINGS = "AppSetting"
    /**
     * Storage keys, one per property; changing a key's string makes values saved under the old key
     * unreachable.
     */
    private val FullName = "fullname"
    private val Email = "email"
    private val BusinessUnit = "businessUnit"
    private val Location = "location"
    private val PreferredTime = "PreferredTime"
    private val CustomerType = "CustomerType"
    private val ProductService = "ProductService"
    private val NatureEnquiry = "NatureEnquiry"
    private val Telephone = "Telephone"
    private val Address = "Address"
    private val ExistingCustomer = "ExistingCustomer"
    private val Description = "Description"
    private val EmployeeName = "EmployeeName"
    private val EnquiryType = "EnquiryType"
    private val RequestDue = "RequestDue"

    /**
     * Looked up again on each access rather than cached; the platform returns the same instance
     * for the same file name within a process.
     */
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(APPSETTINGS, Context.MODE_PRIVATE)

    var fullName: String
        get() = prefs.getString(FullName, "")
        set(value) {
            prefs.edit().putString(FullName, value).apply()
        }

    var employeeName: String
        get() = prefs.getString(EmployeeName, "")
        set(value) {
            prefs.edit().putString(EmployeeName, value).apply()
        }

    var enquiryType: String
        get() = prefs.getString(EnquiryType, "")
        set(value) {
            prefs.edit().putString(EnquiryType, value).apply()
        }

    var telephone: String
        get() = prefs.getString(Telephone, "")
        set(value) {
            prefs.edit().putString(Telephone, value).apply()
        }

    var address: String
        get() = prefs.getString(Address, "")
        set(value) {
            prefs.edit().putString(Address, value).apply()
        }

    var description: String
        get() = prefs.getString(Description, "")
        set(value) {
            prefs.edit().putString(Description, value).apply()
        }

    /**
     * Reads 0 when never set, unlike the other Int properties below.
     */
    var requestDue: Int
        get() = prefs.getInt(RequestDue, 0)
        set(value) {
            prefs.edit().putInt(RequestDue, value).apply()
        }

    /**
     * Reads "no" rather than an empty string when nothing has been saved.
     */
    var existingCustomer: String
        get() = prefs.getString(ExistingCustomer, "no")
        set(value: String) {
            prefs.edit().putString(ExistingCustomer, value).apply()
        }

    var email: String
        get() = prefs.getString(Email, "")
        set(value) {
            prefs.edit().putString(Email, value).apply()
        }

    /**
     * Reads -1 when never set, so an unset selection is not confused with a stored 0.
     */
    var businessUnit: Int
        get() = prefs.getInt(BusinessUnit, -1)
        set(value) {
            prefs.edit().putInt(BusinessUnit, value).apply()
        }

    var location: Int
        get() = prefs.getInt(Location, -1)
        set(value) {
            prefs.edit().putInt(Location, value).apply()
        }
    var preferredTime: Int
        get() = prefs.getInt(PreferredTime, -1)
        set(value) {
            prefs.edit().putInt(PreferredTime, value).apply()
        }
    var customerType: Int
        get() = prefs.getInt(CustomerType, -1)
        set(value) {
            prefs.edit().putInt(CustomerType, value).apply()
        }
    var productService: Int
        get() = prefs.getInt(ProductService, -1)
        set(value) {
            prefs.edit().putInt(ProductService, value).apply()
        }
    /**
     * Same pattern as the Int properties above: -1 when unset, written asynchronously through
     * apply().
     */
    var natureEnquiry: Int
        get() = prefs.getInt(NatureEnquiry, -1)
        set(value) {
            prefs.edit().putInt(NatureEnquiry, value).apply()
        }


}
