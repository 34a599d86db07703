/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.dataprovider.bean;

/** The user's saved places as the scene service knows them. */
public class UserProfileInfo {
    public String mHomeAddress;
    public String mCompanyAddress;
}
