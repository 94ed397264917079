// Stand-in for the payment SDK (a billing service, not rebuilt): every payment answers unpaid
// ("6001", cancelled). Only a test's own call may set resultStatus to another answer.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to resultStatus)

    companion object {
        var resultStatus = "6001"
    }
}
