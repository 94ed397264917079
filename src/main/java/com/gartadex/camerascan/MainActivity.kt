/*
 * Serves as the home screen: two tiles open the camera and Wi-Fi scan screens, an icon opens
 * settings, and a reward video ad can stand in for payment. On create it registers itself with
 * ActivityManager, builds the ad loader and preloads one reward video. When a stored command flag
 * is "1", it also asks the server for VIP status and stores the outcome. A tile tap records
 * functionType and asks for permissions if the check fails; otherwise it either opens the screen
 * or shows a dialog offering payment or an ad. When the ad reports a reward, onRewardVerify reads
 * functionType to open the matching screen, so the tap must set it before the ad plays.
 */
package com.gartadex.camerascan

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.camerascan.activitys.BaseActivity
import com.gartadex.camerascan.activitys.CameraActivity
import com.gartadex.camerascan.activitys.PayActivity
import com.gartadex.camerascan.activitys.SettingActivity
import com.gartadex.camerascan.activitys.WifiActivity
import com.gartadex.camerascan.net.Api
import com.gartadex.camerascan.utils.ActivityManager
import com.gartadex.camerascan.utils.JudgeUtils
import com.gartadex.camerascan.utils.MathUtils
import com.gartadex.camerascan.utils.PermissionUtils
import com.gartadex.camerascan.utils.dialog.PopUpDialog
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.net.BaseBack
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil

class MainActivity : BaseActivity() {


    /**
     * Created in onBaseCreate before the first loadAd call; loadAd dereferences it with !!, so it
     * must be set first.
     */
    private var mTTAdNative: TTAdNative? = null
    /**
     * Holds at most one loaded ad. It is cleared right after each show so an ad is not played
     * twice, and a null value makes the next ad tap start a fresh load.
     */
    var mttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * True for up to 3000 ms after a first Back press; a second press inside that window closes
     * the activity.
     */
    private var hasPressedBack: Boolean = false
    /**
     * Keeps the download-in-progress status log to one line per download run; onIdle resets it.
     */
    var mHasShowDownloadActive = false
    private var dialog: Dialog? = null
    private val type = 1
    private var payNumder: Int = 0

    private var selpayDialog: Dialog? = null


