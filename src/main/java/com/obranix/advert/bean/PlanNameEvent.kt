/*
 * Event object wrapping one AdsHomeResp.PlanNameBean in a mutable property.
 */
package com.obranix.advert.bean

class PlanNameEvent(var planName :AdsHomeResp.PlanNameBean)
