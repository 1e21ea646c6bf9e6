/*
 * Clicking the avatar calls singleImage on the activity with true and an AvatarCropListener, which
 * receives the chosen path.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import com.telrovia.demo.ex.singleImage

class AvatarClickListener(val activity: InformationActivity):View.OnClickListener{

    override fun onClick(it: View?) {
        activity.singleImage(AvatarCropListener(this),true)//图片剪切
    }

}
