/*
 * Keeps the current account's username, token and utype in a process-wide singleton, loaded from
 * SPUtils storage on first access and written back to it on every change. cacheToken fills both
 * memory and storage from a login response, and clearAccount empties both, so the two stay in
 * step. Missing values always become empty strings, never null.
 */
package com.obranix.advert

import com.blankj.utilcode.util.SPUtils
import com.obranix.advert.bean.LoginResp

object Settings {
    var Account_Type :AccountType = AccountType.ADVERT_ACCOUNT
    var username = ""
    var token = ""
    var utype = ""
    /**
     * 1024 * 1024 * 4 = 4,194,304 bytes, or 4 MiB.
     */
    val cache_max_size = 1024 * 1024 * 4

    val html_member_tip = "http://www.adplatform.example/appapi/ads/plannotice.html"
    val html_web_member_tip = "http://www.adplatform.example/appapi/site/usermanger.html"
    val html_register_protocal ="http://www.adplatform.example/appapi/protocol.html"
    val code_explain = "1、投放代码由系统自动生成，请勿修改其代码，否则可能会影响到您的网站广告投放和相关统计。\n" +
            "2、这里提供直接投放广告地址，站长可以获取该地址自行写JS效果，但不得使用iframe嵌入投放。\n" +
            "3、同一页面弹窗、横幅只允许同时投放1个广告； \n" +
            "4、如果超出我们声明的个数范围，我们视为作弊行为处理，将不再结算佣金。平台将自动根据您投放的个数及质量指数进行系统评级，等级的高低决定您广告佣金收入。\n" +
            "5、请各位会员注意：拒绝与任何存在作弊行为的网站合作，对于存在人为恶意骗取广告佣金的网站，星河将给以佣金拒付，并对该网站实行永久锁定。会被认为是恶意骗取广告佣金的行为有(不仅限于)：以骗取佣金收益的恶意刷增广告展示量；以人工刷、程序刷、肉鸡、木马、插件等方式获取的劣质流量骗取佣金；通过弹窗或嵌套的方式获得的劣质流量网站；将广告投放到未经审核的网站以骗取佣金。 \n" +
            "6、投放页面不得存在散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪等内容，一经发现，星河将给以佣金拒付，并对该网站实行永久锁定的处理。 "

    /**
     * Runs once, on first access of the object. Absent keys read as "", so a user who never logged
     * in has blank credentials. Account_Type is not stored, so it starts as ADVERT_ACCOUNT on each
     * launch.
     */
    init {
        Account_Type = AccountType.ADVERT_ACCOUNT
        username = SPUtils.getInstance().getString(SPKey.header_username,"")
        token = SPUtils.getInstance().getString(SPKey.header_token,"")
        utype = SPUtils.getInstance().getString(SPKey.header_utype,"")
    }

    /**
     * A null data object or a null field is saved as ""; for example, data with a null token
     * leaves token "" both in memory and in storage.
     */
    fun cacheToken(loginResp: LoginResp){
        username = loginResp.data?.username ?: ""
        token = loginResp.data?.token ?: ""
        utype = loginResp.data?.utype ?: ""
        SPUtils.getInstance().put(SPKey.header_username,loginResp.data?.username ?:"")
        SPUtils.getInstance().put(SPKey.header_token,loginResp.data?.token?:"")
        SPUtils.getInstance().put(SPKey.header_utype,loginResp.data?.utype?:"")
    }

    /**
     * Removes the keys instead of writing blanks, and the next init read still yields "" through
     * its default. Account_Type is left as it is.
     */
    fun clearAccount(){
        username = ""
        token =  ""
        utype =  ""
        SPUtils.getInstance().remove(SPKey.header_username)
        SPUtils.getInstance().remove(SPKey.header_token)
        SPUtils.getInstance().remove(SPKey.header_utype)
    }


}
