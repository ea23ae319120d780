/*
 * Reads an account's call records from the CDR store and returns them as UCI call lists, and
 * deletes records after an owner check. getCallList calls createCallList, which fills in defaults
 * for missing dates and ordering, builds a select filter through prepareSelectFilter, and queries
 * cdrHandler with a limit and an offset. The raw result is then converted entry by entry. Where a
 * record asks for it, the configured external line prefix is prepended to its numbers. The group
 * restriction string decides two things: whether calls outside any group are included, and which
 * group ids are searched.
 */
package de.o33.sfm.missedcallmanager;

import de.starface.bo.callhandling.CallService;
import de.starface.bo.events.CallCdrDeletedEvent;
import de.starface.bo.user.UserBusinessObject;
import de.starface.ch.processing.model.data.config.GlobalLineConfiguration;
import de.starface.core.component.StarfaceDependencyInjection;
import de.starface.core.component.annotation.ComponentField;
import de.starface.core.component.annotation.ServiceField;
import de.starface.integration.openfire.OpenfireServices;
import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;
import de.starface.integration.uci.utils.UciConversion;
import de.starface.integration.uci.utils.UciValidate;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.cdr.CallInfo;
import de.vertico.starface.persistence.connector.cdr.CallListSelectFilter;
import de.vertico.starface.persistence.connector.cdr.CallListSelectFilter.SortColumn;
import de.vertico.starface.persistence.connector.cdr.CdrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Business Object to read/write all call/CDR information from/to the database.
 */
public class CallListBO extends StarfaceDependencyInjection {

    /**
     * Runs the filtered call list query, and the owner check and deletion of CDR rows in
     * deleteCallListEntries.
     */
    @ComponentField
    CdrHandler cdrHandler;

    /**
     * Supplies the cached set of group ids the account belongs to, which limits the group calls a
     * query may return.
     */
    @ComponentField
    GroupHandler groupHandler;

    /**
     * Maps partner account ids to Jabber ids for each converted entry.
     */
    @ComponentField
    OpenfireServices openfireServices;

    /**
     * Resolves a display name for call partners that have a positive account id.
     */
    @ComponentField
    UserBusinessObject userBusinessObject;

    /**
     * Provides the global line configuration, which is read only when withPstnPrefix is true.
     */
    @ServiceField
    CallService callService;

    /**
     * @return Returns the call list matching the given criteria.
     */
    public CallList getCallList(int accountId, //
                                Date startBefore, //
                                Date startAfter, //
                                CallListEntryDirection directionRestriction, //
                                CallListEntryResult resultRestriction, //
                                String groupRestriction, //
                                CallListEntryProperties orderProperty, //
                                OrderDirection orderDirection, //
                                int countOffset, //
                                int countLimit, //
                                boolean withPstnPrefix, //
                                boolean forPhones, boolean showDeleted) throws UciException {

        // The query is the same whether or not a prefix is wanted; the prefix only affects the
        // conversion below.
        de.vertico.starface.persistence.databean.calllist.CallList callList = //
                createCallList(accountId,
                        startBefore,
                        startAfter,
                        directionRestriction,
                        resultRestriction,
                        groupRestriction,
                        orderProperty,
                        orderDirection,
                        countOffset,
                        countLimit,
                        withPstnPrefix, showDeleted);
        
        // A prefix is passed on only when the caller asks for it and an external prefix is
        // configured; it is then prepended only to records whose isPstnPrefixRequested is true.
        if (withPstnPrefix) {
            GlobalLineConfiguration glc = callService.getGlobalLineConfiguration();
            if (glc.getExternalPrefix().isPresent()) {
                return convertCallListToUciCallList(startBefore,
                        startAfter,
                        directionRestriction,
                        resultRestriction,
                        groupRestriction,
                        orderProperty,
                        orderDirection,
                        countOffset,
                        countLimit,
                        callList,
                        glc.getExternalPrefix().get(),
                        forPhones);
            }
        }
        // Without a configured prefix, an empty string is used, so numbers stay as stored even on
        // records that request the prefix.
        return convertCallListToUciCallList(startBefore,
                startAfter,
                directionRestriction,
                resultRestriction,
                groupRestriction,
                orderProperty,
                orderDirection,
                countOffset,
                countLimit,
                callList,
                "",
                forPhones);

    }

