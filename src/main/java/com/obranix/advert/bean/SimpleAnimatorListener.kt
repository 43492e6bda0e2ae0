/*
 * Implements all four Animator.AnimatorListener callbacks as no-ops, so a subclass overrides only
 * the callbacks it needs.
 */
package com.obranix.advert.bean

import android.animation.Animator

/**
 * 简单的Animator.AnimatorListener
 * 做一个空实现,方便使用
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
