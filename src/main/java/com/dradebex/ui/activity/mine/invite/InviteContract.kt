/*
 * The invite screen's MVP contract: the presenter fetches banners and paged distribution data for
 * a view that receives results or errors.
 */
package com.dradebex.ui.activity.mine.invite

import com.dradebex.beans.DistributionBean
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class InviteContract {


    interface Presenter : BasePresenter<View> {

        fun getBanners()
        /**
         * InviteActivity calls only the paged overload below.
         */
        fun getDistribution()

        fun getDistribution(pageNo:Int,pageSize:Int)



    }


    interface View : BaseView {


        fun fail(msg:String)

        fun success(data:List<String>)

        fun success(data: DistributionBean)

    }


}
