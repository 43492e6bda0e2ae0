/*
 * Produces a blurred bitmap with RenderScript by resizing the source, wrapping the input and
 * output in allocations, running the built-in Gaussian blur and copying the result back. One
 * shared instance is exposed through instance, created lazily by the private Holder object.
 */
package com.obranix.advert.util

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class BlurBitmapUtil private constructor() {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun blurBitmap(context: Context, image: Bitmap, blurRadius: Float, outWidth: Int, outHeight: Int): Bitmap {
        var image = image

        // The output takes this target size; a smaller target also leaves fewer pixels to blur.
        image = Bitmap.createScaledBitmap(image, outWidth, outHeight, false)

        val outputBitmap = Bitmap.createBitmap(image)
        val renderScript = RenderScript.create(context)

        // 创建一个模糊效果的RenderScript的工具对象
        val intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

        val tmpIn = Allocation.createFromBitmap(renderScript, image)
        val tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap)

        //设置渲染的模糊程度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // ScriptIntrinsicBlur accepts only radii above 0 and up to 25; other values throw.
            intrinsicBlur.setRadius(blurRadius)
        }
        // 设置intrinsicBlur的源头
        intrinsicBlur.setInput(tmpIn)
        // 按照设定的模糊度(blurRadius)修改bitmap
        intrinsicBlur.forEach(tmpOut)

        // 将模糊结果复制到输出位图
        tmpOut.copyTo(outputBitmap)
        // The RenderScript context and its objects are created and released within each call, so
        // no native state carries over between calls.
        tmpIn.destroy()
        tmpOut.destroy()
        intrinsicBlur.destroy()
        renderScript.destroy()
        return outputBitmap
    }

    companion object {

        val instance: BlurBitmapUtil
            get() = BlurBitmapUtil.Holder.INSTANCE
    }//保证只有一份对象

    private object Holder {
        val INSTANCE = BlurBitmapUtil()
    }


}
