/*
 * Base for the app's screens. onCreate sets the layout from getLayoutId, passes an optional title
 * view to ImmersionBar, and then calls onBaseCreate. onResume registers the screen with
 * PermissionUtils so that permission prompts go through the screen in front, and
 * onRequestPermissionsResult passes the system's answer back to it.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.camerascan.net.Api
import com.gartadex.camerascan.utils.PermissionUtils

/**
 * Sets the screen's layout, then hands over to onBaseCreate. Screens that make no requests return
 * null from onApiCreate; api then makes a plain Api when first used.
 */
abstract class BaseActivity : AppCompatActivity() {
    val mContext: Context get() = this
    /**
     * This is lazy, so onApiCreate runs at most once, on the first use of api, and never runs for
     * a screen that does not touch api.
     */
    val api: Api by lazy { onApiCreate() ?: Api(this) }
    val mMap = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that getTitleView and onBaseCreate can find their views in
        // it.
        setContentView(getLayoutId())
        getTitleView()?.let { ImmersionBar.with(this).titleBar(it).init() }
        onBaseCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        PermissionUtils.activity = this
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onResult(requestCode, grantResults)
    }

    fun setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    abstract fun onBaseCreate(savedInstanceState: Bundle?)
    abstract fun getLayoutId(): Int
    abstract fun onApiCreate(): Api?
    abstract fun getTitleView(): View?
}
