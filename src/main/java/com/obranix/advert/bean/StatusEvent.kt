/*
 * Event object pairing an integer status with its statusname text.
 */
package com.obranix.advert.bean

class StatusEvent(var status: Int,var statusname:String)
