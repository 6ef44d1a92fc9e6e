/*
 * Lists the actions offered on lists. Their visible labels are read from a resource bundle named
 * after this enum, so the text follows the bundle's locale.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.feature.appexperience.ActionItem;

import java.util.ResourceBundle;

/**
 * List action
 */
public enum Action implements ActionItem {

    NEW("new.text"),
    EDIT("edit.text"),
    VIEW("view.text"),
    ADDPRODUCTS("add.products.text");

    /**
     * The bundle is loaded once, when the enum class is initialized; if it is missing, that
     * initialization fails.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(Action.class.getName());

    final String resource;

    Action(String resource) {
        this.resource = resource;
    }

    @Override
    public String getLabel() {
        // getString throws MissingResourceException when the bundle lacks this constant's key.
        return bundle.getString(resource);
    }
}
