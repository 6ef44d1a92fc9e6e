/*
 * Creates CPQ test data in an org, namely products with standard price book entries, quotes and
 * quote lines, and polls for contract and order records tied to an opportunity or quote, all
 * through one EntityPartnerTestingUtil connection. Construction sets up or accepts the connection,
 * wraps it in a PermissionSetTestingUtil, then reads a permission set's namespace prefix into
 * cpqPrefix and the system property cpq.prefix. A typical flow creates products, with each call
 * also adding a standard price book entry, then a primary quote for an opportunity and one quote
 * line per product. getContractSobject and getOrderSobject then wait, up to a caller-given
 * timeout, for the matching record to appear.
 */
package com.salesforce.salescloud.bento.util.qtc;

import com.google.common.collect.ImmutableMap;
import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Contract;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Order;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Product;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Quote;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.QuoteLine;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.salescloud.bento.util.partner.PermissionSetTestingUtil;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.rmi.UnexpectedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains methods and members which help in CPQ test automation.
 * The util methods help to create required entities in steelbrick cpq
 * and pointers/references to these entities so that tests and run across orgs without compatibility issues.
 *
 *
 */
public class CPQTestingUtil {

    /** logger */
    private Logger logger = LoggerFactory.getLogger(CPQTestingUtil.class);

    /**
     * Shared connection for every insert, update and query made by this class.
     */
    EntityPartnerTestingUtil partnerTestingUtil;
    PermissionSetTestingUtil permissionSetTestingUtil;

    /**
     * Name used to find the price book for every activation and every price book entry created
     * here; it is looked up by name on each use.
     */
    public static final String STANDARD_PRICEBOOK_NAME = "Standard Price Book";
    /**
     * Subscription term written onto every quote created by createQuoteForOppty.
     */
    public static final int SUBSCRIPTION_TERM = 36;

    /** CPQ Namespace Prefix for fields and objects */
    private String cpqPrefix;

    /**
     * Constructor for {@link CPQTestingUtil}. This class set values for the system properties like API version and base Url. This
     * will throw an exception if the admin userName or password is not provided.
     *
     * @throws Exception
     */
    public CPQTestingUtil() throws Exception {
        String apiVersion = null;

        // Set admin credentials
        CredentialObject adminUser = new CredentialObject(System.getProperty("env.admin.username"),
                System.getProperty("env.admin.password"));

        // Credentials are validated before any connection is attempted; a blank value stops
        // construction with a message naming the missing property.
        if (StringUtils.isBlank(adminUser.getUsername())) {
            throw new Exception("Missing username! env.admin.username must be set!");
        }
        if (StringUtils.isBlank(adminUser.getPassword())) {
            throw new Exception("Missing password! env.admin.password must be set!");
        }

        // Set API version with default value
        apiVersion = System.getProperty("api.version");
        // When api.version is blank, the default is logged, used for the connection and also
        // written back so later readers of the property agree with it.
        if (StringUtils.isBlank(apiVersion)) {
            logger.warn("api.version not set! Using 42.0");
            apiVersion = "42.0";
            System.setProperty("api.version", apiVersion);
        }

        // Set the base url for the server.
        String baseUrl = System.getProperty("env.default.uri");

        // Create the connection to the server.
        partnerTestingUtil = new EntityPartnerTestingUtil(baseUrl, adminUser, apiVersion);
        // Must follow the connection setup and precede the prefix lookup, which queries through
        // this helper.
        permissionSetTestingUtil = new PermissionSetTestingUtil(partnerTestingUtil);
        cpqPrefix = evaluateAndSetCpqPrefixProperty();

    }

    /**
     * Constructor with {@link EntityPartnerTestingUtil} as an argument, for an already configured connection.
     *
     * @param entityPartnerTestingUtil partner testing util
     * @throws Exception
     */
    public CPQTestingUtil(EntityPartnerTestingUtil entityPartnerTestingUtil) throws Exception {
        // Reuses the caller's connection; no credential or api.version checks happen on this path.
        partnerTestingUtil = entityPartnerTestingUtil;
        permissionSetTestingUtil = new PermissionSetTestingUtil(partnerTestingUtil);
        cpqPrefix = evaluateAndSetCpqPrefixProperty();
    }

