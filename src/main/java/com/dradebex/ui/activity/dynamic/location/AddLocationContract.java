/*
 * Declares realData, the view callback that receives one parsed place-search page, and a presenter
 * contract that adds nothing to BasePresenter.
 */
package com.dradebex.ui.activity.dynamic.location;

import com.dradebex.bean.LocationAddressBean;
import com.dradebex.mvp.BasePresenter;
import com.dradebex.mvp.BaseView;

public class AddLocationContract {

    interface View extends BaseView {

        void realData(LocationAddressBean locationAddressBean);
    }


    interface Presenter extends BasePresenter<View> {

    }

}
