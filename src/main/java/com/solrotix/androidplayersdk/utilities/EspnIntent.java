/*
 * Defines string constants for action names, each made of the prefix com.solrotix.action. and an
 * upper-case tag. Most data sets get three values: a full data error, a partial data error and an
 * update, while the config and affiliate sets get only an error and an update. The class has no
 * state or methods, so code agrees on an action only through these exact strings.
 */
package com.solrotix.androidplayersdk.utilities;

public class EspnIntent
{
	/**
	 * In the featured event group the update name ends in UPDATE while its value ends in UPDATED,
	 * a pattern most groups below repeat, so compare against the constant and never against a
	 * string rebuilt from its name.
	 */
	static public final String ACTION_FEATURED_EVENT_DATA_ERROR = "com.solrotix.action.FEATURED_EVENT_DATA_ERROR";
	static public final String ACTION_FEATURED_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.FEATURED_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_FEATURED_EVENT_UPDATE = "com.solrotix.action.FEATURED_EVENT_UPDATED";

	/**
	 * Here the values carry a FEATURED_MUST_SEE tag where the names say MUST_SEE, and the error
	 * name has EVENT twice while its value has it once.
	 */
	static public final String ACTION_MUST_SEE_EVENT_EVENT_DATA_ERROR = "com.solrotix.action.FEATURED_MUST_SEE_EVENT_DATA_ERROR";
	static public final String ACTION_MUST_SEE_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.FEATURED_MUST_SEE_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_MUST_SEE_FEATURED_EVENT_UPDATE = "com.solrotix.action.FEATURED_MUST_SEE_EVENT_UPDATED";

	/**
	 * The best-of, top VOD and trending groups move the category word after FEATURED in the value:
	 * ACTION_BEST_OF_FEATURED_EVENT_UPDATE holds FEATURED_BEST_OF_EVENT_UPDATED, so the name's
	 * word order does not carry over.
	 */
	static public final String ACTION_BEST_OF_FEATURED_EVENT_DATA_ERROR = "com.solrotix.action.FEATURED_BEST_OF_EVENT_DATA_ERROR";
	static public final String ACTION_BEST_OF_FEATURED_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.FEATURED_BEST_OF_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_BEST_OF_FEATURED_EVENT_UPDATE = "com.solrotix.action.FEATURED_BEST_OF_EVENT_UPDATED";

	static public final String ACTION_TOP_VOD_FEATURED_EVENT_DATA_ERROR = "com.solrotix.action.FEATURED_TOP_VOD_EVENT_DATA_ERROR";
	static public final String ACTION_TOP_VOD_FEATURED_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.FEATURED_TOP_VOD_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_TOP_VOD_FEATURED_EVENT_UPDATE = "com.solrotix.action.FEATURED_TOP_VOD_EVENT_UPDATED";

	static public final String ACTION_TRENDING_FEATURED_EVENT_DATA_ERROR = "com.solrotix.action.FEATURED_TRENDING_EVENT_DATA_ERROR";
	static public final String ACTION_TRENDING_FEATURED_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.FEATURED_TRENDING_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_TRENDING_FEATURED_EVENT_UPDATE = "com.solrotix.action.FEATURED_TRENDING_EVENT_UPDATED";

	/**
	 * The live event group keeps the plain pattern: the value is the name without ACTION_, with
	 * UPDATE turned into UPDATED.
	 */
	static public final String ACTION_LIVE_EVENT_DATA_ERROR = "com.solrotix.action.LIVE_EVENT_DATA_ERROR";
	static public final String ACTION_LIVE_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.LIVE_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_LIVE_EVENT_UPDATE = "com.solrotix.action.LIVE_EVENT_UPDATED";

	/**
	 * Config has no partial error value, so only two actions exist for this set.
	 */
	static public final String ACTION_CONFIG_DATA_ERROR = "com.solrotix.action.CONFIG_DATA_ERROR";
	static public final String ACTION_CONFIG_UPDATE = "com.solrotix.action.CONFIG_UPDATED";

	/**
	 * The affiliate update value ends in UPDATE, not UPDATED, so the error value is exactly the
	 * update value plus _ERROR and a startsWith match on the update string would also match the
	 * error.
	 */
	static public final String ACTION_CONFIG_AFFILIATE_UPDATE_ERROR = "com.solrotix.action.CONFIG_AFFILIATE_UPDATE_ERROR";
	static public final String ACTION_CONFIG_AFFILIATE_UPDATE = "com.solrotix.action.CONFIG_AFFILIATE_UPDATE";

	/**
	 * The update value uses the plural CHANNELS while both error values use CHANNEL.
	 */
	static public final String ACTION_CHANNEL_DATA_ERROR = "com.solrotix.action.CHANNEL_DATA_ERROR";
	static public final String ACTION_CHANNEL_PARTIAL_DATA_ERROR = "com.solrotix.action.CHANNEL_PARTIAL_DATA_ERROR";
	static public final String ACTION_CHANNELS_UPDATE = "com.solrotix.action.CHANNELS_UPDATED";

