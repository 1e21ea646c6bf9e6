/*
 * Declares the view callbacks and the single presenter call that connect the voice-signature
 * screen to its upload logic.
 */
package com.dradebex.ui.activity.mine.audio

import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class AudioRecordContract  {

    interface View : BaseView {
        fun updateSuccess(data: UserInfo)

        fun fail(msg: String)

    }
    
    interface Presenter  : BasePresenter<View> {
        fun uploadVoice(filebyte: ByteArray)

    }
}
