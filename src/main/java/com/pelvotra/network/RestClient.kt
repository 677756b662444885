package com.pelvotra.network

import com.pelvotra.response.AppResponse
import com.google.gson.GsonBuilder
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

class RestClient {

    /**
     * The base URL ends with "/", so relative paths such as "email2" resolve to ROOT + "email2".
     * The system property pelvotra.root points the app at another server, such as the stand-in.
     */
    private val ROOT = System.getProperty("pelvotra.root", "https://service.example/echo/")
    private val ALERT = "alert"

    /**
     * Network call back for network call
     */
    interface NetworkCall {

        @FormUrlEncoded
        @POST("email2")
        fun generateEmail(
            @Field("business_unit") businessUnit: String,
            @Field("location") location: String,
            @Field("enquiry_type") enquiryType: String,
            @Field("preferred_contact_time") preferredContactTime: String,
            @Field("request_type") requestType: String,
            @Field("customer_name") customerName: String,
            @Field("customer_address") customerAddress: String,
            @Field("customer_number") customerNumber: String,
            @Field("customer_type") customerType: String,
            @Field("product_service") productService: String,
            @Field("description") description: String,
            @Field("employee_name") employeeName: String,
            @Field("employee_email") employeeEmail: String,
            @Field("customer_existing") customerExisting: String
        ): Call<AppResponse>


        /**
         * Resolves against ROOT, giving ROOT + "alert".
         */
        @GET("alert")
        fun alertResponse(): Call<AppResponse>

    }

    /**
     * Each call builds a new Retrofit instance; nothing is cached.
     */
    fun retrofitCallBack(): Retrofit {
        // Lenient parsing lets Gson accept loosely formed JSON, such as unquoted strings.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        // The methods return Call, which Retrofit's built-in adapter handles. The RxJava2 factory
        // only applies to Rx return types.
        val retrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(ROOT)
            .addConverterFactory(GsonConverterFactory.create(gson)) // Gson converts between JSON and objects
            .build()

        return retrofit
    }


}
