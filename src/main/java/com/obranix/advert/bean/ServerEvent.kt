/*
 * Event object wrapping a single ServerResp.ServerBean in a mutable property.
 */
package com.obranix.advert.bean

class ServerEvent(var serverBean: ServerResp.ServerBean)
