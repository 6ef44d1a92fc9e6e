/*
 * Unit-tests SalesforceIqResultsHelper on hand-written JSON with no server. It covers the filters
 * and getters for email and meeting activities in a stream, the blacklist and user-blacklist
 * readers, and the insight-type readers. It also pins down what each getter returns when nothing
 * matches.
 */
package com.salesforce.salescloud.bento.util.siq;

import static com.salesforce.salescloud.bento.util.siq.SalesforceIqResultsHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;

import java.util.List;

import org.junit.jupiter.api.Test;

class SalesforceIqResultsHelperTest {

    /**
     * Turns every single quote into a double quote so the JSON below can sit in Java strings
     * without escapes; no value in these literals may therefore contain an apostrophe.
     */
    private static ReadContext json(String text) {
        return JsonPath.parse(text.replace('\'', '"'));
    }

    /**
     * "Hello" is the title of both an email and a meeting, and "Other" only of an email, so the
     * filters must separate activities by type as well as by title.
     */
    private static final ReadContext STREAM = json("{'events':["
            + "{'type':'com.x.SfdcEmailWrapper','title':'Other','email':{'to':['z@x.com']}},"
            + "{'type':'com.x.SfdcEmailWrapper','title':'Hello','email':{'to':['a@x.com','b@x.com']},"
            + " 'contributions':[{'circles':['Sales'],'cherryPicks':[{'cherryPicked':true}]},"
            + "                  {'circles':['Ops'],'cherryPicks':[{'cherryPicked':false}]}]},"
            + "{'type':'com.x.SfdcMeetingWrapper','title':'Hello','calendar':{'attendees':['c@x.com','d@x.com'],"
            + " 'eventLocations':[{'description':'Room 4'}],"
            + " 'eventAttendees':[{'urn':'c@x.com','rsvpStatus':'ACCEPTED'},{'urn':'d@x.com','rsvpStatus':'DECLINED'}]}}]}");

    @Test
    void readsEmailAndEventOfAStream() {
        // The event filter skips the email titled Hello that comes first and returns the meeting.
        assertEquals("com.x.SfdcMeetingWrapper",
                getActivity(createEventFilter("Hello"), STREAM).get("type"));
        assertEquals(List.of("a@x.com", "b@x.com"), getToRecipientsFromEmail("Hello", STREAM));
        // One list of circles per contribution, in contribution order.
        assertEquals(List.of(List.of("Sales"), List.of("Ops")), getCirclesFromEmail("Hello", STREAM));
        // Read from the cherryPicks of each contribution in turn: true, then false.
        assertEquals(List.of(true, false), getCherryPickStatusForEmail("cherryPicks",
                createEmailFilter("Hello"), STREAM));
        assertEquals(List.of("c@x.com", "d@x.com"), getAttendeesFromEvent("Hello", STREAM));
        assertEquals("Room 4", getLocationFromEvent("Hello", STREAM));
        // The RSVP is looked up by the attendee's urn.
        assertEquals("DECLINED", getRsvpStatusForAttendeeFromEvent("Hello", "d@x.com", STREAM));

        // A title held only by an email gives null from the event filter.
        assertNull(getActivity(createEventFilter("Other"), STREAM));
        // An unknown title gives an empty list of circles, while the recipients getter throws
        // IndexOutOfBoundsException instead.
        assertEquals(List.of(), getCirclesFromEmail("Absent", STREAM));
        assertThrows(IndexOutOfBoundsException.class, () -> getToRecipientsFromEmail("Absent", STREAM));
    }

    @Test
    void readsBlacklistsAndInsightTypes() throws Exception {
        // The settings carry no names, so these getters read them by position: emails first, then
        // customer domains, then internal domains.
        ReadContext policy = json("{'settings':[{'value':['e@x.com']},{'value':['customer.com']},{'value':['inside.com']}]}");
        assertEquals(List.of("e@x.com"), getEmailBlacklistEntries(policy));
        assertEquals(List.of("customer.com"), getCustomerDomainBlacklistEntries(policy));
        assertEquals(List.of("inside.com"), getInternalDomainBlacklistEntries(policy));

        assertEquals(List.of("u@x.com"), getUserEmailBlacklistEntries(json("{'value':['u@x.com']}")));
        ReadContext status = json("{'value':{'u@x.com':'BLOCKED'}}");
        assertEquals("BLOCKED", getBlacklistStatusForAnEmailAddress(status, "u@x.com"));
        // An address missing from the status map gives null.
        assertNull(getBlacklistStatusForAnEmailAddress(status, "v@x.com"));

        ReadContext insights = json("{'data':{'getInsightTypes':[{'displayName':'Deal','status':'ENABLED','id':'1'},"
                + "{'displayName':'Deal','status':'DISABLED','id':'2'},{'displayName':'Deal','status':'ENABLED','id':'3'}],"
                + "'updateStatusInsightType':{'status':'DISABLED'}}}");
        // Of the three Deal insight types only the ENABLED ones are returned, ids 1 and 3; id 2 is
        // DISABLED.
        assertEquals(List.of("1", "3"), getIdForEnabledCI(insights, 3, "Deal"));
        // Read from updateStatusInsightType, not from the list above.
        assertEquals("DISABLED", getStatusForDisabledCI(insights));
    }
}
