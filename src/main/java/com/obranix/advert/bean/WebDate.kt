package com.obranix.advert.bean

/**
 * 点击数据页面日历后传递参数，通知数据页面更新数据
 */
class WebDate(
        /** 页面下标  */
        var id: Int,
        /** 点击天  */
        var status: String)
