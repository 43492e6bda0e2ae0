/*
 * Response model holding a money balance, an overall sumadvpay total, per-record statistics and
 * planid/planname pairs on top of Base. The lists and total are nullable and need null checks
 * before use.
 */
package com.obranix.advert.bean

class AdsHomeResp :Base() {

    var money = 0.0
    var total: TotalBean? = null
    var data: List<DataBean>? = null
    var getplanname: List<PlanNameBean>? = null

    class TotalBean {
        var sumadvpay = 0.0
    }

    class PlanNameBean {
        var planid: String? = null
        var planname: String? = null
    }

    /**
     * Most figures here are strings and must be parsed before arithmetic. Only views, sumadvpay
     * and rateclick are numeric, with zero defaults.
     */
    class DataBean {
        var id: String? = null
        var uid: String? = null
        var planid: String? = null
        var adstypeid: String? = null
        var price: String? = null
        var dosage: String? = null
        var showprice: String? = null
        var sumdosage: String? = null
        var sumpay: String? = null
        var day: String? = null
        var views = 0
        var sumprofit: String? = null
        var deduction: String? = null
        var planname: String? = null
        var do2click: String? = null
        var clicks: String? = null
        var num: String? = null
        var advnum: String? = null
        var sumadvpay = 0.0
        var rateclick = 0.0
    }
}
