/*
 * Chooses one app-wide theme at startup and applies it to each activity created afterwards. The
 * init method registers the singleton as the lifecycle listener, reads the theme type attribute
 * from one or more candidate styles and stores the chosen type and resource id. onActivityCreated
 * later reads that shared state.
 */
package com.heytap.nearx.uikit

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import com.heytap.nearx.uikit.log.NearLogger
import com.heytap.nearx.uikit.utils.SdkUtils

/**
 * @Description 风格类型配置管理类
 */
object ThemeManager : Application.ActivityLifecycleCallbacks {

    /**
     * A value of -1 means no type was resolved, and init throws in that case.
     */
    private var themeType = -1
    private var themeResId = -1

    /**
     * @param appThemeResIds 用户想要指定的主题风格资源id, 如果不指定，那么默认会使用manifest文件（application）里面配置的theme
     */
    @JvmStatic
    fun init(application: Application, vararg appThemeResIds: Int) {
        application.registerActivityLifecycleCallbacks(this)
        // When no ids are given, the manifest's application theme is the only candidate.
        val ids = if (appThemeResIds.isEmpty()) intArrayOf(application.applicationInfo.theme) else appThemeResIds
        if (ids.size == 1) {
            application.theme.applyStyle(ids[0], true)
            // 获取主题类型值
            val typeValue = TypedValue()
            application.theme.resolveAttribute(R.attr.NearThemeTypePleaseDoNotModify, typeValue, true)
            // Data of 0 leaves themeType at -1, so init throws below. The resource id is stored
            // either way.
            if (typeValue.data > 0) {
                themeType = typeValue.data
            }
            themeResId = ids[0]
        } else {
            // 多个主题时，选用主题类型与当前类型一致的第一个主题
            val targetThemeType = SdkUtils.getThemeType()
            for (id in ids) {
                // Each candidate is applied to the application theme in turn, so styles tried
                // before the match stay layered under it.
                application.theme.applyStyle(id, true)
                // 获取主题类型值
                val typeValue = TypedValue()
                application.theme.resolveAttribute(R.attr.NearThemeTypePleaseDoNotModify, typeValue, true)
                // The first candidate whose type equals the SDK's type wins. A null target or no
                // match leaves themeType at -1.
                if (targetThemeType != null && targetThemeType == typeValue.data) {
                    themeType = typeValue.data
                    themeResId = id
                    break
                }
            }

        }
        if (themeType == -1) {
            throw IllegalArgumentException("Your app theme must extends UIKit's theme,such as NX.Theme.Theme1.Blue!")
        }
    }

    // 获取主题类型值
    @JvmStatic
    fun isThemeTypeOne() = themeType == 1
    @JvmStatic
    fun isThemeTypeTwo() = themeType == 2
    @JvmStatic
    fun isThemeTypeThree() = themeType == 3

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * 在初始化Application时不需要对activity定义主题，默认会使用manifest配置的theme
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // This stays -1 if the activity's info cannot be found.
        var activityThemeResId = -1
        try {
            activityThemeResId = activity.packageManager.getActivityInfo(activity.componentName, 0).themeResource
        } catch (e: PackageManager.NameNotFoundException) {
            NearLogger.logException(e)
        }

        // An activity that declares a different theme, or whose lookup failed, is first given the
        // chosen app theme.
        if (activityThemeResId != themeResId) {
            activity.setTheme(themeResId)
        }

        if (activityThemeResId != -1) {
            // Applying with force set to true lets the activity's own theme attributes override
            // the chosen theme.
            activity.theme.applyStyle(activityThemeResId, true)
        }
    }
}
