package com.salesforce.salescloud.bento.util.siq;

import com.salesforce.salescloud.bento.util.BasePayload;
import com.salesforce.salescloud.bento.util.TestBaseConnector;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST wrapper class for making SIQ calls in the integration tests.
 *
 */


public class TestSalesforceIqConnector extends TestBaseConnector {
	private String userId18;
	private String authenticationHeader;
	private static final Logger logger = LoggerFactory.getLogger(TestSalesforceIqConnector.class);

	public TestSalesforceIqConnector(String userId18, String authenticationHeader) {
		this.userId18 = userId18;
		this.authenticationHeader = authenticationHeader;
	}

	/**
	 * Make a POST REST call.
	 * @param url The full url to make a request to.
	 * @param payload The POST body. Setting this to null means nothing is posted.
	 * @return String
	 */
	public String post(String url, BasePayload payload) throws IOException {

		HttpPost postRequest = new HttpPost(url);

		if(payload != null) {
			// A null payload sends no body, yet executeRequest still adds the JSON Content-Type
			// header.
			postRequest.setEntity(new StringEntity(toJson(payload), ContentType.APPLICATION_JSON));
		}

		return executeRequest(postRequest);
	}

	/**
	 * Make a GET REST call.
	 * @param url The full url to make a request to.
	 * @return String
	 */
	public String get(String url) {
		HttpGet getRequest = new HttpGet(url);
		return executeRequest(getRequest);
	}

	/**
	 * Generic request handler that adds standard headers and authentication.
	 * @param httpRequest The request to execute.
	 * @return String
	 */
	@Override
	public String executeRequest(HttpRequestBase httpRequest) {
		try {
			httpRequest.addHeader("Content-Type", "application/json");
			httpRequest.addHeader("Accept", "application/json");
			// The value must be the encoded credential without the "Basic " prefix, which is added
			// here.
			httpRequest.addHeader("Authorization", "Basic " + authenticationHeader);
			httpRequest.addHeader("SfdcUserId", userId18);
			CloseableHttpClient httpClient = buildHttpClient();
			logger.info(String.format("Issuing request: [%s] %s", httpRequest.getMethod(), httpRequest.getURI().toString()));
			return httpClient.execute(httpRequest, (HttpResponse httpResponse) -> {

				String siqTransactionId = httpResponse.getFirstHeader("txnId") != null ? httpResponse.getFirstHeader("txnId").getValue() : null;
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only 200 to 207 count as success. Any other status throws, carrying the txnId
				// header value, or null when that header is absent.
				if(statusCode < 200 || statusCode > 207) {
					throw new ClientProtocolException(String.format("Unexpected response status: %s, SiqTxnId: %s", statusCode, siqTransactionId));
				}

				// The body is read inside the handler while the response is still open.
				return EntityUtils.toString(httpResponse.getEntity());
			});

		} catch (Exception e) {
			// Checked exceptions are wrapped so get() declares none. A bad status surfaces as the
			// ClientProtocolException cause.
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			httpRequest.releaseConnection();
		}
	}
}
