/*
 * Record layout container built on the form component base and parameterized by object type,
 * adding nothing of its own.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.FormComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

@Locator(css = ".test-id__record-layout-container")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class RecordViewImpl extends FormComponentImpl implements RecordView {}
