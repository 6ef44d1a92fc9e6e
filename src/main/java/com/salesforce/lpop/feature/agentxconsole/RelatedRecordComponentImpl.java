package com.salesforce.lpop.feature.agentxconsole;

import com.salesforce.lpop.feature.global.ItemWithResource;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.parameters.PageParameter;

import org.openqa.selenium.By;

/**
 * Related record component of a console workspace: one section per related record, named by the
 * lookup that points to it, with its edit trigger and its action buttons.
 */
@Locator(css = ".forceRelatedRecord")
public class RelatedRecordComponentImpl extends WebComponentImpl implements RelatedRecordComponent {

    @Locator(css = ".relatedRecord[title='%s']")
    private PageElement relatedRecord;

    /**
     * %s is the action's label, matched against the button title.
     */
    @Locator(css = "button[title='%s']")
    private PageElement actionButton;

    @Override
    public RecordForm getInlineEdit(String relatedListName) {
        PageElement section = relatedRecord.withText(relatedListName);
        // The form is the related record's, so its object type comes from the section.
        String type = section.get(we -> we.getAttribute("data-type"));
        section.subElement(By.cssSelector(".inline-edit-trigger")).click();
        return load(getChildInstance(RecordForm.class, PageParameter.from(PageParameter.Type.OBJECT_TYPE, type)));
    }

    @Override
    public void selectAction(ItemWithResource action) {
        log("Select action " + action.getLabel());
        actionButton.withText(action.getLabel()).click();
    }
}