    /**
     * Retrieves Calllist matching the given criteria
     */
    public de.vertico.starface.persistence.databean.calllist.CallList createCallList(int accountId,
                                                                                     Date startBefore,
                                                                                     Date startAfter,
                                                                                     CallListEntryDirection directionRestriction,
                                                                                     CallListEntryResult resultRestriction,
                                                                                     String groupRestriction,
                                                                                     CallListEntryProperties orderProperty,
                                                                                     OrderDirection orderDirection,
                                                                                     int countOffset,
                                                                                     int countLimit,
                                                                                     boolean withPstnPrefix, boolean showDeleted) throws UciException {
        // Missing bounds widen the range: startAfter becomes the epoch and startBefore the current
        // time, so passing null for both covers every record up to now.
        if (startAfter == null) {
            startAfter = new Date(0);
        }
        if (startBefore == null) {
            startBefore = new Date();
        }
        // The default order is by start time, in whatever direction that property declares as its
        // default.
        if (orderProperty == null) {
            orderProperty = CallListEntryProperties.startTime;
        }
        if (orderDirection == null) {
            orderDirection = orderProperty.getDefaultOrderDirection();
        }

        // Order property and direction are non-null from here on. Null direction and result
        // restrictions stay null and mean no restriction.
        CallListSelectFilter selectFilter = prepareSelectFilter(accountId,
                startBefore,
                startAfter,
                directionRestriction,
                resultRestriction,
                groupRestriction,
                orderProperty,
                orderDirection, showDeleted);

        // The limit comes before the offset here, the reverse of this method's parameter order.
        return cdrHandler.getCallListForSelectFilter(selectFilter, countLimit, countOffset);
    }

    /**
     * Echoes the request parameters onto the result. The dates are the values getCallList
     * received, so they can still be null; the defaults were only applied to createCallList's own
     * copies.
     */
    private CallList convertCallListToUciCallList(Date startBefore,
                                                  Date startAfter,
                                                  CallListEntryDirection directionRestriction,
                                                  CallListEntryResult resultRestriction,
                                                  String groupRestriction,
                                                  CallListEntryProperties orderProperty,
                                                  OrderDirection orderDirection,
                                                  int countOffset,
                                                  int countLimit,
                                                  de.vertico.starface.persistence.databean.calllist.CallList callList, String pstnPrefix, boolean forPhones) {
        CallList result = new CallList();
        result.setGroupRestriction(groupRestriction);
        result.setCountLimit(countLimit);
        result.setCountOffset(countOffset);
        result.setDirectionRestriction(directionRestriction);
        result.setOrderDirection(orderDirection);
        result.setOrderProperty(orderProperty);
        result.setResultRestriction(resultRestriction);
        result.setStartAfter(startAfter);
        result.setStartBefore(startBefore);
        result.setEntries(convertCallInfosToCallListEntries(callList.getCallList(), pstnPrefix, forPhones));
        // The total comes from the stored result length, not from the size of the converted entry
        // list.
        result.setTotalCount(callList.getResultLength());
        return result;
    }

