/*
 * Common base for the response classes, with nullable code and info text.
 */
package com.obranix.advert.bean

import java.io.Serializable

open class Base : Serializable {

    var code: String? = null
    var info: String? = null
}
