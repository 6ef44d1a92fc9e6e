package com.salesforce.lpop.feature.global;

import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;

/**
 * Home page for external context
 */
@Locator(css = "html") 
@NavigationUrl(url = "/lightning/page/home")
public class ExternalApplicationHomeImpl extends ApplicationHomePlaceImpl {
}