    private CallListSelectFilter prepareSelectFilter(int accountId,
                                                     Date startBefore,
                                                     Date startAfter,
                                                     CallListEntryDirection directionRestriction,
                                                     CallListEntryResult resultRestriction,
                                                     String groupRestriction,
                                                     CallListEntryProperties orderProperty,
                                                     OrderDirection orderDirection, boolean showDeleted) throws UciIllegalArgumentException {
        // prepare call info select filter
        CallListSelectFilter selectFilter = new CallListSelectFilter();

        // common parameters
        selectFilter.setAccountId(accountId);
        // Whether deleted records are returned is passed straight through to the filter.
        selectFilter.setShowDeleted(showDeleted);

        // group dependent parameters
        selectFilter.setIncludeNonGroupCalls(convertUciGroupRestrictionToSfIncludeNonGroupCalls(groupRestriction));
        // Worked cases: null or empty restriction includes non-group calls plus every group the
        // account is in. "NON_GROUP" includes non-group calls with no membership set. A group id
        // excludes non-group calls and keeps only that group, if the account is a member.
        selectFilter.setGroupMembership(convertUciGroupRestrictionToSfGroupMembership(groupRestriction, accountId));

        // restrictions
        if (directionRestriction != null) {
            // INBOUND selects incoming calls and OUTBOUND outgoing ones. Any other value leaves
            // the incoming flag unset, so both directions match.
            switch (directionRestriction) {
                case INBOUND:
                    selectFilter.setIncoming(Boolean.TRUE);
                    break;
                case OUTBOUND:
                    selectFilter.setIncoming(Boolean.FALSE);
                    break;
                default:
                    break;
            }
        }
        // ANSWERED and MISSED set the answered flag; any other value leaves it unset.
        if (resultRestriction != null) {
            switch (resultRestriction) {
                case ANSWERED:
                    selectFilter.setAnswered(Boolean.TRUE);
                    break;
                case MISSED:
                    selectFilter.setAnswered(Boolean.FALSE);
                    break;
                default:
                    break;
            }
        }

        // ordering
        switch (orderProperty) {
            // callDescription sorts by the Name column. Properties not listed here fall back to
            // call date, the same as startTime.
            case callDescription:
                selectFilter.setSortColumn(SortColumn.Name);
                break;
            case calledNumber:
                selectFilter.setSortColumn(SortColumn.CalledNumber);
                break;
            case callerNumber:
                selectFilter.setSortColumn(SortColumn.CallerNumber);
                break;
            case duration:
                selectFilter.setSortColumn(SortColumn.Duration);
                break;
            case startTime:
                selectFilter.setSortColumn(SortColumn.CallDate);
                break;
            default:
                selectFilter.setSortColumn(SortColumn.CallDate);
                break;
        }
        // The switch relies on createCallList having replaced a null direction, since switching on
        // null throws NullPointerException. Values other than the two listed leave the filter's
        // sort flag as it was.
        switch (orderDirection) {
            case ASCENDING:
                selectFilter.setSortAscending(true);
                break;
            case DESCENDING:
                selectFilter.setSortAscending(false);
                break;
            default:
                break;
        }

        // time span
        selectFilter.setDateFrom(startAfter);
        // startAfter is the lower bound and startBefore the upper bound of the call date range.
        selectFilter.setDateUntil(startBefore);

        return selectFilter;
    }

    private List<CallListEntry> convertCallInfosToCallListEntries(List<CallInfo> sourceList, String pstnPrefix, boolean forPhones) {
        // One entry per CallInfo, in the order the store returned them.
        List<CallListEntry> resultList = new ArrayList<>(sourceList.size());
        for (CallInfo callInfo : sourceList) {
            resultList.add(convertCallInfoToCallListEntry(callInfo, pstnPrefix, forPhones));
        }
        return resultList;
    }

    /**
     * Builds one UCI entry, choosing the call partner by direction: callfrom for incoming calls
     * and callto for outgoing ones.
     */
    private CallListEntry convertCallInfoToCallListEntry(CallInfo callInfo, String pstnPrefix, boolean forPhones) {
        CallListEntry entry = new CallListEntry();

        // common data
        entry.setId(UciConversion.convertSfIdToUciId(callInfo.getCdrId()));
        // The prefix goes on both numbers. For example, prefix "0" and source "301234" give caller
        // number "0301234"; an empty prefix leaves them unchanged.
        if (callInfo.isPstnPrefixRequested()) {
            entry.setCalledNumber(pstnPrefix + callInfo.getDst());
            entry.setCallerNumber(pstnPrefix + callInfo.getSrc());
        } else {
            entry.setCalledNumber(callInfo.getDst());
            entry.setCallerNumber(callInfo.getSrc());
        }
        // For incoming calls, the partner is the calling account. A non-positive id yields an
        // empty Jabber id and the caller ID name from the record as description.
        if (callInfo.isIncoming()) {
            entry.setDirection(CallListEntryDirection.INBOUND);
            entry.setCallerJabberId(getJidForAccountId(callInfo.getCallfrom()));
            entry.setCallPartnerAccountId(String.valueOf(callInfo.getCallfrom()));
            if (callInfo.getCallfrom() > 0) {
                // "---" is the fallback when no name is known for the account.
                String name = userBusinessObject.getNameForAccountIdOrDefault(callInfo.getCallfrom(), "---");
                if (name != null) {
                    entry.setCallDescription(name);
                }
            } else {
                entry.setCallDescription(callInfo.getClidName());
            }
        } else {
            // For outgoing calls, the called account is the partner, with the same naming rules as
            // for incoming calls.
            entry.setDirection(CallListEntryDirection.OUTBOUND);
            entry.setCallerJabberId(getJidForAccountId(callInfo.getCallto()));
            entry.setCallPartnerAccountId(String.valueOf(callInfo.getCallto()));
            if (callInfo.getCallto() > 0) {
                String name = userBusinessObject.getNameForAccountIdOrDefault(callInfo.getCallto(), "---");
                if (name != null) {
                    entry.setCallDescription(name);
                }
            } else {
                entry.setCallDescription(callInfo.getClidName());
            }
        }
        // A blank description becomes "---" for non-phone clients and an empty string for phones.
        if (StringUtils.isBlank(entry.getCallDescription())) {
            if (!forPhones) {
                entry.setCallDescription("---");
            } else {
                entry.setCallDescription("");
            }
        }
        entry.setDuration(callInfo.getDuration());
        // calldate is used as milliseconds since the epoch.
        entry.setStartTime(new Date(callInfo.getCalldate()));
        // A call counts as answered only if it was answered and has no voicemail. For example,
        // answered with voicemailId 5 yields MISSED with voicemail id 5 set.
        if (callInfo.isAnswered() && callInfo.getVoicemailId() < 1) {
            entry.setResult(CallListEntryResult.ANSWERED);
        } else {
            entry.setResult(CallListEntryResult.MISSED);
        }
        // Only positive voicemail ids are converted; anything else becomes an empty string.
        if (callInfo.getVoicemailId() > 0) {
            entry.setVoicemailId(UciConversion.convertSfIdToUciId(callInfo.getVoicemailId()));
        } else {
            entry.setVoicemailId("");
        }
        // For group calls, the called id (callto) is reported as the group id.
        if (callInfo.isGroupcall()) {
            entry.setGroupId(UciConversion.convertSfIdToUciId(callInfo.getCallto()));
        } else {
            entry.setGroupId("");
        }
        return entry;
    }

