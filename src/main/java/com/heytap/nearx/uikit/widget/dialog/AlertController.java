/*
 * Builds and lays out a themed alert dialog. AlertParams collects the title, message, buttons,
 * lists and custom views, and apply copies them into an AlertController. setupDialog then inflates
 * the layout chosen by dialog type, sizes and places the window, and wires up buttons, lists and
 * content. Button clicks travel as Messages to ButtonHandler, which calls the stored
 * DialogInterface listener and may dismiss the dialog. A secure-settings observer and a
 * configuration callback re-run the bottom-space, background and list-height updates, and both are
 * unregistered when the content panel detaches; apply must run before setupDialog, since setup
 * only places what apply prepared.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.internal.utils.DisplayUtils;
import com.heytap.nearx.uikit.internal.widget.dialog.AutoImageView;
import com.heytap.nearx.uikit.internal.widget.dialog.ColorGradientLinearLayout;
import com.heytap.nearx.uikit.internal.widget.utils.dimension.DensityUtils;
import com.heytap.nearx.uikit.log.NearLogger;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.utils.SdkUtils;
import com.heytap.nearx.uikit.utils.ThemeUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the dialog's content between AlertParams.apply and setupDialog. Setters such as setTitle,
 * setMessage and setIcon store the value and also update the view when setupDialog has already
 * looked it up, so they work before or after setup. The button, title and message views stay null
 * until setupDialog runs.
 */
class AlertController {
    public final Window window;
    public final Context context;
    protected final AppCompatDialog dialog;
    /**
     * Icon list built by AlertParams.createScrollList. When it is non-null in a type-3 dialog,
     * setupDialog puts it and bottomList where the message and option list were. updateBackground
     * also checks both lists to choose a 16 dp corner radius.
     */
    private RecyclerView topList;
    /**
     * Last orientation seen, true when the real display is taller than wide. The configuration
     * callback compares against it so that it reacts only when the orientation actually flips.
     */
    private boolean portrait;
    /**
     * Layout given to setContentView. The dialog style supplies the default, and the constructor
     * that takes a dialog type replaces it for types 1 to 6. Subclasses can also override
     * getLayoutRes.
     */
    protected int layoutRes;
    protected int sideLayoutRes;
    protected int listLayoutRes;
    /**
     * Row layouts read from the dialog style. AlertParams.apply may replace the two choice layouts
     * through setMultiChoiceItemLayout or setSingleChoiceItemLayout, and it picks its own row
     * layouts for dialog types 3, 5 and 6.
     */
    protected int multiChoiceItemLayoutRes;
    protected int singleChoiceItemLayoutRes;
    protected int listItemLayoutRes;
    /**
     * Left and right margin that applyButtonMargin gives to the only visible button of a centered
     * dialog.
     */
    protected int singleButtonPadding;
    protected int defaultPadding;
    /**
     * Non-null only while registered with the context. The detach listener in setupDialog
     * unregisters it and clears the field, so a later setup can register it again.
     */
    ComponentCallbacks configCallbacks;
    SettingsObserver settingsObserver;
    private RecyclerView bottomList;
    private AutoImageView contentImage;
    private AppCompatImageView closeButton;
    private CharSequence title;
    protected CharSequence message;
    View customTitleView;
    protected View customView;
    /**
     * Layout inflated into the custom panel when customView is null. setViewLayout, setCustomView
     * and setCustomViewPadded each clear the other source, so only one source is active at a time.
     */
    private int customViewRes;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    private Drawable iconDrawable;
    private int iconResId;
    private ImageView iconView;
    private TextView titleView;
    TextView messageView;
    CharSequence positiveText;
    CharSequence negativeText;
    CharSequence neutralText;
    /**
     * AlertParams.apply fills this with the summaries array, not the row labels.
     * countNonEmptyItems therefore counts the rows that carry a summary and need the taller row
     * height.
     */
    CharSequence[] items;
    private ListAdapter listAdapter;
    /**
     * Copied from AlertParams only when it is non-zero.
     */
    int checkedItem;
    int contentImageRes;
    int backgroundColor;
    /**
     * List row that is checked and scrolled to when the adapter is attached; -1 checks nothing.
     * For lists that are not single choice, the top-list click listener records the tapped row
     * here.
     */
    private int checkedIndex;
    public Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;
    /**
     * Template messages for the three buttons and the close image. A click sends a copy made by
     * Message.obtain, so a template is never used up and works for every click.
     */
    private Message positiveMessage;
    private Message negativeMessage;
    private Message neutralMessage;
    private Message dismissMessage;
    /**
     * Static, so one value is shared by all controllers. The most recent AlertParams.apply decides
     * whether ButtonHandler dismisses the dialog after a button listener returns.
     */
    public static boolean dismissOnClick;
    ListView listView;
    NestedScrollView scrollView;
    protected int bottomRadius;
    protected int centerRadius;
    protected Drawable bottomItemBackground;
    protected Drawable topItemBackground;
    protected Drawable itemBackground;
    protected Drawable defaultBackground;
    protected Drawable verticalMiddleBackground;
    protected Drawable verticalBottomBackground;
    protected Drawable rightButtonBackground;
    protected Drawable leftButtonBackground;
    /**
     * A ButtonHandler. It receives button messages, the close message (what 100) and the settings
     * observer's update messages (what 2 and 3).
     */
    protected Handler handler;
    private int bottomPadding;
    private ImageView dividerOne;
    private ImageView dividerTwo;
    private boolean hasCustomPadding;
    private boolean listScrollable;
    /**
     * Static like dismissOnClick. The last apply that builds a type 2, 3, 5 or 6 list sets it for
     * every controller, and setupDialog reads it for the type-3 layout weights.
     */
    private static boolean isLongList;
    /**
     * Bits collected in whichButtons and tested by isButtonCombination and setButtonPanelLayout:
     * positive 1, negative 2, neutral 4. For example, positive plus neutral is 5, and all three
     * buttons give 7.
     */
    static int positiveButtonFlag = 1;
    static int negativeButtonFlag = 2;
    static int neutralButtonFlag = 4;
    /**
     * The defaults -1 and 0 leave the line limit as the layout sets it; setupDialog applies only
     * values above 0.
     */
    int titleMaxLines;
    int messageMaxLines;
    /**
     * 0 keeps the style's layout. Values 1 to 6 select layouts in the constructor and switch text
     * sizes, paddings, list layouts and adapters in setupDialog and AlertParams.apply.
     */
    int dialogType;
    int messageGravity;
    /**
     * Requested placement, copied from AlertParams. Gravity.BOTTOM gives a bottom-anchored window
     * on a portrait display and a centered window otherwise. Gravity.CENTER gives a centered card
     * with its own animation, dividers and button colors.
     */
    int gravity;
    /**
     * Zero means not set: setupDialog keeps its own colors and applies only a non-zero value.
     */
    int positiveTextColor;
    int negativeTextColor;
    int neutralTextColor;
    /**
     * Shared by the three buttons and the close image. It maps the clicked view to its template
     * message and sends a copy. A view whose message is null, such as a button set with neither a
     * listener nor a message, sends nothing.
     */
    private final View.OnClickListener buttonClickListener;

