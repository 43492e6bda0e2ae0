package com.obranix.advert.bean

//tmoney [可提现金额]
//data [每日数据]
//hf [收益自由计划-话费-收益]
//tp [收益自由计划-图片-收益]
//day [日期]
//shf [收益自由计划-竖版话费-收益]
//cp [----保留字段 <默认为0，不展示>]
//wxtp [ ----保留字段 <默认为0，不展示>]
//cf [----保留字段 <默认为0，不展示>]
//wxhf [ ----保留字段 <默认为0，不展示>]
//iswx [----保留字段 <该字段为1时以下"保留字段"入参有效>]

class WebDataTableResp : Base() {

    var tmoney: String = ""// 总可提现金额
    /**
     * The reserved wx fields below count only when this equals the string "1".
     */
    var iswx: String = ""// ----保留字段 <该字段为1时以下"保留字段"入参有效>
    var data: List<DataBean>? = null

    class DataBean {
        /**
         * day : 日期
         * tmoney : 收益自由计划-总收益
         * hf : 收益自由计划-话费-收益
         *
         * shf : 收益自由计划-竖版话费-收益
         */

        var day: String = ""// 日期
        /**
         * This is one day's total, unlike the outer tmoney, which is the withdrawable total.
         */
        var tmoney: String = ""// 收益自由计划-总收益
        /**
         * Each plan bean is null when the response omits it, so check before reading num or
         * sumpay.
         */
        var hf: AdTypeBean? = null// 收益自由计划-话费
        var shf: AdTypeBean? = null// 收益自由计划-竖版话费
        var cp: AdTypeBean? = null// ----保留字段 <默认为0，不展示>
        var wxhf: AdTypeBean? = null// ----保留字段 <默认为0，不展示>
        var tp: AdTypeBean? = null// 收益自由计划-图片
        var wxtp: AdTypeBean? = null// ----保留字段 <默认为0，不展示>
        var cf: AdTypeBean? = null// ----保留字段 <默认为0，不展示>

        class AdTypeBean {
            /**
             * Both are strings and must be parsed before any sum.
             */
            var num: String = ""// 展现次数
            var sumpay: String = ""// 收益
        }
    }
}
