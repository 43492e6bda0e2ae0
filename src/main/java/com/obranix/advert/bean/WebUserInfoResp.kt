package com.obranix.advert.bean

//account [账号详细信息]
//qq [联系电话]
//username [用户名]
//bank [银行信息]
//realname [真实姓名]
//id [用户id]
//bankacc [ 银行卡账号]
//webname [网站名称]
//bankname [银行卡名称]

class WebUserInfoResp : Base() {

    /**
     * Null when the response carries no user block. Every field inside may be null too.
     */
    var data: UserInfoBean? = null

    class UserInfoBean {
        var username: String? = null
        var qq: String? = null// 联系电话,未使用
        var id: String? = null// 用户id
        var bankname: String? = null// 银行卡名称
        var bank: String? = null// 银行信息
        var webname: String? = null// 网站名称
        var realname: String? = null// 真实姓名
        var bankacc: String? = null// 银行卡账号
        /**
         * Not in the header field list, so it may stay null.
         */
        var mobile: String? = null// 手机号码

        var yw_uid: String? = null
        var yw_name: String? = null
        var yw_qq: String? = null

    }
}
