/*
 * Contract for the fans screen: the presenter pages a list type and follows or unfollows by id,
 * and the view gets results, errors or the changed id.
 */
package com.dradebex.ui.activity.mine.fans

import com.dradebex.beans.FansBean
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class MyFansContract {

    interface Presenter: BasePresenter<View> {

        fun getData(type: Int, pageNo: Int)

        fun follow(uid: Int)

        fun unfollow(uid: Int)

    }

    interface View: BaseView {

        fun success(data: List<FansBean>)

        fun fail(msg: String)

        fun followSuccess(uid: Int)

        fun unfollowSuccess(uid: Int)

    }

}
