package com.gartadex.lib_base.net

import com.google.gson.JsonElement

/** The server's answer envelope. */
open class BaseBack {
    var code = 0
    var msg = ""
    var data: JsonElement? = null
}
