package com.salesforce.lpop.feature.global;

/**
 * Navigation item identified by resource
 */
public interface ItemWithResource {
    String getLabel();

    /**
     * The name defaults to the label; implementors override it when the two differ.
     */
    default String getName() {
        return getLabel();
    }
}
