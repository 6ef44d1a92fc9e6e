/*
 * Test helpers that take a cadence from creation to publishing. Records are inserted, updated and
 * queried as SObjects through EntityPartnerTestingUtil, while steps and buyer assignment go as
 * JSON posts through TestHvsConnector. The id returned when the cadence is created is what the
 * step, buyer, publish and status calls all take.
 */
package com.salesforce.salescloud.bento.util.partner.hvs;

import com.google.common.collect.ImmutableMap;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.salescloud.bento.util.partner.hvs.payload.AddBuyerToCadencePayload;
import com.salesforce.salescloud.bento.util.partner.hvs.payload.CadenceStepContainerPayload;
import com.salesforce.salescloud.bento.util.partner.hvs.payload.CadenceStepPayload;
import com.sforce.soap.partner.sobject.SObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class HvsApiUtil {

    public static TestCadence createCadence(EntityPartnerTestingUtil partnerTestUtil, String cadenceName, String cadenceDescription) throws Exception {
        return new TestCadence.CadenceBuilder(partnerTestUtil)
            .withName(cadenceName)
            .withDescription(cadenceDescription)
            .build();
    }

    /**
     * Sends only the type, id and Status, so the update changes just that field; the return value
     * is whatever the util's update returns.
     */
    public static String  publishCadence(EntityPartnerTestingUtil partnerTestingUtil,  String cadenceId) throws Exception{
        SObject cadence = new SObject();
        cadence.setType("ActionCadence");
        cadence.setId(cadenceId);
        cadence.setField ("Status", "Published");
        return partnerTestingUtil.update(cadence);
    }

    public static Map createCadenceSteps(TestHvsConnector hvsConnector, List<CadenceStepPayload> cadenceSteps) throws Exception {
        // Splits steps on whether the step type is exactly "ROOT"; a null step type throws
        // NullPointerException here.
        Map<Boolean, List<CadenceStepPayload>> steps = cadenceSteps.stream()
            .collect(Collectors.partitioningBy(step -> step.getStepType().equals("ROOT"), Collectors.toList()));
        // Needs at least one ROOT step, else get(0) on the empty list throws
        // IndexOutOfBoundsException; only the first ROOT step is sent, with every non-root step
        // nested under it.
        CadenceStepPayload rootRecord = steps.get(true).get(0);
        List<CadenceStepPayload> nonRootRecords = steps.get(false);
        // The request body becomes {records:[root with actionCadenceSteps {records:[children]}]}.
        rootRecord.setActionCadenceSteps(ImmutableMap.of("records", nonRootRecords));

        CadenceStepContainerPayload hvsRecords = new CadenceStepContainerPayload();
        hvsRecords.setRecords(Arrays.asList(rootRecord));

        String response = hvsConnector.createCadenceSteps(hvsRecords);
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode = objectMapper.readTree(response);
        List<Map> results = objectMapper.convertValue(jsonNode.get("results"), List.class);
        // Maps each result's referenceId to its created id, e.g. {referenceId:"ref1", id:"X"}
        // gives ref1→X; a repeated referenceId makes toMap throw IllegalStateException.
        return results.stream().collect(Collectors.toMap(cadenceStep -> cadenceStep.get("referenceId"), cadenceStep -> cadenceStep.get("id"))
            ) ;

    }

    public static String addBuyer(TestHvsConnector hvsConnector, String cadenceId, String targetId) throws Exception{
        AddBuyerToCadencePayload buyerPayload  = new AddBuyerToCadencePayload();
        // One input pairs the cadence with the target record to assign.
        buyerPayload.setInputs( Arrays.asList(ImmutableMap.of("actionCadenceId", cadenceId, "targetId", targetId)));
        return hvsConnector.addBuyer(buyerPayload);
    }

    public static CadenceStepPayload buildCadenceStepPayload(Map<String, String> attributes, String name, String stepName, String cadenceId, String stepType, String parentStepName) {
        CadenceStepPayload hvsRecord =  new CadenceStepPayload();
        hvsRecord.setAttributes(attributes);
        hvsRecord.setName(name);
        hvsRecord.setStepName(stepName);
        hvsRecord.setActionCadenceId(cadenceId);
        hvsRecord.setStepType(stepType);
        hvsRecord.setParentStepName(parentStepName);

        return hvsRecord;
    }

    /**
     * This referenceId becomes a key of the map createCadenceSteps returns, so keep it unique per
     * step.
     */
    public static ImmutableMap<String, String> createCadenceStepAttributes(String referenceId) {
        return ImmutableMap.of("type", "ActionCadenceStep", "referenceId", referenceId);
    }

    /**
     * Throws when the query finds no row; a null cadenceId is queried as the text "null" through
     * String.valueOf.
     */
    public static String getCadenceStatus(EntityPartnerTestingUtil partnerTestUtil, String cadenceId) throws Exception {
        // escape backslashes and quotes so the id cannot break out of the SOQL literal
        String escapedId = String.valueOf(cadenceId).replace("\\", "\\\\").replace("'", "\\'");
        String soqlQuery = "SELECT Status FROM ActionCadence WHERE Id = '"+ escapedId +"'";
        SObject[] so = partnerTestUtil.query(soqlQuery);
        if (so == null || so.length == 0) throw new Exception("Could not find cadence with id: " + cadenceId);

        return so[0].getField("Status").toString();
    }
}