	/**
	 * The next twelve groups pair four groupings (channel events by league, sport events by
	 * league, events by sport, events by channel) with the kinds live, replay and upcoming, nine
	 * constants per grouping and 36 in all.
	 */
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_LIVE_DATA_ERROR = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_LIVE_DATA_ERROR";
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_LIVE_PARTIAL_DATA_ERROR = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_LIVE_PARTIAL_DATA_ERROR";
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_LIVE_UPDATE = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_LIVE_UPDATED";

	static public final String ACTION_CHANNELEVENTSBYLEAGUE_REPLAY_DATA_ERROR = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_REPLAY_DATA_ERROR";
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_REPLAY_PARTIAL_DATA_ERROR = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_REPLAY_PARTIAL_DATA_ERROR";
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_REPLAY_UPDATE = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_REPLAY_UPDATED";

	static public final String ACTION_CHANNELEVENTSBYLEAGUE_UPCOMING_DATA_ERROR = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_UPCOMING_DATA_ERROR";
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_UPCOMING_PARTIAL_DATA_ERROR = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_UPCOMING_PARTIAL_DATA_ERROR";
	static public final String ACTION_CHANNELEVENTSBYLEAGUE_UPCOMING_UPDATE = "com.solrotix.action.CHANNELEVENTSBYLEAGUE_UPCOMING_UPDATED";

	/**
	 * Sport events by league use the same live, replay and upcoming layout, each update value
	 * again ending in UPDATED.
	 */
	static public final String ACTION_SPORTEVENTSBYLEAGUE_LIVE_DATA_ERROR = "com.solrotix.action.SPORTEVENTSBYLEAGUE_LIVE_DATA_ERROR";
	static public final String ACTION_SPORTEVENTSBYLEAGUE_LIVE_PARTIAL_DATA_ERROR = "com.solrotix.action.SPORTEVENTSBYLEAGUE_LIVE_PARTIAL_DATA_ERROR";
	static public final String ACTION_SPORTEVENTSBYLEAGUE_LIVE_UPDATE = "com.solrotix.action.SPORTEVENTSBYLEAGUE_LIVE_UPDATED";


	static public final String ACTION_SPORTEVENTSBYLEAGUE_REPLAY_DATA_ERROR = "com.solrotix.action.SPORTEVENTSBYLEAGUE_REPLAY_DATA_ERROR";
	static public final String ACTION_SPORTEVENTSBYLEAGUE_REPLAY_PARTIAL_DATA_ERROR = "com.solrotix.action.SPORTEVENTSBYLEAGUE_REPLAY_PARTIAL_DATA_ERROR";
	static public final String ACTION_SPORTEVENTSBYLEAGUE_REPLAY_UPDATE = "com.solrotix.action.SPORTEVENTSBYLEAGUE_REPLAY_UPDATED";

	static public final String ACTION_SPORTEVENTSBYLEAGUE_UPCOMING_DATA_ERROR = "com.solrotix.action.SPORTEVENTSBYLEAGUE_UPCOMING_DATA_ERROR";
	static public final String ACTION_SPORTEVENTSBYLEAGUE_UPCOMING_PARTIAL_DATA_ERROR = "com.solrotix.action.SPORTEVENTSBYLEAGUE_UPCOMING_PARTIAL_DATA_ERROR";
	static public final String ACTION_SPORTEVENTSBYLEAGUE_UPCOMING_UPDATE = "com.solrotix.action.SPORTEVENTSBYLEAGUE_UPCOMING_UPDATED";

	/**
	 * All nine events-by-sport values follow the plain pattern.
	 */
	static public final String ACTION_EVENTSBYSPORT_LIVE_DATA_ERROR = "com.solrotix.action.EVENTSBYSPORT_LIVE_DATA_ERROR";
	static public final String ACTION_EVENTSBYSPORT_LIVE_PARTIAL_DATA_ERROR = "com.solrotix.action.EVENTSBYSPORT_LIVE_PARTIAL_DATA_ERROR";
	static public final String ACTION_EVENTSBYSPORT_LIVE_UPDATE = "com.solrotix.action.EVENTSBYSPORT_LIVE_UPDATED";

	static public final String ACTION_EVENTSBYSPORT_REPLAY_DATA_ERROR = "com.solrotix.action.EVENTSBYSPORT_REPLAY_DATA_ERROR";
	static public final String ACTION_EVENTSBYSPORT_REPLAY_PARTIAL_DATA_ERROR = "com.solrotix.action.EVENTSBYSPORT_REPLAY_PARTIAL_DATA_ERROR";
	static public final String ACTION_EVENTSBYSPORT_REPLAY_UPDATE = "com.solrotix.action.EVENTSBYSPORT_REPLAY_UPDATED";

