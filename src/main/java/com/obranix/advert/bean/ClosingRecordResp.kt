/*
 * Wraps a nullable list of closing records whose fields are all nullable strings, so callers must
 * null-check data and each field.
 */
package com.obranix.advert.bean

class ClosingRecordResp : Base() {

    var data: List<DataBean>? = null

    /**
     * Does not implement Serializable.
     */
    class DataBean {

        var id: String? = null
        var uid: String? = null
        var clearingtype: String? = null
        var money: String? = null
        var realmoney: String? = null
        var clearingadmin: String? = null
        var status: String? = null
        var addtime: String? = null
        var paytime: String? = null
        var pay: String? = null
        var payinfo: String? = null
    }
}
