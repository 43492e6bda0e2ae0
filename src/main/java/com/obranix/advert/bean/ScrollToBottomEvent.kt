package com.obranix.advert.bean

/**
 * 滚动到底部
 */
class ScrollToBottomEvent
