/*
 * Describes a modal's row of action buttons and gives out each button by its position.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.webutils.element.PageElement;

public interface ForceModalAction extends WebComponent {
    PageElement button(int index);
}
