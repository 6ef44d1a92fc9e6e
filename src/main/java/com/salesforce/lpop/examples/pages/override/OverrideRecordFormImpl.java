package com.salesforce.lpop.examples.pages.override;

import com.salesforce.lpop.feature.records.RecordFormImpl;
import com.salesforce.webutils.annotations.Locator;

/**
 * This is an example of overriding a base object out of the box.
 * In this case we are overwriting the Record form save method
 */
@Locator(css = ".custom")
public class OverrideRecordFormImpl extends RecordFormImpl {

    /**
     * Left empty on purpose: under the "example" profile, calling save() through RecordForm never
     * submits the form.
     */
    @Override
    public void save() {
        //Do nothing in this case when we call save, it wont do anything
    }
}
