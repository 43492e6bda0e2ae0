/*
 * Holds a nullable list of advert plan records, each with its own nested user record and daily
 * price record, on top of the code and info fields inherited from Base.
 */
package com.obranix.advert.bean

import java.io.Serializable

class AdvertManagerResp : Base() {
    var data: List<DataBean>? = null

    class DataBean : Serializable {

        /**
         * Every text field here defaults to the empty string, so an unset field reads as "" rather
         * than null.
         */
        var id: String = ""
        var uid: String = ""
        var planname: String = ""
        var status: String = ""
        var price: String = ""
        var showprice: String = ""
        var gotourl: String = ""
        var adstypeid: String = ""
        var budget: String = ""
        var status_name: String = ""
        var adstypeid_name: String = ""
        var is_phone:String = ""
        var is_phone_name:String = ""
        /**
         * Both lateinit properties throw UninitializedPropertyAccessException if they are read
         * before being assigned.
         */
        lateinit var adsUserInfo: AdsUserInfoBean
        lateinit var tdayprice: TDayPriceBean


        /**
         * Must be Serializable, because serializing a DataBean also serializes this field.
         */
        class AdsUserInfoBean : Serializable {

            var id: String = ""
            var username: String = ""
            var yw_uid: String = ""
            var money: String = ""
            var bankname: String = ""
            var bankacc: String = ""
            var bank: String = ""
            var ispub: String = ""
        }

        class TDayPriceBean : Serializable {

            var clicks: String = ""
            var views: String = ""
            var adstypeid: String = ""
            var advnum: String = ""
            var s: String = ""
            var deduction: String = ""
            var dosage: String = ""
            var sumdosage: String = ""
            var rateclick: String = ""
        }
    }
}
