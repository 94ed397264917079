// Stand-in for the reward-video ad SDK (an ad service, not rebuilt): just the members the app
// calls. Loading posts an ad to the listener on the main thread; showing it plays through the
// interaction callbacks and grants the reward named and counted in the AdSlot.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object TTAdSdk {
    fun getAdManager() = TTAdManager()
}

class TTAdManager {
    fun createAdNative(context: Context): TTAdNative = object : TTAdNative {
        // Never calls onError and needs no network, unlike the real SDK, which fetches an ad for
        // the code id and can fail.
        override fun loadRewardVideoAd(adSlot: AdSlot, listener: TTAdNative.RewardVideoAdListener) {
            Handler(Looper.getMainLooper()).post {
                listener.onRewardVideoAdLoad(RewardVideoAd(adSlot))
                listener.onRewardVideoCached()
            }
        }
    }
}

interface TTAdNative {
    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener)

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
        fun onRewardVideoCached()
    }
}

interface TTRewardVideoAd {
    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener)
    fun setDownloadListener(listener: TTAppDownloadListener)
    fun showRewardVideoAd(activity: Activity, ritScenes: TTAdConstant.RitScenes, scenes: String)

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String)
        fun onSkippedVideo()
    }
}

private class RewardVideoAd(private val adSlot: AdSlot) : TTRewardVideoAd {
    private var listener: TTRewardVideoAd.RewardAdInteractionListener? = null

    override fun setRewardAdInteractionListener(listener: TTRewardVideoAd.RewardAdInteractionListener) {
        this.listener = listener
    }

    override fun setDownloadListener(listener: TTAppDownloadListener) {}

    /**
     * All the callbacks run at once inside this call, with no player or activity, unlike the real
     * SDK, which opens a full-screen video and reports as the user watches. Skips and video errors
     * never occur here.
     */
    override fun showRewardVideoAd(activity: Activity, ritScenes: TTAdConstant.RitScenes, scenes: String) {
        listener?.run {
            onAdShow()
            onVideoComplete()
            onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName)
            onAdClose()
        }
    }
}

interface TTAppDownloadListener {
    fun onIdle()
    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String)
    fun onInstalled(fileName: String, appName: String)
}

object TTAdConstant {
    enum class RitScenes { CUSTOMIZE_SCENES }
}

class AdSlot private constructor(val rewardName: String, val rewardAmount: Int) {
    class Builder {
        private var rewardName = ""
        private var rewardAmount = 0

        /**
         * These setters drop their values, where the real SDK sends them with the ad request.
         */
        fun setCodeId(codeId: String) = this
        fun setRewardName(name: String) = apply { rewardName = name }
        fun setRewardAmount(amount: Int) = apply { rewardAmount = amount }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setUserID(userId: String) = this
        fun setOrientation(orientation: Int) = this
        fun build() = AdSlot(rewardName, rewardAmount)
    }
}
