/*
 * Adds a nullable filename to the code and info inherited from Base.
 */
package com.obranix.advert.bean

class UploadResp : Base() {

    var filename: String? = null
}
