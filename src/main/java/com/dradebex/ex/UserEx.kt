/*
 * Reads the stored user record, its id, the token and the login state from SPUtil.
 */
package com.dradebex.ex

import com.dradebex.beans.UserInfo
import com.dradebex.utils.SPUtil

fun getUserID():Int{

    // The cast throws if getData returns null or another type.
    return (SPUtil.getData(UserInfo::class.java) as UserInfo ).id
}

fun getUserInfo():UserInfo{

    return SPUtil.getData(UserInfo::class.java) as UserInfo
}

fun getUserToken():String?{

    // Removes every double-quote character.
    return SPUtil.getString("token").replace("\"","")
}


fun isLogin():Boolean{

    return SPUtil.getString("userId").isNotEmpty()
}