    /**
     * Return CPQ prefix and add the value to system property "cpq.prefix". The CPQ Prefix could be some hidden field.
     * To get it, an extra query is made to permission set object, to find the Namespace Prefix assigned
     *
     * @return value of cpq prefix
     * @throws Exception
     */
    public String evaluateAndSetCpqPrefixProperty() throws Exception {
        // get Namespace prefix
        String namespacePrefix =
                (String) permissionSetTestingUtil.getPermissionSet("SteelBrickCPQAdmin").getSObjectField("NamespacePrefix");

        // append with __ if non NULL
        if (namespacePrefix == null) {
            // Without a namespace prefix, names are used unprefixed.
            namespacePrefix = "";
        } else {
            // Appending the separator lets callers concatenate directly, e.g. abc becomes abc__.
            namespacePrefix += "__";
        }
        // set the system properties
        System.setProperty("cpq.prefix", namespacePrefix);
        // The value is also in cpq.prefix, a JVM-wide property that each new instance overwrites.
        return namespacePrefix;
    }

    /**
     * Get the CPQ Namespace prefix.
     *
     * @return cpqPrefix - namespace
     */
    public String getCpqPrefix() {
        return this.cpqPrefix;
    }

    /**
     * Delegates to getStandardPricebookId, while activateStandardPricebook and
     * createPricebookEntry resolve the same name through getPriceBook2Id instead.
     */
    public String getStandardPricebookId() throws ConnectionException {
        return partnerTestingUtil.getStandardPricebookId(STANDARD_PRICEBOOK_NAME);
    }

    public String activateStandardPricebook() throws Exception {
        // Finds the price book by name and sends an update setting IsActive to true; the method
        // returns whatever updateEntity returns for that update.
        String pricebookId = partnerTestingUtil.getPriceBook2Id(STANDARD_PRICEBOOK_NAME);
        logger.info("Activating Price Book: " + STANDARD_PRICEBOOK_NAME + " - " + pricebookId);
        return partnerTestingUtil.updateEntity("Pricebook2", ImmutableMap.of("IsActive", true, "Id", pricebookId));
    }

    public Product createStandaloneAssetProductAndPricebookEntry() throws Exception {
        // Each create*ProductAndPricebookEntry method follows the same steps: fill a Product,
        // insert it, store the new id on it, then add a standard price book entry at a fixed unit
        // price, 100.0 here.
        double standaloneAssetUnitPrice = 100.0;
        Product standaloneAssetProduct = new Product();
        // Date.toString has one-second resolution, so products built within the same second get
        // identical names and descriptions.
        standaloneAssetProduct.setName("[Automation] Standalone Asset " + new Date().toString());
        standaloneAssetProduct.setActive(true);
        standaloneAssetProduct.setProductCode("Automation Script");
        standaloneAssetProduct.setDescription("Created at: " + new Date().toString());
        standaloneAssetProduct.setAssetConversion("One per quote line");
        standaloneAssetProduct.setQuantityEditable(true);
        standaloneAssetProduct.setDefaultQuantity(1.00);

        String id = partnerTestingUtil.makeEntity(standaloneAssetProduct.getEntityName(),
                standaloneAssetProduct.getSobjectFieldMap());
        logger.info("Creating an Asset Product " + id);
        // The full field map is logged at info level here, while the other product builders log it
        // at debug.
        logger.info(Arrays.toString(standaloneAssetProduct.getSobjectFieldMap().entrySet().toArray()));

        standaloneAssetProduct.setId(id);
        // The price book entry is a separate insert, so if it fails the product record already
        // exists without a price.
        createPricebookEntry(id, standaloneAssetUnitPrice);

        return standaloneAssetProduct;
    }

