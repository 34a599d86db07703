/*
 * Reads facts about installed packages through PackageManager: version name and code, manifest
 * meta-data values, signing-certificate fingerprints and whether a package is installed. It also
 * reads a channel value from the APK signing block. Most methods catch failures and return a
 * fallback such as "0", 0, "" or null instead of throwing. The router scheme is cached in a static
 * field after it is first read, and later calls reuse it.
 */
package com.nearme.wallet.common.hepler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.router.Router;
import com.packer.common.apk.signing.ApkSigningBlockReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public final class AppInfoUtil {
    /**
     * Cache filled by getRouterScheme; while it is empty or null, the next call reads the manifest
     * again.
     */
    public static String routerScheme = "";
    public static String cachedKey = "";

    /**
     * 获取当前进程的版本名称  version name
     */
    public static String getVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    /**
     * 获取指定进程的版本名称  version name
     */
    private static String getVersionNameOf(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        // Returned unchanged when the package lookup throws, e.g. for a package that is not
        // installed.
        String versionName = "0";

        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;

        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }

        return versionName;
    }

    /**
     * 获取当前进程的版本号   version code
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0; // package not found

        PackageManager pm = context.getPackageManager();

        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }

        return versionCode;
    }

    /**
     * 获取指定进程的版本号   version code
     */
    public static int getVersionCodeOf(Context context, String packageName) {
        int versionCode = 0; // package not found

        PackageManager pm = context.getPackageManager();

        try {
            versionCode = pm.getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }

        return versionCode;
    }

    /**
     * 获取当前进程版本及日期信息  返回格式 versionName_commitId_yyyyMMdd
     */
    public static String getVersionTag(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();

        try {
            // The GET_META_DATA flag is required here; without it PackageManager leaves metaData
            // unfilled.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle data = applicationInfo.metaData;

            // Builds versionName_commit_date from the versionCommit and versionDate meta-data
            // entries; if an entry is missing, the exception stops the build and the text appended
            // so far, such as the name and an underscore, is returned.
            sb.append(getVersionName(context));
            sb.append("_");

            sb.append(data.get("versionCommit").toString());
            sb.append("_");

            sb.append(data.get("versionDate").toString());

            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(getVersionName(context));
                sb.append("_");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, so one is added; month and day are then padded to
                // two digits, e.g. month 3 and day 5 give 0305.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                StringBuilder sbBuilder = new StringBuilder();
                sbBuilder.append(year);
                sbBuilder.append(month > 0 && month < 10 ? ("0" + month) : (month + ""));
                sbBuilder.append(day > 0 && day < 10 ? ("0" + day) : (day + ""));
                sb.append(sbBuilder.toString());
            }

        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }

        return sb.toString();
    }

    public static String getCardScanKey(Context context) {
        String key = "";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = applicationInfo.metaData;
            // Any failure, including an absent ISCardScanKey entry, leaves the key as an empty
            // string.
            key = data.get("ISCardScanKey").toString();
        } catch (Exception e) {
        }

        return key;
    }

    public static String getSignatureMd5(String pkgName, Context context) {
        String result = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES);
            //注意:info.signatures[]数组表示对apk包签名的次数,也就是对这个apk使用不同的证书签过多少次名,一般只有一次
            if (info.signatures.length <= 0) {
                return result;
            }
            // Only the first non-null signature is hashed; if every entry is null, the empty
            // result is returned.
            for (Signature signature : info.signatures) {
                if (signature == null) {
                    continue;
                }
                return md5Hex(signature.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String md5Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digestData = md.digest();
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, high nibble first, e.g. byte 0xA3
            // gives "a" then "3"; masking with 0x0f drops the sign extension of negative bytes.
            for (byte digestDatum : digestData) {
                sb.append(Integer.toHexString((digestDatum >> 4) & 0x0f));
                sb.append(Integer.toHexString(digestDatum & 0x0f));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            // Whether the package exists depends only on whether the lookup throws; the fetched
            // activities are not used.
            context.getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static String getSignatureSha1(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        Signature[] signatures = new Signature[0];
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // Only the first certificate is fingerprinted; when there is no signature, the method
        // returns an empty string.
        if (signatures == null || signatures.length == 0 || signatures[0] == null) {
            return "";
        }

        byte[] certificateBytes = signatures[0].toByteArray();
        // InputStream to read in cert
        InputStream input = new ByteArrayInputStream(certificateBytes);
        // CertificateFactory to decode cert
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509Cert = null;
        try {
            x509Cert = (X509Certificate) certFactory.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        String sig = null;

        try {
            // The SHA-1 hash is taken over the re-encoded X.509 certificate, and bytesToHex turns
            // it into 40 lowercase hex characters.
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            byte[] certificate = x509Cert.getEncoded();
            sha.update(certificate);
            byte[] sha1 = sha.digest();
            sig = bytesToHex(sha1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return sig;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends negative bytes, so -1 gives ffffffff, which is cut to its
            // last two characters ff; a byte of 5 gives 5, which is padded to 05.
            String thisHex = Integer.toHexString(bytes[i]);
            int length = thisHex.length();
            if (length == 1) {
                thisHex = '0' + thisHex;
            }
            if (length > 2) {
                thisHex = thisHex.substring(length - 2, length);
            }
            buf.append(thisHex.toLowerCase());
        }
        return buf.toString();
    }

    public static String getRouterScheme(Context context) {
        if (TextUtils.isEmpty(routerScheme)) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle data = applicationInfo.metaData;
                routerScheme = data.getString("routerScheme");
            } catch (Exception e) {
                LogUtil.e("err", "catch exception = " + e.getMessage());
                routerScheme = Router.baseUrl.split("://")[0];
            }
        }
        return routerScheme;
    }

    public static String getChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();

            // Reads the ID-value pairs from the APK signing block of the installed APK file, then
            // picks the value stored under the channel ID.
            Map<Integer, ByteBuffer> statisticsAppVerifyV2Blocks = ApkSigningBlockReader.readIdValues(new File(applicationInfo.sourceDir));
            // 签名块中存放渠道信息的 ID
            ByteBuffer data = statisticsAppVerifyV2Blocks == null ? null : statisticsAppVerifyV2Blocks.get(2054712097);

            byte[] jsonBytes = null;

            if (data != null) {

                // The value must start with this ASCII key, followed by a length, the JSON bytes
                // and the same length again; a key or trailing-length mismatch leaves jsonBytes
                // null, e.g. a length of 20 reads 20 bytes and expects 20 to follow.
                byte[] keyBytes = "Packer Ng Sig V2".getBytes("UTF-8");
                byte[] idBytes = new byte[keyBytes.length];
                data.get(idBytes);
                if (Arrays.equals(keyBytes, idBytes)) {
                    int jsonLen = data.getInt();
                    if (jsonLen > 0) {
                        jsonBytes = new byte[jsonLen];
                        data.get(jsonBytes);
                        if (data.getInt() != jsonLen) {
                            jsonBytes = null;
                        }
                    }
                }
            }

            // With no usable block, null is passed to the parser; the result is null when no
            // CHANNEL entry is found, while any exception makes the method return an empty string.
            String json = jsonBytes == null || jsonBytes.length == 0 ? null : new String(jsonBytes, "UTF-8");
            Map<String, String> payload = com.packer.common.payload.PayloadParser.parse(json);


            if (payload != null && !payload.isEmpty()) {
                channel = payload.get("CHANNEL");
            }
        } catch (Exception e) {
            return "";
        }
        return channel;
    }

    /**
     * 应用类型：finance 或 wallet
     */
    public static String getAppType() {
        // Picks the app type from a global encryption switch.
        return com.heytap.EncryptionSwitch.isEnabled() ? "finance" : "wallet";
    }
}
