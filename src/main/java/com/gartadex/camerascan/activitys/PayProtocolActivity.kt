/*
 * Shows the payment protocol page from act_pay_protocol_layout. Its only wired control is the back
 * button, which finishes the screen.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api

class PayProtocolActivity : BaseActivity() {


    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PayProtocolActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_protocol_layout
    }

    override fun getTitleView(): View? {
        // Unlike the other screens here, which return null, this one gives its top
        // ConstraintLayout to the base class as the title view.
        return findViewById<ConstraintLayout>(R.id.topConstraintLayout)
    }

}
