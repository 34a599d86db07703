/*
 * Sets how the status bar looks. setStatusBarStyle(Window) makes the bar transparent and lays the
 * content under it, then picks the icon colour from the system dark mode. Most Activity and Window
 * entry points lead there through setTranslucentStatusBar; the icon-colour methods end in
 * setIconsDark, which only toggles SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. setStatusBarColor paints a
 * solid colour instead. Bar heights come from framework dimens, and the navigation bar's size from
 * the gap between the app's display size and the real size.
 */
package com.nearme.wallet.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.nearme.utils.DarkModeUtil;

/**
 * Status bar helpers. A translucent bar lets the content draw under it; its icons are dark on a light
 * screen and light when the system dark mode is on.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up in the "android" package, so it is the framework's own value; 0
        // when the resource is absent.
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** The navigation bar's extent: x when it stands at the side, y when it stands at the bottom. */
    public static Point getNavigationBarSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point app = new Point();
        Point real = new Point();
        Display display = wm.getDefaultDisplay();
        // getSize gives the area left to the app and getRealSize the whole display; the navigation
        // bar is the difference. For example, real 1080x2400 and app 1080x2274 give (1080, 126).
        display.getSize(app);
        display.getRealSize(real);
        // When the bar stands at the side, as in landscape with real 2400x1080 and app 2274x1080,
        // the x gap is checked first and (126, 1080) comes back.
        if (app.x < real.x) {
            return new Point(real.x - app.x, app.y);
        }
        if (app.y < real.y) {
            return new Point(app.x, real.y - app.y);
        }
        // Equal sizes, when no bar takes space, give (0, 0).
        return new Point();
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which is why only ids above 0 are resolved.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- translucent bar, icons by dark mode

    public static void setTranslucentStatusBar(Activity activity) {
        setStatusBarStyle(activity.getWindow());
    }

    public static void setStatusBarStyle(Window window) {
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both flags are changed before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The current flags are ORed in so that others already set are kept. LAYOUT_FULLSCREEN
        // lets content draw under the bar, and LAYOUT_STABLE keeps the insets fixed when bars show
        // or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Dark icons when dark mode is off, light icons when it is on.
        setIconsDark(window, !DarkModeUtil.isSystemDarkModeOn(window.getContext()));
    }

    public static void setStatusBarStyle(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    /**
     * This method and the Activity aliases that follow, down to setTransparent, all run
     * setTranslucentStatusBar and so give the same result.
     */
    public static void apply(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyStatusBarStyle(Window window) {
        setStatusBarStyle(window);
    }

    public static void applyTo(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void init(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setLightMode(Activity activity) {
        // Despite the name, icon colour still follows the system dark mode rather than being
        // forced dark.
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucentBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setStatusBarTextColor(Activity activity) {
        // Only the icon colour changes; the window's flags and bar colour are left as they are.
        setIconsDark(activity.getWindow(), !DarkModeUtil.isSystemDarkModeOn(activity));
    }

    public static void configureWindow(Window window) {
        setStatusBarStyle(window);
    }

    public static void setStatusBarTheme(Activity activity, int themeResId) {
        // The theme is applied before the bar is styled, so the window reads the new theme; as
        // with any setTheme, it only takes full effect if called before the content view is set.
        activity.setTheme(themeResId);
        setTranslucentStatusBar(activity);
    }

    public static void setFullScreen(Activity activity) {
        // Hides the status bar; the other window flags are left alone.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // ---- icon colour

    /** Dark mode: light icons. */
    public static void setDarkModeStatusBar(Window window) {
        // false clears the light-status-bar flag, which gives light icons.
        setIconsDark(window, false);
    }

    /** Light mode: dark icons. */
    public static void setLightModeStatusBar(Window window) {
        setIconsDark(window, true);
    }

    public static void applyDarkModeStatusBar(Window window) {
        setDarkModeStatusBar(window);
    }

    public static void applyLightModeStatusBar(Window window) {
        setLightModeStatusBar(window);
    }

    public static void applyDarkStatusBar(Window window) {
        setDarkModeStatusBar(window);
    }

    public static void applyLightStatusBar(Window window) {
        setLightModeStatusBar(window);
    }

    public static void setStatusBarDarkMode(Window window) {
        setDarkModeStatusBar(window);
    }

    public static void setStatusBarLightMode(Window window) {
        setLightModeStatusBar(window);
    }

    /**
     * The flags are read, changed and written back, so every other visibility flag survives.
     * "dark" means dark icons, which the platform draws when SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is
     * set.
     */
    private static void setIconsDark(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    // ---- solid colour: a colour resource, or 0 for none

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes 0 means transparent; any other value is resolved against the activity's theme.
        // FLAG_TRANSLUCENT_STATUS is not cleared and no layout flags are added, so the content
        // layout stays as it was.
        window.setStatusBarColor(colorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
        setIconsDark(window, !DarkModeUtil.isSystemDarkModeOn(activity));
    }

    public static void applyStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }
}
