/*
 * Tests the wait that polls until a note with a given title and content exists, optionally linked
 * to a given record. It first checks a note already in the org, then makes a new note and links it
 * to an account from another thread 1.5 seconds later. The wait for the link must therefore still
 * be polling when the link appears.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;

import com.salesforce.testsupport.StandIn;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class ContentNoteTestingUtilTest {

    @Test
    void waitsForTheNoteAndItsLink() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        ContentNoteTestingUtil notes = new ContentNoteTestingUtil(entity);
        // The owner of the note already in the org is passed as the third argument; the content
        // string includes its trailing space.
        String seededOwner = (String) entity.query("SELECT OwnerId FROM ContentNote WHERE Title = 'Stand-in call notes'")[0].getField("OwnerId");
        notes.waitUntilNoteCreated("Stand-in call notes", "Asked for a renewal quote. ", seededOwner);

        String title = "Follow-up " + System.nanoTime();
        String account = entity.createAccount("notes");
        String note = entity.makeEntity("ContentNote", Map.of("Title", title, "Content", "Call back on Monday".getBytes(StandardCharsets.UTF_8)));
        // A null third argument waits on title and content only.
        notes.waitUntilNoteCreated(title, "Call back on Monday", null);
        // The note has no link yet: the wait keeps polling until one to the account is made.
        CompletableFuture<String> link = CompletableFuture.supplyAsync(() -> {
            try {
                Thread.sleep(1500);
                // A separate login makes the link, so the background thread does not share the
                // helper's connection with the waiting thread.
                return new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION).makeEntity("ContentDocumentLink",
                        Map.of("ContentDocumentId", note, "LinkedEntityId", account, "ShareType", "V"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        notes.waitUntilNoteCreated(title, "Call back on Monday", account);
        // join rethrows any failure from the background thread, wrapped as above.
        link.join();
    }
}
