/*
 * Feedback screen: the back arrow closes it, and submit reads the text field, refuses empty input
 * with a toast, and otherwise posts the text through Api.feedback, closing the screen after a
 * success toast.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.net.BaseBack
import com.gartadex.lib_base.utils.ToastUtil

/** Sends the user's feedback text to the backend. */
class FeedBackActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        findViewById<TextView>(R.id.submitClick).setOnClickListener {
            val content = findViewById<EditText>(R.id.feedbackEdit).text.toString()
            // Only an empty string is refused; text made only of spaces is still sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort(mContext, "请输入反馈内容")
                return@setOnClickListener
            }
            // There is no onRequestError override here, so a failed request reaches the empty
            // default in IBaseRequestImp and the screen stays open without a message.
            api.feedback(content, object : IBaseRequestImp<BaseBack>() {
                override fun onRequestSuccess(t: BaseBack) {
                    ToastUtil.showShort(mContext, "提交成功")
                    finish()
                }
            })
        }
    }

    override fun onApiCreate(): Api? = Api(mContext)

    override fun getLayoutId() = R.layout.act_feedback_layout

    override fun getTitleView(): View? = null
}
