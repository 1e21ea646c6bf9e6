/*
 * Pairs the view and presenter interfaces for the information screen. The presenter takes a field
 * map, a list of photo paths or a single path. The view receives UserInfo on success or a message
 * on failure.
 */
package com.dradebex.ui.activity.mine

import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

import java.util.LinkedHashMap

class InformationContract {
    interface View: BaseView {
        fun updateSuccess(data: UserInfo)
        fun fail(msg: String)
        fun updatePhotoSuccess(data: UserInfo)
        fun changeAvatarSuccess(data: UserInfo)
    }

    interface Presenter: BasePresenter<View> {
        fun updateInfo(map: MutableMap<String, Any>)
        fun uploadPhotos(list: List<String>)
        fun reqloadlUrl(path: String)
    }
}
