/*
 * Contract for a related-record area: fetch an inline-edit RecordForm for a named related list,
 * and trigger an action identified by an item.
 */
package com.salesforce.lpop.feature.agentxconsole;

import com.salesforce.lpop.feature.global.ItemWithResource;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.framework.api.WebComponent;

public interface RelatedRecordComponent extends WebComponent {

    RecordForm getInlineEdit(String relatedListName);

    void selectAction(ItemWithResource action);
}
