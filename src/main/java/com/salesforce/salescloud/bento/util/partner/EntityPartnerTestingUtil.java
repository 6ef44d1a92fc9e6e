/*
 * Creates, reads and updates Salesforce records for tests through a partner connection, using the
 * inherited insert, update and query helpers. Most record types follow one pattern. A fill method
 * builds a map of randomized field values. A create method then starts an SObject with its own
 * defaults, lays that map over them, and returns what insert returns. Lookup methods format a SOQL
 * query with each string argument passed through escapeSoql, then read one field from the first
 * row. A constructor must supply the connection before any other call.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.google.common.collect.ImmutableMap;
import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.partner.hvs.MyListType;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;

public class EntityPartnerTestingUtil extends BasePartnerTestingUtil {

  /**
   * Creates an instance of EntityPartnerTestingUtil
   *
   * @param url the url to connect to
   * @param username the username for the salesforce org
   * @param password the password for the salesforce org
   * @param apiVersion the API version for the connection
   */
  public EntityPartnerTestingUtil(String url, String username, String password, String apiVersion) throws Exception {
    // Builds the partner connection from the given login before any record can be created or
    // queried.
    createPartnerConnection(url, username, password, apiVersion);
  }

  /**
   * Creates an instance of EntityPartnerTestingUtil
   *
   * @param url the url to connect to
   * @param credentialObject the credential object for the salesforce org
   * @param apiVersion the API version for the connection
   */
  public EntityPartnerTestingUtil(String url, CredentialObject credentialObject, String apiVersion) throws Exception {
    // Same login path as the four-argument constructor, with username and password taken from the
    // credential object; a null credential object throws NullPointerException here.
    createPartnerConnection(url, credentialObject.getUsername(), credentialObject.getPassword(), apiVersion);
  }

  /**
   * Creates an instance of EntityPartnerTestingUtil with a provided partner connection
   *
   * @param connection the active partner connection
   */
  public EntityPartnerTestingUtil(PartnerConnection connection) throws Exception {
    // Skips login entirely and stores the given connection as the one later calls go through.
    this.partnerConnection = connection;
  }

  public String createAccount(String scenarioName) throws Exception {
    // Generates a unique name and description for the scenario and inserts an Account with them.
    return createAccount(fillAccount(scenarioName));
  }


  public Map<String, Object> fillAccount(String scenarioName) throws Exception {
    Random rand = new Random();
    // A 0 to 999 random number plus the current millisecond clock keeps repeated calls in one
    // scenario distinct; for scenario "demo", random 42 and clock 123456 the name is
    // "demo_42123456".
    String ACCOUNT_NAME = (scenarioName + "_" + rand.nextInt(1000) + System.currentTimeMillis());
    String ACCOUNT_DESCRIPTION =
        ("Test Account Description" + rand.nextInt(1000) + System.currentTimeMillis());

    // Only Name and Description are returned, so createAccount's own defaults are both replaced
    // and nothing else is added.
    Map<String, Object> fieldsOverrides = new HashMap<>();
    fieldsOverrides.put("Name", ACCOUNT_NAME);
    fieldsOverrides.put("Description", ACCOUNT_DESCRIPTION);
    return fieldsOverrides;
  }

  /**
   * Inserts a test account
   *
   * @param fieldOverrides the fields overriding the account defaults
   * @return the id of the inserted account
   */

  public String createAccount(Map<String, Object> fieldOverrides) throws Exception {
    SObject testAccount = new SObject();
    testAccount.setType("Account");
    // Defaults are written first so that any key in the overrides map replaces them; a field set
    // later in the loop wins.
    testAccount.setField("Name", "Test Account" + System.currentTimeMillis());
    testAccount.setField("Description", "Test Description" + System.currentTimeMillis());

    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        // Null or empty keys are skipped rather than sent as field names; null values are still
        // passed through to setField.
        if (field == null || field.isEmpty()) {
          continue;
        }
        testAccount.setField(field, fieldOverrides.get(field));
      }
    }

    // Returns whatever insert yields, which per the method contract is the new record's id.
    return insert(testAccount);
  }
  
  /**
   * Inserts a test contact for the given account
   * @param accountId
   * @return the id of the inserted contact
   * @throws Exception
   */
  public String createContact(String accountId) throws Exception {
	  // Delegates to fillContact with no email, so the inserted Contact has no Email field set.
	  return createContact(fillContact(accountId));
  }

  public String createContact(String accountId, String email) throws Exception {
    return createContact(fillContact(accountId, email));
  }

  public Map<String, Object> fillContact(String accountId) throws Exception {
    // Passing null makes the two-argument version leave Email out of the map entirely.
    return fillContact(accountId, null);
  }

  public Map<String, Object> fillContact(String accountId, String email) throws Exception {
    Random rand = new Random();
    // Random and clock suffixes keep names unique between calls, as in fillAccount.
    String firstName = "TestFirstName_" + rand.nextInt(1000) + System.currentTimeMillis();
    String lastName = "TestLastName_" + rand.nextInt(1000) + System.currentTimeMillis();

    Map<String, Object> fieldsOverrides = new HashMap<>();

    fieldsOverrides.put("FirstName", firstName);
    fieldsOverrides.put("LastName", lastName);
    // AccountId is stored even when null, so it always replaces the generated AccountId that
    // createContact sets by default.
    fieldsOverrides.put("AccountId", accountId);

    // Email is only added when given, so the map has three or four keys.
    if(email!=null) {
      fieldsOverrides.put("Email", email);
    }

    return fieldsOverrides;
  }

  public String createContact(Map<String, Object> fieldOverrides) throws Exception {
    SObject testContact = new SObject();
    testContact.setType("Contact");
    testContact.setField("FirstName", "John" + System.currentTimeMillis());
    testContact.setField("LastName", "Stross" + System.currentTimeMillis());
    // The default AccountId is a generated text rather than an id read from the org; fillContact's
    // map always replaces it.
    testContact.setField("AccountId", "AccountId" + System.currentTimeMillis());

    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testContact.setField(field, fieldOverrides.get(field));
      }
    }

    return insert(testContact);
  }

  public String createQuote(Map<String, Object> fieldOverrides) throws Exception {
    SObject testQuotes = new SObject();
    testQuotes.setType("Quote");
    testQuotes.setField("Name", "Final Quote" + System.currentTimeMillis());
    // ExpirationDate defaults to the current moment as a Calendar and OpportunityId to a generated
    // text, so a real opportunity id comes only from the overrides.
    testQuotes.setField("ExpirationDate", Calendar.getInstance());
    testQuotes.setField("Status", "Needs Review");
    testQuotes.setField("OpportunityId", "OpportunityId" + System.currentTimeMillis());

    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testQuotes.setField(field, fieldOverrides.get(field));
      }
    }

    return insert(testQuotes);
  }

  public String createQuoteLineItem(Map<String, Object> fieldOverrides) throws Exception {
    SObject testQLI = new SObject();
    testQLI.setType("QuoteLineItem");
    // Quantity and Discount defaults are sent as strings, not numbers; PricebookEntryId and
    // Product2Id are generated text replaced only through overrides.
    testQLI.setField("Quantity", "1.0");
    testQLI.setField("Discount", "10.0");
    testQLI.setField("PricebookEntryId", "PricebookEntryId" + System.currentTimeMillis());
    testQLI.setField("Product2Id", "Product2Id" + System.currentTimeMillis());

    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testQLI.setField(field, fieldOverrides.get(field));
      }
    }

    return insert(testQLI);
  }

  /**
   * Returns an existing active list of the given @link{MyListType}, creating one if none exists
   *
   * @param listType the type of list to look up
   * @return the id of the active list
   * @throws Exception
   */
  public String createOrUseExistingMyList(MyListType listType) throws Exception {
    // The enum is formatted with %s, which uses its toString; only lists that are active and not
    // deleted match.
    String query =
        String.format(
            "SELECT id FROM UserWorkList WHERE isActive=true and isDeleted=false and ListType='%s'",
            listType);
    SObject[] qr = query(query);
    // With no match a fresh list is created; with several matches the first row returned is used,
    // in whatever order the query gives.
    if (qr.length == 0) {
      return createNewList(listType);
    } else {
      return qr[0].getId();
    }
  }

  /**
   * Creates a list with the given @link{MyListType}
   *
   * @param listType the type of the list to be created
   * @return the created list id
   * @throws Exception
   */
  public String createNewList(MyListType listType) throws Exception {
    SObject testMyList = new SObject();
    testMyList.setType("UserWorkList");
    testMyList.setField("Name", "ListName" + System.currentTimeMillis());
    testMyList.setField("IsActive", Boolean.TRUE);
    // ListType is written from name(), the enum constant's declared name.
    testMyList.setField("ListType", listType.name());

    return insert(testMyList);
  }

  /**
   * Create a MyList item record from the given information
   *
   * @param myListId the id of the list
   * @param buyerId the id of the Buyer
   * @return the id for the created MyList item
   * @throws Exception
   */
  public String createMyListItem(String myListId, String buyerId) throws Exception {
    SObject myListItem = new SObject();
    myListItem.setType("UserWorkListItem");
    // Links the new item to its list and to the related record; neither id is checked here.
    myListItem.setField("UserWorkListId", myListId);
    myListItem.setField("RelatedRecordId", buyerId);

    return insert(myListItem);
  }

  public String createOpportunity(String scenarioName) throws Exception {
    // The filled map carries Name, Description, Amount, StageName and CloseDate, so it overwrites
    // every default that createOpportunity sets.
    return createOpportunity(fillOpportunity(scenarioName));
  }

  public Map<String, Object> fillOpportunity(String scenarioName) throws Exception {
    Random rand = new Random();
    String OPPORTUNITY_NAME = (scenarioName + "_" + rand.nextInt(1000) + System.currentTimeMillis());
    String OPPORTUNITY_DESCRIPTION =
        ("Test Opportunity Description" + rand.nextInt(1000) + System.currentTimeMillis());

    Map<String, Object> fieldsOverrides = new HashMap<>();
    fieldsOverrides.put("Name", OPPORTUNITY_NAME);
    fieldsOverrides.put("Description", OPPORTUNITY_DESCRIPTION);
    // Amount is an Integer from 0 to 999, replacing the Double 100.0 default.
    fieldsOverrides.put("Amount", rand.nextInt(1000));
    fieldsOverrides.put("StageName", "Prospecting");
    // CloseDate is the moment of the call, as a Calendar.
    fieldsOverrides.put("CloseDate", Calendar.getInstance());

    return fieldsOverrides;
  }

  public String createOpportunity(Map<String, Object> fieldOverrides) throws Exception {
    SObject opportunity = new SObject();

    opportunity.setType("Opportunity");
    opportunity.setField("Name", "testOpportunity" + System.currentTimeMillis());
    opportunity.setField("Amount", 100.0);
    opportunity.setField("StageName", "Prospecting");
    opportunity.setField("CloseDate", Calendar.getInstance());

    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        opportunity.setField(field, fieldOverrides.get(field));
      }
    }
    return insert(opportunity);
  }

  /**
   * Creates a document for testing with only the @param title
   *
   * @param title for the document
   * @return documentId
   */
  public String createContentDocument(String title) throws Exception {
    // A null or empty title falls back to a fixed default so Title is never blank.
    if (title == null || title.isEmpty()) {
      title = "DocumentTestData";
    }
    // PathOnClient and VersionData give the version a file name and a body; getBytes uses the
    // platform default charset.
    final String fakePathOnClient = "C:\\SampleData.txt";
    final byte[] versionData = "TEST CONTENT VERSION DATA - ContentVersionFunctions.testHook_ProvideFieldValue()".getBytes();
    SObject contentVersion = new SObject();
    contentVersion.setType("ContentVersion");
    contentVersion.setField("Title", title);
    contentVersion.setField("PathOnClient", fakePathOnClient);
    contentVersion.setField("VersionData", versionData);
    // The insert yields the ContentVersion id rather than the document's, so the parent
    // ContentDocumentId is read back with a second query.
    String contentVersionId = insert(contentVersion);
    String query = String.format("SELECT ContentDocumentId FROM ContentVersion WHERE Id='%s'", contentVersionId);
    // An empty result fails at the [0] index instead of returning a value.
    return query(query)[0].getField("ContentDocumentId").toString();
  }

  /**
   * Get Product2 Id with name
   *
   * @param name the name of entity
   * @return Id for the given entity
   * @throws ConnectionException
   */
  public String getProduct2Id(String name) throws ConnectionException {
    // Returns the first product with that exact name; an empty result fails at the [0] index.
    String query =
        String.format(
            "SELECT Id FROM Product2 WHERE Name='%s'", escapeSoql(name));
    return query(query)[0].getField("Id").toString();
  }

  /**
   * Reads ProductCode of the product with the given id and returns it as text.
   */
  public String getUnitPrice(String productId) throws ConnectionException {
    String query =
            String.format(
                    "SELECT ProductCode FROM Product2 WHERE Id='%s'", escapeSoql(productId));
    return query(query)[0].getField("ProductCode").toString();
  }

  /**
   * With several Accounts of the same name, the first returned row is used.
   */
  public String getAccountId(String name) throws ConnectionException {
    String query =
        String.format(
            "SELECT Id FROM Account WHERE name='%s'",
            escapeSoql(name));
    return query(query)[0].getField("Id").toString();
  }

  /**
   * Inverse of getAccountId: looks up by id and returns the Name field.
   */
  public String getAccountName(String id) throws ConnectionException {
    String query =
        String.format(
            "SELECT Name FROM Account WHERE id='%s'",
            escapeSoql(id));
    return query(query)[0].getField("Name").toString();
  }

  /**
   * Get PriceBookEntryId
   *
   * @param product2Id
   * @param pricebook2Id
   * @return
   * @throws ConnectionException
   */
  public String getPriceBookEntryId(String product2Id, String pricebook2Id) throws ConnectionException {
    // Both ids are escaped separately and must match together; the first matching entry's Id is
    // returned.
    String query =
            String.format(
                    "SELECT Id FROM PricebookEntry WHERE Product2Id='%s' AND Pricebook2Id='%s'", escapeSoql(product2Id), escapeSoql(pricebook2Id));
    return query(query)[0].getField("Id").toString();
  }

  public String getPriceBook2Id(String name) throws ConnectionException {
    String query =
            String.format(
                    "SELECT Id FROM Pricebook2 WHERE Name='%s'", escapeSoql(name));
    return query(query)[0].getField("Id").toString();
  }

  /**
   * The field argument picks one of the selected columns (Id, Discount, Product2Id, Quantity,
   * TotalPrice) from the opportunity's first returned line item, and its value is returned via
   * toString.
   */
  public String getOpportunityLineItem(String opptyId, String field) throws ConnectionException {
    String query =
        String.format(
            "SELECT Id,Discount, Product2Id, Quantity, TotalPrice  FROM OpportunityLineItem WHERE OpportunityId='%s'",
            escapeSoql(opptyId));
    return query(query)[0].getField(field).toString();
  }

  public String getOpportunityContactRole(String opptyId, String contactId) throws ConnectionException {
    // Returns only the Id of the role row joining this opportunity and contact; Role and IsPrimary
    // are selected but not returned.
    String query = String.format("SELECT Id, ContactId, Role, IsPrimary FROM OpportunityContactRole WHERE OpportunityId = '%s' and ContactId = '%s'", escapeSoql(opptyId), escapeSoql(contactId));
    return query(query)[0].getField("Id").toString();
  }


  /**
   * Returns the id of the ContractContactRole linking the given contract and contact
   *  @param contractId
   * @param contactId
   */
  public String getContractContactRole(String contractId, String contactId) throws ConnectionException {
    // Both ids must match together; only Id is read from the first row.
    String query = String.format("SELECT Id, ContactId, ContractId FROM ContractContactRole WHERE ContractId = '%s' and ContactId = '%s'", escapeSoql(contractId), escapeSoql(contactId));
    return query(query)[0].getField("Id").toString();
  }


  public String getQuote(String quoteId, String field) throws ConnectionException {
    // The field argument picks one of the three selected columns of the quote, returned through
    // toString.
    String query = String.format("SELECT CreatedDate,Email,ExpirationDate FROM Quote WHERE Id = '%s'", escapeSoql(quoteId));
    return query(query)[0].getField(field).toString();
  }

  public String createLead() throws Exception {
    // Uses fillLead without an email, so only FirstName and LastName override the defaults.
    return createLead(fillLead());
  }

  public String createLead(String email)  throws Exception {
    return createLead(fillLead(email));
  }

  public Map<String, Object> fillLead() throws Exception {
    return fillLead(null);
  }

  public Map<String, Object> fillLead(String email) throws Exception {
    Random rand = new Random();
    // Random and clock suffixes keep names unique between calls, as in fillContact.
    String firstName = "TestFirstName_" + rand.nextInt(1000) + System.currentTimeMillis();
    String lastName = "TestLastName_" + rand.nextInt(1000) + System.currentTimeMillis();

    Map<String, Object> fieldsOverrides = new HashMap<>();

    fieldsOverrides.put("FirstName", firstName);
    fieldsOverrides.put("LastName", lastName);

    if(email!=null) {
      fieldsOverrides.put("Email", email);
    }

    return fieldsOverrides;
  }

  public String createLead(Map<String, Object> fieldOverrides) throws Exception {
    SObject testLead = new SObject();
    testLead.setType("Lead");
    testLead.setField("FirstName", "John" + System.currentTimeMillis());
    testLead.setField("LastName", "Stross" + System.currentTimeMillis());
    // Company and Status defaults stay unless the caller overrides them, since fillLead never sets
    // either.
    testLead.setField("Company", "Company" + System.currentTimeMillis());
    testLead.setField("Status", "New");

    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testLead.setField(field, fieldOverrides.get(field));
      }
    }

    return insert(testLead);
  }

  public String createOpportunityContactRole(String oppId, String contactId, boolean primary, String role) throws Exception {
    // Builds the four-field map and inserts it; this type has no defaults of its own.
    return createOpportunityContactRole(fillOpportunityContactRole(oppId, contactId, primary, role));
  }

  public Map<String, Object> fillOpportunityContactRole(String oppId, String contactId, boolean primary, String role) throws Exception{

    Map<String, Object> fieldsOverrides = new HashMap<>();

    fieldsOverrides.put("OpportunityId", oppId);
    fieldsOverrides.put("ContactId", contactId);
    // IsPrimary is stored as a Boolean and Role as given, even when null.
    fieldsOverrides.put("IsPrimary", primary);
    fieldsOverrides.put("Role", role);

    return fieldsOverrides;
  }

  public String createOpportunityContactRole(Map<String, Object> fieldOverrides) throws Exception {
    SObject testOpportunityContactRole = new SObject();
    testOpportunityContactRole.setType("OpportunityContactRole");

    // Without a map there are no fields at all, so the method sends nothing to the org and returns
    // null.
    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testOpportunityContactRole.setField(field, fieldOverrides.get(field));
      }

      return insert(testOpportunityContactRole);
    }

    return null;
  }

  public String createIQOpportunityEmailAddress(String oppId, String email) throws Exception {
    // Pairs an opportunity with an email address through the fill method and inserts the result.
    return createIQOpportunityEmailAddress(fillIQOpportunityEmailAddress(oppId, email));
  }

  public Map<String, Object> fillIQOpportunityEmailAddress(String oppId, String email) throws Exception{

    Map<String, Object> fieldsOverrides = new HashMap<>();

    fieldsOverrides.put("OpportunityId", oppId);
    fieldsOverrides.put("EmailAddress", email);

    return fieldsOverrides;
  }

  public String createIQOpportunityEmailAddress(Map<String, Object> fieldOverrides) throws Exception {
    SObject testOpportunityEmailAddress = new SObject();
    testOpportunityEmailAddress.setType("IQOpportunityEmailAddress");

    // Same null-map rule as createOpportunityContactRole: null returns null without an insert.
    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testOpportunityEmailAddress.setField(field, fieldOverrides.get(field));
      }

      return insert(testOpportunityEmailAddress);
    }

    return null;
  }

  public String createCampaign(Map<String, Object> fieldsOverrides) throws Exception {
    SObject campaign = new SObject();

    campaign.setType("Campaign");
    // Name is the only default; every other Campaign field comes from the overrides.
    campaign.setField("Name", "testCampaign" + System.currentTimeMillis());

    if (fieldsOverrides != null) {
      for (String field : fieldsOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        campaign.setField(field, fieldsOverrides.get(field));
      }
    }

    return insert(campaign);
  }

  public String createACRel(String accountId, String contactId) throws Exception {
    SObject testACRel = new SObject();
    // Inserts an AccountContactRole joining the given account and contact, with no overrides.
    testACRel.setType("AccountContactRole");
    testACRel.setField("AccountId", accountId);
    testACRel.setField("ContactId", contactId);
    return insert(testACRel);
  }

  public String createContract(String accountId) throws Exception {
    SObject contract = new SObject();

    contract.setType("Contract");
    contract.setField("AccountId", accountId);
    // ContractTerm is the Integer 24 and StartDate the current moment, converted from a Joda
    // DateTime to a GregorianCalendar.
    contract.setField("ContractTerm",24);
    contract.setField("StartDate", DateTime.now().toGregorianCalendar());
    // Any insert failure is caught and a fixed message is returned in place of an id, so callers
    // must compare the result with that text to detect failure.
    try {
      return insert(contract);
    }
    catch (Exception e) {
      return "Contract creation failed";
    }
  }

  public String createContractContactRole(Map<String, Object> fieldOverrides) throws  Exception {
    SObject testContractContactRole = new SObject();
    testContractContactRole.setType("ContractContactRole");

    // A null map returns null without an insert, as in the other default-free create methods.
    if (fieldOverrides != null) {
      for (String field : fieldOverrides.keySet()) {
        if (field == null || field.isEmpty()) {
          continue;
        }
        testContractContactRole.setField(field, fieldOverrides.get(field));
      }

      return insert(testContractContactRole);
    }

    return null;
  }

  public String createContractContactRole(String contractId, String contactId) throws Exception {
    SObject testContractContactRole = new SObject();

    testContractContactRole.setType("ContractContactRole");

    testContractContactRole.setField("ContactId", contactId);
    testContractContactRole.setField("ContractId", contractId);

    // As in createContract, a failed insert yields a fixed message string instead of an exception.
    try {
      return insert(testContractContactRole);
    }
    catch (Exception e) {
      return "Contract Contact role creation failed";
    }
  }

  /**
   * Returns the id of the Contact with the given email, otherwise null
   *
   * @param emailAddress
   */
  public String getContactId(String emailAddress) throws ConnectionException {
    // Escaping keeps a quote in the address from ending the SOQL literal early.
    String query = String.format("SELECT Id FROM Contact WHERE email='%s'", escapeSoql(emailAddress));
    SObject[] queryResult = query(query);
    // A null or empty result gives null instead of throwing; with several matches the first row's
    // Id is returned.
    return (queryResult != null && queryResult.length != 0) ? queryResult[0].getField("Id").toString() : null;
  }

  /**
   * Create a custom PriceBook2 entry
   *
   * @return the Id of the new PriceBook2 entity
   */
  public String createPricebook() throws Exception {
    SObject priceBook = new SObject();
    priceBook.setType("Pricebook2");
    // The clock suffix gives each call a distinct name for the new active price book.
    priceBook.setField("Name", "CustomPriceBook" + System.currentTimeMillis());
    priceBook.setField("IsActive", true);
    return insert(priceBook);
  }

  /**
   * Returns the standard PriceBook2 id
   *
   * @param pricebookName the PriceBook2 Name
   * @return the Id of the standard PriceBook2 entity
   */
  public String getStandardPricebookId(String pricebookName) throws ConnectionException {
    // IsStandard = true restricts the match to the standard book with that name; the id is read
    // with getId rather than getField.
    SObject[] results = query(String.format("SELECT Id FROM Pricebook2 WHERE IsStandard = true AND Name='%s'", escapeSoql(pricebookName)));
    return results[0].getId();
  }

  /**
   * Generic insert for any object type, with no defaults and only the non-empty keys of the map; a
   * null map inserts a record with only its type set.
   */
  public String makeEntity(String entityName, Map<String, Object> fieldsOverrides) throws Exception {
    SObject entity = new SObject();

    entity.setType(entityName);

    if (fieldsOverrides != null) {
      for (String field : fieldsOverrides.keySet()) {
        if (field != null && !field.isEmpty()) {
          entity.setField(field, fieldsOverrides.get(field));
        }
      }
    }

    return insert(entity);
  }

  /**
   * Builds the record the same way as makeEntity but sends it through update, so the map must
   * carry the Id of the record to change, as setLightningExperienceUserPreference includes.
   */
  public String updateEntity(String entityName, Map<String, Object> fieldsOverrides) throws Exception {
    SObject entity = new SObject();

    entity.setType(entityName);

    if (fieldsOverrides != null) {
      for (String field : fieldsOverrides.keySet()) {
        if (field != null && !field.isEmpty()) {
          entity.setField(field, fieldsOverrides.get(field));
        }
      }
    }

    return update(entity);
  }

  public String id15(String id) {
    // An 18-character id is cut to its first 15 characters; any other length, such as an id
    // already 15 long, comes back unchanged; null throws NullPointerException.
    return (id.length() == 18) ? id.substring(0,15) : id;
  }

  public boolean isLightningUser(String userId) throws ConnectionException {
    String isLightningUserQuery = String.format("SELECT UserPreferencesLightningExperiencePreferred FROM User WHERE Id='%s'", escapeSoql(userId));
    // The preference is read as an SObject field and turned into text; parseBoolean returns true
    // only for "true" ignoring case, so any other text yields false.
    String queryResult = query(isLightningUserQuery)[0].getSObjectField("UserPreferencesLightningExperiencePreferred").toString();
    return Boolean.parseBoolean(queryResult);
  }

  public String setLightningExperienceUserPreference(String userId, boolean enableLightning) throws Exception {
    // ImmutableMap.of rejects null values, so a null userId throws before any call; the map
    // supplies both the new preference and the Id that updateEntity needs.
    return updateEntity("User", ImmutableMap.of("UserPreferencesLightningExperiencePreferred", enableLightning, "Id", userId));
  }

  /**
   * Escapes backslashes and single quotes so the value can be placed inside a quoted SOQL literal
   */
  static String escapeSoql(String value) {
    // Null passes through unchanged, and String.format then renders it as the text null.
    if (value == null) {
      return null;
    }
    // Backslashes are doubled before quotes are escaped, since the reverse order would double the
    // backslash just added; O'Brien becomes O\'Brien, and a\'b becomes a\\\'b.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }

}
