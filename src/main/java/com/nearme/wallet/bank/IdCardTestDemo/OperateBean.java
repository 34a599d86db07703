/*
 * Holds the options for one image operation: the source type, compression quality, scale width and
 * height, and fon_type. It can rebuild them from a JSON string. The class is Serializable, and
 * each field also has plain getters and setters.
 */
package com.nearme.wallet.bank.IdCardTestDemo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateBean implements Serializable {
    /**
     * Intended values for source_type; neither the constructor nor the setters check them.
     */
    public static final String KEY_OPERATE_TYPE_OPEN_CAPTURE = "openCapture";
    public static final String KEY_OPERATE_TYPE_OPEN_GALLERY = "openGallery";
    private int scaleWidth;
    private int scaleHeight;
    public OperateBean(String source_type, int quality, int scaleWidth, int scaleHeight, String fon_type){
        this.source_type = source_type;
        this.quality = quality;
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        this.fon_type = fon_type;
    }

    public int getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public int getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
    /**
     * 操作类型，"打开摄像头"/"打开相册"
     */
    private String source_type;
    /**
     * 压缩质量
     */
    private int quality;

    private String fon_type;
    /**
     * An explicit UID keeps the serialized form's version fixed instead of letting it be computed
     * from the class's members.
     */
    private static final long serialVersionUID = 6529685098267757690L;
    public String getSource_type() {
        return source_type;
    }

    public String getFon_type(){return fon_type;}

    public void setFon_type(String fon_type){this.fon_type = fon_type;}

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Parses the JSON with org.json and returns null if it is malformed. Absent keys fall back to
     * "" for strings and 0 for ints, so {"quality":80} gives an empty source_type, a scale of 0x0
     * and an empty fon_type.
     */
    public static OperateBean fromGson(String toString) {
        JSONObject js = null;
        try {
            js = new JSONObject(toString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        String source_type=js.optString("source_type");
        int quality=js.optInt("quality");
        int scaleWidth = js.optInt("scaleWidth");
        int scaleHeight = js.optInt("scaleHeight");
        String fon_type = js.optString("fon_type");
        return new OperateBean(source_type,quality,scaleWidth,scaleHeight,fon_type);
    }
}
