package com.dradebex.ex

import com.dradebex.beans.UserInfo

// Property forms of the getters in UserEx.kt; a file of their own because their JVM names are the
// same.

val userID: Int
    get() = getUserID()

val userToken: String?
    get() = getUserToken()

val userInfo: UserInfo
    get() = getUserInfo()
