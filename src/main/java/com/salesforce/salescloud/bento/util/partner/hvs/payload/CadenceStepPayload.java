/*
 * Jackson-serialized body for one ActionCadenceStep in a composite tree request: plain fields with
 * getters and setters, plus a map that nests child steps under a "records" key. Two inclusion
 * rules shape the JSON so root and child steps emit only the fields they need.
 */
package com.salesforce.salescloud.bento.util.partner.hvs.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class CadenceStepPayload implements BasePayload {
    /**
     * Carries type and referenceId, as built by HvsApiUtil.createCadenceStepAttributes; the
     * referenceId is how the response ties created ids back to steps.
     */
    private Map<String, String> attributes  = new HashMap<>();
    private String name;
    private String stepName;
    private String actionCadenceId;
    private String stepType;

    /**
     * Left out of the JSON when null, which is how a root step omits its parent.
     */
    @JsonSerialize(include= JsonSerialize.Inclusion.NON_NULL)
    private String parentStepName;

    /**
     * Left out when empty, so child steps, keeping the default empty map, send no nested block.
     */
    @JsonSerialize(include= JsonSerialize.Inclusion.NON_EMPTY)
    private Map<String, List<CadenceStepPayload>> actionCadenceSteps = new HashMap<>();

    public void setActionCadenceSteps(Map<String, List<CadenceStepPayload>> actionCadenceSteps) {
        this.actionCadenceSteps = actionCadenceSteps;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public void setParentStepName(String parentStepName) {
        this.parentStepName = parentStepName;
    }

    public void setActionCadenceId(String actionCadenceId) {
        this.actionCadenceId = actionCadenceId;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public Map<String, List<CadenceStepPayload>> getActionCadenceSteps() {
        return actionCadenceSteps;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getName() {
        return this.name;
    }

    public String getStepName() {
        return stepName;
    }

    public String getParentStepName() {
        return parentStepName;
    }

    public String getActionCadenceId() {
        return actionCadenceId;
    }

    public String getStepType() {
        return stepType;
    }
}