    /**
     * Create POT Product and Standard PricebookEntry
     * 
     * @return the created product
     * @throws Exception
     */
    public Product createPotProductAndPricebookEntry() throws Exception {
        double potUnitPrice = 50.0;

        Product potProduct = new Product();
        potProduct.setName("[Automation] POT 10% " + new Date().toString());
        potProduct.setActive(true);
        potProduct.setProductCode("Automation Script");
        potProduct.setDescription("Created at: " + new Date().toString());
        potProduct.setAssetConversion("One per quote line");
        potProduct.setAssetAmendmentBehavior("Allow Refund");
        // createQuoteLines checks for exactly this Percent of Total value to give the quote line
        // its own subscription pricing and a start date.
        potProduct.setSubscriptionPricing("Percent of Total");
        // Term 12 and percent 10 are fixed values written onto the product; the percent matches
        // the 10% in its name.
        potProduct.setSubscriptionTerm(12);
        potProduct.setSubscriptionPercent(10);
        potProduct.setDefaultQuantity(1.00);

        String id = partnerTestingUtil.makeEntity(potProduct.getEntityName(), potProduct.getSobjectFieldMap());
        logger.info("Created a POT Product: " + id);
        logger.debug(Arrays.toString(potProduct.getSobjectFieldMap().entrySet().toArray()));

        potProduct.setId(id);
        createPricebookEntry(id, potUnitPrice);

        return potProduct;
    }

    /**
     * Create Non Asset Training Product
     * 
     * @return the created product
     * @throws Exception
     */
    public Product createNonAssetTrainingProductAndPricebookEntry() throws Exception {
        double nonAssetTrainingProductUnitPrice = 500.0;
        Product nonAssetTrainingProduct = new Product();
        nonAssetTrainingProduct.setName("[Automation] Non Asset Training " + new Date().toString());
        nonAssetTrainingProduct.setActive(true);
        // Asset conversion None sets this product apart from the standalone asset and
        // percent-of-total products, which convert one asset per quote line.
        nonAssetTrainingProduct.setAssetConversion("None");
        nonAssetTrainingProduct.setProductCode("Automation Script");
        nonAssetTrainingProduct.setDescription("Created at: " + new Date().toString());
        nonAssetTrainingProduct.setQuantityEditable(true);
        nonAssetTrainingProduct.setPricingMethod("List");
        nonAssetTrainingProduct.setSubscriptionBase("List");
        nonAssetTrainingProduct.setSubscriptionType("Renewable");
        nonAssetTrainingProduct.setDefaultQuantity(1.00);
        nonAssetTrainingProduct.setExcludeFromMaintenance(true);

        String id = partnerTestingUtil.makeEntity(nonAssetTrainingProduct.getEntityName(),
                nonAssetTrainingProduct.getSobjectFieldMap());
        logger.info("Created a Non Asset Training Product: " + id);
        logger.debug(Arrays.toString(nonAssetTrainingProduct.getSobjectFieldMap().entrySet().toArray()));

        nonAssetTrainingProduct.setId(id);
        createPricebookEntry(id, nonAssetTrainingProductUnitPrice);

        return nonAssetTrainingProduct;
    }

    /**
     * Create Evergreen Product and the corresponding Standard PricebookEntry
     * 
     * @return the created product
     * @throws Exception
     */
    public Product createEvergreenProductAndPricebookEntry() throws Exception {
        double evergreenProductUnitPrice = 200.0;

        Product evergreenProduct = new Product();
        evergreenProduct.setName("[Automation] Evergreen " + new Date().toString());
        evergreenProduct.setActive(true);
        evergreenProduct.setProductCode("Automation Script");
        evergreenProduct.setDescription("Created at: " + new Date().toString());
        evergreenProduct.setQuantityEditable(true);
        evergreenProduct.setPricingMethod("List");
        evergreenProduct.setSubscriptionBase("List");
        // Differs from the training product only in the Evergreen subscription type, no asset
        // conversion setting and a unit price of 200.0.
        evergreenProduct.setSubscriptionType("Evergreen");
        evergreenProduct.setDefaultQuantity(1.00);
        evergreenProduct.setExcludeFromMaintenance(true);

        String id = partnerTestingUtil.makeEntity(evergreenProduct.getEntityName(), evergreenProduct.getSobjectFieldMap());
        logger.info("Created an Evergreen Product: " + id);
        logger.debug(Arrays.toString(evergreenProduct.getSobjectFieldMap().entrySet().toArray()));

        evergreenProduct.setId(id);
        createPricebookEntry(id, evergreenProductUnitPrice);

        return evergreenProduct;
    }

