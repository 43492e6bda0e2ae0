package com.obranix.advert.bean

/**
 * 高级版切换域名后传递参数，通知数据页面更新数据
 */
class WebDomainName(
        /** 网站id  */
        var id: String,
        /** 网站域名  */
        var status: String)
