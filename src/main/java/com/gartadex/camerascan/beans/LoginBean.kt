/*
 * Login answer parsed from the envelope's data; token stays null when the data has none.
 */
package com.gartadex.camerascan.beans

class LoginBean {
    var token: String? = null
}
