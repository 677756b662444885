/*
 * Holds one enquiry's form values and persists the whole object by Java serialization to a private
 * app file named user.ser. saveUserData overwrites that file with this instance. getUserFromFile
 * can be called on any instance: it reads back whatever was last saved and returns it as a
 * separate object, or null if reading fails.
 */
package com.pelvotra.model

import android.content.Context
import android.util.Log
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * UserModel
 *
 * @Description Handling stored DataObjects
 */

class UserModel : Serializable {
    lateinit var userName: String
    lateinit var email: String
    lateinit var businessUnit: String
    lateinit var location: String
    lateinit var requestDue: String
    lateinit var phoneNum: String
    lateinit var address: String
    lateinit var preferredTime: String
    lateinit var customerType: String
    lateinit var productService: String
    lateinit var natureEnquiry: String
    lateinit var description: String


    /**
     * Leaves every lateinit field unset, so reading any of them before assignment throws
     * UninitializedPropertyAccessException. Such an instance can still call the file methods,
     * which use only the file name.
     */
    constructor(context: Context)

    constructor(
        userName: String,
        email: String,
        businessUnit: String,
        location: String,
        requestDue: String,
        phoneNum: String,
        address: String,
        preferredTime: String,
        customerType: String,
        productService: String,
        natureEnquiry: String,
        description: String
    ) {
        this.userName = userName
        this.email = email
        this.businessUnit = businessUnit
        this.location = location
        this.requestDue = requestDue
        this.phoneNum = phoneNum
        this.address = address
        this.preferredTime = preferredTime
        this.customerType = customerType
        this.productService = productService
        this.natureEnquiry = natureEnquiry
        this.description = description
    }

    /**
     * This is an instance field, so it is written into the serialized object along with the form
     * values.
     */
    private val FILE_LOGIN_USER = "user.ser"

    /**
     * Save Login data to user.ser file
     */
    fun saveUserData(context: Context) {
        try {
            // MODE_PRIVATE replaces any earlier contents, so the file only ever holds the latest
            // saved object.
            val fo = context.openFileOutput(FILE_LOGIN_USER, Context.MODE_PRIVATE)
            val oos = ObjectOutputStream(fo)
            oos.writeObject(this)
            oos.close()
            fo.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("Parent File Store", e.toString())
        }

    }

    /**
     * Get Login data from user.ser file
     */
    fun getUserFromFile(context: Context): UserModel? {
        // Stays null when the file is missing or unreadable, because both caught exceptions below
        // are only logged.
        var userObj: UserModel? = null
        try {
            context.openFileInput(FILE_LOGIN_USER).use { fi ->
                val ois = ObjectInputStream(fi)
                userObj = ois.readObject() as UserModel
                ois.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("User getUserFromFile", e.toString())
        } catch (c: ClassNotFoundException) {
            c.printStackTrace()
            Log.e("User getUserFromFile", c.toString())
        }

        return userObj
    }
}
