/*
 * Related list card located by position, whose action bar is loaded as a child scoped to the card.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

/**
 * The %s is filled from the locator parameter into nth-of-type, which CSS counts from 1.
 */
@Locator(css = ".forceRelatedListSingleContainer:nth-of-type(%s) .forceRelatedListCardDesktop")
@Parameters(type = PageParameter.Type.LOCATOR_PARAMETER)
public class RelatedListCardImpl extends WebComponentImpl implements RelatedListCard {
	
	@Override
	public DesktopAction getActions() {
		return load(getChildInstance(DesktopAction.class));
	}
}
