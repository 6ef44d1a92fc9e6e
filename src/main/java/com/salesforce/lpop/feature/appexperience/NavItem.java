package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.global.ItemWithResource;

/**
 * Interface that represents a NavItem that you find inside the AppNavBar.
 */
public interface NavItem extends ItemWithResource {}
