/*
 * Event object carrying one integer forceupgrade value in a mutable property.
 */
package com.obranix.advert.bean

class UpgradeEvent(var forceupgrade: Int)
