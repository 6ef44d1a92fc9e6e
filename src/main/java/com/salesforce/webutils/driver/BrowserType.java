/*
 * Enumerates the supported browsers, each with a lookup name, an optional version and a mobile
 * flag, and classifies them by identity checks against fixed groups of constants. getBrowser maps
 * a name to a constant, while desktopValues and mobileValues split all constants by the mobile
 * flag.
 */
package com.salesforce.webutils.driver;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the supported browsers
 */
public enum BrowserType implements BrowserInfo {
    /**
     * ALL is an ordinary non-mobile constant, so desktopValues includes it and getBrowser("all")
     * returns it.
     */
    ALL("all"),
    FIREFOX("firefox"),
    /**
     * Only the IE and EDGE constants carry a version; every other constant has an empty version
     * string.
     */
    IE8("ie8", "8"),
    IE9("ie9", "9"),
    IE10("ie10", "10"),
    IE11("ie11", "11"),
    EDGE("edge", "14"),
    GOOGLECHROME("googlechrome"),
    SAFARI("safari"),
    /**
     * The boolean argument marks a constant as mobile, and all eight phone and tablet constants
     * set it.
     */
    ANDROID_PHONE("android_phone",true),
    ANDROID_TABLET("android_tablet",true),
    ANDROID_HYBRID_PHONE("android_hybrid_phone",true),
    ANDROID_HYBRID_TABLET("android_hybrid_tablet",true),
    IPHONE("iphone",true),
    IPAD("ipad",true),
    IPHONE_HYBRID("iphone_hybrid",true),
    IPAD_HYBRID("ipad_hybrid",true);


    private final String name;
    private final String version;
    private final boolean isMobile;


    BrowserType(String name) {
        this(name, "", false);
    }

    BrowserType(String name, String version) {
        this(name, version, false);
    }

    BrowserType(String name, boolean isMobile) {
        this(name, "", isMobile);
    }

    BrowserType(String name, String version, boolean isMobile) {
        this.name = name;
        this.version = version;
        this.isMobile = isMobile;
    }

    /**
     * Keeps the declaration order of values(); ALL is counted, so nine constants are desktop.
     */
    public static BrowserType[] desktopValues() {
        List<BrowserType> list = new ArrayList<BrowserType>();
        for (BrowserType browserType:values()){
            if(!browserType.isMobile()){
                list.add(browserType);
            }
        }
        return list.toArray(new BrowserType[list.size()]);
    }

    public static BrowserType[] mobileValues() {
        List<BrowserType> list = new ArrayList<BrowserType>();
        for (BrowserType browserType:values()){
            if(browserType.isMobile()){
                list.add(browserType);
            }
        }
        return list.toArray(new BrowserType[list.size()]);
    }

    /**
     * Method can be used to get browser type by name.
     * If not have in list -> exception will be thrown.
     *
     * @param name is a browser name
     * @return browser
     */
    public static BrowserType getBrowser(String name) {
        for (BrowserType browserType : values()) {
            // Matching ignores case, so "GoogleChrome" finds GOOGLECHROME; a null name matches
            // nothing and ends in the exception.
            if (browserType.getName().equalsIgnoreCase(name)) return browserType;
        }
        throw new IllegalArgumentException("Browser type '" + name + "' is not supported.");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean isMobile() {
        return isMobile;
    }

    @Override
    public boolean isIE() {
        // EDGE is not counted as IE.
        return this == IE8 || this == IE9 || this == IE10 || this == IE11;
    }

    public boolean isIE11() {
        return this == IE11;
    }

    public boolean isEdge() {
        return this == EDGE;
    }

    @Override
    public boolean isIOS() {
        // The hybrid iOS constants count as iOS too, and SAFARI does not.
        return this == IPHONE || this == IPAD || this == IPHONE_HYBRID || this == IPAD_HYBRID;
    }

    @Override
    public boolean isFirefox() {
        return this == FIREFOX;
    }

    @Override
    public boolean isChrome() {
        return this == GOOGLECHROME;
    }

    @Override
    public boolean isIOSHybrid() {
        return this == IPHONE_HYBRID || this == IPAD_HYBRID;
    }

    @Override
    public boolean isAndroid() {
        return this == ANDROID_PHONE || this == ANDROID_TABLET || this == ANDROID_HYBRID_PHONE || this == ANDROID_HYBRID_TABLET;
    }

    @Override
    public boolean isAndroidHybrid() {
        return this == ANDROID_HYBRID_PHONE || this == ANDROID_HYBRID_TABLET;
    }

    @Override
    public boolean isPhone(){
        // isPhone and isTablet split the eight mobile constants so that each falls in exactly one;
        // desktop constants are in neither.
        return this == IPHONE || this == IPHONE_HYBRID || this == ANDROID_PHONE || this == ANDROID_HYBRID_PHONE;
    }

    @Override
    public boolean isTablet(){
        return this == IPAD || this == IPAD_HYBRID || this == ANDROID_TABLET || this == ANDROID_HYBRID_TABLET;
    }

    @Override
    public boolean isHybrid(){
        // Every hybrid constant is also mobile and belongs to either the iOS or the Android group.
        return this == IPHONE_HYBRID || this == IPAD_HYBRID || this == ANDROID_HYBRID_PHONE || this == ANDROID_HYBRID_TABLET;
    }
}
