/*
 * Builds a menu dialog anchored to the bottom of the screen. The Builder collects a title, menu
 * items and cancel settings into a Params object, and create() turns them into a full-width window
 * pinned to the bottom. create() inflates a layout, then fills its container with an optional
 * title, one TextView per item and 1px dividers between rows. Each row's background is chosen by
 * its position, so the list reads as one group. The cancel button gets custom text and a listener,
 * or dismisses the dialog by default, and each create() call builds a new dialog from the same
 * Params.
 */
package com.obranix.advert.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.obranix.advert.R

/**
 * 简单底部按钮弹框
 */
class BottomMenuDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Dialog的配置参数
     */
    class Params {
        var context: Context? = null
        var menuTitle: String? = null
        /**
         * Items in the order they were added; create() renders them top to bottom and picks each
         * background from its index in this list.
         */
        var menuList = ArrayList<BottomMenu>()
        var cancelText: String? = null
        var cancelListener: View.OnClickListener? = null
    }

    /**
     * 底部菜单的单个选项
     */
    class BottomMenu(var funName: String, var listener: View.OnClickListener)

    /**
     * Setters return the same Builder so calls can be chained in any order before create().
     */
    class Builder(context: Context) {
        private val p = Params()
        private var canCancel = true
        private var shadow = true
        private var hideCancel = false

        init {
            p.context = context
        }

        /**
         * 是否可取消
         */
        fun setCanCancel(canCancel: Boolean): Builder {
            this.canCancel = canCancel
            return this
        }

        /**
         * 是否展示阴影
         */
        fun setShadow(shadow: Boolean): Builder {
            this.shadow = shadow
            return this
        }

        /**
         * 是否隐藏取消按钮
         */
        fun setHideCancel(hide: Boolean): Builder {
            hideCancel = hide
            return this
        }

        /**
         * 设定标题
         */
        fun setTitle(title: String): Builder {
            p.menuTitle = title
            return this
        }

        /**
         * 添加一个选项
         */
        fun addMenu(text: String, listener: View.OnClickListener): Builder {
            val menu = BottomMenu(text, listener)
            p.menuList.add(menu)
            return this
        }

        /**
         * 添加一个选项
         */
        fun addMenu(textId: Int, listener: View.OnClickListener): Builder {
            // The !! holds because init always stores the constructor's non-null context in
            // p.context.
            return addMenu(p.context!!.getString(textId), listener)
        }

        /**
         * 添加取消点击事件
         */
        fun setCancelListener(cancelListener: View.OnClickListener): Builder {
            p.cancelListener = cancelListener
            return this
        }

        /**
         * 设置取消的文字显示
         */
        fun setCancelText(resId: Int): Builder {
            p.cancelText = p.context!!.getString(resId)
            return this
        }

        /**
         * 设置取消的文字显示
         */
        fun setCancelText(text: String): Builder {
            p.cancelText = text
            return this
        }

        /**
         * 创建dialog
         */
        fun create(): BottomMenuDialog {
            // A new dialog is built on every call, so calling create() twice gives two independent
            // dialogs with the same items.
            val dialog = BottomMenuDialog(p.context!!, R.style.MyDialogStyle)
            val window = dialog.window
            window!!.setWindowAnimations(R.style.bottom_menu_animation)
            // Removing the decor view's padding lets the MATCH_PARENT width reach the window edges
            // instead of being inset.
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.BOTTOM)
            // Without FLAG_DIM_BEHIND, the content behind the dialog is not darkened.
            if (!shadow) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // 设置主要适配view
            val contentView = LayoutInflater.from(p.context).inflate(R.layout.dialog_bottom_menu, null)
            // 取消布局
            val btnCancel = contentView.findViewById<TextView>(R.id.btn_cancel)
            // 中间主体布局
            val layDetils = contentView.findViewById<ViewGroup>(R.id.lay_container)
            // 中间布局的参数
            val detailParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Divider rows are exactly 1 pixel high, whatever the screen density.
            val dividerParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1)
            // 上下内边距：1dp换算成像素后乘以12
            val verticalPadding = (1 * p.context!!.resources.displayMetrics.density + 0.5f).toInt() * 12
            // 首先重置取消按钮
            btnCancel.visibility = if (hideCancel) View.GONE else View.VISIBLE
            // The title and its divider are added only for a non-empty title, and that also
            // changes which background the first item gets below.
            if (!TextUtils.isEmpty(p.menuTitle)) {
                val title = TextView(p.context)
                title.layoutParams = detailParams
                title.gravity = Gravity.CENTER
                title.setTextColor(0xFF8F8F8F.toInt())
                title.text = p.menuTitle
                title.textSize = 17f
                // 标题上下内边距及顶部背景
                title.setPadding(0, verticalPadding, 0, verticalPadding)
                title.setBackgroundResource(R.drawable.common_dialog_selection_selector_top)
                layDetils.addView(title)

                val divider = View(p.context)
                divider.layoutParams = dividerParams
                divider.setBackgroundColor(0xFFCED2D6.toInt())
                layDetils.addView(divider)
            }

            var backRes: Int
            for (i in p.menuList.indices) {
                val menu = p.menuList[i]
                val funView = TextView(p.context)
                funView.layoutParams = detailParams
                // Example with a title and three items: item 0 gets the center background because
                // the title already has the top one, item 1 gets center and item 2 gets bottom;
                // without a title, item 0 gets top.
                if (p.menuList.size > 1) {
                    // 多选
                    if (i == 0) {
                        // 如果有标题用中间背景，无标题用上部背景
                        backRes = if (TextUtils.isEmpty(p.menuTitle)) {
                            R.drawable.common_dialog_selection_selector_top
                        } else {
                            R.drawable.common_dialog_selection_selector_center
                        }
                    } else if (i == p.menuList.size - 1) {
                        backRes = R.drawable.common_dialog_selection_selector_bottom
                    } else {
                        backRes = R.drawable.common_dialog_selection_selector_center
                    }
                } else if (p.menuList.size == 1) {
                    // A lone item uses the singleton background even when a title sits above it.
                    backRes = R.drawable.common_dialog_selection_selector_singleton
                } else {
                    backRes = R.drawable.common_dialog_selection_selector_center
                }
                funView.setBackgroundResource(backRes)
                // With a density of 2.0 the padding is (2.0 + 0.5).toInt() * 12 = 24px on top and
                // bottom; rounding happens before multiplying by 12.
                funView.setPadding(0, verticalPadding, 0, verticalPadding)
                funView.gravity = Gravity.CENTER
                funView.text = menu.funName
                funView.setTextColor(0xFF007AFF.toInt())
                funView.textSize = 19f
                // The item's listener is attached as given; nothing here dismisses the dialog when
                // an item is clicked.
                funView.setOnClickListener(menu.listener)
                layDetils.addView(funView)

                // Dividers go only between items, so n items get n - 1 dividers and none follows
                // the last row.
                if (i != p.menuList.size - 1) {
                    val divider = View(p.context)
                    divider.layoutParams = dividerParams
                    divider.setBackgroundColor(0xFFCED2D6.toInt())
                    layDetils.addView(divider)
                }
            }

            // 取消按钮文字
            if (!TextUtils.isEmpty(p.cancelText)) {
                // A null or empty cancel text keeps whatever text the layout defines for the
                // button.
                btnCancel.text = p.cancelText
            }
            // 取消按钮监听
            if (p.cancelListener != null) {
                btnCancel.setOnClickListener(p.cancelListener)
            } else {
                // Without a custom listener, tapping cancel just dismisses the dialog.
                btnCancel.setOnClickListener { dialog.dismiss() }
            }
            dialog.setContentView(contentView)
            // 是否可取消
            dialog.setCanceledOnTouchOutside(canCancel)
            // One flag controls both outside-touch and back-key cancelling; the cancel button
            // still works when it is false.
            dialog.setCancelable(canCancel)
            return dialog
        }
    }
}
