package com.obranix.advert.bean

/**
 * 刷新验证码
 */
class RefreshCodeEvent
