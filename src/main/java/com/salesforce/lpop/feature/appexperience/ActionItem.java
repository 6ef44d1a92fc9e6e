package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.global.ItemWithResource;

/**
 * Interface representing an action.
 * <p>
 * An action is any clickable UI element that has a label.
 */
public interface ActionItem extends ItemWithResource {}
