/*
 * Describes the login page, which signs in with a username and password.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.api.Place;

public interface LoginPage extends Place {

    void login(String username, String password);
}