	static public final String ACTION_EVENTSBYSPORT_UPCOMING_DATA_ERROR = "com.solrotix.action.EVENTSBYSPORT_UPCOMING_DATA_ERROR";
	static public final String ACTION_EVENTSBYSPORT_UPCOMING_PARTIAL_DATA_ERROR = "com.solrotix.action.EVENTSBYSPORT_UPCOMING_PARTIAL_DATA_ERROR";
	static public final String ACTION_EVENTSBYSPORT_UPCOMING_UPDATE = "com.solrotix.action.EVENTSBYSPORT_UPCOMING_UPDATED";

	/**
	 * These are compile-time constant strings, so Java inlines them into code built against this
	 * class; after changing a value, that code must be rebuilt to see it.
	 */
	static public final String ACTION_EVENTSBYCHANNEL_LIVE_DATA_ERROR = "com.solrotix.action.EVENTSBYCHANNEL_LIVE_DATA_ERROR";
	static public final String ACTION_EVENTSBYCHANNEL_LIVE_PARTIAL_DATA_ERROR = "com.solrotix.action.EVENTSBYCHANNEL_LIVE_PARTIAL_DATA_ERROR";
	static public final String ACTION_EVENTSBYCHANNEL_LIVE_UPDATE = "com.solrotix.action.EVENTSBYCHANNEL_LIVE_UPDATED";

	static public final String ACTION_EVENTSBYCHANNEL_REPLAY_DATA_ERROR = "com.solrotix.action.EVENTSBYCHANNEL_REPLAY_DATA_ERROR";
	static public final String ACTION_EVENTSBYCHANNEL_REPLAY_PARTIAL_DATA_ERROR = "com.solrotix.action.EVENTSBYCHANNEL_REPLAY_PARTIAL_DATA_ERROR";
	static public final String ACTION_EVENTSBYCHANNEL_REPLAY_UPDATE = "com.solrotix.action.EVENTSBYCHANNEL_REPLAY_UPDATED";

	static public final String ACTION_EVENTSBYCHANNEL_UPCOMING_DATA_ERROR = "com.solrotix.action.EVENTSBYCHANNEL_UPCOMING_DATA_ERROR";
	static public final String ACTION_EVENTSBYCHANNEL_UPCOMING_PARTIAL_DATA_ERROR = "com.solrotix.action.EVENTSBYCHANNEL_UPCOMING_PARTIAL_DATA_ERROR";
	static public final String ACTION_EVENTSBYCHANNEL_UPCOMING_UPDATE = "com.solrotix.action.EVENTSBYCHANNEL_UPCOMING_UPDATED";

	/**
	 * The sport group follows the plain pattern with UPDATED.
	 */
	static public final String ACTION_SPORT_DATA_ERROR = "com.solrotix.action.SPORT_DATA_ERROR";
	static public final String ACTION_SPORT_PARTIAL_DATA_ERROR = "com.solrotix.action.SPORT_PARTIAL_DATA_ERROR";
	static public final String ACTION_SPORT_UPDATE = "com.solrotix.action.SPORT_UPDATED";
	
	/**
	 * From here on the values keep ACTION_ and end in UPDATE: ACTION_TOP_SPORT_EVENT_UPDATE holds
	 * com.solrotix.action.ACTION_TOP_SPORT_EVENT_UPDATE, so dropping ACTION_ and adding D does not
	 * apply.
	 */
	static public final String ACTION_TOP_SPORT_EVENT_DATA_ERROR = "com.solrotix.action.ACTION_TOP_SPORT_EVENT_DATA_ERROR";
	static public final String ACTION_TOP_SPORT_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.ACTION_TOP_SPORT_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_TOP_SPORT_EVENT_UPDATE = "com.solrotix.action.ACTION_TOP_SPORT_EVENT_UPDATE";
	
	/**
	 * These values share the text ACTION_FEATURED_CATEGORY_ with the category event group below,
	 * so a match on that prefix would catch both groups.
	 */
	static public final String ACTION_FEATURED_CATEGORY_DATA_ERROR = "com.solrotix.action.ACTION_FEATURED_CATEGORY_DATA_ERROR";
	static public final String ACTION_FEATURED_CATEGORY_PARTIAL_DATA_ERROR = "com.solrotix.action.ACTION_FEATURED_CATEGORY_PARTIAL_DATA_ERROR";
	static public final String ACTION_FEATURED_CATEGORY_UPDATE = "com.solrotix.action.ACTION_FEATURED_CATEGORY_UPDATE";
	
	/**
	 * The category event group is the last one and keeps the same ACTION_ prefix and UPDATE ending
	 * as the two groups above it.
	 */
	static public final String ACTION_FEATURED_CATEGORY_EVENT_DATA_ERROR = "com.solrotix.action.ACTION_FEATURED_CATEGORY_EVENT_DATA_ERROR";
	static public final String ACTION_FEATURED_CATEGORY_EVENT_PARTIAL_DATA_ERROR = "com.solrotix.action.ACTION_FEATURED_CATEGORY_EVENT_PARTIAL_DATA_ERROR";
	static public final String ACTION_FEATURED_CATEGORY_EVENT_UPDATE = "com.solrotix.action.ACTION_FEATURED_CATEGORY_EVENT_UPDATE";
	

}
