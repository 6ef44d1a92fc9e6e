/*
 * Describes a page error banner and gives its generic notifications and its itemized errors as
 * text lists.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.api.WebComponent;

import java.util.List;

public interface PageError extends WebComponent {

    List<String> getGenericErrorMessages();

    List<String> getErrorsList();
}
