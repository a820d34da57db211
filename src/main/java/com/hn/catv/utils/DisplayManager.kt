/*
 * Holds the screen size, density and metrics captured by init. It converts design-draft pixels
 * (1080 by 1920) and dp values into real pixels for this screen. Every conversion unwraps the
 * cached values with !!, so init must run before any of them. It also builds contexts or resources
 * with an overriding font scale.
 */
package com.hn.catv.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity

/**
 * @Description : 设置全局的分辨率
 */
object DisplayManager {
    private const val STANDARD_WIDTH = 1080 //设计稿标准宽 px
    private const val STANDARD_HEIGHT = 1920 //设计稿标准高 px

    /**
     * Null until init runs.
     */
    private var screenWidth: Int? = null //屏幕宽 px
    private var screenHeight: Int? = null //屏幕高 px
    private var screenDpi: Int? = null    // 屏幕像素密度

    /**
     * 初始化宽高值
     */
    fun init(context: Context) {
        displayMetrics = context.resources.displayMetrics
        screenWidth = displayMetrics?.widthPixels
        screenHeight = displayMetrics?.heightPixels
        screenDpi = displayMetrics?.densityDpi
    }

    fun getScreenWidth(): Int? {
        return screenWidth
    }

    fun getScreenHeight(): Int? {
        return screenHeight
    }


    /**
     * 已知分辨率UI设计图中的px,获得对应的需要匹配各个手机分辨率的px值大小
     * @param size 自己的UI图大小，一般标注了
     * @return 适合该分辨率手机的真实px值
     */
    fun getPaintSize(size: Int): Int? {
        // Scales by height against the 1920 design height, not by width.
        return getRealHeight(size)
    }


    /**
     * 1080的宽度实现自适应，宽度拉伸的时候，文字不适合压缩，最小不可以低于sp对应的1080的基础尺寸
     * @param px 现在是在设计稿中看到的px像素 1080宽的设计稿
     * @param parentWidth 设计稿的宽度，默认是1080
     * @return 实际宽度
     */
    @JvmOverloads
    fun getRealWidth(px: Int, parentWidth: Float = STANDARD_WIDTH.toFloat()): Int? {
        // Example: px 540 on a 720-pixel-wide screen gives 540 / 1080 * 720 = 360.
        return (px / parentWidth * screenWidth!!).toInt()
    }

    /**
     * 1920的高度实现自适应，高度拉伸的时候，文字不适合压缩，最小不可以低于sp对应的1920的基础尺寸
     * @param px
     * @param parentHeight 默认取得是 1080p 1920 的设计尺寸的高度
     * @return 实际高度
     */
    @JvmOverloads
    fun getRealHeight(px: Int, parentHeight: Float = STANDARD_HEIGHT.toFloat()): Int? {
        return (px / parentHeight * screenHeight!!).toInt()
    }

    private var displayMetrics: DisplayMetrics? = null

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    fun dip2px(dipValue: Float): Int? {
        val scale = displayMetrics?.density
        // Adds 0.5 before truncating to round to the nearest pixel: 418 dp at density 2.75 is
        // 1149.5, which becomes 1150.
        return (dipValue * scale!! + 0.5f).toInt()
    }

    fun attachBaseContext(context: Context, fontScale: Float): Context {
        val resources = context.resources
        // Copying leaves the incoming context's configuration unchanged.
        val configuration = Configuration(resources.configuration)
        LoggerUtils.e("==>>", "changeActivityFontScaleA" + configuration.fontScale + ", " + fontScale)
        configuration.fontScale = fontScale
        // Resources from the returned context size text with fontScale, while the original context
        // keeps its own scale.
        return context.createConfigurationContext(configuration)

    }

    fun getResources(context: Context, resources: Resources, fontScale: Float): Resources {
        // A copy: the given resources keep their own scale, so the next call compares with it.
        val configuration = Configuration(resources.configuration)
        LoggerUtils.i("==>>", "changeActivityFontScaleR " + configuration.fontScale + ", " + fontScale)
        // A new context is created only when the scale differs; otherwise the same Resources
        // object is returned.
        if (configuration.fontScale != fontScale) {
            LoggerUtils.i("==>>", "111")
            configuration.fontScale = fontScale
            val context = context.createConfigurationContext(configuration)
            return context.resources
        } else {
            LoggerUtils.i("==>>", "222")
            return resources
        }

    }


    fun recreate(activity: AppCompatActivity) {
        activity.recreate()
    }

}
