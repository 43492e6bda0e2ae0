/*
 * Adds top-level money and getmoney strings and a nullable record list to the code and info from
 * Base.
 */
package com.obranix.advert.bean

class FinanceResp : Base() {

    /**
     * Defaults to the empty string and is never null.
     */
    var money: String = ""
    var getmoney: String = ""
    var data: List<DataBean>? = null

    class DataBean {

        var id: String = ""
        var uid: String = ""
        var money: String = ""
        var addtime: String = ""
        var adminuser: String = ""
        var payinfo: String = ""
        var status: String = ""
        var status_name: String = ""
    }
}
