/*
 * Profile answer; without user_info in the data, the empty default stays, with null fields.
 */
package com.gartadex.camerascan.beans

class MineDataBean {
    var user_info = UserInfoBean()

    class UserInfoBean {
        var avatar: String? = null
        var nickname: String? = null
        var introduction: String? = null
    }
}
