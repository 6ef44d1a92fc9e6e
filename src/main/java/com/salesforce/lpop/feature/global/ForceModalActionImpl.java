/*
 * Reaches modal action buttons inside the modal action container through a single locator that
 * matches all of them.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".forceModalActionContainer")
public class ForceModalActionImpl extends WebComponentImpl implements ForceModalAction{
    @Locator(css = "button.forceActionButton")
    private PageElement button;

    @Override
    public PageElement button(int index) {
        // Uses index to pick one of the matched buttons by position, so a caller chooses, for
        // example, the second button without needing its own locator.
        return button.index(index);
    }
}
