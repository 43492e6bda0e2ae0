package com.obranix.advert.bean

import java.io.Serializable

//code [结果码]
//info [结果信息]
//data [网站广告代码集合]
//uid [代码所属用户id]
//id [网站广告id]
//adstypeid [广告类型id <1=信息流、2=开屏、3=插屏、4=横幅、5=激励奖励、6=链接定向>]
//addtime [创建时间]
//uid_rand [分包预留字段，与广告无关]
//domain [广告代码内容域名]
//typename [广告类型名称]
//https_domain [老版本字段，弃用]

class WebCodeResp : Base() {


    var data: List<DataBean>? = null

    /**
     * Serializable, so any field added here must also be serializable.
     */
    class DataBean : Serializable {

        var id: String = ""
        var uid: String = ""
        /**
         * The type code arrives as text, so compare against "2", not 2, for splash.
         */
        var adstypeid: String = ""
        var addtime: String = ""
        var uid_rand: String = ""
        var domain: String = ""
        var typename: String = ""
        var https_domain: String = ""
    }
}