    /**
     * Ids of zero or below give an empty string without a lookup; a null or padded Jabber id is
     * trimmed to a string.
     */
    private String getJidForAccountId(int accountId) {
        return accountId <= 0 ? "" : StringUtils.trimToEmpty(this.openfireServices.getJidForAccountId(accountId));
    }

    /**
     * Converts each UCI id to a store id, checks ownership, deletes, then publishes a deletion
     * event. A conversion error ends the method before anything is deleted.
     */
    public void deleteCallListEntries(int accountId, Collection<String> callIds) throws UciException {
        UciValidate.Argument.notNull(callIds, "callIds");

        List<Long> sfCallIds = new ArrayList<>();
        for (String callId : callIds) {
            int sfCallId = UciConversion.convertUciIdToSfId(callId, "callId");
            sfCallIds.add(Long.valueOf(sfCallId));
        }
        // Deletion runs only if the owner check returns normally.
        cdrHandler.checkCdrOwner(sfCallIds, accountId);
        cdrHandler.deleteCdrData(sfCallIds, accountId);
        // The event carries a copy of the original UCI string ids, not the converted numeric ones.
        eventService.publish(new CallCdrDeletedEvent(accountId, new ArrayList<>(callIds)), this.log);
    }

    /**
     * True for a null, empty or "NON_GROUP" restriction. A group id excludes calls outside groups.
     */
    private static boolean convertUciGroupRestrictionToSfIncludeNonGroupCalls(final String groupRestriction) {
        return StringUtils.isEmpty(groupRestriction) || (StringUtils.equals(groupRestriction, "NON_GROUP"));
    }

    private Set<Integer> convertUciGroupRestrictionToSfGroupMembership(final String groupRestriction, final int accountId) throws UciIllegalArgumentException {
        // Examples: with memberships {3, 7}, an id converting to 7 yields {7}, an id converting to
        // 9 yields null, "NON_GROUP" yields null, and an empty restriction yields {3, 7}.
        if (StringUtils.equals(groupRestriction, "NON_GROUP")) {
            return null;
        }

        if (StringUtils.isEmpty(groupRestriction)) {
            return groupHandler.getGroupsWhereAccountIsMemberCached(accountId);
        }

        // The id is converted before the membership lookup, so a malformed id fails without
        // touching the group handler.
        int requestedGroup = UciConversion.convertUciIdToSfId(groupRestriction, "groupRestriction");
        Set<Integer> groupMembership = groupHandler.getGroupsWhereAccountIsMemberCached(accountId);
        if (groupMembership.contains(requestedGroup)) {
            Set<Integer> includeGroups = new HashSet<>();
            includeGroups.add(requestedGroup);
            return includeGroups;
        }
        return null;
    }

}
