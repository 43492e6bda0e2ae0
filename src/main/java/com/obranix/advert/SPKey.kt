/*
 * Preference key strings under which Settings stores login fields between launches.
 */
package com.obranix.advert

object SPKey {
    val header_username = "header_username"
    val header_token = "header_token"
    val header_utype ="header_utype"
    val first_laucher = "first_laucher"
    val member_tip = "member_tip"
}
