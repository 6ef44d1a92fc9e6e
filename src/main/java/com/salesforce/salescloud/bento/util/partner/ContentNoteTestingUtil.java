package com.salesforce.salescloud.bento.util.partner;

import com.sforce.soap.partner.sobject.SObject;

import java.util.Base64;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls ContentNote records by title until content and, optionally, the linked record match.
 */
public class ContentNoteTestingUtil {

    private static final int MEDIUM_WAIT_TIME_SECONDS = 30;
    private EntityPartnerTestingUtil partnerTestUtil;
    private static final Logger logger = LoggerFactory.getLogger(ContentNoteTestingUtil.class);

    /**
     * Constructor for ContentNoteTestingUtil, setup partnerTestUtil entity
     *
     * @param partnerTestUtil Partner Testing Util from Entity connection
     */
    public ContentNoteTestingUtil(EntityPartnerTestingUtil partnerTestUtil) throws Exception {
        this.partnerTestUtil = partnerTestUtil;
    }

    /**
     * Query for the note and wait until the note is created
     *
     * @param title The title of the note we are looking for will be unique in tests
     * @param expectedContent The content of the note we are looking for so we can check that the data is correct.
     * @param relatedRecordId The id of the record the note is linked to.
     * @throws Exception Exception thrown by EntityPartnerTestingUtil
     */
    public void waitUntilNoteCreated(String title, String expectedContent, String relatedRecordId) throws Exception {
        // 60 attempts 500 ms apart. Query time is not counted, so the real wait exceeds 30
        // seconds.
        for (int timer = 0; timer < MEDIUM_WAIT_TIME_SECONDS * 1000; timer += 500) {
            SObject note = queryForNoteByTitle(title);

            if (note != null) {
                logger.debug("Note found by title: " + title);
                String encodedContent = (String) note.getField("Content");
                // Content is read as base64 and decoded with the platform default charset.
                String actualContent = new String(Base64.getDecoder().decode(encodedContent.getBytes()));
                logger.debug("Actual content : " + actualContent);
                // Only the expected text is trimmed. A note with leading or trailing whitespace in
                // its body never matches.
                if (expectedContent.trim().equals(actualContent)) {
                    // A null relatedRecordId skips the link check, and matching title and content
                    // is enough.
                    if (relatedRecordId == null) {
                        return;
                    } else {
                        // The note's Id is used as the ContentDocumentId of its links.
                        SObject[] cDLs = queryForCDLByContentDocId(note.getId());

                        for (SObject cDL : cDLs == null ? new SObject[0] : cDLs) {
                            logger.debug("Checking linked entity id : " + cDL.getField("LinkedEntityId"));
                            // Any one link to the record is enough. Otherwise polling continues,
                            // even though title and content already matched.
                            if (relatedRecordId.equals(cDL.getField("LinkedEntityId"))) {
                                return;
                            }
                        }
                    }
                }
            }
            logger.debug("Waiting for note to be created for 500 ms...");
            Thread.sleep(500);
        }

        String message = String.format("Note was not created with the right data after %s seconds. " +
                                               "Expected title : %s, " +
                                               "Expected Content : %s, " +
                                               "Related Record : %s",
                MEDIUM_WAIT_TIME_SECONDS, title, expectedContent, relatedRecordId);
        throw new TimeoutException(message);
    }

    /**
     * Query for the note by the note title
     *
     * @param title The title of the note that we are looking for
     * @return the SObject Note which can then be used to check the content, etc
     * @throws Exception Exception thrown by EntityPartnerTestingUtil
     */
    public SObject queryForNoteByTitle(String title) throws Exception {
        String soqlQuery = "select id, title, content from ContentNote where title = '" + BasePartnerTestingUtil.escapeSoql(title) + "'";
        SObject[] notes = partnerTestUtil.query(soqlQuery);
        // Only the first note returned is used, so titles need to be unique within a test.
        if (notes.length > 0) {
            return notes[0];
        }
        return null;
    }

    /**
     * Query for Content Document Links by the ContentDocumentId
     *
     * @param contentDocumentId Id of the note
     * @return an array of SObject CDL which can be used to check the Linked Entity
     * @throws Exception Exception thrown by EntityPartnerTestingUtil
     */
    public SObject[] queryForCDLByContentDocId(String contentDocumentId) throws Exception {
        String soqlQuery = "select id, linkedentityid from ContentDocumentLink where contentdocumentid = '" +
                BasePartnerTestingUtil.escapeSoql(contentDocumentId) + "'";
        SObject[] cdls = partnerTestUtil.query(soqlQuery);
        // Returns null rather than an empty array when there are no links.
        if (cdls.length > 0) {
            return cdls;
        }
        return null;
    }


}
