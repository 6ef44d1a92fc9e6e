/*
 * Names two list kinds, Call and Email, with no fields or behavior.
 */
package com.salesforce.salescloud.bento.util.partner.hvs;

public enum MyListType {
    Call, Email;
}
