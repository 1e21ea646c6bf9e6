/*
 * Declares the search presenter's two requests and the view callbacks it answers with: greeting
 * text, search results or an error message.
 */
package com.dradebex.ui.activity.main.search

import com.dradebex.beans.VideoChatData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class MainSearchContract {
    interface Presenter : BasePresenter<View> {
        fun search(searchStr: String)
        fun getData()
    }

    interface View : BaseView {
        fun success(data: String) //招呼语句
        fun success(data: List<VideoChatData>) //搜索结果
        fun fail(msg: String)
    }
}
