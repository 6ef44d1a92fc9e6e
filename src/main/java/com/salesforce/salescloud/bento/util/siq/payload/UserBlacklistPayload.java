/*
 * The payload is itself a set of strings, so callers add entries directly and duplicates collapse.
 */
package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

import java.util.HashSet;

public class UserBlacklistPayload extends HashSet<String> implements BasePayload {
}