    /**
     * Looks up the standard price book id by name on every call, so each entry costs an extra
     * query. Guava's ImmutableMap rejects null values, so a null productId or a lookup that
     * returns null throws NullPointerException before any insert.
     */
    public String createPricebookEntry(String productId, double unitPrice) throws Exception {
        Map<String, Object> fieldsOverrides =
                ImmutableMap.<String, Object>builder()
                .put("IsActive", true)
                .put("Pricebook2Id", partnerTestingUtil.getPriceBook2Id(CPQTestingUtil.STANDARD_PRICEBOOK_NAME))
                .put("Product2Id",productId)
                .put("UnitPrice", unitPrice)
                .build();
        return partnerTestingUtil.makeEntity("PricebookEntry", fieldsOverrides);
    }

    public Quote createQuoteForOppty(String opptyId) throws Exception {
        Quote quote = new Quote();
        // Marked primary, started now and given SUBSCRIPTION_TERM, 36; the returned quote carries
        // its new id.
        quote.setPrimary(true);
        quote.setStartDate(new Date());
        quote.setSubscriptionTerm(SUBSCRIPTION_TERM);
        quote.setOpportunityId(opptyId);
        String quoteId = partnerTestingUtil.makeEntity(quote.getEntityName(), quote.getSobjectFieldMap());
        quote.setId(quoteId);
        return quote;
    }

    /**
     * Inserts one quote line per product in list order and returns pairs of product id and quote
     * line id; an empty list gives an empty result. Products must already carry ids, such as those
     * returned by the create*ProductAndPricebookEntry methods.
     */
    public List<Pair> createQuoteLines(String quoteId, List<Product> products) throws Exception {
        List<Pair> productQuoteLines = new ArrayList<>();
        for (Product product : products) {
            QuoteLine quoteLine = new QuoteLine();
            quoteLine.setQuoteId(quoteId);
            quoteLine.setProductId(product.getId());
            // Line quantity comes from the product's default quantity, which every product builder
            // in this class sets to 1.00.
            quoteLine.setQuantity(product.getDefaultQuantity());

            // StringUtils.equals is null-safe, so products with no subscription pricing simply
            // skip this branch and their lines get no start date.
            if (StringUtils.equals(product.getSubscriptionPricing(), "Percent of Total")) {
                quoteLine.setSubscriptionPricing("Percent of Total");
                quoteLine.setStartDate(new Date());
            }

            String quoteLineId = partnerTestingUtil.makeEntity(quoteLine.getEntityName(), quoteLine.getSobjectFieldMap());
            quoteLine.setId(quoteLineId);
            productQuoteLines.add(Pair.of(product.getId(), quoteLineId));
        }
        return productQuoteLines;
    }

    public SObject[] getQuoteLine(String productId, String quoteId) throws ConnectionException {
        // Both ids pass through id15 before being used as filters on the quote id and product id
        // fields.
        String query = QuoteLine.constructQuoteLinesQuery(Pair.of(QuoteLine.QUOTE_ID, partnerTestingUtil.id15(quoteId)),
                Pair.of(QuoteLine.PRODUCT_ID, partnerTestingUtil.id15(productId)));

        // Returns the raw query result, which may hold zero, one or several quote lines.
        return partnerTestingUtil.query(query);
    }

    public SObject getContractSobject(String opptyId, int timeout) throws InterruptedException, UnexpectedException,
    TimeoutException, ConnectionException {
        // Waits up to the given timeout for the contract query filtered on the opportunity id to
        // return records, then takes the first one; timeouts and connection errors surface as the
        // declared exceptions.
        String query = Contract.constructContractQuery(Pair.of(Contract.OPPORTUNITY_ID, opptyId));
        return partnerTestingUtil.waitForSObjectFromQuery(query, timeout, 1)[0];
    }

    public SObject getOrderSobject(String quoteId, int timeout) throws InterruptedException, UnexpectedException,
    TimeoutException, ConnectionException {
        // Same waiting pattern keyed on the quote id; only the first matching order is returned.
        String query = Order.constructOrderQuery(Pair.of(Order.QUOTE_ID, quoteId));
        return partnerTestingUtil.waitForSObjectFromQuery(query, timeout, 1)[0];
    }

}
