// Stand-in for the AutoSize screen adaptation library's settings (under the package name the app's
// scrambled references use): the design width the layouts were drawn for, from the manifest.
package me.jessyuan.autosize;

public final class Configuration {
    public static boolean isEnableAutoSize;
    public static int designWidthInDp;

    private Configuration() {
    }
}
