package com.obranix.advert.bean

/**
 * 新增站编完成后通知其他界面。
 */
class WebAddEvent {
}
