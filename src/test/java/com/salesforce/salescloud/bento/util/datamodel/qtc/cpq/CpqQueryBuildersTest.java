/*
 * Tests the CPQ model classes' query builders and field maps. load sets cpq.prefix to SBQQ__ and
 * builds a child-first URLClassLoader. That loader defines fresh copies of every class under the
 * datamodel package from their usual code location, so the copies see the new prefix. query calls
 * the static builders on those copies by reflection, and restore puts back the caller's
 * cpq.prefix. The field-map test uses the normally loaded classes and compares against their own
 * constants.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The models fix their names from cpq.prefix once per JVM, so this test loads its own copies. */
class CpqQueryBuildersTest {

    private static ClassLoader models;
    private static String prefix;

    @BeforeAll
    static void load() {
        // The previous value, possibly null, is kept so restore can put it back or clear the
        // property.
        prefix = System.getProperty("cpq.prefix");
        System.setProperty("cpq.prefix", "SBQQ__");
        String pkg = "com.salesforce.salescloud.bento.util.datamodel.";
        // The code-source location of Order is the directory or jar holding the model classes, so
        // the new loader reads the same bytecode.
        URL classes = Order.class.getProtectionDomain().getCodeSource().getLocation();
        models = new URLClassLoader(new URL[] {classes}, Order.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes outside the datamodel package go to the parent as usual, so JDK and
                // library types such as Pair stay shared with the test.
                if (!name.startsWith(pkg)) {
                    return super.loadClass(name, resolve);
                }
                // Inside the package the parent is skipped, and the class is defined here unless
                // this loader already has it; the per-name lock keeps two threads from defining it
                // twice, which would throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
    }

    @AfterAll
    static void restore() {
        if (prefix == null) {
            System.clearProperty("cpq.prefix");
        } else {
            System.setProperty("cpq.prefix", prefix);
        }
    }

    @SafeVarargs
    private static String query(Class<?> model, String builder, Pair<String, String>... where) throws Exception {
        // The pairs are cast to a single Object so invoke passes the array as the builder's one
        // Pair[] parameter instead of spreading its elements as separate arguments.
        return (String) models.loadClass(model.getName()).getMethod(builder, Pair[].class).invoke(null, (Object) where);
    }

    @Test
    void queriesCarryThePrefixAndEscapeValues() throws Exception {
        // The expected text shows the builder's escaping, where a quote and a backslash in a value
        // come out as \' and \\. Conditions are joined by AND, and a double space precedes WHERE.
        assertEquals("SELECT Id, SBQQ__Quote__c, SBQQ__Product__c, SBQQ__Quantity__c, SBQQ__SubscriptionPricing__c, "
                + "SBQQ__SubscriptionTerm__c, SBQQ__StartDate__c, SBQQ__NetPrice__c FROM SBQQ__QuoteLine__c "
                + " WHERE SBQQ__Quote__c='a0Q1' AND SBQQ__Product__c='O\\'Brien \\\\ Co'",
                query(QuoteLine.class, "constructQuoteLinesQuery",
                        Pair.of("SBQQ__Quote__c", "a0Q1"), Pair.of("SBQQ__Product__c", "O'Brien \\ Co")));

        assertEquals("SELECT Id, AccountId, ContractTerm, StartDate, EndDate, SBQQ__ExpirationDate__c, SBQQ__Quote__c, "
                + "SBQQ__RenewalOpportunity__c FROM Contract  WHERE SBQQ__Opportunity__c='006A'",
                query(Contract.class, "constructContractQuery", Pair.of("SBQQ__Opportunity__c", "006A")));
        // With no pairs, no WHERE clause is added, but the trailing space after the table name
        // remains.
        assertEquals("SELECT Id, AccountId, TotalAmount, SBQQ__RenewalTerm__c, SBQQ__Quote__c, SBQQ__ContractingMethod__c, "
                + "Pricebook2Id, ContractId FROM Order ",
                query(Order.class, "constructOrderQuery"));
    }

    @Test
    void eachModelKeepsItsOwnFields() {
        Contract contract = new Contract();
        contract.setAccountId("001A");
        // A second instance is changed right after the first, so a field map shared between
        // instances would show the later value; each map must hold only its own instance's
        // setting.
        new Contract().setAccountId("001B");
        assertEquals(Map.of(Contract.ACCOUNT_ID, "001A"), contract.getSobjectFieldMap());

        Product product = new Product();
        product.setName("first");
        new Product().setName("second");
        assertEquals(Map.of(Product.NAME, "first"), product.getSobjectFieldMap());

        Order order = new Order();
        order.setAccountId("001A");
        new Order().setAccountId("001B");
        assertEquals(Map.of(Order.ACCOUNT_ID, "001A"), order.getSobjectFieldMap());

        Subscription subscription = new Subscription();
        subscription.setContractId("800A");
        new Subscription().setContractId("800B");
        assertEquals(Map.of(Subscription.CONTRACT_ID, "800A"), subscription.getSobjectFieldMap());
    }
}
