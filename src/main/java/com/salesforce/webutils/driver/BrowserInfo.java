/*
 * Read-only description of a browser: its name and version, plus flags that classify it by vendor,
 * platform, form factor and hybrid mode.
 */
package com.salesforce.webutils.driver;

public interface BrowserInfo {
    public String getName();
    public String getVersion();
    public boolean isMobile();
    public boolean isIE();
    public boolean isIOS();
    public boolean isFirefox();
    public boolean isChrome();
    public boolean isIOSHybrid();
    public boolean isAndroid();
    public boolean isAndroidHybrid();
    public boolean isPhone();
    public boolean isTablet();
    public boolean isHybrid();
}
