package com.salesforce.salescloud.bento.util.siq;
import com.salesforce.testsupport.StandIn;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
@ExtendWith(StandIn.class)
class ScratchH10Test {
    @Test
    void t() throws Exception {
        String admin = StandIn.store().userByName(StandIn.LOGIN).id();
        SalesforceIqChecker c = new SalesforceIqChecker(SalesforceIqCheckerTest.values(admin));
        String a = StandIn.store().insert("Account", Map.of("Name", "X"), admin).id();
        System.out.println("ACCOUNT " + a + " find=" + StandIn.store().find(a));
        System.out.println("APPEND " + c.createBlacklistEntry("x@y.example", "blacklistedEmails"));
        System.out.println("FETCH " + c.getBlacklistEntries());
        System.out.println("CIRCLES " + c.getActivityGroups());
        try { System.out.println("METRICS " + c.fetchMetrics(a)); } catch (Exception e) { System.out.println("METRICS " + e); }
    }
}
