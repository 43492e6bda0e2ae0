package com.obranix.advert.bean

/**
 * Asks AdsMainAct to select the bottom tab at position status (0 to 4).
 */
class JumpFrgm(var status: Int)
