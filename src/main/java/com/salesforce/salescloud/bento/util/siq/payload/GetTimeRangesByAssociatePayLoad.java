/*
 * Holds an associate id and a start and end bound as a payload bean; the bounds are boxed Long so
 * either can be left unset as null.
 */
package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

public class GetTimeRangesByAssociatePayLoad implements BasePayload {
    private String associateId;
    /**
     * Nothing here checks that the start is not after the end or fixes the unit of the two values,
     * so callers must keep them consistent.
     */
    private Long startTimeRange;
    private Long endTimeRange;

    public String getAssociateId() {
        return this.associateId;
    }

    public void setAssociateId(String associateId) {
        this.associateId = associateId;
    }

    public Long getStartTimeRange() {
        return this.startTimeRange;
    }

    public void setStartTimeRange(Long startTimeRange) {
        this.startTimeRange = startTimeRange;
    }

    public Long getEndTimeRange() {
        return this.endTimeRange;
    }

    public void setEndTimeRange(Long endTimeRange) {
        this.endTimeRange = endTimeRange;
    }
}