    /**
     * Reads layout resources, button and row backgrounds and corner radii from the dialog style,
     * falling back to 0 or nx_dialog_bg_radius when they are unset. Each TypedArray is recycled
     * before the next one is obtained. Fields get their defaults first, so setupDialog sees a
     * consistent state when AlertParams.apply sets only some of them.
     */
    public AlertController(Context context, AppCompatDialog dialog, Window window) {
        titleMaxLines = -1;
        configCallbacks = null;
        messageMaxLines = 0;
        messageGravity = 0;
        gravity = Gravity.CENTER;
        buttonClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Message m = null;
                if (v == AlertController.this.positiveButton && AlertController.this.positiveMessage != null) {
                    m = Message.obtain(AlertController.this.positiveMessage);
                } else if (v == AlertController.this.negativeButton && AlertController.this.negativeMessage != null) {
                    m = Message.obtain(AlertController.this.negativeMessage);
                } else if (v == AlertController.this.neutralButton && AlertController.this.neutralMessage != null) {
                    m = Message.obtain(AlertController.this.neutralMessage);
                } else if (v == AlertController.this.closeButton && AlertController.this.closeButton != null) {
                    m = Message.obtain(AlertController.this.dismissMessage);
                }

                if (m != null) {
                    m.sendToTarget();
                }

            }
        };
        dialogType = 0;
        this.hasCustomPadding = false;
        this.iconResId = 0;
        this.checkedIndex = -1;
        this.listScrollable = true;
        WeakReference<Context> mWeakContext = new WeakReference<>(context);
        this.context = mWeakContext.get();
        this.dialog = dialog;
        this.window = window;
        // The handler is created before the settings observer because the observer posts its
        // update messages to it.
        this.handler = new ButtonHandler(dialog);
        this.settingsObserver = new SettingsObserver(this.handler, this);
        TypedArray a = this.context.obtainStyledAttributes((AttributeSet) null, R.styleable.AlertDialog, R.attr.NearAlertDialogStyle, 0);
        this.layoutRes = a.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        this.sideLayoutRes = a.getResourceId(R.styleable.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutRes = a.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        this.multiChoiceItemLayoutRes = a.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceItemLayoutRes = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutRes = a.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
        // getDimension returns a float; the cast truncates it to whole pixels.
        this.singleButtonPadding = (int) this.context.getResources().getDimension(R.dimen.nx_dialog_single_button_padding);
        this.defaultPadding = 0;
        a.recycle();
        a = context.obtainStyledAttributes((AttributeSet) null, R.styleable.NXColorAlertDialog, R.attr.NearAlertDialogStyle, 0);
        this.bottomItemBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxBottomItemBackground);
        this.topItemBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxTopItemBackground);
        this.itemBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxItemBackground);
        this.defaultBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxDefaultBackground);
        this.leftButtonBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxLeftBtnBackground);
        this.rightButtonBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxRightBtnBackground);
        this.verticalMiddleBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxVerticalMiddleBtnBackground);
        this.verticalBottomBackground = DrawableUtils.getDrawable(context, a, R.styleable.NXColorAlertDialog_nxVerticalBottomBtnBackground);
        // Both radii fall back to nx_dialog_bg_radius when the style leaves them unset.
        // updateBackground chooses between them by window gravity.
        this.centerRadius = a.getDimensionPixelSize(R.styleable.NXColorAlertDialog_nxAlertDialogCenterBackgroundRRadius, (int) this.context.getResources().getDimension(R.dimen.nx_dialog_bg_radius));
        this.bottomRadius = a.getDimensionPixelSize(R.styleable.NXColorAlertDialog_nxAlertDialogBottomBackgroundRRadius, (int) this.context.getResources().getDimension(R.dimen.nx_dialog_bg_radius));
        a.recycle();
        this.bottomPadding = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_padding_bottom);
    }

    /**
     * Depth-first search that returns true as soon as this view or any descendant returns true
     * from onCheckIsTextEditor. Children are scanned from the last to the first. A non-group view
     * that is not an editor, or a group with no children, gives false.
     */
    private static boolean containsTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        } else if (!(v instanceof ViewGroup)) {
            return false;
        } else {
            ViewGroup vg = (ViewGroup) v;
            int i = vg.getChildCount();

            // The loop stops with false once i reaches 0 and no child matched, or with true as
            // soon as one child's subtree contains an editor.
            do {
                if (i <= 0) {
                    return false;
                }

                --i;
            } while (!containsTextEditor(vg.getChildAt(i)));

            return true;
        }
    }

    /**
     * Builds the dialog's views from the stored fields in a fixed order. The window feature and
     * content view come first, because every later findViewById needs the inflated layout. Then
     * come window size, gravity and flags, then title, buttons, message or lists, the custom view,
     * and finally background and bottom space. It registers the settings observer and the
     * configuration callback that the detach listener later removes.
     */
    public void setupDialog() {
        this.dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = this.getLayoutRes();
        this.dialog.setContentView(layoutId);
        // Configuration orientation is used only for the width choice below. Later steps decide
        // portrait from the real display size instead.
        boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        final WindowManager.LayoutParams windowParams = this.window.getAttributes();
        // Used only for the window gravity attribute. It is recycled after the configuration
        // callback is registered, so no read of it may move below that point.
        TypedArray a = this.context.obtainStyledAttributes((AttributeSet) null, R.styleable.NXColorAlertDialog, 16842845, 0);
        Point point = this.getDisplaySize();
        int width;
        // The width is the display's shorter side. Portrait takes min(real width, metrics width);
        // landscape takes min(real height, metrics width) and moves the window down 10 px. For a
        // 1080×2400 display held sideways, the real size is 2400×1080, so the width is min(1080,
        // about 2400) = 1080.
        if (isPortrait) {
            width = Math.min(point.x, dm.widthPixels);
        } else {
            width = Math.min(point.y, dm.widthPixels);
            windowParams.y += 10;
        }

        // Theme two pads a centered parentPanel on both sides so that what remains equals
        // DensityUtils.dpToPx(302). For example, with width 1080 and a converted value of 906,
        // each side gets (1080 − 906) / 2 = 87 px. Vertical padding is kept, and the dim amount is
        // set to 0.76.
        if (ThemeManager.isThemeTypeTwo()) {
            if (gravity == Gravity.CENTER) {
                View parentPanel = this.window.findViewById(R.id.parentPanel);
                if (parentPanel instanceof ColorGradientLinearLayout) {
                    int paddingTop = parentPanel.getPaddingTop();
                    int paddingBottom = parentPanel.getPaddingBottom();
                    int padding = (width - DensityUtils.dpToPx(302.0F, context.getResources())) / 2;
                    parentPanel.setPadding(padding, paddingTop, padding, paddingBottom);
                }
            }
            this.window.setDimAmount(0.76F);
        }

        windowParams.width = width;
        // Portrait is decided again from the real display size, x smaller than y. The flag bits
        // 1792 are cleared on a portrait display and set otherwise; the configuration callback
        // repeats the same switch.
        point = this.getDisplaySize();
        boolean isPortraitSingleSplit = point.x < point.y;
        if (isPortraitSingleSplit) {
            this.window.clearFlags(1792);
        } else {
            this.window.addFlags(1792);
        }

        int windowGravity;
        // A bottom dialog is anchored bottom and centered horizontally on a portrait display, but
        // centered on a landscape one. Other gravities take the style's window gravity, which
        // defaults to Gravity.CENTER.
        if (gravity == Gravity.BOTTOM) {
            windowGravity = isPortraitSingleSplit ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
            this.window.setGravity(windowGravity);
        } else {
            windowGravity = a.getInt(R.styleable.NXColorAlertDialog_NXcolorWindowGravity, Gravity.CENTER);
            this.window.setGravity(windowGravity);
        }

        // For a centered dialog, the theme id comes from the context when it is an appcompat
        // ContextThemeWrapper, and otherwise from the alertDialogTheme attribute. Only the share
        // theme gets a height: wrap content in portrait, nx_dialog_central_max_height otherwise.
        // Every other theme gets the alpha animation and keeps its height.
        if (gravity == Gravity.CENTER) {
            int themeId;
            if (this.context instanceof ContextThemeWrapper) {
                themeId = ((ContextThemeWrapper) this.context).getThemeResId();
            } else {
                TypedValue outValue = new TypedValue();
                this.context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
                themeId = outValue.resourceId;
            }

            if (themeId != R.style.NXTheme_ColorSupport_Dialog_Alert_Share) {
                windowParams.windowAnimations = R.style.NXAnimation_ColorSupport_Dialog_Alpha;
                this.window.setAttributes(windowParams);
            } else {
                windowParams.height = isPortraitSingleSplit ? -2 : this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_central_max_height);
                this.window.setAttributes(windowParams);
            }
        } else {
            // Non-centered dialogs wrap their content on a portrait display and are capped at
            // nx_dialog_central_max_height on a landscape one; -2 is
            // ViewGroup.LayoutParams.WRAP_CONTENT.
            windowParams.height = isPortraitSingleSplit ? -2 : this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_central_max_height);
            this.window.setAttributes(windowParams);
        }

        // isCenter reads the window gravity just applied, not the requested gravity. A bottom
        // dialog on a landscape display has a centered window and counts as centered here.
        boolean isCenter = this.isCenterGravity();
        boolean hasNavBar = this.hasNavigationBar();
        ViewGroup parentPanel = this.window.findViewById(R.id.parentPanel);
        if (parentPanel != null) {
            boolean isCentralMenu2 = gravity == Gravity.CENTER;
            boolean isPortrait2 = this.isPortrait();
            // Bottom space is handled only for a non-centered request on a portrait display. There
            // the window is bottom-anchored, so getBottomSpaceHeight returns the navigation bar
            // height or bottomPadding.
            boolean isModifyBottomSpace = !isCentralMenu2 && isPortrait2;
            if (isModifyBottomSpace) {
                int bottomSpaceHeight = this.getBottomSpaceHeight(isCenter, hasNavBar);
                WindowManager.LayoutParams attributes = this.window.getAttributes();
                // Unless the navigation bar mode is 2, a spacer with the bottom-space color and
                // height is added as parentPanel's last child, and updateBottomSpace later finds
                // it by id to resize it. In mode 2 the window's y is raised by the same amount
                // instead, and no spacer exists.
                if (2 != SdkUtils.getNavigationBarMode().intValue()) {
                    View bottomSpace = new View(this.context);
                    bottomSpace.setId(R.id.NXalert_dialog_bottom_space);
                    bottomSpace.setBackgroundColor(this.context.getResources().getColor(R.color.nx_dialog_bottom_space_color));
                    ViewGroup.LayoutParams bottomSpaceParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomSpaceHeight);
                    parentPanel.addView(bottomSpace, parentPanel.getChildCount(), bottomSpaceParam);
                } else {
                    attributes.y += bottomSpaceHeight;
                }

                this.applyNavigationBarFlags(isCenter, hasNavBar);
                // Sets bit 16777216 in the privateFlags field of the window attributes through
                // reflection. If the field is missing or inaccessible, the exception is logged and
                // setup continues without the bit.
                try {
                    Field f = attributes.getClass().getDeclaredField("privateFlags");
                    f.setAccessible(true);
                    int privateFlags = f.getInt(attributes);
                    privateFlags |= 16777216;
                    f.set(attributes, privateFlags);
                } catch (Exception e) {
                    NearLogger.log("AlertController", "addPrivateFlag failed.Fail msg is " + e.getMessage());
                }

                // Each of these two conditions lowers y by the bottom-space height, so a window
                // that matches both is lowered twice. In navigation mode 2, where y was raised
                // just above, one match cancels that raise.
                if (attributes.type == 2003 || attributes.type == 2038) {
                    attributes.y -= bottomSpaceHeight;
                }

                if (!ThemeManager.isThemeTypeTwo() && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    attributes.y -= bottomSpaceHeight;
                }

                this.window.setAttributes(attributes);
            }
        }

        // Registered on every setupDialog call and removed by the detach listener below. Its
        // changes reach updateBottomSpace through the handler.
        this.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("manual_hide_navigationbar"), false, this.settingsObserver);
        // The callback captures this width and the same LayoutParams object. After a rotation the
        // window therefore keeps the width computed here rather than one computed for the new
        // orientation.
        final int oriWidth = width;
        isPortrait = point.x < point.y;
        this.portrait = isPortrait;
        // Registered only when none is held, so repeated setup calls don't stack callbacks. The
        // detach listener unregisters it and resets the field.
        if (this.configCallbacks == null) {
            this.configCallbacks = new ComponentCallbacks() {
                public void onConfigurationChanged(Configuration newConfig) {
                    boolean isPortraitNow = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                    // Acts only when the orientation differs from the stored one and the decor
                    // view is still attached. Otherwise it only logs, which also covers callbacks
                    // that arrive after the window is gone.
                    if (isPortraitNow != AlertController.this.portrait && AlertController.this.window.getDecorView().isAttachedToWindow()) {
                        AlertController.this.portrait = isPortraitNow;
                        // Bottom dialogs switch between a bottom sheet (wrap height, flags
                        // cleared) and a centered window capped at nx_dialog_central_max_height
                        // with y raised 10 px. The corner style and bottom space are then
                        // refreshed; both read the new window gravity.
                        if (AlertController.this.gravity == Gravity.BOTTOM) {
                            Point displaySize = AlertController.this.getDisplaySize();
                            boolean isPortraitSingleSplit = displaySize.x < displaySize.y;
                            if (isPortraitSingleSplit) {
                                AlertController.this.window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                                AlertController.this.window.clearFlags(1792);
                                windowParams.width = oriWidth;
                                windowParams.height = -2;
                            } else {
                                AlertController.this.window.setGravity(Gravity.CENTER);
                                AlertController.this.window.addFlags(1792);
                                windowParams.width = oriWidth;
                                windowParams.height = AlertController.this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_central_max_height);
                                windowParams.y += 10;
                            }

                            AlertController.this.window.setAttributes(windowParams);
                            AlertController.this.updateBackground();
                            AlertController.this.updateBottomSpace();
                        }

                        // Types 5 and 6 size their list by orientation, so the height is
                        // recomputed and the decor view is laid out again.
                        if (AlertController.this.dialogType == 5 || AlertController.this.dialogType == 6) {
                            boolean isPortraitConfig = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                            AlertController.this.setListViewHeight(AlertController.this.listView, AlertController.this.listAdapter, isPortraitConfig);
                            AlertController.this.window.getDecorView().requestLayout();
                        }

                    } else {
                        NearLogger.log("AlertController", "Window destruction causes the dialog to leak");
                    }
                }

                public void onLowMemory() {
                }
            };
            this.context.registerComponentCallbacks(this.configCallbacks);
        }

        a.recycle();
        // topPanel, buttonPanel, customPanel, contentPanel and title_template are used below
        // without null checks, so every layout chosen by dialog type must contain them.
        final ViewGroup contentPanel = this.window.findViewById(R.id.contentPanel);
        ViewGroup topPanel = this.window.findViewById(R.id.topPanel);
        View buttonPanel = this.window.findViewById(R.id.buttonPanel);
        FrameLayout customPanel = this.window.findViewById(R.id.customPanel);
        View titleTemplate = this.window.findViewById(R.id.title_template);
        // A custom title goes first in topPanel at full width and replaces the built-in title row.
        if (this.customTitleView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(this.customTitleView, 0, lp);
            LinearLayout.LayoutParams llpTopPanel = (LinearLayout.LayoutParams) topPanel.getLayoutParams();
            topPanel.setLayoutParams(llpTopPanel);
            titleTemplate.setVisibility(View.GONE);
        } else {
            this.iconView = this.window.findViewById(android.R.id.icon);
            // With no title text, the title row, the icon and the whole top panel are hidden.
            if (TextUtils.isEmpty(this.title)) {
                titleTemplate.setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            } else {
                this.titleView = this.window.findViewById(R.id.alertTitle);
                this.titleView.setText(this.title);
                if (this.titleMaxLines > 0) {
                    this.titleView.setMaxLines(this.titleMaxLines);
                }

                // The title size is fixed at 16 sp. Type 4 then replaces it with the NXTD11
                // dimension, scaled by setTextSizeFromDimen.
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                if (this.dialogType == 4) {
                    setTextSizeFromDimen(this.context, this.titleView, R.dimen.NXTD11);
                }

                // A resource id wins over a drawable. With neither, the icon is hidden, the title
                // takes over the icon view's padding, and the title row gets a 24 dp top margin
                // and a 12 dp bottom margin.
                if (this.iconResId != 0) {
                    this.iconView.setImageResource(this.iconResId);
                } else if (this.iconDrawable != null) {
                    this.iconView.setImageDrawable(this.iconDrawable);
                } else {
                    this.titleView.setPadding(this.iconView.getPaddingLeft(), this.iconView.getPaddingTop(), this.iconView.getPaddingRight(), this.iconView.getPaddingBottom());
                    this.iconView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTemplate.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, DensityUtils.dpToPx(24.0F, this.context.getResources()), layoutParams.rightMargin, DensityUtils.dpToPx(12.0F, this.context.getResources()));
                    titleTemplate.setLayoutParams(layoutParams);
                }
            }
        }

        // Each button is visible only when its text is non-empty, and only then adds its bit to
        // whichButtons. A listener set with empty text leaves the button hidden.
        this.positiveButton = this.window.findViewById(android.R.id.button1);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        setButtonTextSize(this.context, this.positiveButton);
        int whichButtons = 0;
        if (TextUtils.isEmpty(this.positiveText)) {
            this.positiveButton.setVisibility(View.GONE);
        } else {
            this.positiveButton.setText(this.positiveText);
            this.positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | 1;
        }

        this.negativeButton = this.window.findViewById(android.R.id.button2);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        setButtonTextSize(this.context, this.negativeButton);
        if (TextUtils.isEmpty(this.negativeText)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setText(this.negativeText);
            this.negativeButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | 2;
        }

        this.neutralButton = this.window.findViewById(android.R.id.button3);
        this.neutralButton.setOnClickListener(this.buttonClickListener);
        setButtonTextSize(this.context, this.neutralButton);
        // With neither message nor title, and a type other than 0, the neutral button becomes the
        // top row of a list-style layout. It gains extra top padding and height (10 dp for type 2,
        // nx_dialog_item_padding_top otherwise) and the top-row background.
        int itemPaddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_item_padding_top);
        this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_item_padding_top);
        if (!TextUtils.isEmpty(this.message) || !TextUtils.isEmpty(this.title) || this.dialogType == 0) {
            this.neutralButton.setPadding(this.neutralButton.getPaddingLeft(), this.neutralButton.getPaddingTop(), this.neutralButton.getPaddingRight(), this.neutralButton.getPaddingBottom());
        } else {
            if (this.dialogType == 2) {
                itemPaddingTop = DensityUtils.dpToPx(10.0F, this.context.getResources());
            }

            this.neutralButton.setPadding(this.neutralButton.getPaddingLeft(), this.neutralButton.getPaddingTop() + itemPaddingTop, this.neutralButton.getPaddingRight(), this.neutralButton.getPaddingBottom());
            this.neutralButton.setMinimumHeight(this.neutralButton.getMinimumHeight() + itemPaddingTop);
            this.neutralButton.setMinHeight(this.negativeButton.getMinHeight());
            this.neutralButton.setBackgroundResource(R.drawable.nx_color_delete_alert_dialog_top);
        }

        if (TextUtils.isEmpty(this.neutralText)) {
            this.neutralButton.setVisibility(View.GONE);
        } else {
            this.neutralButton.setText(this.neutralText);
            this.neutralButton.setVisibility(View.VISIBLE);
            whichButtons |= 4;
        }

        // Centered dialogs hide both dividers first and show them again below only for the
        // combinations that need them. All three buttons get the same color list.
        ColorStateList csl = AppCompatResources.getColorStateList(this.context, R.color.nx_dialog_button_text_color_center);
        if (gravity == Gravity.CENTER) {
            this.dividerOne = this.window.findViewById(R.id.iv_button_divider_1);
            this.dividerTwo = this.window.findViewById(R.id.iv_button_divider_2);
            if (this.dividerOne != null) {
                this.dividerOne.setVisibility(View.GONE);
            }

            if (this.dividerTwo != null) {
                this.dividerTwo.setVisibility(View.GONE);
            }

            this.neutralButton.setTextColor(csl);
            this.positiveButton.setTextColor(csl);
            this.negativeButton.setTextColor(csl);
            // Theme two makes every button bold through showButtons and sizes them from NXTD06.
            // Other themes make only the positive button bold.
            if (ThemeManager.isThemeTypeTwo()) {
                this.showButtons();
                int buttonTextSize = R.dimen.NXTD06;
                if (negativeButton != null) {
                    setTextSizeFromDimen(context, negativeButton, buttonTextSize);
                }

                if (neutralButton != null) {
                    setTextSizeFromDimen(context, neutralButton, buttonTextSize);
                }

                if (positiveButton != null) {
                    setTextSizeFromDimen(context, positiveButton, buttonTextSize);
                }
            } else if (positiveButton != null) {
                DisplayUtils.setTextBold(positiveButton, true);
            }
        }

        // The right-hand background goes to the primary button. In a right-to-left locale the two
        // backgrounds swap, so they follow the mirrored order of the row.
        Drawable primaryBackground = this.rightButtonBackground;
        Drawable secondaryBackground = this.leftButtonBackground;
        if (this.dialogType == 2 || this.dialogType == 3) {
            this.window.findViewById(R.id.color_delete_alert_dialog_divider);
        }

        boolean isLayoutRTL = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        if (isLayoutRTL) {
            primaryBackground = this.leftButtonBackground;
            secondaryBackground = this.rightButtonBackground;
        }

        // A single button (mask 1, 2 or 4) gets applyButtonMargin. Two or three buttons in a
        // centered dialog get side backgrounds and dividers. For mask 6 the neutral button takes
        // the primary background and the negative the secondary. For mask 7 the neutral button
        // gets its own middle background and both dividers show.
        if (whichButtons == 1) {
            this.applyButtonMargin(this.positiveButton);
        } else if (whichButtons == 2) {
            this.applyButtonMargin(this.negativeButton);
        } else if (whichButtons == 4) {
            this.applyButtonMargin(this.neutralButton);
        } else if (gravity == Gravity.CENTER) {
            if (whichButtons == 3) {
                this.positiveButton.setBackgroundDrawable(primaryBackground);
                this.negativeButton.setBackgroundDrawable(secondaryBackground);
                if (this.dividerOne != null) {
                    this.dividerOne.setVisibility(View.VISIBLE);
                }
            } else if (whichButtons == 5) {
                this.positiveButton.setBackgroundDrawable(primaryBackground);
                this.neutralButton.setBackgroundDrawable(secondaryBackground);
                if (this.dividerOne != null) {
                    this.dividerOne.setVisibility(View.VISIBLE);
                }
            } else if (whichButtons == 6) {
                this.negativeButton.setBackgroundDrawable(secondaryBackground);
                this.neutralButton.setBackgroundDrawable(primaryBackground);
                if (this.dividerOne != null) {
                    this.dividerOne.setVisibility(View.VISIBLE);
                }
            } else if (whichButtons == 7) {
                this.negativeButton.setBackgroundDrawable(secondaryBackground);
                this.neutralButton.setBackgroundResource(R.drawable.nx_color_btn_colorful_white_middle);
                this.positiveButton.setBackgroundDrawable(primaryBackground);
                if (this.dividerOne != null) {
                    this.dividerOne.setVisibility(View.VISIBLE);
                }

                if (this.dividerTwo != null) {
                    this.dividerTwo.setVisibility(View.VISIBLE);
                }
            }
        }

        // Line counts exist only after layout, so the check runs in a one-shot global-layout
        // listener that removes itself on its first call and uses the mask captured here.
        final int finalWhichButtons = whichButtons;
        this.positiveButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AlertController.this.positiveButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Stack the buttons vertically once a label wraps onto a second line.
                if (isButtonCombination(finalWhichButtons)
                        && (AlertController.this.positiveButton.getLineCount() > 1
                        || AlertController.this.negativeButton.getLineCount() > 1
                        || AlertController.this.neutralButton.getLineCount() > 1)) {
                    AlertController.this.setButtonPanelLayout(finalWhichButtons);
                }
            }
        });
        // In theme one, the negative and neutral text are set to the fixed color -16777216, except
        // in types 2, 4 and 5. Caller colors applied next override this.
        if (ThemeManager.isThemeTypeOne()) {
            if (this.dialogType != 4 && this.dialogType != 2 && this.dialogType != 5) {
                this.negativeButton.setTextColor(-16777216);
                this.neutralButton.setTextColor(-16777216);
            }
        }

        if (this.neutralTextColor != 0) {
            this.neutralButton.setTextColor(this.neutralTextColor);
        }

        if (this.negativeTextColor != 0) {
            this.negativeButton.setTextColor(this.negativeTextColor);
        }

        if (this.positiveTextColor != 0) {
            this.positiveButton.setTextColor(this.positiveTextColor);
        }

        // hasButtons is taken before the message code, so the button panel can be hidden
        // afterwards when no button has text.
        boolean hasButtons = whichButtons != 0;
        this.messageView = this.window.findViewById(android.R.id.message);
        if (this.messageView != null) {
            // Everything about the message, lists, content image and close button happens only
            // when the layout has both the message view and its scroll view.
            this.scrollView = this.window.findViewById(R.id.scrollView);
            if (this.scrollView != null) {
                this.scrollView.setFocusable(false);
                this.messageView.setText(this.message);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.scrollView.getLayoutParams();
                // A line limit sets the scroll view's height to lineHeight × limit + vertical
                // padding + 10 dp. For example, a 40 px line, limit 3, 16 px padding on each side
                // and 10 dp equal to 30 px give 120 + 32 + 30 = 182 px. Without a limit, a type-3
                // long list gives the message zero height and weight 0.98.
                if (this.messageMaxLines > 0) {
                    layoutParams.height = this.messageView.getLineHeight() * this.messageMaxLines + this.scrollView.getPaddingTop() + this.scrollView.getPaddingBottom() + DensityUtils.dpToPx(10.0F, this.context.getResources());
                } else if (this.dialogType == 3 && isLongList) {
                    layoutParams.height = 0;
                    layoutParams.weight = 0.98F;
                }

                // The message size is nx_font_size_15 by default. Centered dialogs use NXTD06 in
                // theme two and NXTD07 otherwise, and type 4 uses NXTD07; all are scaled by
                // setTextSizeFromDimen.
                int MESSAGE_DIALOG_TEXT_SIZE = R.dimen.nx_font_size_15;
                if (gravity == Gravity.CENTER) {
                    MESSAGE_DIALOG_TEXT_SIZE = ThemeManager.isThemeTypeTwo() ? R.dimen.NXTD06 : R.dimen.NXTD07;
                } else if (this.dialogType == 4) {
                    MESSAGE_DIALOG_TEXT_SIZE = R.dimen.NXTD07;
                }

                setTextSizeFromDimen(this.context, this.messageView, MESSAGE_DIALOG_TEXT_SIZE);
                if (this.dialogType == 3) {
                    View optionDivider = contentPanel.findViewById(R.id.option_dialog_divider);
                    LinearLayout listPanel = contentPanel.findViewById(R.id.listPanel);
                    // With a long list, a non-scrollable list fills the remaining space with
                    // weight 1 and no padding. A scrollable one also takes weight 1, while the
                    // message stops growing (weight 0) and gets
                    // nx_dialog_message_long_padding_bottom below it.
                    if (isLongList) {
                        if (!this.listScrollable) {
                            if (listPanel != null) {
                                LinearLayout.LayoutParams llpl = (LinearLayout.LayoutParams) listPanel.getLayoutParams();
                                llpl.height = 0;
                                llpl.weight = 1.0F;
                                listPanel.setPadding(0, 0, 0, 0);
                            }
                        } else {
                            if (this.scrollView != null) {
                                LinearLayout.LayoutParams sllp = (LinearLayout.LayoutParams) this.scrollView.getLayoutParams();
                                int longPaddingBottom = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_message_long_padding_bottom);
                                this.scrollView.setPadding(this.scrollView.getPaddingLeft(), this.scrollView.getPaddingTop(), this.scrollView.getPaddingRight(), longPaddingBottom);
                                sllp.weight = 0.0F;
                            }

                            if (listPanel != null) {
                                LinearLayout.LayoutParams llpl = (LinearLayout.LayoutParams) listPanel.getLayoutParams();
                                llpl.height = 0;
                                llpl.weight = 1.0F;
                            }
                        }
                    }

                    LinearLayout childLayout;
                    ViewGroup viewGroup;
                    // With icon lists, setStatementViews strips the message, divider and list
                    // panel and returns their parent. In portrait the lists are added to it
                    // directly. In landscape they sit in a vertical LinearLayout inside a
                    // ScrollView with 50 px top padding and no overscroll or scroll bar, so both
                    // scroll together.
                    if (this.topList != null) {
                        viewGroup = this.setStatementViews(this.messageView, this.scrollView, listPanel, optionDivider);
                        if (this.isPortrait()) {
                            this.addMarginViews(this.context, viewGroup, this.topList, this.bottomList);
                        } else {
                            childLayout = new LinearLayout(this.context);
                            childLayout.setOrientation(LinearLayout.VERTICAL);
                            this.addMarginViews(this.context, childLayout, this.topList, this.bottomList);
                            ScrollView mainScroll = new ScrollView(this.context);
                            mainScroll.setPadding(0, 50, 0, 0);
                            mainScroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                            mainScroll.setVerticalScrollBarEnabled(false);
                            mainScroll.addView(childLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            viewGroup.addView(mainScroll);
                        }
                    } else if (this.listView != null) {
                        // Without a message, the list fills the cleared message area at full size.
                        // With a message, the list goes into listPanel, and for a short list the
                        // message stops taking extra weight.
                        if (this.message == null) {
                            this.setStatementViews(this.messageView, this.scrollView, listPanel, optionDivider).addView(this.listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        } else {
                            if (!isLongList) {
                                if (this.scrollView != null) {
                                    LinearLayout.LayoutParams sllp = (LinearLayout.LayoutParams) this.scrollView.getLayoutParams();
                                    sllp.weight = 0.0F;
                                }
                            }

                            if (listPanel != null) {
                                listPanel.addView(this.listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }

                    // The content panel is hidden only when there is no message, no list and no
                    // icon list.
                    if (this.message == null && this.listView == null && this.topList == null) {
                        contentPanel.setVisibility(View.GONE);
                    }
                } else if (this.message == null) {
                    this.messageView.setVisibility(View.GONE);
                    this.scrollView.removeView(this.messageView);
                    if (this.listView != null) {
                        ViewGroup parent = (ViewGroup) this.scrollView.getParent();
                        int index = parent.indexOfChild(this.scrollView);
                        parent.removeViewAt(index);
                        parent.addView(this.listView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        contentPanel.setVisibility(View.GONE);
                    }
                } else if (this.dialogType != 0) {
                    if (this.dialogType == 4) {
                        this.messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                            }
                        });
                    }
                } else {
                    this.messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                        }
                    });
                }

                // The content image is shown only when a resource was given. The close image is
                // wired only in layouts that also have the content image; its dismiss message
                // targets the handler with what 100.
                this.contentImage = window.findViewById(R.id.content_img);
                if (this.contentImage != null) {
                    if (this.contentImageRes != 0) {
                        this.contentImage.setVisibility(View.VISIBLE);
                        this.contentImage.setImageResource(this.contentImageRes);
                    }

                    this.closeButton = window.findViewById(R.id.dialog_close);
                    if (this.closeButton != null) {
                        this.dismissMessage = Message.obtain(this.handler, 100);
                        this.closeButton.setOnClickListener(this.buttonClickListener);
                    }
                }
            }
        }

        // With no visible button, the button panel is hidden and the layout's no-buttons spacer,
        // when present, is shown instead.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
            View spacer = this.window.findViewById(R.id.textSpacerNoButtons);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }
        }

        // An explicit view wins. Otherwise the resource is inflated with customPanel supplying
        // layout params but without being attached, because it is added to the custom frame below.
        View customPanelView = this.customView;
        if (customPanelView == null) {
            if (this.customViewRes != 0) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                customPanelView = inflater.inflate(this.customViewRes, customPanel, false);
            } else {
                customPanelView = null;
            }
        }

        boolean hasCustomView = customPanelView != null;
        // The flag bits 131072 are set only when neither the custom view nor any view under the
        // decor view reports being a text editor. A custom view that contains an editor skips the
        // decor scan entirely.
        if (!hasCustomView || !containsTextEditor(customPanelView)) {
            if (!containsTextEditor(this.window.getDecorView())) {
                this.window.setFlags(131072, 131072);
            }
        }

        // The custom view fills the custom frame; explicit padding applies only when it was set
        // through setCustomViewPadded. When a list is also present, the custom panel stops taking
        // extra weight.
        if (hasCustomView) {
            FrameLayout fl = this.window.findViewById(R.id.custom);
            fl.addView(customPanelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.hasCustomPadding) {
                fl.setPadding(this.customPaddingLeft, this.customPaddingTop, this.customPaddingRight, this.customPaddingBottom);
            }

            if (this.listView != null) {
                LinearLayout.LayoutParams sllp = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
                sllp.weight = 0.0F;
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }

        // The adapter is attached only now, after the list view was placed above. The stored index
        // is checked and scrolled to when it is 0 or more, and dividers are removed. Types 5 and 6
        // also get an explicit height and always-on overscroll.
        if (this.listView != null && this.listAdapter != null) {
            this.listView.setAdapter(this.listAdapter);
            if (this.checkedIndex >= 0) {
                this.listView.setItemChecked(this.checkedIndex, true);
                this.listView.setSelection(this.checkedIndex);
            }

            this.listView.setDivider((Drawable) null);
            if (this.dialogType == 5 || this.dialogType == 6) {
                boolean isPortraitConfig = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                this.setListViewHeight(this.listView, this.listAdapter, isPortraitConfig);
                this.listView.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
            }
        }

        // Cleanup is tied to the content panel leaving the window. The configuration callback and
        // settings observer registered above are removed, and the listener removes itself.
        contentPanel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                if (AlertController.this.configCallbacks != null) {
                    AlertController.this.context.unregisterComponentCallbacks(AlertController.this.configCallbacks);
                    AlertController.this.configCallbacks = null;
                }

                AlertController.this.context.getContentResolver().unregisterContentObserver(AlertController.this.settingsObserver);
                contentPanel.removeOnAttachStateChangeListener(this);
            }
        });
        // Types 2 and 3 draw their buttons as list rows, so the button panel's own background is
        // removed.
        if ((this.dialogType == 2 || this.dialogType == 3) && buttonPanel != null) {
            buttonPanel.setBackgroundDrawable((Drawable) null);
        }

        // These run last because both read the window gravity and the parentPanel set up above.
        this.updateBackground();
        this.updateBottomSpace();
    }

    /**
     * Sets an explicit height on lv's LayoutParams, creating full-width, wrap-height params if it
     * has none, so long option lists show a fixed number of rows and scroll. The row count comes
     * from the adapter; extra height for rows with a summary comes from countNonEmptyItems. Does
     * nothing if either argument is null.
     */
    private void setListViewHeight(ListView lv, ListAdapter listAdapter, boolean isPortrait) {
        if (lv != null && listAdapter != null) {
            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            int count = listAdapter.getCount();
            int itemStandardHeight = this.context.getResources().getDimensionPixelSize(R.dimen.nx_delete_dialog_list_item_single_height);
            int itemDoubleHeight = this.context.getResources().getDimensionPixelSize(R.dimen.nx_delete_dialog_list_item_double_height_more);
            int listViewPadding = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_item_padding_top);
            // Landscape: up to 3 rows wrap their content. More rows get (real height ÷ row height,
            // integer division) − 4 rows plus the list padding, and types other than 6 add half a
            // row. For example, height 1080, row 120, padding 24: 1080 / 120 = 9, 9 − 4 = 5,
            // giving 5 × 120 + 24 = 624 for type 6 and 684 otherwise.
            if (!isPortrait) {
                Point screenPoint;
                int totalHeight;
                if (count <= 3) {
                    lp.height = -2;
                } else {
                    screenPoint = this.getDisplaySize();
                    totalHeight = screenPoint.y / itemStandardHeight;
                    int maxLengthItemNum = totalHeight - 4;
                    if (this.dialogType == 6) {
                        lp.height = maxLengthItemNum * itemStandardHeight + listViewPadding;
                    } else {
                        lp.height = maxLengthItemNum * itemStandardHeight + listViewPadding + itemStandardHeight / 2;
                    }
                }
            } else {
                // Portrait: type 5 with over 5 rows gets 6 rows plus padding and a 50 dp fading
                // edge. Type 6 with over 6 rows gets 6.5 rows, padding and 6 dp. Otherwise every
                // row is shown plus padding. Each case adds the double-height extra per summary in
                // the first 5, 6 or all rows. For example, type 5 with 8 rows, row 120, padding
                // 24, extra 60 and two summaries: 624 + 120 + 120 = 864.
                int totalDoubleHeightItemNum;
                int totalHeight;
                if (count > 5 && this.dialogType == 5) {
                    lv.setFadingEdgeLength(DensityUtils.dpToPx(50.0F, this.context.getResources()));
                    totalDoubleHeightItemNum = this.countNonEmptyItems(5);
                    totalHeight = itemStandardHeight * 5 + listViewPadding;
                    totalHeight += itemStandardHeight;
                    lp.height = totalHeight + itemDoubleHeight * totalDoubleHeightItemNum;
                } else if (count > 6 && this.dialogType == 6) {
                    totalDoubleHeightItemNum = this.countNonEmptyItems(6);
                    totalHeight = itemStandardHeight * 6 + listViewPadding;
                    totalHeight += itemStandardHeight / 2;
                    totalHeight += DensityUtils.dpToPx(6.0F, this.context.getResources());
                    lp.height = totalHeight + itemDoubleHeight * totalDoubleHeightItemNum;
                } else {
                    totalDoubleHeightItemNum = this.countNonEmptyItems(count);
                    totalHeight = listViewPadding + itemStandardHeight * count;
                    lp.height = totalHeight + itemDoubleHeight * totalDoubleHeightItemNum;
                }
            }

            lv.setLayoutParams(lp);
        }

    }

    /**
     * Counts the non-empty entries among the first count entries of items (the summaries),
     * stopping at the end of the array; a null array gives 0. For example, summaries {"a", "",
     * null, "b"} give 1 with count 3 and 2 with count 10.
     */
    private int countNonEmptyItems(int count) {
        if (this.items == null) {
            return 0;
        } else {
            int nonEmptyItemCount = 0;

            for(int i = 0; i < Math.min(count, this.items.length); ++i) {
                if (!TextUtils.isEmpty(this.items[i])) {
                    ++nonEmptyItemCount;
                }
            }

            return nonEmptyItemCount;
        }
    }

    /**
     * 0 for a centered window; otherwise the navigation bar height when hasNavigationBar reports a
     * bar, else the bottomPadding dimension.
     */
    private int getBottomSpaceHeight(boolean isCentralMenu, boolean hasNavigationBar) {
        return isCentralMenu ? 0 : (hasNavigationBar ? this.getNavigationBarHeight() : this.bottomPadding);
    }

    /**
     * Compares the usable display metrics with the real ones; a gap over 10 px in either direction
     * counts as a bar. The secure setting hide_navigationbar_enable then decides: 0 or missing
     * gives true, 1 gives true only while manual_hide_navigationbar is 0 or missing, and any other
     * value gives false. For example, usable height 2280 against real 2400 is a 120 px gap. A
     * missing window manager or display gives false.
     */
    private boolean hasNavigationBar() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (windowManager.getDefaultDisplay() == null) {
                return false;
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int usableHeight = displayMetrics.heightPixels;
                int usableWidth = displayMetrics.widthPixels;
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                int realHeight = displayMetrics.heightPixels;
                int realWidth = displayMetrics.widthPixels;
                int heightOffset = Math.abs(usableHeight - realHeight);
                int widthOffset = Math.abs(usableWidth - realWidth);
                if (heightOffset > 10 || widthOffset > 10) {
                    int hideNavigationBarEnable = Settings.Secure.getInt(this.context.getContentResolver(), "hide_navigationbar_enable", 0);
                    if (hideNavigationBarEnable == 0) {
                        return true;
                    } else {
                        int manualHideNavigationBar = Settings.Secure.getInt(this.context.getContentResolver(), "manual_hide_navigationbar", 0);
                        return hideNavigationBarEnable == 1 && manualHideNavigationBar == 0;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Recomputes the spacer height from the current window gravity and navigation bar state, then
     * reapplies the window flags. It changes only a spacer that setupDialog added; in navigation
     * mode 2 there is none, and only the flags change. Called from setupDialog, the configuration
     * callback and the settings observer's messages.
     */
    private void updateBottomSpace() {
        boolean isCentralMenu = this.isCenterGravity();
        boolean hasNavigationBar = this.hasNavigationBar();
        ViewGroup parentPanel = this.window.findViewById(R.id.parentPanel);
        if (parentPanel != null) {
            View bottomSpace = parentPanel.findViewById(R.id.NXalert_dialog_bottom_space);
            if (bottomSpace != null) {
                ViewGroup.LayoutParams params = bottomSpace.getLayoutParams();
                params.height = this.getBottomSpaceHeight(isCentralMenu, hasNavigationBar);
                bottomSpace.setLayoutParams(params);
            }
        }

        this.applyNavigationBarFlags(isCentralMenu, hasNavigationBar);
    }

    /**
     * A centered window clears the layout-no-limits, fullscreen and Integer.MIN_VALUE flags. A
     * non-centered window over a bar sets the bar color to -1, clears translucent navigation and,
     * from Lollipop on, adds those three flags. It then sets the light navigation bar flag on O
     * and later outside theme two, and on exactly O or on Q and later in theme two. For example,
     * theme two on API 28 gets no system UI change.
     */
    private void applyNavigationBarFlags(boolean isCentralMenu, boolean hasNavigationBar) {
        if (isCentralMenu) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.window.clearFlags(Integer.MIN_VALUE);
            }

            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (hasNavigationBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.window.setNavigationBarColor(-1);
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                this.window.addFlags(Integer.MIN_VALUE);
                this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ThemeManager.isThemeTypeTwo()) {
                this.window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ThemeManager.isThemeTypeTwo()) {
                this.window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ThemeManager.isThemeTypeTwo()) {
                this.window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

    }

    /**
     * Reads the window's own gravity, which setupDialog and the configuration callback set, rather
     * than the requested gravity field.
     */
    private boolean isCenterGravity() {
        WindowManager.LayoutParams attributes = this.window.getAttributes();
        return attributes.gravity == Gravity.CENTER;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name.
     */
    private int getNavigationBarHeight() {
        Resources res = this.context.getResources();
        return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    /**
     * Portrait here means the real display is taller than wide; a square display counts as
     * landscape.
     */
    private boolean isPortrait() {
        Point point = this.getDisplaySize();
        return point.x < point.y;
    }

    /**
     * The real size includes system decorations, unlike the display metrics that hasNavigationBar
     * compares against it.
     */
    private Point getDisplaySize() {
        Point point = new Point();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * Overridable hook for the layout given to setContentView.
     */
    protected int getLayoutRes() {
        return this.layoutRes;
    }

    /**
     * Updates the title view only when setupDialog has already found it. Otherwise the value takes
     * effect during setup, where an empty title hides the top panel.
     */
    public final void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }

    }

    /**
     * After setup this also resizes the text: NXTD06 in theme two or NXTD07 for type 0, and
     * nx_font_size_15 for other types. Before setup only the value is stored, and setupDialog
     * sizes it.
     */
    public final void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
            if (this.dialogType == 0) {
                if (ThemeManager.isThemeTypeTwo()) {
                    setTextSizeFromDimen(this.context, this.messageView, R.dimen.NXTD06);
                } else {
                    setTextSizeFromDimen(this.context, this.messageView, R.dimen.NXTD07);
                }
            } else {
                setTextSizeFromDimen(this.context, this.messageView, R.dimen.nx_font_size_15);
            }
        }

    }

    /**
     * Each of these setters clears the other custom-view source and the custom padding, so the
     * last call wins.
     */
    public final void setViewLayout(int resId) {
        this.customView = null;
        this.customViewRes = resId;
        this.hasCustomPadding = false;
    }

    public final void setCustomView(View view) {
        this.customView = view;
        this.customViewRes = 0;
        this.hasCustomPadding = false;
    }

    final void setSingleChoiceItemLayout(int resId) {
        this.singleChoiceItemLayoutRes = resId;
    }

    final void setMultiChoiceItemLayout(int resId) {
        this.multiChoiceItemLayoutRes = resId;
    }

    /**
     * The only setter that enables hasCustomPadding; setupDialog applies the four values to the
     * custom frame.
     */
    public final void setCustomViewPadded(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.customView = view;
        this.customViewRes = 0;
        this.hasCustomPadding = true;
        this.customPaddingLeft = paddingLeft;
        this.customPaddingTop = paddingTop;
        this.customPaddingRight = paddingRight;
        this.customPaddingBottom = paddingBottom;
    }

    /**
     * A listener is wrapped in a handler message whose what is the button id (-1 positive, -2
     * negative, -3 neutral) and whose obj is the listener that ButtonHandler later calls. An
     * explicit message is used as given. Any other id throws IllegalArgumentException. Calling
     * again for the same id replaces the earlier text and message.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case -3:
                this.neutralText = text;
                this.neutralMessage = msg;
                break;
            case -2:
                this.negativeText = text;
                this.negativeMessage = msg;
                break;
            case -1:
                this.positiveText = text;
                this.positiveMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }

    }

    /**
     * Clears any drawable so that setupDialog uses the id. After setup, 0 hides the icon view,
     * while a non-zero id sets the image but does not make a hidden view visible again.
     */
    public final void setIcon(int resId) {
        this.iconDrawable = null;
        this.iconResId = resId;
        if (this.iconView != null) {
            if (resId != 0) {
                this.iconView.setImageResource(resId);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears any resource id so that setupDialog uses the drawable. After setup, null hides the
     * icon view, while a drawable sets the image without changing visibility.
     */
    public final void setIcon(Drawable icon) {
        this.iconDrawable = icon;
        this.iconResId = 0;
        if (this.iconView != null) {
            if (icon != null) {
                this.iconView.setImageDrawable(icon);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns null for an unknown id, and for every id before setupDialog looks the buttons up.
     */
    public final Button getButton(int whichButton) {
        switch(whichButton) {
            case -3:
                return this.neutralButton;
            case -2:
                return this.negativeButton;
            case -1:
                return this.positiveButton;
            default:
                return null;
        }
    }

    /**
     * Applies only when parentPanel is a ColorGradientLinearLayout, and sets a custom color when
     * it is non-zero. A centered window gets centerRadius, a shadow and all four corners.
     * Otherwise only the top corners are shaped, without shadow: 16 dp for a type-3 dialog with
     * both icon lists, bottomRadius for the rest.
     */
    private void updateBackground() {
        View view = this.window.findViewById(R.id.parentPanel);
        if (view instanceof ColorGradientLinearLayout) {
            ColorGradientLinearLayout layout = (ColorGradientLinearLayout) view;
            if (this.backgroundColor != 0) {
                layout.setCustomBackgroundColor(this.backgroundColor);
            }

            if (this.window.getAttributes().gravity == Gravity.CENTER) {
                layout.setBackgroundRadius(this.centerRadius);
                layout.setHasShadow(true);
                layout.setCornerStyle(ColorGradientLinearLayout.CORNER_STYLE_ALL);
                return;
            }

            if (this.dialogType == 3 && this.topList != null && this.bottomList != null) {
                layout.setBackgroundRadius(DensityUtils.dpToPx(16.0F, this.context.getResources()));
            } else {
                layout.setBackgroundRadius(this.bottomRadius);
            }

            layout.setHasShadow(false);
            layout.setCornerStyle(ColorGradientLinearLayout.CORNER_STYLE_TOP);
        }
    }

    /**
     * In a centered dialog the lone button gets singleButtonPadding on both sides. Otherwise it is
     * centered within its parent row.
     */
    private void applyButtonMargin(Button button) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        if (this.gravity == Gravity.CENTER) {
            lp.leftMargin = this.singleButtonPadding;
            lp.rightMargin = this.singleButtonPadding;
        } else {
            lp.gravity = Gravity.CENTER;
        }

        button.setLayoutParams(lp);
    }

    /**
     * Watches the manual navigation-bar setting for setupDialog and turns each change into a
     * handler message instead of touching views directly.
     */
    static final class SettingsObserver extends ContentObserver {
        private AlertController alertController;

        public SettingsObserver(Handler handler, AlertController alertController) {
            super(handler);
            this.alertController = new WeakReference<>(alertController).get();
        }

        @Override
        public void onChange(boolean selfChange) {
            AlertController alertController = this.alertController;
            // A value other than 0, including -1 when the setting is missing, posts what 3 at
            // once. 0 posts what 2 after 200 ms. Both reach updateBottomSpace through
            // ButtonHandler, with the controller as obj.
            int manualHide = Settings.Secure.getInt(alertController.context.getContentResolver(), "manual_hide_navigationbar", -1);
            Message msg;
            if (manualHide != 0) {
                msg = Message.obtain(alertController.handler, 3, alertController);
                alertController.handler.sendMessageDelayed(msg, 0L);
            } else {
                msg = Message.obtain(alertController.handler, 2, alertController);
                alertController.handler.sendMessageDelayed(msg, 200L);
            }

        }
    }

    /**
     * Holds the dialog through a WeakReference and routes by what: button ids call a listener, 2
     * and 3 refresh the bottom space, and 100 dismisses the dialog.
     */
    protected static final class ButtonHandler extends Handler {
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // For -1 to -3, obj must be the DialogInterface.OnClickListener that setButton stored.
            // It is called with the dialog and the button id, and the dialog is then dismissed
            // when the static dismissOnClick is set. Otherwise control falls through to the break,
            // as it does for 0, 1 and unknown codes.
            switch(msg.what) {
                case -3:
                case -2:
                case -1:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(this.dialogRef.get(), msg.what);
                    if (AlertController.dismissOnClick) {
                        this.dialogRef.get().dismiss();
                        return;
                    }
                case 0:
                case 1:
                default:
                    break;
                case 2:
                case 3:
                    AlertController alertController = (AlertController) msg.obj;
                    alertController.updateBottomSpace();
                    break;
                case 100:
                    if (this.dialogRef != null) {
                        this.dialogRef.get().dismiss();
                    }
            }

        }
    }

    /**
     * Row adapter for type 2 and 3 option lists, built from label and summary arrays. Rows are
     * styled by position, so the first and last rows get their own background and padding.
     */
    static final class TextChoiceAdapter extends BaseAdapter {
        private int textId;
        private int summaryId;
        private CharSequence[] items = null;
        private CharSequence[] summaries = null;
        private int layoutId;
        private int listWidth;
        private Context context;
        private boolean multiChoice;
        private int choiceMode;
        private int[] checkedColors;
        private int[] colorStates;
        private boolean hasDivider;

        /**
         * AlertParams.apply passes dialogType as choiceMode, hasTitle as isMultichoice and
         * hasMessage as hasDivider. These flags therefore follow the dialog's title and message
         * rather than the list's choice mode.
         */
        public TextChoiceAdapter(Context context, int layoutId, int summaryId, CharSequence[] items, CharSequence[] summaries, boolean isMultichoice, int choiceMode, int[] checkedColors, int[] colorStates, boolean hasDivider) {
            this.context = context;
            this.multiChoice = isMultichoice;
            this.choiceMode = choiceMode;
            this.textId = android.R.id.text1;
            this.summaryId = summaryId;
            this.checkedColors = checkedColors;
            this.colorStates = colorStates;
            this.items = items;
            this.summaries = summaries;
            this.layoutId = layoutId;
            this.hasDivider = hasDivider;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.listWidth = wm.getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.nx_option_dialog_list_view_padding) * 2;
        }

        public int getCount() {
            // A null label array gives an empty list.
            return this.items == null ? 0 : this.items.length;
        }

        public Object getItem(int position) {
            // Returns null for every position; labels are read from items directly.
            return null;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Inflates a fresh row on every call, replacing convertView. The padding and height that
         * are added on top of the current values below therefore never accumulate across calls.
         * Only choice modes 2 and 3 are styled; other modes return the bare row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(this.layoutId, (ViewGroup) null);
            Context context = this.context;
            int choiceMode = this.choiceMode;
            int textId = this.textId;
            int summaryId = this.summaryId;
            int[] checkedColors = this.checkedColors;
            int[] colorStates = this.colorStates;
            boolean isMultiChoice = this.multiChoice;
            CharSequence[] items = this.items;
            CharSequence[] summaries = this.summaries;
            // The row layout must contain text1 and summaryId; the color step below dereferences
            // the label view without checking it.
            if (choiceMode == 2 || choiceMode == 3) {
                TextView tv1 = null;
                TextView tv2 = null;
                if (convertView != null) {
                    tv1 = convertView.findViewById(textId);
                    tv2 = convertView.findViewById(summaryId);
                    AlertController.setTextSizeFromDimen(context, tv1, R.dimen.NXtheme1_dialog_button_text_size);
                    AlertController.setTextSizeFromDimen(context, tv2, R.dimen.nx_font_size_15);
                }

                if (items != null && tv1 != null && position < items.length) {
                    tv1.setText(items[position]);
                }

                // The summary line is hidden when summaries is null, when the position is past its
                // end, or when the entry is empty.
                CharSequence summary;
                if (summaries != null && tv2 != null && position < summaries.length) {
                    summary = summaries[position];
                    if (TextUtils.isEmpty(summary)) {
                        tv2.setVisibility(View.GONE);
                    } else {
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(summary);
                    }
                } else if (summaries != null && tv2 != null && position >= summaries.length) {
                    tv2.setVisibility(View.GONE);
                } else if (tv2 != null) {
                    tv2.setVisibility(View.GONE);
                }

                // When both the label and the summary show, the row is fixed at 65 dp.
                if (tv1 != null && tv2 != null && tv1.getVisibility() == View.VISIBLE && tv2.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.height = DensityUtils.dpToPx(65.0F, context.getResources());
                    convertView.setLayoutParams(params);
                }

                // A color equal to colorStates[0] or colorStates[1] is replaced by a resource
                // color list, so that row keeps state colors; any other value is applied directly.
                // colorStates must hold at least two entries.
                if (checkedColors != null && position >= 0 && position < checkedColors.length && colorStates != null) {
                    if (checkedColors[position] == colorStates[0]) {
                        tv1.setTextColor(context.getResources().getColorStateList(R.color.nx_dialog_button_text_color_bottom));
                    } else if (checkedColors[position] == colorStates[1]) {
                        tv1.setTextColor(context.getResources().getColorStateList(R.color.nx_delete_dialog_button_warning_color));
                    } else {
                        tv1.setTextColor(checkedColors[position]);
                    }
                }

                // First row: with neither the title flag nor the message flag, it gets extra top
                // padding and height and the top background; otherwise the default background.
                // Last row: extra bottom padding and height. A single-row list goes through the
                // first-row branch only.
                int itemCount = this.getCount();
                View v;
                if (position == 0) {
                    if (!isMultiChoice && !hasDivider) {
                        v = convertView;
                        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_item_padding_top);
                        if (v != null) {
                            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + paddingTop, v.getPaddingRight(), v.getPaddingBottom());
                            v.setMinimumHeight(v.getMinimumHeight() + paddingTop);
                            v.setBackgroundResource(R.drawable.nx_color_delete_alert_dialog_list_top);
                        }
                    } else if (convertView != null) {
                        convertView.setBackground(context.getResources().getDrawable(R.drawable.nx_color_delete_alert_dialog_default));
                    }
                } else if (position == itemCount - 1) {
                    v = convertView;
                    int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_item_padding_top);
                    if (v != null) {
                        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + paddingTop);
                        v.setMinimumHeight(v.getMinimumHeight() + paddingTop);
                        v.setBackgroundResource(R.drawable.nx_color_delete_alert_dialog_default);
                    }
                } else if (convertView != null) {
                    convertView.setBackground(context.getResources().getDrawable(R.drawable.nx_color_delete_alert_dialog_default));
                }
            }

            return convertView;
        }
    }

    /**
     * ArrayAdapter rows for single-choice lists of types 5 and 6, and the fallback for other types
     * except 2 and 3. checkedItem is package-visible because the top-list click listener in
     * AlertParams.apply writes it directly.
     */
    static final class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {
        int checkedItem;
        private ColorStateList checkedColor;
        private int selectedColor;
        private Context context;
        private int choiceMode = 0;
        private int summariesCount = 0;
        private CharSequence[] summaries = null;
        private boolean multiChoice;

        /**
         * multiChoice receives hasTitle from AlertParams.apply, and choiceMode receives the dialog
         * type. summaries may be shorter than items; later rows then have no summary.
         */
        public SingleChoiceAdapter(Context context, int layout, CharSequence[] items, CharSequence[] summaries, int choiceMode, int checkedItem, boolean multiChoice) {
            super(context, layout, android.R.id.text1, items);
            this.choiceMode = choiceMode;
            this.context = context;
            this.checkedItem = checkedItem;
            TypedValue outValue = new TypedValue();
            this.context.getTheme().resolveAttribute(R.attr.NXcolorPrimaryColor, outValue, true);
            this.selectedColor = ThemeUtil.getThemeColor(context, R.attr.NXcolorPrimaryColor);
            this.summaries = summaries;
            this.summariesCount = summaries != null ? summaries.length : 0;
            this.checkedColor = context.getResources().getColorStateList(R.color.nx_dialog_button_text_color_bottom);
            this.multiChoice = multiChoice;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter supplies or reuses the row. The row must contain text1, and for type 5
            // select_icon, and for type 6 summary_text2, because these are used without null
            // checks.
            final View v = super.getView(position, convertView, parent);
            if (v != null) {
                TextView textView = v.findViewById(android.R.id.text1);
                AlertController.setTextSizeFromDimen(textView.getContext(), textView, R.dimen.NXtheme1_dialog_button_text_size);
                // Type 5 tints the select icon with nxTintControlNormal and shows it only on
                // checkedItem, whose text takes selectedColor. Other rows keep the icon's space as
                // INVISIBLE and use the bottom-button color list.
                if (this.choiceMode == 5) {
                    ImageView selectIcon = v.findViewById(R.id.select_icon);
                    int tintColor = ThemeUtil.getThemeColor(this.context, R.attr.nxTintControlNormal);
                    Drawable drawable = selectIcon.getDrawable();
                    DrawableUtils.tintDrawable(drawable, tintColor);
                    if (this.checkedItem == position) {
                        selectIcon.setVisibility(View.VISIBLE);
                        textView.setTextColor(this.selectedColor);
                    } else {
                        selectIcon.setVisibility(View.INVISIBLE);
                        textView.setTextColor(this.checkedColor);
                    }
                } else if (this.choiceMode == 6) {
                    // Type 6 marks the checked row on its CheckedTextView. Rows with a summary are
                    // 65 dp high with the label padded 15 dp at the bottom; rows without one are
                    // 52 dp.
                    if (textView instanceof CheckedTextView) {
                        CheckedTextView checkTextView = (CheckedTextView) textView;
                        checkTextView.setChecked(this.checkedItem == position);
                    }

                    CharSequence summary = position >= this.summariesCount ? null : this.summaries[position];
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    TextView summaryText = v.findViewById(R.id.summary_text2);
                    if (!TextUtils.isEmpty(summary)) {
                        summaryText.setVisibility(View.VISIBLE);
                        textView.setPadding(0, 0, 0, DensityUtils.dpToPx(15.0F, this.context.getResources()));
                        params.height = DensityUtils.dpToPx(65.0F, this.context.getResources());
                    } else {
                        summaryText.setVisibility(View.GONE);
                        textView.setPadding(0, 0, 0, 0);
                        params.height = DensityUtils.dpToPx(52.0F, this.context.getResources());
                    }

                    v.setLayoutParams(params);
                    summaryText.setText(summary);
                }

                // Type 5 rows get the delete-button height as their minimum, with
                // nx_dialog_item_padding_top added to the first row. Every type except 6 uses the
                // top background on the first row unless multiChoice is set, and the middle
                // background elsewhere. Padding is set absolutely, so reused rows come out the
                // same.
                int buttonHeight;
                if (position == 0) {
                    if (this.choiceMode == 5) {
                        buttonHeight = this.context.getResources().getDimensionPixelSize(R.dimen.nx_delete_dialog_button_height);
                        int itemPaddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_item_padding_top);
                        int singlePaddingHorizontal = this.context.getResources().getDimensionPixelSize(R.dimen.NXM10);
                        v.setPadding(singlePaddingHorizontal, itemPaddingTop, singlePaddingHorizontal, 0);
                        v.setMinimumHeight(buttonHeight + itemPaddingTop);
                    }

                    if (this.choiceMode != 6) {
                        v.setBackgroundResource(this.multiChoice ? R.drawable.nx_color_delete_alert_dialog_middle : R.drawable.nx_color_delete_alert_dialog_top);
                    }
                } else {
                    if (this.choiceMode == 5) {
                        buttonHeight = this.context.getResources().getDimensionPixelSize(R.dimen.nx_delete_dialog_button_height);
                        int paddingHorizontal = this.context.getResources().getDimensionPixelSize(R.dimen.NXM10);
                        v.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                        v.setMinimumHeight(buttonHeight);
                    }

                    if (this.choiceMode != 6) {
                        v.setBackgroundResource(R.drawable.nx_color_delete_alert_dialog_middle);
                    }
                }
            }

            return v;
        }
    }

    /**
     * Binds icon-and-label items for the scroll lists. Style 1 uses the horizontal scroll item
     * layout with uniform padding; style 0 uses the list item layout with a distinct first row.
     * Each row carries its position as a tag, so one click listener serves all rows.
     */
    static final class ScrollAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<ScrollItem> items;
        private int style;
        private int layoutId;
        private int paddingWide;
        private int paddingTop;
        private int paddingBottom;
        private int paddingLeftRight;
        private int firstItemPadding;
        private ItemClickCallback callback = null;
        private Context context;

        /**
         * paddingNormal becomes the top padding of every style-1 row; the other paddings come from
         * dimensions.
         */
        ScrollAdapter(Context context, List<ScrollItem> items, int paddingNormal, int style) {
            this.items = items;
            this.paddingTop = paddingNormal;
            this.paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_item_padding_bottom);
            this.paddingWide = context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_item_padding_wide);
            this.paddingLeftRight = context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_item_left_right_padding_normal);
            this.firstItemPadding = context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_first_item_padding);
            this.style = style;
            this.context = context;
            if (style == 1) {
                this.layoutId = R.layout.nx_dialog_scroll_item;
            } else {
                this.layoutId = R.layout.nx_dialog_list_item;
            }
        }

        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScrollViewHolder vh = (ScrollViewHolder) holder;
            vh.icon.setImageDrawable(this.items.get(position).icon);
            vh.text.setText(this.items.get(position).text);
            View v;
            if (position == 0 && this.style == 0) {
                v = vh.itemView;
                vh.itemView.setBackgroundResource(R.drawable.nx_color_delete_alert_dialog_list_top);
                // The view's own left, right and bottom padding is kept.
                vh.itemView.setPadding(v.getPaddingLeft(), this.firstItemPadding, v.getPaddingRight(), v.getPaddingBottom());
            }

            // Style 1 rows get paddingLeftRight on both sides, except the first, whose left side
            // is 24 dp; top and bottom come from paddingTop and paddingBottom. Padding is set
            // absolutely, so rebinding a reused view gives the same result.
            if (this.style == 1) {
                if (position == 0) {
                    vh.itemView.setPadding(DensityUtils.dpToPx(24.0F, this.context.getResources()), this.paddingTop, this.paddingLeftRight, this.paddingBottom);
                } else {
                    v = vh.itemView;
                    v.setPadding(this.paddingLeftRight, this.paddingTop, this.paddingLeftRight, this.paddingBottom);
                }
            }

            // The tag is refreshed on every bind, so a reused view reports its current position
            // when clicked.
            vh.itemView.setTag(position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
            v.setOnClickListener(this);
            return new ScrollViewHolder(v);
        }

        public void onClick(View v) {
            // Clicks are ignored when no callback is set or the view has no tag yet, that is
            // before its first bind.
            if (this.callback != null && v.getTag() != null) {
                this.callback.onItemClick((Integer) v.getTag());
            }

        }

        public void setOnClickListener(ItemClickCallback callback) {
            this.callback = callback;
        }
    }

    static final class ScrollViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        ScrollViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.text = itemView.findViewById(R.id.summary);
        }
    }

    /**
     * Pairs one icon with its label for ScrollAdapter; both are passed straight to the row views.
     */
    static final class ScrollItem {
        Drawable icon;
        CharSequence text;

        ScrollItem(Drawable icon, CharSequence text) {
            this.icon = icon;
            this.text = text;
        }
    }

    /**
     * Receives the clicked row's adapter position; createScrollList forwards it to a
     * DialogInterface listener.
     */
    interface ItemClickCallback {
        void onItemClick(int position);
    }

    /**
     * List view used by the dialog layouts. Below Lollipop it draws through a software layer, and
     * each draw runs between canvas.save and canvas.restore, so canvas changes made while drawing
     * don't reach the caller.
     */
    public static class RecycleListView extends ListView {
        private int fadingPadding = 24;

        public RecycleListView(Context context) {
            this(context, (AttributeSet) null);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            float density = context.getResources().getDisplayMetrics().density;
            this.fadingPadding = (int) ((float) this.fadingPadding * density);
        }

        public void draw(Canvas canvas) {
            canvas.save();
            super.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Plain holder of dialog options. apply copies them into an AlertController and builds the
     * list view, adapters and scroll lists that setupDialog later places. By default the dialog is
     * cancelable, including on touch, gravity is Gravity.CENTER, and checkedIndex is -1.
     */
    public static final class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;
        public Drawable icon;
        public int iconAttr;
        public int iconResId;
        public CharSequence title;
        public int titleMaxLines;
        protected int itemLayoutRes;
        public int messageMaxLines;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public CharSequence neutralText;
        public View customView;
        public int customViewRes;
        public CharSequence[] topItems;
        public Drawable[] topIcons;
        public int[] checkedColors;
        public CharSequence[] bottomItems;
        public CharSequence[] summaries;
        public Drawable[] bottomIcons;
        public boolean isSingleChoice;
        public boolean[] checkedItems;
        public Cursor cursor;
        public int checkedIndex;
        public String checkedColumn;
        public String labelColumn;
        public boolean isMultiChoice;
        public boolean recycleOnMeasure;
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;
        public DialogInterface.OnClickListener topListener;
        public DialogInterface.OnClickListener bottomListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;
        public boolean cancelableOnTouch;
        public boolean hasTitle;
        public boolean hasMessage;
        protected int gravity;
        public int positiveTextColor;
        public int negativeTextColor;
        public int neutralTextColor;
        public int backgroundColor;
        public int contentImageRes;
        public int checkedItem;
        public ListAdapter adapter;
        protected int scrollMode;
        public boolean isLongList;
        public boolean listScrollable;
        public boolean hasCustomPadding;
        public int customPaddingLeft;
        public int customPaddingTop;
        public int customPaddingRight;
        public int customPaddingBottom;
        public View contentView;
        public boolean dismissOnClick;

        public AlertParams(Context context) {
            this.iconResId = 0;
            this.iconAttr = 0;
            this.titleMaxLines = -1;
            this.hasCustomPadding = false;
            this.checkedIndex = -1;
            this.cancelableOnTouch = true;
            this.hasTitle = false;
            this.hasMessage = false;
            this.gravity = Gravity.CENTER;
            this.scrollMode = 0;
            this.itemLayoutRes = 0;
            this.messageMaxLines = 0;
            this.dismissOnClick = false;
            this.context = context;
            this.cancelable = true;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must run before setupDialog: it sets fields and creates the list view, which setup only
         * places. Type-dependent choices read dialog.dialogType, so the controller must already
         * have been constructed with its type.
         */
        public final void apply(final AlertController dialog) {
            // customView is used as the title view and replaces the built-in title and icon. Body
            // content comes from contentView or customViewRes further down.
            if (this.customView != null) {
                dialog.customTitleView = this.customView;
            } else {
                if (this.title != null) {
                    dialog.setTitle(this.title);
                }

                if (this.titleMaxLines > 0) {
                    dialog.titleMaxLines = this.titleMaxLines;
                }

                // Icon sources are applied in turn, and each setIcon replaces the previous one, so
                // an attribute beats a resource id, which beats a drawable. For example, with both
                // icon and iconResId set, the resource id is used.
                if (this.icon != null) {
                    dialog.setIcon(this.icon);
                }

                if (this.iconResId != 0) {
                    dialog.setIcon(this.iconResId);
                }

                if (this.iconAttr != 0) {
                    TypedValue out = new TypedValue();
                    dialog.context.getTheme().resolveAttribute(this.iconAttr, out, true);
                    dialog.setIcon(out.resourceId);
                }
            }

            dialog.messageMaxLines = this.messageMaxLines;
            if (this.itemLayoutRes != 0) {
                if (this.isMultiChoice) {
                    dialog.setMultiChoiceItemLayout(this.itemLayoutRes);
                } else {
                    dialog.setSingleChoiceItemLayout(this.itemLayoutRes);
                }
            }

            ListAdapter adapter;
            // hasMessage is set only here. It later becomes TextChoiceAdapter's divider flag.
            if (this.message != null) {
                this.hasMessage = true;
                dialog.setMessage(this.message);
            }

            // Buttons are registered only for non-null text. An empty string still registers the
            // listener, but setupDialog hides the button.
            if (this.positiveText != null) {
                dialog.setButton(-1, this.positiveText, this.positiveListener, null);
            }

            if (this.negativeText != null) {
                dialog.setButton(-2, this.negativeText, this.negativeListener, null);
                dialog.getButton(-2);
            }

            if (this.neutralText != null) {
                dialog.setButton(-3, this.neutralText, this.neutralListener, null);
            }

            // items receives the summaries and is used only by countNonEmptyItems for list height.
            dialog.items = this.summaries;
            // Setting both topItems and topIcons builds icon lists instead of a ListView. Scroll
            // mode 1 builds horizontal top and bottom lists; the bottom list is null unless its
            // items and icons are set. Other modes build only a vertical top list with the wide
            // padding.
            if (this.topItems != null && this.topIcons != null) {
                if (this.scrollMode == 1) {
                    dialog.topList = this.createScrollList(dialog, this.topItems, this.topIcons, this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_item_padding_horizontal), this.topListener, 1);
                    dialog.bottomList = this.createScrollList(dialog, this.bottomItems, this.bottomIcons, this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_item_padding_normal), this.bottomListener, 1);
                } else {
                    dialog.topList = this.createScrollList(dialog, this.topItems, this.topIcons, this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_scroll_item_padding_wide), this.topListener, 0);
                }
            } else if (this.topItems != null || this.cursor != null || this.adapter != null) {
                switch(dialog.dialogType) {
                    case 2:
                        dialog.listLayoutRes = R.layout.nx_color_select_dialog_list_view;
                        break;
                    case 5:
                        dialog.listLayoutRes = R.layout.nx_color_select_dialog_list_view;
                        break;
                    case 6:
                        dialog.listLayoutRes = R.layout.nx_color_select_dialog_list_view_six;
                        break;
                    case 3:
                        dialog.listLayoutRes = R.layout.nx_color_select_dialog_delete_button;
                }

                final ListView listView = (ListView) this.inflater.inflate(dialog.listLayoutRes, null);
                // For these types the long-list flag, scrollability and hasTitle are settled here,
                // before the adapters below read hasTitle.
                if (dialog.dialogType == 2 || dialog.dialogType == 3 || dialog.dialogType == 5 || dialog.dialogType == 6) {
                    listView.setDrawSelectorOnTop(true);
                    AlertController.isLongList = this.isLongList;
                    dialog.listScrollable = this.listScrollable;
                    if (this.isLongList) {
                        listView.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
                    } else {
                        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
                    }

                    this.hasTitle = !TextUtils.isEmpty(this.title);
                }

                if (this.isMultiChoice) {
                    if (this.cursor == null) {
                        // Multi-choice rows check themselves from checkedItems when shown. Rows
                        // are never unchecked here, so only true entries have an effect.
                        adapter = new ArrayAdapter<CharSequence>(this.context, dialog.multiChoiceItemLayoutRes, android.R.id.text1, this.topItems) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                if (AlertParams.this.checkedItems != null) {
                                    boolean isItemChecked = AlertParams.this.checkedItems[position];
                                    if (isItemChecked) {
                                        listView.setItemChecked(position, true);
                                    }
                                }

                                return view;
                            }
                        };
                    } else {
                        // Cursor-backed multi choice finds the label and checked columns by name,
                        // throwing if either is absent. A row is checked when its checked column
                        // is 1.
                        adapter = new CursorAdapter(this.context, this.cursor, false) {
                            private final int checkedColumnIndex = AlertParams.this.cursor.getColumnIndexOrThrow(AlertParams.this.checkedColumn);
                            private final int labelIndex = AlertParams.this.cursor.getColumnIndexOrThrow(AlertParams.this.labelColumn);

                            @Override
                            public void bindView(View view, Context context, Cursor cursor) {
                                TextView text = view.findViewById(android.R.id.text1);
                                text.setText(cursor.getString(this.labelIndex));
                                listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.checkedColumnIndex) == 1);
                            }

                            @Override
                            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                                return AlertParams.this.inflater.inflate(dialog.multiChoiceItemLayoutRes, parent, false);
                            }
                        };
                    }
                } else {
                    // For single-choice and plain lists, the row layout comes from the choice
                    // flag, and types 3, 5 and 6 replace it. A cursor always wins. Otherwise the
                    // caller's adapter is used, and failing that, SingleChoiceAdapter for types
                    // other than 2 and 3 and TextChoiceAdapter for those two.
                    int newItemLayoutRes = this.isSingleChoice ? dialog.singleChoiceItemLayoutRes : dialog.listItemLayoutRes;
                    if (dialog.dialogType == 3) {
                        newItemLayoutRes = R.layout.nx_color_select_dialog_delete_item;
                    } else if (dialog.dialogType == 5) {
                        newItemLayoutRes = R.layout.nx_color_select_dialog_new_item;
                    } else if (dialog.dialogType == 6) {
                        newItemLayoutRes = R.layout.nx_color_select_dialog_checkbox_sumary_item;
                    }

                    if (this.cursor != null) {
                        adapter = new SimpleCursorAdapter(this.context, newItemLayoutRes, this.cursor, new String[]{this.labelColumn}, new int[]{android.R.id.text1});
                    } else if (dialog.dialogType != 3 && dialog.dialogType != 2) {
                        if (this.adapter != null) {
                            adapter = this.adapter;
                        } else {
                            adapter = new AlertController.SingleChoiceAdapter(this.context, newItemLayoutRes, this.topItems, this.summaries, dialog.dialogType, this.checkedItem, this.hasTitle);
                        }
                    } else if (this.adapter != null) {
                        adapter = this.adapter;
                    } else {
                        adapter = new AlertController.TextChoiceAdapter(this.context, newItemLayoutRes, R.id.summary_text2, this.topItems, this.summaries, this.hasTitle, dialog.dialogType, this.checkedColors, AlertDialog.LIST_TEXT_COLOR, this.hasMessage);
                    }
                }

                // Stored for setupDialog, which attaches it to the list and applies checkedIndex
                // there.
                dialog.listAdapter = adapter;
                dialog.checkedIndex = this.checkedIndex;
                final ListAdapter finalAdapter = adapter;
                // topListener is called with the dialog and the row position. For lists that are
                // not single choice, the controller's checkedIndex and a SingleChoiceAdapter's
                // checkedItem are updated, so later row views mark the tapped row.
                if (this.topListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            AlertParams.this.topListener.onClick(dialog.dialog, position);
                            if (!AlertParams.this.isSingleChoice) {
                                dialog.checkedIndex = position;
                                if (finalAdapter instanceof AlertController.SingleChoiceAdapter) {
                                    AlertController.SingleChoiceAdapter singleAdapter = (AlertController.SingleChoiceAdapter) finalAdapter;
                                    singleAdapter.checkedItem = position;
                                }
                            }

                        }
                    });
                } else if (this.multiChoiceListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (AlertParams.this.checkedItems != null) {
                                AlertParams.this.checkedItems[position] = listView.isItemChecked(position);
                            }

                            AlertParams.this.multiChoiceListener.onClick(dialog.dialog, position, listView.isItemChecked(position));
                            if (finalAdapter instanceof AlertController.TextChoiceAdapter) {
                                AlertController.TextChoiceAdapter textAdapter = (AlertController.TextChoiceAdapter) finalAdapter;
                                if (textAdapter.choiceMode != 3) {
                                    textAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    });
                }

                if (this.itemSelectedListener != null) {
                    listView.setOnItemSelectedListener(this.itemSelectedListener);
                }

                // Single choice takes precedence when both flags are set.
                if (this.isSingleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                } else if (this.isMultiChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }

                dialog.listView = listView;
            }

            // contentView goes into the custom panel, with padding only when hasCustomPadding is
            // set. customViewRes is used only when there is no contentView.
            if (this.contentView != null) {
                if (this.hasCustomPadding) {
                    dialog.setCustomViewPadded(this.contentView, this.customPaddingLeft, this.customPaddingTop, this.customPaddingRight, this.customPaddingBottom);
                } else {
                    dialog.setCustomView(this.contentView);
                }
            } else if (this.customViewRes != 0) {
                dialog.setViewLayout(this.customViewRes);
            }

            if (this.contentImageRes != 0) {
                dialog.contentImageRes = this.contentImageRes;
            }

            // Only non-zero values are copied, so with 0 the controller keeps its own checkedItem.
            if (this.checkedItem != 0) {
                dialog.checkedItem = this.checkedItem;
            }

            // Copied unconditionally; zero colors mean setupDialog keeps its own.
            dialog.backgroundColor = this.backgroundColor;
            dialog.negativeTextColor = this.negativeTextColor;
            dialog.neutralTextColor = this.neutralTextColor;
            dialog.positiveTextColor = this.positiveTextColor;
            dialog.gravity = this.gravity;
            // Writes the static flag, so this dialog's setting also applies to every other
            // controller until the next apply.
            AlertController.dismissOnClick = this.dismissOnClick;
        }

        /**
         * Returns null when items or icons is null. The loop runs over icons, so items needs at
         * least as many entries as icons, and extra labels are dropped. Mode 1 lays the list out
         * horizontally and any other mode vertically. The listener, when given, receives the
         * dialog and the item position.
         */
        private RecyclerView createScrollList(final AlertController dialog, CharSequence[] items, Drawable[] icons, int paddingTop, final DialogInterface.OnClickListener listener, int mode) {
            RecyclerView recyclerView = null;
            if (items != null && icons != null) {
                recyclerView = (RecyclerView) this.inflater.inflate(R.layout.nx_support_abc_select_dialog_scroll, null);
                LinearLayoutManager manager = new LinearLayoutManager(this.context);
                if (mode == 1) {
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else {
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                }

                recyclerView.setLayoutManager(manager);
                List<ScrollItem> objects = new ArrayList<>(icons.length);

                for(int i = 0; i < icons.length; ++i) {
                    objects.add(new ScrollItem(icons[i], items[i]));
                }

                ScrollAdapter adapter = new ScrollAdapter(this.context, objects, paddingTop, mode);
                if (listener != null) {
                    adapter.setOnClickListener(new ItemClickCallback() {
                        public void onItemClick(int position) {
                            listener.onClick(dialog.dialog, position);
                        }
                    });
                }

                recyclerView.setAdapter(adapter);
            }

            return recyclerView;
        }
    }

    /**
     * Clears the type-3 content area. It hides the message and removes it from its scroll view,
     * then removes the scroll view, the divider and the list panel from their shared parent, which
     * it returns. All three must be children of that parent, or removeViewAt receives index -1.
     */
    private ViewGroup setStatementViews(View statementView, ViewGroup innerSv, ViewGroup rootSv, View statementDividerView) {
        statementView.setVisibility(View.GONE);
        innerSv.removeView(this.messageView);
        ViewGroup parent = (ViewGroup) this.scrollView.getParent();
        parent.removeViewAt(parent.indexOfChild(this.scrollView));
        statementDividerView.setVisibility(View.GONE);
        parent.removeViewAt(parent.indexOfChild(statementDividerView));
        parent.removeViewAt(parent.indexOfChild(rootSv));
        return parent;
    }

    /**
     * Adds statementView with 20 dp top and bottom margins. When optionDivider is non-null, it
     * then adds a 2 px divider inset 24 dp on each side and optionDivider with the same 20 dp
     * margins. setupDialog passes topList and bottomList as these two views, so a null bottom list
     * adds only the top one.
     */
    private void addMarginViews(Context context, ViewGroup parent, View statementView, View optionDivider) {
        context.getResources().getDimensionPixelSize(R.dimen.NXM10);
        ViewGroup.MarginLayoutParams messageLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (optionDivider != null) {
            messageLayoutParams.setMargins(0, DensityUtils.dpToPx(20.0F, this.context.getResources()), 0, DensityUtils.dpToPx(20.0F, this.context.getResources()));
            View divider = new View(context);
            ViewGroup.MarginLayoutParams dividerParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            dividerParams.setMargins(DensityUtils.dpToPx(24.0F, this.context.getResources()), 0, DensityUtils.dpToPx(24.0F, this.context.getResources()), 0);
            divider.setBackgroundResource(R.color.NXtheme1_dialog_button_divider_color);
            parent.addView(statementView, messageLayoutParams);
            parent.addView(divider, dividerParams);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtils.dpToPx(20.0F, this.context.getResources()), 0, DensityUtils.dpToPx(20.0F, this.context.getResources()));
            parent.addView(optionDivider, layoutParams);
        } else {
            parent.addView(statementView, messageLayoutParams);
        }

    }

    /**
     * Builds the base controller, then replaces the style's layout for types 1 to 6; types 3 and 6
     * pick a theme-one variant or another one. Other values, including 0, keep the style's layout.
     */
    public AlertController(Context context, AppCompatDialog dialog, Window window, int dialogType) {
        this(context, dialog, window);
        this.dialogType = dialogType;
        switch (dialogType) {
            case 1:
                this.layoutRes = R.layout.nx_color_support_delete_alert_dialog_one;
                break;
            case 2:
            case 5:
                this.layoutRes = R.layout.nx_color_support_delete_alert_dialog_two;
                break;
            case 3:
                if (ThemeManager.isThemeTypeOne()) {
                    this.layoutRes = R.layout.nx_color_support_delete_alert_dialog_three_theme1;
                } else {
                    this.layoutRes = R.layout.nx_color_support_delete_alert_dialog_three;
                }

                break;
            case 4:
                this.layoutRes = R.layout.nx_delete_alert_dialog_four;
                break;
            case 6:
                if (ThemeManager.isThemeTypeOne()) {
                    this.layoutRes = R.layout.nx_color_support_delete_alert_dialog_six_theme1;
                } else {
                    this.layoutRes = R.layout.nx_color_support_delete_alert_dialog_six_theme2;
                }
        }

    }

    /**
     * Clears bold on all three buttons, then makes bold each button whose argument equals its own
     * id (-1, -2, -3); any other argument leaves that button regular. Buttons that are still null
     * before setup are skipped.
     */
    public final void resetButtonColors(int whichButton, int whichButton2, int whichButton3) {
        if (this.positiveButton != null) {
            DisplayUtils.setTextBold(this.positiveButton, false);
        }

        if (this.negativeButton != null) {
            DisplayUtils.setTextBold(this.negativeButton, false);
        }

        if (this.neutralButton != null) {
            DisplayUtils.setTextBold(this.neutralButton, false);
        }

        if (whichButton == -1 && this.positiveButton != null) {
            DisplayUtils.setTextBold(this.positiveButton, true);
        }

        if (whichButton2 == -2 && this.negativeButton != null) {
            DisplayUtils.setTextBold(this.negativeButton, true);
        }

        if (whichButton3 == -3 && this.neutralButton != null) {
            DisplayUtils.setTextBold(this.neutralButton, true);
        }

    }

    /**
     * Makes every existing button bold; setupDialog calls it for centered dialogs in theme two.
     */
    public final void showButtons() {
        if (this.positiveButton != null) {
            DisplayUtils.setTextBold(this.positiveButton, true);
        }

        if (this.negativeButton != null) {
            DisplayUtils.setTextBold(this.negativeButton, true);
        }

        if (this.neutralButton != null) {
            DisplayUtils.setTextBold(this.neutralButton, true);
        }

    }

    /**
     * Prepares a button for the vertical stack. Both branches set the delete-button minimum height
     * and fixed padding. Theme two wraps the width and sizes the text from NXTD06; other themes
     * fill the width and use setButtonTextSize.
     */
    private void applyButtonLayout(Button button) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        if (ThemeManager.isThemeTypeTwo()) {
            lp.width = -2;
            lp.height = -2;
            button.setMinHeight(this.context.getResources().getDimensionPixelSize(R.dimen.nx_delete_dialog_button_height));
            int leftRightPadding1 = this.context.getResources().getDimensionPixelSize(R.dimen.NXnear_alert_dialog_message_padding);
            int topBottomPadding1 = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_button_padding_top);
            button.setPadding(leftRightPadding1, topBottomPadding1, leftRightPadding1, topBottomPadding1);
            button.setLayoutParams(lp);
            setTextSizeFromDimen(this.context, button, R.dimen.NXTD06);
        } else {
            lp.width = -1;
            lp.height = -2;
            button.setMinHeight(this.context.getResources().getDimensionPixelSize(R.dimen.nx_delete_dialog_button_height));
            int leftRightPadding = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_message_padding_left);
            int topBottomPadding = this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_button_padding_top);
            button.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
            button.setLayoutParams(lp);
            setButtonTextSize(this.context, button);
        }
    }

    /**
     * Turns the button row vertical. The panel fills the width with nx_dialog_divider_margin_top
     * as bottom padding, and the row holding the positive button is cleared and refilled with the
     * buttons named in the mask, positive first. Any other child of that row is removed as well. A
     * mask with one button or none changes only the panel and the row orientation.
     */
    public final void setButtonPanelLayout(int buttonCount) {
        View buttonPanel = this.window.findViewById(R.id.buttonPanel);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPanel.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        buttonPanel.setPadding(0, 0, 0, this.context.getResources().getDimensionPixelSize(R.dimen.nx_dialog_divider_margin_top));
        LinearLayout parent = (LinearLayout) this.positiveButton.getParent();
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(layoutParams2);
        if (buttonCount == (positiveButtonFlag | negativeButtonFlag)) {
            this.applyButtonLayout(this.positiveButton);
            this.applyButtonLayout(this.negativeButton);
            parent.removeAllViews();
            parent.addView(this.positiveButton);
            parent.addView(this.negativeButton);
        } else if (buttonCount == (positiveButtonFlag | neutralButtonFlag)) {
            this.applyButtonLayout(this.positiveButton);
            this.applyButtonLayout(this.neutralButton);
            parent.removeAllViews();
            parent.addView(this.positiveButton);
            parent.addView(this.neutralButton);
        } else if (buttonCount == (negativeButtonFlag | neutralButtonFlag)) {
            this.applyButtonLayout(this.negativeButton);
            this.applyButtonLayout(this.neutralButton);
            parent.removeAllViews();
            parent.addView(this.negativeButton);
            parent.addView(this.neutralButton);
        } else if (buttonCount == (positiveButtonFlag | negativeButtonFlag | neutralButtonFlag)) {
            this.applyButtonLayout(this.negativeButton);
            this.applyButtonLayout(this.neutralButton);
            this.applyButtonLayout(this.positiveButton);
            parent.removeAllViews();
            parent.addView(this.positiveButton);
            parent.addView(this.negativeButton);
            parent.addView(this.neutralButton);
        }

        // In these stacks one button takes verticalBottomBackground and the rest take the middle
        // one. In the three-button case the negative button takes the bottom background.
        if (buttonCount == (positiveButtonFlag | negativeButtonFlag)) {
            this.positiveButton.setBackgroundDrawable(this.verticalMiddleBackground);
            this.negativeButton.setBackgroundDrawable(this.verticalBottomBackground);
        } else if (buttonCount == (positiveButtonFlag | neutralButtonFlag)) {
            this.positiveButton.setBackgroundDrawable(this.verticalMiddleBackground);
            this.neutralButton.setBackgroundDrawable(this.verticalBottomBackground);
        } else if (buttonCount == (negativeButtonFlag | neutralButtonFlag)) {
            this.negativeButton.setBackgroundDrawable(this.verticalBottomBackground);
            this.neutralButton.setBackgroundDrawable(this.verticalMiddleBackground);
        } else if (buttonCount == (positiveButtonFlag | negativeButtonFlag | neutralButtonFlag)) {
            this.positiveButton.setBackgroundDrawable(this.verticalMiddleBackground);
            // A second Drawable made from the middle background's constant state, so the two
            // buttons don't share one Drawable instance and its bounds.
            this.neutralButton.setBackgroundDrawable(this.verticalMiddleBackground.getConstantState().newDrawable());
            this.negativeButton.setBackgroundDrawable(this.verticalBottomBackground);
        }

        // A security divider, when the layout has one, is simply shown. Otherwise the content
        // divider gets an NXM8 top margin and shows when there is a message or custom view;
        // without either it keeps its space as INVISIBLE with no margin.
        View dividerView_button = this.window.findViewById(R.id.iv_button_content_divider);
        View dividerView_security_button = this.window.findViewById(R.id.iv_security_button_content_divider);
        if (dividerView_security_button != null) {
            dividerView_security_button.setVisibility(View.VISIBLE);
        } else if (dividerView_button != null) {
            int dividerMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.NXM8);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView_button.getLayoutParams();
            if (this.message == null && this.customView == null) {
                params.topMargin = 0;
                dividerView_button.setVisibility(View.INVISIBLE);
            } else {
                params.topMargin = dividerMarginTop;
                dividerView_button.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Scales the NXtheme1_dialog_button_text_size pixel size by the configuration's font scale
     * through DisplayUtils.getSuitableFontSize, then applies it in pixels, truncated to a whole
     * number. A null button is ignored.
     */
    private static void setButtonTextSize(Context context, Button button) {
        if (null != button) {
            int defaultSize = context.getResources().getDimensionPixelSize(R.dimen.NXtheme1_dialog_button_text_size);
            float baseFontScale = context.getResources().getConfiguration().fontScale;
            float newTextSize = DisplayUtils.getSuitableFontSize(defaultSize, baseFontScale, 5);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((int) newTextSize));
        }
    }

    /**
     * Same scaling for any dimension resource and text view. The adapters use it too, so a null
     * view, such as a missing summary, is ignored.
     */
    static void setTextSizeFromDimen(Context context, TextView textView, int dimen) {
        if (null != textView) {
            int defaultSize = context.getResources().getDimensionPixelSize(dimen);
            float baseFontScale = context.getResources().getConfiguration().fontScale;
            float newTextSize = DisplayUtils.getSuitableFontSize(defaultSize, baseFontScale, 5);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((int) newTextSize));
        }
    }

    // True when the flags name at least two of the positive, negative and neutral buttons.
    static boolean isButtonCombination(int buttons) {
        // For example, 5 (positive and neutral) and 7 match, while 0, 1, 2 and 4 do not. Only
        // these masks make the global-layout check stack the buttons.
        return buttons == (positiveButtonFlag | negativeButtonFlag)
                || buttons == (positiveButtonFlag | neutralButtonFlag)
                || buttons == (negativeButtonFlag | neutralButtonFlag)
                || buttons == (positiveButtonFlag | negativeButtonFlag | neutralButtonFlag);
    }

}
