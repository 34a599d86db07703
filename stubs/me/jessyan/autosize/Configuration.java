// Stand-in for the AutoSize screen adaptation library's settings as the app reads
// them: the design width the layouts were drawn for, from the manifest.
package me.jessyan.autosize;

public final class Configuration {
    public static boolean isEnableAutoSize;
    public static int designWidthInDp;

    private Configuration() {
    }
}
