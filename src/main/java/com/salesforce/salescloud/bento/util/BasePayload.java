package com.salesforce.salescloud.bento.util;

/**
 * Use this interface if you have child classes that need to be added to one of the HTTP Request payloads
 */
public interface BasePayload {
}