    private val REQUEST_STATUS = "9000"
    private val content = "请您先阅读并知悉《用户协议》与《隐私政策》，我们会严格按照协议为您提供服务，保护您的信息安全。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务，感谢您的理解与支持"
    /**
     * Each tile sets this before any check, so a reward that arrives after the ad plays opens the
     * screen of the last tile tapped.
     */
    var functionType: Int = 1//判断点击哪个功能，1为扫描，2为wifi扫描
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        ActivityManager.addActivity(this)
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this@MainActivity)
        // Preloads without showing, so the first ad tap in popupPay usually finds a ready ad.
        loadAd()

        // The VIP query runs only when the stored command value equals "1"; any other value skips
        // it.
        if ("1" == SPUtil.getString(mContext, "command", "command_key")) {
            getVipData()

        }
        initView()

    }




    override fun getLayoutId() = R.layout.act_main_layout


    override fun onApiCreate(): Api = Api(mContext)
    override fun getTitleView(): View? = null


    private fun initView() {
        findViewById<LinearLayout>(R.id.wifiClick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                functionType = 2
                // When the permission check fails, the tap only requests permissions and opens
                // nothing; the user must tap again after granting.
                if (PermissionUtils.isGranted(*App.mPermission)) {
                    // A true result opens the Wi-Fi screen at once; false routes through the
                    // pay-or-ad dialog.
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        WifiActivity.startActivity(mContext)
                    } else {
                        popupPay()
                    }
                } else {
                    getPermission()
                }

            }

        })
        findViewById<ImageView>(R.id.settingClick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SettingActivity.startActivity(mContext)

            }
        })
        // Mirrors the Wi-Fi tile, with functionType 1 and CameraActivity as the destination.
        findViewById<LinearLayout>(R.id.cameraClick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                functionType = 1
                if (PermissionUtils.isGranted(*App.mPermission)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        CameraActivity.startActivity(mContext)
                    } else {
                        popupPay()
                    }
                } else {
                    getPermission()
                }

            }
        })
    }

    /**
     * Does nothing when permissions are already granted. Granting has no follow-up action, so the
     * original tap is not replayed; denial only shows a short toast.
     */
    fun getPermission() {

        if (!PermissionUtils.isGranted(*App.mPermission)) {
            PermissionUtils.permission(*App.mPermission)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {

                    }

                    override fun onDenied() {
                        ToastUtil.showShort(
                            mContext,
                            "您没有给予必要权限,部分功能无法使用"

                        )
                    }


                }).request()
        }
    }
    /**
     * Sends the id from MathUtils.getBlueId to getAllVip and records the outcome under pay_status.
     * Success stores "1" and error code -1 stores "0"; any other error leaves the stored value as
     * it was.
     */
    fun getVipData() {
        var blued = MathUtils.getBlueId(mContext)
        api.setRedirect(false)
        api.getAllVip(blued, object : IBaseRequestImp<BaseBack>() {
            override fun onRequestError(errorCode: Int, errorMsg: String) {
                if (errorCode == -1) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                }
            }

            override fun onRequestSuccess(baseBack: BaseBack) {
                SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
            }
        })
    }

    /**
     * 弹窗支付
     */
    private fun popupPay() {
        // A new dialog is built on every call and kept in selpayDialog, which the button listeners
        // below read with !!.
        selpayDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_sel_pay, Gravity.CENTER)
        selpayDialog!!.findViewById<View>(R.id.pay_click)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    PayActivity.startActivity(mContext)
                    selpayDialog!!.dismiss()
                }
            })
        selpayDialog!!.findViewById<View>(R.id.advertising_click)
            .setOnClickListener(object : View.OnClickListener {
                // Dismisses the dialog first, then shows the preloaded ad if there is one; with no
                // ad, it starts a load that shows the ad on arrival. Either way the field is then
                // set to null, so the next tap needs a newly loaded ad.
                override fun onClick(v: View) {
                    selpayDialog!!.dismiss()
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd?.showRewardVideoAd(
                            this@MainActivity,
                            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                            "请勿关闭应用"
                        );
                    } else {
                        // 广告异步加载，此时可能仍为空；loadAd(true) 在广告到达后播放
                        loadAd(true);
                        mttRewardVideoAd?.showRewardVideoAd(
                            this@MainActivity,
                            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                            "请勿关闭应用"
                        );
                    }
                    mttRewardVideoAd = null
                }


            })
        selpayDialog!!.show()
    }

    /**
     * Requests one reward video. With showOnLoad false, the ad is only stored for a later tap;
     * with true, it is shown as soon as it loads and then cleared. On error only a log line is
     * written, and the field keeps its previous value.
     */
    private fun loadAd(showOnLoad: Boolean = false) {
        val codeId = "YOUR_AD_CODE_ID"

        val rewardName ="单次检测"

        var adslots = AdSlot.Builder()
            .setCodeId(codeId)  //放置广告位的ID
            .setRewardName(rewardName)  //奖励名称
            .setRewardAmount(1)  //奖励数量
            .setExpressViewAcceptedSize(500f, 500f) //期望模版广告view的size
            .setUserID("38787")
            .setOrientation(1)//竖屏
            .build()



        // The result arrives later through this listener, in onRewardVideoAdLoad or onError.
        mTTAdNative!!.loadRewardVideoAd(adslots, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                LogUtils.e("Callback --> onError: $code, $message")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                mttRewardVideoAd = ad
                // Listeners are attached before any show, so callbacks from the first play are
                // caught.
                mttRewardVideoAd!!.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {


                    override fun onAdShow() {
                        LogUtils.e("Callback --> rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        LogUtils.e("Callback --> rewardVideoAd bar click")
                    }

                    override fun onAdClose() {
                        LogUtils.e("Callback --> rewardVideoAd close")
                    }

                    override fun onVideoError() {
                        LogUtils.e("Callback --> rewardVideoAd error")
                    }

                    // The reward is the screen itself: functionType 1 opens the camera screen, and
                    // any other value opens the Wi-Fi screen.
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String
                    ) {
                        LogUtils.e("Callback --> ok")
                        if (functionType == 1) {
                            CameraActivity.startActivity(mContext)
                        } else {
                            WifiActivity.startActivity(mContext)
                        }

                    }

                    override fun onSkippedVideo() {
                        LogUtils.e("Callback --> rewardVideoAd has onSkippedVideo")
                    }

                    override fun onVideoComplete() {

                    }

                })

                // These download callbacks only log progress; apart from the one-shot flag, none
                // changes ad or screen state.
                mttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName
                        )

                        // Example: three onDownloadActive calls in a row log the progress line
                        // three times but the status line once, until onIdle clears the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true
                            LogUtils.e("下载中，点击下载区域暂停")
                        }
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName
                        )
                        LogUtils.e("下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName
                        )
                        LogUtils.e("下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName
                        )

                        LogUtils.e("下载完成，点击下载区域重新下载")
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName)

                        LogUtils.e("安装完成，点击下载区域打开")


                    }
                });

                // A tap that found no ad asked for this one: it is shown once, as the tap would have.
                if (showOnLoad) {
                    mttRewardVideoAd!!.showRewardVideoAd(
                        this@MainActivity,
                        TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                        "请勿关闭应用"
                    )
                    // Cleared as on the tap path, so a later tap cannot replay this ad.
                    mttRewardVideoAd = null
                }
            }

            override fun onRewardVideoCached() {
                LogUtils.e("Callback --> onRewardVideoCached")
            }
        })
    }

    //双击退出应用
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Example: Back at 0 s shows the toast and arms the flag, and Back at 2 s finishes. If the
        // second Back comes at 4 s instead, the flag was cleared at 3 s, so the toast shows again.
        // Both Back branches return true, so the default Back handling never runs; other keys fall
        // through to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) {
                finish()
                return true
            } else {
                hasPressedBack = true
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show()
                // Handler() binds to the looper of the current thread, here the main thread, and
                // the posted Runnable clears the flag after 3000 ms.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        hasPressedBack = false
                    }
                }, 3000)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            // Uses the given context as is, with no intent flags added.
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
