/*
 * A Header subtype with no members of its own; SetupNodePlace returns it from getHeader.
 */
package com.salesforce.lpop.feature.setupexperience;

import com.salesforce.lpop.feature.appexperience.Header;

public interface SetupNodeHeader extends Header {
}
