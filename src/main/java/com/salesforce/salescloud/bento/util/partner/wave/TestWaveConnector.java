/*
 * Reads, deletes and cancels a wave folder by id over REST. Each call builds the same folder URL
 * from the inherited base URL and API version and runs it through the base connector's
 * executeRequest.
 */
package com.salesforce.salescloud.bento.util.partner.wave;

import com.google.common.collect.ImmutableMap;
import com.salesforce.salescloud.bento.util.partner.SfdcBaseConnector;

import java.util.Map;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class TestWaveConnector extends SfdcBaseConnector {

    public TestWaveConnector(String baseUrl, String token, String apiVersion) {
        super(baseUrl, token, apiVersion);
    }

    public String getWaveAppStatus(String waveAppId) {
        HttpGet httpGet = new HttpGet(constructWaveUrl(waveAppId));
        // The response is trimmed and parsed as a JSON object; a missing applicationStatus key
        // makes JSONObject.get throw JSONException.
        return new JSONObject(executeRequest(httpGet).trim()).get("applicationStatus").toString();
    }

    public void deleteWaveApp(String waveAppId) {
        HttpDelete  httpDelete= new HttpDelete(constructWaveUrl(waveAppId));
        executeRequest(httpDelete);
    }

    public void cancelWaveApp(String waveAppId) throws Exception {
        HttpPatch httpPatch = new HttpPatch(constructWaveUrl(waveAppId));
        // Cancelling is a PATCH that sets applicationStatus to "cancelledstatus".
        Map<String, String> payload = ImmutableMap.of("applicationStatus", "cancelledstatus");
        httpPatch.setEntity(new StringEntity(new ObjectMapper().writeValueAsString(payload), ContentType.APPLICATION_JSON));
        executeRequest(httpPatch);
    }

    private String constructWaveUrl(String waveAppId) {
        String WAVESUFFIX = "services/data/v%s/wave/folders/";
        // The id follows the trailing slash, e.g. apiVersion "58.0" and id "X" give baseUrl +
        // services/data/v58.0/wave/folders/X.
        return new StringBuilder(baseUrl).append(String.format(WAVESUFFIX, apiVersion)).append(waveAppId).toString();
    }
}
