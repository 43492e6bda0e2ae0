/*
 * Holds a nullable member list of ServerBean entries whose fields are all nullable.
 */
package com.obranix.advert.bean

class ServerResp : Base() {
    var member:ArrayList<ServerBean>? = null


    class ServerBean {
        var id: String? = null
        var nickname: String? = null
        var QQ: String? = null

    }
}
