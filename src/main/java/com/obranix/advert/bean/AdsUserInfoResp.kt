/*
 * Response model that wraps one nullable UserInfoBean of profile strings on top of Base. Every
 * field defaults to null, so any field never set stays null.
 */
package com.obranix.advert.bean

class AdsUserInfoResp : Base(){

    var data: UserInfoBean? = null

    class UserInfoBean {
        var username: String? = null
        var realname: String? = null
        var qq: String? = null
        var mobile: String? = null
        var webname: String? = null
        var weburl: String? = null
        var ywqq: String? = null
        var ywnickname: String? = null
        var adsbeianq: String? = null
        var adszhizhaoq: String? = null
        var adsruanwenq: String? = null
        var adsruanzhuq: String? = null
        var zizhistatusq: String? = null

    }
}
