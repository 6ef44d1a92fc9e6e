/*
 * Contract for record action buttons: click by ActionItem, open the overflow trigger, or use the
 * deprecated label-based lookups that the ActionItem defaults forward to.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.WebComponent;

public interface DesktopAction extends WebComponent {

    DesktopAction clickAction(ActionItem actionItem);

    <T extends WebComponent> T clickAction(ActionItem actionItem, Class<T> nextPlace);

    void open();

    @Deprecated DesktopAction getAction(String label);

    /**
     * Both defaults reduce the ActionItem to its label, so implementations only need to provide
     * the String versions.
     */
    default DesktopAction getAction(ActionItem action) {
        return getAction(action.getLabel());
    }

    @Deprecated <T extends WebComponent> T getAction(String label, Class<T> nextPlace);

    default <T extends WebComponent> T getAction(ActionItem action, Class<T> nextPlace) {
        return getAction(action.getLabel(), nextPlace);
    }
}
