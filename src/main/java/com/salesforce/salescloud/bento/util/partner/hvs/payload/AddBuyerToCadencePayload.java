package com.salesforce.salescloud.bento.util.partner.hvs.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Body of the assignTargetToActionCadence action: one input per cadence and target pair.
 */
public class AddBuyerToCadencePayload implements BasePayload {
    private List<Map> inputs = new ArrayList<>();

    public List<Map> getInputs() {
        return inputs;
    }

    public void setInputs(List<Map> inputs) {
        this.inputs = inputs;
    }
}
