/*
 * Creates style and behavior objects for widgets according to the theme type that ThemeManager
 * reports. Each factory method makes the same three-way choice: theme type three is tested first,
 * then type two, and anything else gets the third class, so a state in which both tests pass
 * resolves to type three. Every call creates a new instance and nothing is cached. The return type
 * is inferred from the caller, so the type the result is assigned to must fit all three classes of
 * that method.
 */
package com.heytap.nearx.uikit.internal.widget;

import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.internal.widget.preference.NoPaddingPreference;
import com.heytap.nearx.uikit.internal.widget.preference.PaddingPreference;
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceStyleBasic;
import com.heytap.nearx.uikit.internal.widget.preference.EndIconPreferenceStyle;
import com.heytap.nearx.uikit.internal.widget.preference.SubSummaryPreferenceStyle;
import com.heytap.nearx.uikit.internal.widget.preference.Theme1Preference;
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceStyleCompact;
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceStyleDefault;
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceStyleTwo;
import com.heytap.nearx.uikit.internal.widget.spinner.MinHalfDimension;
import com.heytap.nearx.uikit.internal.widget.spinner.MinHalfDimensionAlt;
import com.heytap.nearx.uikit.internal.widget.spinner.ZeroDimension;
import com.heytap.nearx.uikit.internal.widget.style.AlternateStyle;
import com.heytap.nearx.uikit.internal.widget.style.AlternateVariant;
import com.heytap.nearx.uikit.internal.widget.style.CompactStyle;
import com.heytap.nearx.uikit.internal.widget.style.CompactVariant;
import com.heytap.nearx.uikit.internal.widget.style.DefaultStyle;
import com.heytap.nearx.uikit.internal.widget.style.DefaultVariant;

public final class ViewFactory {

    /**
     * The cast to T is unchecked and erased, so a mismatch shows up as a ClassCastException where
     * the caller stores the result, not inside this method.
     */
    public static final <T> T createFactoryA() {
        // For example, with type two active isThemeTypeThree is false and isThemeTypeTwo is true,
        // so LoadingAnimatorStyleTwo is returned.
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new CircleLoadingSwitchAnimator();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new LoadingAnimatorStyleTwo();
        }
        return (T) new CircleSwitchLoading();
    }

    public static final <T> T createFactoryB() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new FullButtonStyleAlt();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new FullButtonStyle();
        }
        return (T) new FlatButtonStyle();
    }

    public static final <T> T createFactoryC() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new PlainCheckBoxStyle();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new RippleCheckBoxStyle();
        }
        return (T) new NoneCheckBoxStyle();
    }

    /**
     * Type two gets NearHintRedDotDrawer, and the other two cases get its Alt or Default class.
     */
    public static final <T> T createFactoryD() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new NearHintRedDotDrawerAlt();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new NearHintRedDotDrawer();
        }
        return (T) new NearHintRedDotDrawerDefault();
    }

    /**
     * Returns one of three preference style classes imported from the preference subpackage;
     * PreferenceStyleDefault is the fallback.
     */
    public static final <T> T createFactoryE() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new PreferenceStyleTwo();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new PreferenceStyleCompact();
        }
        return (T) new PreferenceStyleDefault();
    }

    /**
     * Also draws on the preference subpackage, with PreferenceStyleBasic as the fallback when
     * neither theme test passes.
     */
    public static final <T> T createFactoryF() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new NoPaddingPreference();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new PaddingPreference();
        }
        return (T) new PreferenceStyleBasic();
    }

    /**
     * The theme is read at call time, so an instance already created keeps its class if the theme
     * type changes afterwards.
     */
    public static final <T> T createFactoryG() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new ScaleSwitchAnimator();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new ColorSwitchAnimator();
        }
        return (T) new SwitchAnimatorDefault();
    }

    public static final <T> T createFactoryH() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new SearchViewTheme3();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new AnimatedSearchView();
        }
        return (T) new SearchViewTheme1();
    }

    /**
     * Picks among three classes from the spinner subpackage; type two yields ZeroDimension.
     */
    public static final <T> T createFactoryI() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new MinHalfDimensionAlt();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new ZeroDimension();
        }
        return (T) new MinHalfDimension();
    }

    /**
     * Theme three gets DefaultStyleFactory, so the class named default is not the fallback here;
     * CompactStyleFactory is.
     */
    public static final <T> T createFactoryJ() {

        if (ThemeManager.isThemeTypeThree()) {
            return (T) new DefaultStyleFactory();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new FullStyleFactory();
        }
        return (T) new CompactStyleFactory();
    }

    public static final <T> T createFactoryK() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new MinimalButtonStyle();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new CompactButtonStyleAlt();
        }
        return (T) new CompactButtonStyle();
    }

    /**
     * Three preference classes again; Theme1Preference is the fallback, not the type-three result.
     */
    public static final <T> T createFactoryL() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new EndIconPreferenceStyle();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new SubSummaryPreferenceStyle();
        }
        return (T) new Theme1Preference();
    }

    /**
     * Uses classes from the style subpackage; createFactoryN draws on the same subpackage in the
     * same order: compact for type three, alternate for type two and default otherwise.
     */
    public static final <T> T createFactoryM() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new CompactVariant();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new AlternateVariant();
        }
        return (T) new DefaultVariant();
    }

    public static final <T> T createFactoryN() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new CompactStyle();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new AlternateStyle();
        }
        return (T) new DefaultStyle();
    }

    /**
     * Type three gets the Alt variant and the fallback gets ThemeTintDotStyle, so the two tint
     * classes sit at opposite ends of the choice.
     */
    public static final <T> T createFactoryO() {
        if (ThemeManager.isThemeTypeThree()) {
            return (T) new ThemeTintDotStyleAlt();
        } else if(ThemeManager.isThemeTypeTwo()) {
            return (T) new ColorDotStyle();
        }
        return (T) new ThemeTintDotStyle();
    }


}
