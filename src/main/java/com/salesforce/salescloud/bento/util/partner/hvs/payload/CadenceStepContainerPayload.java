/*
 * Wraps cadence step payloads in a records list, the top-level shape of the composite tree request
 * body; the list starts empty and setRecords replaces it.
 */
package com.salesforce.salescloud.bento.util.partner.hvs.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

import java.util.ArrayList;
import java.util.List;

public class CadenceStepContainerPayload implements BasePayload {
    List<CadenceStepPayload> records = new ArrayList<>();

    public List<CadenceStepPayload> getRecords() {
        return records;
    }

    public void setRecords(List<CadenceStepPayload> records) {
        this.records = records;
    }
}
