package com.salesforce.lpop.feature.override;

import com.salesforce.lpop.feature.records.RecordFormImpl;

/**
 * Overrides the app specific RecordForm
 */
public class SalesRecordFormImpl extends RecordFormImpl {
}
