package com.obranix.advert.bean

import java.io.Serializable

//data [网站列表集合]
//id [网站id]
//siteurl [网站地址、域名]
//beian [备案号]
//uid [用户id]
//status [状态 <1：正常、2：加入备案号 、3：更改域名、4：取消加入备案号、5：取消更改域名 、6：审核中>]
//sitename [网站名称]
//dayip [预留字段，暂无意义]
//kyid [备案号码身份证姓名，域名填写文件路径]

class WebManagerResp : Base() {

    var data: List<DataBean>? = null

    class DataBean : Serializable {

        var id: String = ""
        var siteurl: String = ""
        var sitename: String = ""
        var dayip: String = ""
        var beian: String = ""
        var uid: String = ""
        /**
         * Holds codes "1" to "6" as strings, listed in the header.
         */
        var status: String = ""
        var kyid: String = ""
        /**
         * Client-side selection state only. A fresh parse always starts it as false.
         */
        var checked: Boolean = false// 复选框默认未选中
    }
}
