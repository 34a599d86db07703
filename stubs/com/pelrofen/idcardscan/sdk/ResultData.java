// Stand-in for the ID card scan SDK's result (vendor library no registry serves): the fields of
// a recognized card that the app reads.
package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

public class ResultData implements Serializable {
    private String id;
    private String name;
    private String sex;
    private String national;
    private String birthday;
    private String address;
    private String validity;
    private String issueauthority;
    private String oriImagePath;
    private String trimImagePath;
    private String avatarPath;
    private String idShotsPath;
    private boolean front;
    private boolean complete;
    private boolean colorImage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getValidity() {
        return validity;
    }

    public String getIssueauthority() {
        return issueauthority;
    }

    public String getOriImagePath() {
        return oriImagePath;
    }

    public String getTrimImagePath() {
        return trimImagePath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getIdShotsPath() {
        return idShotsPath;
    }

    public boolean isFront() {
        return front;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isColorImage() {
        return colorImage;
    }
}
