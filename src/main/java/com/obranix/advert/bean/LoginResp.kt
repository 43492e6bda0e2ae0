/*
 * Wraps an optional LoginBean whose id, username, utype and token may each be null.
 */
package com.obranix.advert.bean

class LoginResp : Base() {

    var data: LoginBean? = null

    class LoginBean {

        var id: String? = null
        var username: String? = null
        var utype: String? = null
        var token: String? = null
    }
}
