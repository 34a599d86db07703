/*
 * Builds a static map from page names to encoded "category###pageId" values by creating provider
 * classes by name through reflection and letting each one fill the map. load must run before
 * getPageId or getCategory; until it has, the map is empty and those return null and ""
 * respectively.
 */
package com.nearme.wallet.statistic;

import android.content.Context;

import com.alibaba.android.arouter.utils.PackageUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.pref.WalletPrefs;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatisticLoader {
    private static final String CATEGORY_MAGIC_SPLIT = "###";
    /**
     * Shared by every lookup and filled only by load; entries from repeated loads accumulate, and
     * a later provider overwrites an earlier one's value for the same key.
     */
    private static Map<String, String> pageIds = new HashMap<>();
    private static Set<String> classNameSet = new HashSet<>();
    private static final String KYE_LOAD_INIT = "statisticLoaderClasses";
    private static final String TAG = "StatisticLoader";
    private static boolean loadFromPlugin = false;

    /**
     * Resets the flag, then registers the provider names; the two repeated registrations collapse
     * in the HashSet.
     */
    private static void loadFromPlugin() {
        loadFromPlugin = false;
        register("com.nearme.wallet.statistic.info.StatisticPageR$$bus");
        register("com.nearme.wallet.statistic.info.StatisticPageR$$app");
        register("com.nearme.wallet.statistic.info.StatisticPageR$$bus");
        register("com.nearme.wallet.statistic.info.StatisticPageR$$app");
    }

    /**
     * Registering any name sets loadFromPlugin, which load reads to choose where the names come
     * from.
     */
    private static void register(String className) {
        loadFromPlugin = true;
        classNameSet.add(className);
    }

    public static void load(final Context context) {
        LogUtil.w(TAG, "statistic pageIds load: start");
        loadFromPlugin();
        // After loadFromPlugin, the flag reflects whether register ran; the four calls above set
        // it, so the names in classNameSet are logged and used as registered.
        boolean isState = loadFromPlugin;
        if (isState) {
            LogUtil.w(TAG, "load from plugin, sets = " + Arrays.toString(classNameSet.toArray()));
        } else if (PackageUtils.isNewVersion(context)) {
            classNameSet.addAll(getClassName(context, "com.nearme.wallet.statistic.info"));
            WalletPrefs.setStringSet(context, KYE_LOAD_INIT, new HashSet<>(classNameSet));
            PackageUtils.updateVersion(context);
        } else {
            classNameSet.addAll(WalletPrefs.getStringSet(context, KYE_LOAD_INIT, new HashSet<>()));
        }

        for (String className : classNameSet) {
            LogUtil.w(TAG, "get class name:  " + className);
            try {
                // Each class needs a no-argument constructor it can access. A missing class or a
                // failed construction prints the stack trace and the loop goes on to the next
                // name, so one bad entry leaves the others loaded. Iteration order over the
                // HashSet is unspecified, so for duplicate keys the winning provider is not fixed.
                IPageIdProvider pageIdProvider = (IPageIdProvider) Class.forName(className).newInstance();
                pageIdProvider.loadInto(pageIds);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        LogUtil.w(TAG, "load: end, maps = " + Arrays.toString(pageIds.keySet().toArray()));
    }

    /**
     * 通过指定包名，扫描包下面的包含指定字符串的所有类
     *
     * @param context       上下文对象
     * @param strWithinPath 类路径包含的字符串 例如：指定扫描com.test包下路径包含Data的类，strWithinPath=Data
     * @return 匹配到的类名集合
     */
    public static Set<String> getClassName(Context context, String strWithinPath) {
        LogUtil.w(TAG, "getClassName@Before");
        Set<String> classNameSet = new HashSet<>();
        try {
            // Matching is a substring test on the fully qualified name, so subpackages and nested
            // classes such as Outer$Inner under the given package also match. If the APK's dex
            // file cannot be opened, the IOException is printed and an empty set is returned.
            DexFile df = new DexFile(context.getPackageCodePath());//通过DexFile查找当前的APK中可执行文件
            Enumeration<String> enumeration = df.entries();//获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
            while (enumeration.hasMoreElements()) {//遍历
                String className = enumeration.nextElement();
                if (className.contains(strWithinPath)) {
                    classNameSet.add(className);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.w(TAG, "getClassName@After");
        return classNameSet;
    }

    /**
     * Returns the part after the separator: "901000###10002" splits into ["901000", "10002"] and
     * gives "10002". A value without the separator, such as "10002", comes back unchanged, an
     * empty value stays empty, and an unknown page name gives null.
     */
    public static String getPageId(String selfPageName) {
        String pageId = pageIds.get(selfPageName);
        if (pageId != null && pageId.length() > 0) {
            String[] splitPages = pageId.split(CATEGORY_MAGIC_SPLIT);
            if (splitPages.length > 1) {
                pageId = splitPages[1];
            }
        }
        return pageId;
    }

    /**
     * Returns the part before the separator: "901000###10002" gives "901000". An unknown name, an
     * empty value or a value with no separator all give "", never null.
     */
    public static String getCategory(String selfPageName) {
        String pageId = pageIds.get(selfPageName);
        if (pageId != null && pageId.length() > 0) {
            String[] splitPages = pageId.split(CATEGORY_MAGIC_SPLIT);
            if (splitPages.length > 1) {
                pageId = splitPages[0];
                return pageId;
            }
        }
        return "";
    }
}
