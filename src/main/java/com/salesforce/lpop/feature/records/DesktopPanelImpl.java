/*
 * Page component bound to the active modal's panel. It returns the injected action bar and builds
 * body components as children scoped to this panel.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.global.ForceModalAction;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;

/**
 * A modal that also carries the app-error class is excluded, so an error dialog is not matched as
 * this panel.
 */
@Locator(css = ".uiModal.active:not(.uiModal--app-error) .panel")
public class DesktopPanelImpl extends WebComponentImpl implements DesktopPanel {
	
	@Component
	private ForceModalAction actions;

	@Override
	public ForceModalAction getModalAction() {
		return actions;
	}

	@Override
	public <V extends WebComponent> V getPanelBody(Class<V> clazz, ObjectType type) {
		// The object type is handed on as the child's page parameter.
		return getChildInstance(clazz, type);
	}

}
