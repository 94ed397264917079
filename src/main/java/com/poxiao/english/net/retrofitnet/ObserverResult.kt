package com.poxiao.english.net.retrofitnet

import com.apkfuns.logutils.LogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** An Observer that hands each answer to onResult, and logs a failure. */
abstract class ObserverResult<T : Any> : Observer<T> {
    abstract fun onResult(result: T)

    override fun onNext(t: T) = onResult(t)

    override fun onError(e: Throwable) {
        LogUtils.e("request failed: $e")
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}
}
