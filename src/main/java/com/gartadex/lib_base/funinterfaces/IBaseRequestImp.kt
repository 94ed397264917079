package com.gartadex.lib_base.funinterfaces

/** The answer to one request: the parsed data, or the error code and message. */
abstract class IBaseRequestImp<T> {
    abstract fun onRequestSuccess(t: T)

    open fun onRequestError(errorCode: Int, errorMsg: String) {}
}
