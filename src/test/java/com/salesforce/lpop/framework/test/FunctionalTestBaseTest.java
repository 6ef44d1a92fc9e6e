package com.salesforce.lpop.framework.test;

import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.feature.component.Input;
import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.framework.api.LightningPage;
import com.salesforce.testsupport.StandIn;
import com.salesforce.webutils.driver.FluentWaitUtils;
import com.salesforce.webutils.element.PageField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.openqa.selenium.By;

/** A test class written the way users write them: extend FunctionalTestBase, set up, log in, go, tear down. */
@ExtendWith(StandIn.class)
class FunctionalTestBaseTest extends FunctionalTestBase {

    @Test
    void setUpLogInFindTheShellAndTearDown() {
        testSetUp();
        utilities().navigation().login();
        ApplicationHomePlace home = home();
        home.getHeader();
        home.getGlobalNavigator();
        utilities().navigation().getObjectHome(CONTACT).getListViewManager();
        // A page rooted by setRoot finds its elements and components through the controller's driver.
        utilities().navigation().getRecordForm(CONTACT);
        LightningPage layout = utilities().setRoot(By.cssSelector("div.forceRecordLayout"));
        assertTrue(layout.getRelativeElement(By.cssSelector("input")).isPresent(5));
        assertTrue(layout.getElement(By.cssSelector("div.forceRecordLayout")).isPresent(5));
        PageField lastName = (PageField) layout.getComponent(Input.class, 1);
        lastName.setField("Lovelace");
        assertEquals("Lovelace", lastName.getFieldValue());
        // The base class keeps its partner utilities unavailable: queries answer null.
        assertNull(getPartnerUtilities().verifyCreatedRecord(CONTACT.verifyQuery("anyone")));

        tearDown();
        FluentWaitUtils.setDefaultTimeoutSec(1);
        try {
            assertThrows(RuntimeException.class, () -> home().getHeader());
        } finally {
            FluentWaitUtils.setDefaultTimeoutSec(20);
        }
    }
}
