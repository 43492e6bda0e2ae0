/*
 * Event object pairing an integer is_phone value with its is_phonename text.
 */
package com.obranix.advert.bean

class PlatEvent(var is_phone: Int,var is_phonename:String)
