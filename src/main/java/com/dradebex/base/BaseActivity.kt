/*
 * Base activity that builds each screen by placing every inflated layout inside one vertical
 * LinearLayout under android.R.id.content. When isShowTitle() is true, the title layout goes in
 * first and the subclass layout is appended below it. After that, initView, the optional
 * pull-to-refresh setup and initData run in that order. The class also owns the loading, input and
 * confirm popups, and it controls the status bar and the soft keyboard. It registers with
 * AppManage from onCreate to onDestroy and with NetStatusBus from onStart to onStop.
 */
package com.dradebex.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dradebex.app.AppManage
import com.dradebex.common.R
import com.dradebex.utils.BarUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.sunchen.netbus.NetStatusBus

/**
 * 基类 Activity
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * The single loading popup; showPopup dismisses the previous one before replacing it.
     */
    var popup:LoadingPopupView?=null
    var inputPopup: InputConfirmPopupView? = null
    var confirmPopup: ConfirmPopupView? = null
    /**
     * Assigned only in initRefresh, so calling isRefreshing when isRefresh() is false throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSwipeRefresh: SwipeRefreshLayout
    /**
     * Shared container for the title layout and every layout passed to setContentView; null until
     * one of them creates it.
     */
    private var parentLinearLayout: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the activity and locks the orientation before any view is inflated.
        doBeforeSetContentView()
        if (isShowTitle()) {
            // Inflated before the subclass layout so the toolbar sits on top; setBackIcon needs it
            // to be in place already.
            initContentView(R.layout.activity_base)
            setBackIcon()
        }
        setStatusBar()
        // Calls the override below, which appends the layout into the same container.
        setContentView(getLayoutRes())
        init()
    }

    /**
     * initView runs first so that initRefresh can find the refresh view, and initData runs last so
     * that it sees both.
     */
    private fun init() {
        initView()
        if (isRefresh()) {
            initRefresh()
        }
        initData()
    }
    private fun initRefresh() {
        // The subclass layout must contain R.id.mRefreshLayout; if it does not, the cast fails on
        // null.
        mSwipeRefresh = findViewById<View>(R.id.mRefreshLayout) as SwipeRefreshLayout
        mSwipeRefresh.setColorSchemeColors(
            Color.parseColor("#25D4D0"),
            Color.parseColor("#000000")
        )
        mSwipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                this@BaseActivity.onRefresh()
            }
        })
        // The spinner starts at once, so the subclass has to call isRefreshing(false) when loading
        // ends.
        isRefreshing(true)
    }

    open fun isRefreshing(isRefreshing: Boolean = true) {
        // Posted to the view's message queue, so the change is applied on the UI thread after the
        // calls already queued.
        mSwipeRefresh.post(object : Runnable{
            override fun run() {
                mSwipeRefresh.isRefreshing = isRefreshing

            }

        })

    }

    /**
     * Hook for pull-to-refresh; the default does nothing.
     */
    open fun onRefresh(){

    }
    fun showPopup(title: String){
        if (popup != null) {
            popup!!.dismiss()
        }
        popup = XPopup.Builder(this@BaseActivity).asLoading(title)
        if (popup != null) {
            if (!popup!!.isShow) {
                popup!!.show()
            }
        }
    }
    /**
     * A null title throws NullPointerException instead of showing a loading popup.
     */
    open fun showLoading(title:String?){
        if (title != null) {
            showPopup(title)
        } else {
            throw NullPointerException()
        }
    }
    open fun hideLoading() {
        hidePopup()
    }
    fun hidePopup() {
        if (popup != null) {
            // Dismisses one second later; the lambda holds the popup current at this call, so a
            // loading popup shown afterwards stays open.
            val current = popup!!
            current.postDelayed({ current.dismiss() }, 1000)
        }
    }

    abstract fun getLayoutRes(): Int
    abstract fun initView()
    abstract fun initData()
    /**
     * Default status bar uses colorPrimary with light mode (dark icons); subclasses override it,
     * and it runs before the layout is inflated.
     */
    open fun setStatusBar() {
        BarUtil.setStatusBarColor(
            this, ContextCompat.getColor(
                this, R.color
                    .colorPrimary
            ), 0
        )
        BarUtil.setStatusBarLightMode(this, true)
    }

    /**
     * Clears the content frame, creates the vertical container and attaches the inflated layout to
     * it.
     */
    private fun initContentView(@LayoutRes layoutResID: Int) {
        val contentView =
            findViewById<ViewGroup>(android.R.id.content)
        contentView.removeAllViews()
        parentLinearLayout = LinearLayout(this)
        parentLinearLayout!!.orientation = LinearLayout.VERTICAL
        contentView.addView(parentLinearLayout)
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true)
    }
    /**
     * Creates the container only when initContentView has not, for example when isShowTitle() is
     * false. Each call appends another layout instead of replacing the previous one.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        if (parentLinearLayout == null) {
            val contentView =
                findViewById<ViewGroup>(android.R.id.content)
            contentView.removeAllViews()
            parentLinearLayout = LinearLayout(this)
            parentLinearLayout!!.orientation = LinearLayout.VERTICAL
            contentView.addView(parentLinearLayout)
        }
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true)
    }
    private fun setBackIcon() {
        // The back icon calls onBackPressed, so overriding isShowBacking to return false leaves
        // the toolbar without navigation.
        if (isShowBacking()) {
            getToolbar().setNavigationIcon(R.drawable.icon_back)
            getToolbar().setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
        }
    }
    open fun setBackgroundColor(res:Int){
        getToolbar().setBackgroundColor(res)
    }
    open fun setNavigationIcon(res:Int){
        getToolbar().setNavigationIcon(res)
    }
    open fun setNavigationIcon(drawable:Drawable?){
        getToolbar().navigationIcon= drawable
    }
    open val toolbarTitle: TextView
        get() = findViewById<TextView>(R.id.tv_title)
    open val rightTitle: TextView
        get() = findViewById<TextView>(R.id.tv_right)
    /**
     * Unlike the resId overload, this one does not touch visibility, so a hidden tv_right stays
     * hidden.
     */
    open fun setRightTitle(title: CharSequence) {
        if (findViewById<TextView>(R.id.tv_right) != null) {
            findViewById<TextView>(R.id.tv_right).text = title
        } else {
            findViewById<TextView>(R.id.tv_right)?.visibility = View.GONE
        }
    }
    open fun setRightTitle(resId: Int) {
        if (findViewById<View>(R
                .id.tv_right) != null) {
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right).setText(resId)
        } else {
            findViewById<TextView>(R.id.tv_right)?.visibility = View.GONE
        }
    }
    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing
     * without bounds; the image goes in the end slot. A null drawable clears the compound
     * drawables.
     */
    open fun setRightImage(resId: Int) {
        if (findViewById<TextView>(R.id.tv_right) != null) {
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            val top =
                ContextCompat.getDrawable(this, resId)
            top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
            findViewById<TextView>(R.id.tv_right).setCompoundDrawables(null, null, top, null)
        } else {
            findViewById<TextView>(R.id.tv_right)?.visibility = View.GONE
        }
    }
    /**
     * Prefers the layout's tv_title; otherwise it makes the toolbar the support action bar and
     * sets the toolbar's own title.
     */
    open fun setToolBarTitle(title: CharSequence){
        if (findViewById<View>(R.id.tv_title) != null) {
            findViewById<TextView>(R.id.tv_title).text= title
        } else {
            setSupportActionBar(getToolbar())
            getToolbar().title = title
        }
    }
    open fun setToolBarTitle(resId: Int){
        if (findViewById<View>(R.id.tv_title) != null) {
            findViewById<TextView>(R.id.tv_title).setText(resId)
        } else {
            setSupportActionBar(getToolbar())
            getToolbar().setTitle(resId)
        }
    }

    open fun getToolbar(): Toolbar {
        return findViewById(R.id.toolbar)
    }

    open fun isShowBacking(): Boolean {
        return true
    }
    /**
     * Returning false skips the title layout and the back icon, so the subclass layout fills the
     * container alone.
     */
    open fun isShowTitle(): Boolean {
        return true
    }

    /**
     * Returning true makes init set up the refresh layout and start its spinner.
     */
    open fun isRefresh(): Boolean {
        return false
    }

    /**
     * Only acts while a view has focus, and uses that view's window token.
     */
    open fun closeInputMethod() {
        if (currentFocus != null) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    open fun openInputMethod() {
        if (currentFocus != null) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                currentFocus,
                0
            )
        }
    }
    /**
     * Hides the keyboard before the activity closes so it is not left on screen.
     */
    override fun finish() {
        closeInputMethod()
        super.finish()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun doBeforeSetContentView() {
        // Paired with removeActivity in onDestroy.
        AppManage.getInstance().addActivity(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The loading popup is dismissed immediately here, not with hidePopup's one-second delay, and
     * the input and confirm popups are cleared too.
     */
    override fun onDestroy() {
        AppManage.getInstance().removeActivity(this)
        if(popup!=null){
            popup!!.dismiss()
        }
        hideConfirmPopup()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started and unregistered in onStop, so only started activities
        // receive network status.
        NetStatusBus.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        NetStatusBus.getInstance().unregister(this)
    }
    /**
     * On API 21+ it sets the bar color and then picks the icon color from that color's luminance.
     */
    open fun setStatusBarBgColor(color: Int) {
        if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.LOLLIPOP
        ) {
            window.statusBarColor = color
            changeStatusBarTxColor(color)
        }
    }
    open fun changeStatusBar(statusBarColor:Int){
        if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.LOLLIPOP
        ) {
            // Worked example: white has luminance 1.0, which sets LIGHT_STATUS_BAR (dark icons);
            // black has 0.0, which clears it. The assignment replaces every other
            // systemUiVisibility flag.
            if (ColorUtils.calculateLuminance(statusBarColor) >= 0.5) {
                //浅色主题 状态栏字体
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                //深色主题 状态栏字体
                window.decorView.systemUiVisibility = 0

            }
        }
    }
    /**
     * false sets LIGHT_STATUS_BAR, true clears all flags. This overload has no API-level check.
     */
    open fun changeStatusBarTxColor(isBlackColor: Boolean) {
        if (!isBlackColor) {
            //浅色主题 状态栏字体
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            //深色主题 状态栏字体
            window.decorView.systemUiVisibility = 0
        }
    }
    open fun changeStatusBarTxColor(statusBarColor:Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ColorUtils.calculateLuminance(statusBarColor) >= 0.5) {
                //浅色主题 状态栏字体
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                //深色主题 状态栏字体
                window.decorView.systemUiVisibility = 0
            }
        }
    }
    /**
     * Sets the window alpha and adds FLAG_DIM_BEHIND; nothing in this class clears that flag.
     */
    open fun setBackgroundAlpha(alpha: Float) {
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = alpha
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Both references are set to null, so later calls, onDestroy included, do not dismiss the same
     * popups again.
     */
    fun hideConfirmPopup() {
        if(confirmPopup!=null) {
            confirmPopup!!.dismiss()
        }
        confirmPopup=null
        if(inputPopup!=null) {
            inputPopup!!.dismiss()
        }
        inputPopup=null
    }
}
