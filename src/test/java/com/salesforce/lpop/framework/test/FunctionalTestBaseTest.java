package com.salesforce.lpop.framework.test;

import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.testsupport.StandIn;
import com.salesforce.webutils.driver.FluentWaitUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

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
