/*
 * Response holding today's total earnings plus per-hour points of cumulative earnings.
 */
package com.obranix.advert.bean

//程序每天凌晨0点,会将昨日及当天已有收益 数据写入当前数组集合

class WebHomeResp : Base() {

    var allmoney: String = ""// 今日收益数据
    /**
     * Stays null when the response carries no hour list.
     */
    var gethours: List<GethoursBean>? = null

    class GethoursBean {

        var hours: String = ""// 时间点
        var money: String = ""// 该时间点前的收益
    }
}
