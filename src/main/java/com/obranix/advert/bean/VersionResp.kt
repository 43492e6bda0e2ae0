package com.obranix.advert.bean

/**
 * 版本更新通知
 */
class VersionResp : Base() {
    var data: DataBean? = null

    class DataBean {
        var packagesize: String? = null// 下载包大小
        var url: String? = null// 下载地址
        var version_name: String? = null// 版本号
        var version_code: Int = 0// 版本标识
        /**
         * Stays 0 if the response omits the field, which means a non-forced update.
         */
        var force_upgrade: Int = 0// 是否强制升级 0非强制更新，1强制更新
        var create_time: String? = null// 发布时间
        var text: String? = null// 更新内容

    }
}
