package com.gartadex.camerascan.utils

import android.content.Context
import com.gartadex.lib_base.utils.SPUtil

object JudgeUtils {
    /** Whether the user has paid: the stored pay status is "1". */
    fun BackgroundUtils(context: Context) = "1" == SPUtil.getString(context, "pay_status", "pay_status_key")
}
