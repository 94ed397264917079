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
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    // The camera runs only while the screen is in front: it opens on resume and closes on pause.
    override fun onResume() {
        super.onResume()
        findViewById<CameraView>(R.id.camera).open()
    }

    override fun onPause() {
        super.onPause()
        findViewById<CameraView>(R.id.camera).close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause has closed the camera already; closing it again here is harmless.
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
