/*
 * A plain serializable value object holding ad unit identifiers for two ad sources (the adMob and
 * fb fields), an integer on/off flag for each source, and two further strings, privacy and
 * moreapps. Every string field starts non-null and both flags start at 0, so a default-constructed
 * instance can be read without null checks. Fields are independent: each getter returns, and each
 * setter stores, exactly one field with no validation. Because every field is a String or an int,
 * the whole object can go through Java serialization.
 */
package dalrelia.secure.galleryvault.gallerylock.aa.util.model;

import java.io.Serializable;

public class AdModel implements Serializable {

    private String adMobAppID = "";
    private String adMobInter = "";
    private String adMobBanner = "";
    private String adMobNative = "";
    private String fbInter = "";
    private String fbBanner = "";
    private String fbNative = "";
    private String fbNativeBanner = "";
    private String privacy = "";
    private String moreapps = "";
    /**
     * The flags are ints, not booleans, and nothing here limits their range, so any meaning given
     * to values other than 0 rests with the code that reads them.
     */
    private int isfbEnable = 0;
    private int isAdmobEnable = 0;


    public AdModel() {
    }

    /**
     * Argument order differs from field order: the two int flags come between fbNativeBanner and
     * privacy. privacy and moreapps are both Strings, so swapping them still compiles and silently
     * stores each in the other field.
     */
    public AdModel(String adMobAppID, String adMobInter, String adMobBanner, String adMobNative, String fbInter, String fbBanner, String fbNative, String fbNativeBanner, int isfbEnable, int isAdmobEnable, String privacy, String moreapps) {
        this.adMobAppID = adMobAppID;
        this.adMobInter = adMobInter;
        this.adMobBanner = adMobBanner;
        this.adMobNative = adMobNative;
        this.fbInter = fbInter;
        this.fbBanner = fbBanner;
        this.fbNative = fbNative;
        this.fbNativeBanner = fbNativeBanner;
        this.isfbEnable = isfbEnable;
        this.isAdmobEnable = isAdmobEnable;
        this.privacy = privacy;
        this.moreapps = moreapps;
    }

    public String getAdMobAppID() {
        return adMobAppID;
    }

    /**
     * Setters store the argument as given, so passing null replaces the non-null default and later
     * getters return null.
     */
    public void setAdMobAppID(String adMobAppID) {
        this.adMobAppID = adMobAppID;
    }

    public String getAdMobInter() {
        return adMobInter;
    }

    public void setAdMobInter(String adMobInter) {
        this.adMobInter = adMobInter;
    }

    public String getAdMobBanner() {
        return adMobBanner;
    }

    public void setAdMobBanner(String adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public String getAdMobNative() {
        return adMobNative;
    }

    public void setAdMobNative(String adMobNative) {
        this.adMobNative = adMobNative;
    }

    public String getFbInter() {
        return fbInter;
    }

    public void setFbInter(String fbInter) {
        this.fbInter = fbInter;
    }

    public String getFbBanner() {
        return fbBanner;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public String getFbNative() {
        return fbNative;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public String getFbNativeBanner() {
        return fbNativeBanner;
    }

    public void setFbNativeBanner(String fbNativeBanner) {
        this.fbNativeBanner = fbNativeBanner;
    }

    public int getIsfbEnable() {
        return isfbEnable;
    }

    public void setIsfbEnable(int isfbEnable) {
        this.isfbEnable = isfbEnable;
    }

    public int getIsAdmobEnable() {
        return isAdmobEnable;
    }

    public void setIsAdmobEnable(int isAdmobEnable) {
        this.isAdmobEnable = isAdmobEnable;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getMoreapps() {
        return moreapps;
    }

    public void setMoreapps(String moreapps) {
        this.moreapps = moreapps;
    }
}
