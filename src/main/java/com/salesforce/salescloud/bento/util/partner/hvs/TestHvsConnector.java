/*
 * Posts JSON payloads to two REST endpoints using the base URL and API version held by
 * SfdcBaseConnector: the composite tree endpoint for ActionCadenceStep and the standard action
 * that assigns a target to a cadence. Both public calls share one private post that returns the
 * raw response text.
 */
package com.salesforce.salescloud.bento.util.partner.hvs;

import com.salesforce.salescloud.bento.util.BasePayload;
import com.salesforce.salescloud.bento.util.partner.SfdcBaseConnector;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class TestHvsConnector extends SfdcBaseConnector {

    public TestHvsConnector(String baseUrl, String token, String apiVersion) {
        super(baseUrl, token, apiVersion);
    }

    public String createCadenceSteps(BasePayload payload) throws Exception {
        return post(payload, constructTreeSaveUrl());
    }

    public String addBuyer(BasePayload payload) throws Exception {
        return post(payload, constructAddBuyerUrl());
    }

    private String post(BasePayload payload, String url) throws IOException {
        HttpPost postRequest = new HttpPost(url);
        // toJson and executeRequest come from the base connector; the body is sent as
        // application/json.
        postRequest.setEntity(new StringEntity(toJson(payload), ContentType.APPLICATION_JSON));
        return  executeRequest(postRequest);
    }

    /*
     * Constructs url to execute the add buyer request
     */
    private String constructAddBuyerUrl() {
        String ADD_BUYER_SUFFIX = "services/data/v%s/actions/standard/assignTargetToActionCadence";
        // The suffix is appended directly, so baseUrl must end with a slash; with apiVersion
        // "58.0" the path becomes
        // services/data/v58.0/actions/standard/assignTargetToActionCadence.
        return new StringBuilder(baseUrl).append(String.format(ADD_BUYER_SUFFIX, apiVersion)).toString();
    }

    /*
     * Constructs url for the tree save endpoint
     */
    private String constructTreeSaveUrl() {
        String TREE_SAVE_SUFFIX = "services/data/v%s/composite/tree/ActionCadenceStep/";
        return new StringBuilder(baseUrl).append(String.format(TREE_SAVE_SUFFIX, apiVersion)).toString();
    }
}
