/*
 * Lets the user edit their profile (nickname, introduction and avatar), sign out, or request
 * account deletion. On create it registers with ActivityManager, sets up the status bar, wires the
 * clicks, and fetches the profile through api.mineData to fill the fields. An avatar picked with
 * PictureSelector is kept as a cropped file path in imgUrl. saveData later sends that file through
 * mMap together with the text fields that are not empty. Sign-out and deletion both store a null
 * token, call ActivityManager.exit and then start MainActivity.
 */
package com.gartadex.camerascan.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.poxiao.english.net.retrofitnet.ObserverResult
import com.gartadex.camerascan.MainActivity
import com.gartadex.camerascan.R
import com.gartadex.camerascan.beans.LoginBean
import com.gartadex.camerascan.beans.MineDataBean
import com.gartadex.camerascan.net.Api
import com.gartadex.camerascan.net.retrofitnet.RequestClient
import com.gartadex.camerascan.utils.ActivityManager
import com.gartadex.camerascan.utils.baserecycler.GlideUtils
import com.gartadex.camerascan.utils.dialog.PopUpDialog
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.net.BaseBack
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.JvmStatic

class EditMineDataActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, EditMineDataActivity::class.java))
        }
    }

    /**
     * Holds the path of the cropped avatar from selectImg. It stays empty until the user picks an
     * image, and saveData adds an avatar only when it is not empty.
     */
    private var imgUrl = ""

    override fun onApiCreate(): Api? {
        // This screen returns a real Api because it calls mineData, toLogin and editMineData. The
        // other screens here return null.
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        // Registering ties this screen to ActivityManager, whose exit() is called by both sign-out
        // paths below.
        ActivityManager.addActivity(this)
        ImmersionBar.with(this).init()
        setStatusBar()
        initView()
        initData()

    }

    private fun initView() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.headClick).setOnClickListener { selectImg() }
        findViewById<Button>(R.id.exitClick).setOnClickListener {
            // The token is cleared first, then exit() runs, and MainActivity is started last, so
            // it starts after the token is already null.
            SPUtil.save(mContext, "apptoken", "apptoken_key", null)
            ActivityManager.exit()
            MainActivity.startActivity(mContext)
        }
        findViewById<TextView>(R.id.logoutClick).setOnClickListener {
            logOut()
        }
        findViewById<TextView>(R.id.saveClick).setOnClickListener {
            saveData()
        }
    }

    private fun initData() {
        api.mineData(object : IBaseRequestImp<MineDataBean?>() {
            override fun onRequestSuccess(mineDataBean: MineDataBean?) {
                // The response is unwrapped with !!, so a null body throws here instead of leaving
                // the fields blank.
                val userInfoBean = mineDataBean!!.user_info
                // An empty avatar shows the default drawable. Otherwise the stored relative path
                // is appended to a fixed host prefix and loaded with round cropping.
                if (TextUtils.isEmpty(userInfoBean.avatar)) {
                    findViewById<ImageView>(R.id.headImg).setImageResource(R.drawable.head_def_img)
                } else {
                    GlideUtils.loadRoundCenterImage(
                        findViewById(R.id.headImg),
                        "https://media-host.example/" + userInfoBean.avatar
                    )
                }
                findViewById<EditText>(R.id.usernameEdit).setText(userInfoBean.nickname)
                findViewById<EditText>(R.id.signatureEdit).setText(userInfoBean.introduction)
            }
        })
    }

    private fun selectImg() {
        // Opens the gallery for exactly one image, with the camera turned off. The image is
        // cropped freely under a circular dimmed layer and then compressed, and the single pick
        // returns at once without a confirm step.
        PictureSelector.create(this@EditMineDataActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isZoomAnim(true)
            .isEnableCrop(true)
            .isCompress(true)
            .synOrAsy(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(true)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (media in result) {
                        // cutPath is the cropped file, not the original. maxSelectNum is 1, so the
                        // loop runs once, and if it ran more than once the last item would win.
                        imgUrl = media.cutPath
                        Glide.with(mContext).load(imgUrl).apply(
                            RequestOptions.bitmapTransform(
                                CircleCrop()
                            )
                        ).into(findViewById<ImageView>(R.id.headImg))
                    }
                }

                // Cancelling keeps the earlier imgUrl and preview as they were.
                override fun onCancel() {}
            })
    }

    /**
     * Asks for the user name and password in a centered dialog. Both must be non-empty, otherwise
     * a toast asks for them. The credentials are first checked through api.toLogin, and only if
     * that succeeds is the deletion request sent with the same credentials.
     */
    private fun logOut() {
        val dialog: Dialog =
            PopUpDialog.btmWrapLog(mContext, R.layout.popup_logout, Gravity.CENTER)
        dialog.show()
        val userNameEdit: EditText = dialog.findViewById<EditText>(R.id.userNameEdit)
        val passwordEdit: EditText = dialog.findViewById<EditText>(R.id.passwordEdit)
        dialog.findViewById<View>(R.id.affClick).setOnClickListener {
            val userName: String = userNameEdit.text.toString()
            val passWord: String = passwordEdit.text.toString()
            if (!TextUtils.isEmpty(userNameEdit.text.toString()) && !TextUtils.isEmpty(
                    passwordEdit.text.toString()
                )
            ) {
                api.toLogin(userName, passWord, object : IBaseRequestImp<LoginBean?>() {
                    override fun onRequestSuccess(loginBean: LoginBean?) {
                        // The request runs on the io scheduler and delivers to the main thread.
                        // Only a body containing "success" acts; any other body leaves the dialog
                        // open and shows nothing.
                        RequestClient.getUrlApiInstance("https://account-service.example/")
                            .sendLogOut("APP_KEY_PLACEHOLDER", userName, passWord)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ObserverResult<String>() {
                                override fun onResult(result: String) {
                                    if (result.contains("success")) {
                                        runOnUiThread {
                                            dialog.dismiss()
                                            // The long toast says the deletion request was
                                            // submitted, will finish within 24 hours, and that
                                            // logging in again cancels it.
                                            Toast.makeText(
                                                mContext,
                                                "账号注销申请已提交，24小时内注销完毕，重新登录将会取消注销操作"
                                                , Toast.LENGTH_LONG
                                            ).show()
                                            // Besides the null token, pay_status is reset to "0".
                                            // This screen then finishes, the others are exited,
                                            // and MainActivity starts.
                                            SPUtil.save(mContext, "apptoken", "apptoken_key", null)
                                            SPUtil.save(
                                                mContext,
                                                "pay_status",
                                                "pay_status_key",
                                                "0"
                                            )
                                            finish()
                                            ActivityManager.exit()
                                            MainActivity.startActivity(mContext)
                                        }
                                    }
                                }
                            })
                    }
                })
            } else {
                ToastUtil.showShort(mContext, "请输入账号密码")
            }
        }
    }

    private fun saveData() {
        val userName = findViewById<EditText>(R.id.usernameEdit).text.toString()
        val signStr = findViewById<EditText>(R.id.signatureEdit).text.toString()
        // An empty nickname or introduction is left out of the request instead of being sent
        // blank.
        if (!TextUtils.isEmpty(userName)) {
            mMap.put("nickname", userName)
        }
        if (!TextUtils.isEmpty(signStr)) {
            mMap.put("introduction", signStr)
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // The avatar goes in as a File built from the cropped path, not as the path string.
            mMap.put("avatar", File(imgUrl))
        }
        // Only a successful response shows the success toast and closes the screen.
        api.editMineData(mMap, object : IBaseRequestImp<BaseBack>() {
            override fun onRequestSuccess(baseBack: BaseBack) {
                ToastUtil.showShort(mContext, "修改成功")
                finish()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.act_edit_mine_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
