package com.nearme.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class MimeUtils {

  private static Map<String, String> mimeTypes = new HashMap<String, String>();
  private static Map<String, String> imageMimeTypes = new HashMap<String, String>();

  static {

    imageMimeTypes.put("jpg", "image/jpeg");
    imageMimeTypes.put("jpeg", "image/jpeg");
    imageMimeTypes.put("png", "image/png");
    imageMimeTypes.put("webp", "image/webp");
    imageMimeTypes.put("gif", "image/gif");
    imageMimeTypes.put("svg", "image/svg+xml");

    mimeTypes.put("js", "application/x-javascript");
    mimeTypes.put("css", "text/css");
    mimeTypes.put("htm", "text/html");
    mimeTypes.put("html", "text/html");
    mimeTypes.put("manifest", "text/cache-manifest");

    mimeTypes.putAll(imageMimeTypes);

  }

  /**
   * Gets file extension.
   *
   * @param url the url
   * @return the file extension
   */
  public static String getFileExtension(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    if (url.contains("?")) {
      url = url.substring(0, url.indexOf("?"));
    } else if (url.contains("#")) {
      url = url.substring(0, url.indexOf("#"));
    }
    int index = url.lastIndexOf(".");
    if (index == -1) {
      return "";
    }
    return url.substring(index + 1);
  }

  /**
   * Gets mime type.
   *
   * @param url the url
   * @return the mime type
   */
  public static String getMimeType(String url) {
    String suffix = getFileExtension(url);
    String mimeType = mimeTypes.get(suffix);
    return mimeType == null ? "" : mimeType;
  }

  /**
   * Is image file boolean.
   *
   * @param url the url
   * @return true if it is image file
   */
  public static boolean isImageFile(String url) {
    String suffix = getFileExtension(url);
    return imageMimeTypes.containsKey(suffix);
  }
}
