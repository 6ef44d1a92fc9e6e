package com.salesforce.salescloud.bento.util.siq;

import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.ReadContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for retrieving pertinent information from SIQ requests.
 *
 */
public class SalesforceIqResultsHelper {

	/**
	 * Creates a filter for email activities with a given title.
	 * @param activityTitle The title of an activity you are looking for.
	 * @return Filter
	 */
	public static Filter createEmailFilter(String activityTitle) {
		// contains matches a substring of a string type or an element of an array type. The title
		// must match exactly.
		return Filter.filter(Criteria.where("type").contains("SfdcEmailWrapper").and("title").is(activityTitle));
	}

	/**
	 * Creates a filter for event activities with a given title.
	 * @param activityTitle The title of an activity you are looking for.
	 * @return Filter
	 */
	public static Filter createEventFilter(String activityTitle) {
		return Filter.filter(Criteria.where("type").contains("SfdcMeetingWrapper").and("title").is(activityTitle));
	}

	/**
	 * Returns the activity with the given filter property.
	 * @param filter The filter generated using an activity specific helper.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return Map
	 */
	public static Map getActivity(Filter filter, ReadContext ctx) {
		// Each "?" in the path is filled by the filter arguments, in order.
		List filteredActivities = ctx.read("$.events[?]", filter);
		// Returns null when nothing matches. With several matches only the first is returned.
		if (filteredActivities.size() == 0) {
			return null;
		}

		return (Map) ((List) ctx.read("$.events[?]", filter)).get(0);
	}

	/**
	 * Returns a list of email addresses that were part of the 'to' field in an email activity.
	 * @param title Title of the email activity to run the filter on.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List<String>
	 */
	public static List getToRecipientsFromEmail(String title, ReadContext ctx) {
		// The read gives one "to" list per matching email. get(0) takes the first and throws when
		// no email has this title.
		return (List) ((List) ctx.read("$.events[?].email.to", createEmailFilter(title))).get(0);
	}

	/**
	 * Returns a list of circle names from the email activity
	 * @param title Title of the email activity to run the filter on.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List<String>
	 */
	public static List getCirclesFromEmail(String title, ReadContext ctx) {
		// The deep scan gathers circles from every contribution of every match. No match gives an
		// empty list rather than an exception.
		return (List) ctx.read("$.events[?].contributions..circles", createEmailFilter(title));
	}

	/**
	 * Returns a list of cherry picking status' for a given email activity and contribution type
	 * @param type The type of contribution e.g. "cherryPicks" or "permissionCheckResult" or "contributionTargets"
	 * @param filter The filter generated using the email helper.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List<String>
	 */
	public static List getCherryPickStatusForEmail(String type, Filter filter, ReadContext ctx) {
		// e.g. type "cherryPicks" reads "$.events[?].contributions..cherryPicks..cherryPicked".
		return (List) ctx.read(String.format("$.events[?].contributions..%s..cherryPicked", type), filter);
	}

	/**
	 * Returns a list of attendee email addresses from an event activity with the given title.
	 * @param title Title of the event activity to run the filter on.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List<String>
	 */
	public static List<String> getAttendeesFromEvent(String title, ReadContext ctx) {
		return (List) ((List) ctx.read("$.events[?].calendar.attendees", createEventFilter(title))).get(0);
	}

	/**
	 * Returns the location for an event activity
	 * @param title Title of the event activity to run the filter on.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return String
	 */
	public static String getLocationFromEvent(String title, ReadContext ctx) {
		return ((List) ctx.read("$.events[?]..eventLocations..description", createEventFilter(title))).get(0).toString();
	}

	/**
	 * Returns the RSVP status for an attendee in an event activity.
	 * @param title Title of the event activity to run the filter on.
	 * @param attendeeEmail An attendee value to return the RSVP status for
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return String
	 */
	public static String getRsvpStatusForAttendeeFromEvent(String title, String attendeeEmail, ReadContext ctx) {
		Filter urnFilter = Filter.filter(Criteria.where("urn").is(attendeeEmail));
		// The event filter fills the first "?" on events and the urn filter the second on
		// eventAttendees. No match throws at get(0).
		return ((List) ctx.read("$.events[?]..eventAttendees[?].rsvpStatus", createEventFilter(title), urnFilter)).get(0).toString();
	}

	/**
	 * Returns a list of email addresses that are on the user's blacklist.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List
	 */
	public static List getEmailBlacklistEntries(ReadContext ctx)
	{
		// The array position picks the list: 0 emails, 1 customer domains, 2 internal domains. A
		// response in another order returns the wrong list.
		return ctx.read("$.settings[0].value");
	}

	/**
	 * Returns a list of email addresses that are on the user specific blacklist.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List
	 */
	public static List getUserEmailBlacklistEntries(ReadContext ctx)
	{
		return ctx.read("$.value");
	}

	/**
	 * Returns a list of customer domains that are on the user's blacklist.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List
	 */
	public static List getCustomerDomainBlacklistEntries(ReadContext ctx)
	{
		return ctx.read("$.settings[1].value");
	}

	/**
	 * Returns a list of internal domains that are on the user's blacklist.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return List
	 */
	public static List getInternalDomainBlacklistEntries(ReadContext ctx)
	{
		return ctx.read("$.settings[2].value");
	}

	/**
	 * Returns the blacklist status for an email address
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @param targetEmailAddress The email address to return the blacklist status for
	 * @return String
	 */
	public static String getBlacklistStatusForAnEmailAddress(ReadContext ctx, String targetEmailAddress)
	{
		// $.value must be an object keyed by email address. An absent address yields null.
		return  (String) ((LinkedHashMap) ctx.read("$.value")).get(targetEmailAddress);
	}

	/*
	 * Returns a list of IDs for enabled CI's with given label.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @param getInsightTypesSize length of get all CI's list
	 * @param CILabel the getter field label
	 * @return ArrayList
	 */
	public static ArrayList<String> getIdForEnabledCI (ReadContext ctx, int getInsightTypesSize, String CILabel) throws IOException {
		ArrayList<String> idsForEnabledCI = new ArrayList<>();
		String id = null;
		// The count comes from the caller and must not exceed the array length, since reading past
		// the end fails. Zero gives an empty list.
		if (getInsightTypesSize != 0) {
			for (int i = 0 ; i < getInsightTypesSize; i ++) {
				String displayName = ctx.read("$.data.getInsightTypes[" + i + "].displayName");
				String status =  ctx.read("$.data.getInsightTypes[" + i + "].status");
				// Label matching is exact and case-sensitive. Every enabled match is collected, so
				// a repeated label yields several ids.
				if (displayName.equals(CILabel) && status.equals("ENABLED")) {
					id = ctx.read("$.data.getInsightTypes[" + i + "].id");
					idsForEnabledCI.add(id);
				}
			}
		}
		return idsForEnabledCI;
	}

	/*
	 * Returns the status from an update of a CI's status.
	 * @param ctx The context to run the filter on e.g. an entire search response.
	 * @return String
	 */
	public static String getStatusForDisabledCI (ReadContext ctx) throws IOException {
		return ctx.read("$.data.updateStatusInsightType.status");
	}
}
