package com.pelvotra

import com.pelvotra.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserModelTest {
    @Test
    fun savedUserIsReadBackAndAbsentOneIsNull() {
        val context = RuntimeEnvironment.getApplication()
        assertNull(UserModel(context).getUserFromFile(context))

        UserModel("Ann", "ann@pelvotra.example", "Retail", "North", "Today", "0123", "1 High Street",
            "Morning", "Business", "Catering", "Quotation", "New kitchen").saveUserData(context)
        val user = UserModel(context).getUserFromFile(context)!!
        assertEquals(listOf("Ann", "ann@pelvotra.example", "New kitchen"), listOf(user.userName, user.email, user.description))
    }
}
