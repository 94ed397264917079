package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.otaliastudios.cameraview.CameraView
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api

/**
 * Full-screen camera preview with only a back button.
 */
class CameraDetailActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CameraDetailActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // The camera opens as soon as the view is built and runs until onDestroy closes it.
        findViewById<CameraView>(R.id.camera).open()
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with open() in initView so the camera is released when the screen is destroyed.
        findViewById<CameraView>(R.id.camera).close()
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_cameradetail_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
