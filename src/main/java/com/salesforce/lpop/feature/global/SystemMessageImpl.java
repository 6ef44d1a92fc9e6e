/*
 * Finds the system message area and hands out message items within it. Each item is located by an
 * id that fills in the item's parameterized locator.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.parameters.PageParameter;

/**
 * System message
 */
@Locator(name = "system.message.locator")
public class SystemMessageImpl extends WebComponentImpl implements SystemMessage {

    @Override
    public SystemMessageItem getSystemMessageItem(final String id) {
        // The id is passed as a locator parameter, so a different id gives a child bound to a
        // different message item, loaded before it is returned.
        return load(getChildInstance(SystemMessageItem.class,
                                     PageParameter.from(PageParameter.Type.LOCATOR_PARAMETER, id)));
    }
}
