/*
 * Listens for clicks and ignores them; MyFragment sets it on tv_wealth and later replaces it.
 */
package com.dradebex.ui.fragment.mine

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
