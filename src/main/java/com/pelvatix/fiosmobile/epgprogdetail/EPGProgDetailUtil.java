/*
 * Builds a Program from an EPG program-detail model by reading fields from the model's
 * program-info content, along with two static helpers that parse its time and date strings. Each
 * string field is copied only when it is non-empty, so a missing value leaves that Program
 * property untouched. The mapping also derives boolean flags: SAP, DTS and stereo come from the
 * audio flag, Dolby and HD from "0" versus other values. Start and end times pass through
 * getTimeFromDate, and the original air date is reformatted by getFormattedAiringDate.
 */
package com.pelvatix.fiosmobile.epgprogdetail;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.tvlisting.migration.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EPGProgDetailUtil {
	/**
	 * Every lookup goes through getProgramInfo().getContent(), so a null model, program info or
	 * content throws NullPointerException at the first check. Some fields are copied more than
	 * once, and the last non-empty copy wins; for identical sources the result is the same.
	 */
	public static Program getProgramFromEPGProgDetail(EPGProgDetailModel progDetailModel) {

		Program program = new Program();
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent().getFiosID())) {
			program.setFiosId(progDetailModel.getProgramInfo()
					.getContent().getFiosID());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getFsid())) {
			program.setFsid(progDetailModel.getProgramInfo()
					.getContent().getFsid());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getAudflg())) {
			program.setAudioFlag(progDetailModel.getProgramInfo()
					.getContent().getAudflg());
		}
		// The three audio flags are set together so at most one is true. An empty or null flag
		// clears all three, and matching is case-insensitive, so "stereo" sets only the stereo
		// flag. Any other value, for example "MONO", leaves all three flags as Program had them.
		if (TextUtils.isEmpty(program.getAudioFlag())
				|| program.getAudioFlag() == null) {
			program.setFlagSap(false);
			program.setFlagDts(false);
			program.setFlagStereo(false);
		} else if (program.getAudioFlag().equalsIgnoreCase("SAP")) {
			program.setFlagSap(true);
			program.setFlagDts(false);
			program.setFlagStereo(false);
		} else if (program.getAudioFlag().equalsIgnoreCase("STEREO")) {
			program.setFlagSap(false);
			program.setFlagDts(false);
			program.setFlagStereo(true);
		} else if ("DTS".equalsIgnoreCase(program
				.getAudioFlag())) {
			program.setFlagSap(false);
			program.setFlagDts(true);
			program.setFlagStereo(false);
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getDesc())) {
			program.setDescription(progDetailModel.getProgramInfo()
					.getContent().getDesc());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getDolby())) {
			// As with isHD below, any value other than "0" marks the program as Dolby.
			program.setFlagDolby(!"0".equalsIgnoreCase(progDetailModel.getProgramInfo()
					.getContent().getDolby()));
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getEpisodeTitle())) {
			program
					.setEpisodeTitle(progDetailModel.getProgramInfo().getContent()
							.getEpisodeTitle());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getGenres())) {
			program.setGenre(progDetailModel.getProgramInfo()
					.getContent().getGenres());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getMPAARating())) {
			program.setRating(progDetailModel.getProgramInfo()
					.getContent().getMPAARating());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getReleaseYear())) {
			program.setReleaseYear(progDetailModel.getProgramInfo()
					.getContent().getReleaseYear());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getSeriesID())) {
			program.setSeriesID(progDetailModel.getProgramInfo()
					.getContent().getSeriesID());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getTitle())) {
			program.setProgName(progDetailModel.getProgramInfo()
					.getContent().getTitle());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getReleaseYear())) {
			program.setReleaseYear(progDetailModel.getProgramInfo()
					.getContent().getReleaseYear());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getAFSID())) {
			program.setActualServiceId(progDetailModel.getProgramInfo()
					.getContent().getAFSID());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent().getCC())) {
			program.setFlagCc(progDetailModel.getProgramInfo()
					.getContent().getCC());
		}

		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getSeriesID())) {
			program.setSeriesID(progDetailModel.getProgramInfo()
					.getContent().getSeriesID());
		}

		// A TV rating other than "NA" (in any case) goes to tvpg. Otherwise a non-"NA" MPAA rating
		// is written to the rating field.
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getTvRating())
				&& !"NA"
						.equalsIgnoreCase(progDetailModel.getProgramInfo()
								.getContent().getTvRating())) {

			program.setTvpg(progDetailModel.getProgramInfo()
					.getContent().getTvRating());
		} else if (!TextUtils.isEmpty(progDetailModel.getProgramInfo()
				.getContent().getMPAARating())
				&& !"NA".equalsIgnoreCase(progDetailModel
						.getProgramInfo().getContent().getMPAARating())) {

			program.setRating(progDetailModel.getProgramInfo()
					.getContent().getMPAARating());
		}

		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getGenres())) {
			program.setGenre(progDetailModel.getProgramInfo()
					.getContent().getGenres());
		}
		// This runs after the NA check, so any non-empty MPAA rating, including "NA", becomes the
		// final rating value.
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getMPAARating())) {
			program.setRating(progDetailModel.getProgramInfo()
					.getContent().getMPAARating());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getReleaseYear())) {
			program.setReleaseYear(progDetailModel.getProgramInfo()
					.getContent().getReleaseYear());
		}

		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getSeriesID())) {
			program.setSeriesID(progDetailModel.getProgramInfo()
					.getContent().getSeriesID());
		}

		// Any non-empty value other than "0" marks the program as HD
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getIsHD()) && !"0".equalsIgnoreCase(progDetailModel.getProgramInfo().getContent().getIsHD())) {
			program.setFlagHdtv(true);
		} else {
			// HD is written on every call: empty, null and "0" all give false. Dolby, by contrast,
			// is left unset when its value is empty.
			program.setFlagHdtv(false);
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getCategory())) {
			program.setCategory(progDetailModel.getProgramInfo()
					.getContent().getCategory());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getIsNew())) {
			program.setNewAiring(progDetailModel.getProgramInfo()
					.getContent().getIsNew());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getEPGImgUrl())) {
			program
					.setEPGImgUrl(progDetailModel.getProgramInfo().getContent()
							.getEPGImgUrl());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getSeason())) {
			program.setSeasonNum(progDetailModel.getProgramInfo()
					.getContent().getSeason());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getEpisodeNumber())) {
			program.setEpisodeNum(progDetailModel.getProgramInfo()
					.getContent().getEpisodeNumber());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getFsid())) {
			program.setFsid(progDetailModel.getProgramInfo()
					.getContent().getFsid());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getChannelName())) {
			program.setChannelName(progDetailModel.getProgramInfo()
					.getContent().getChannelName());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getChannelNumber())) {
			program.setChannelNumber(progDetailModel.getProgramInfo()
					.getContent().getChannelNumber());
		}

		// An unparseable start or end string is not skipped. getTimeFromDate turns it into the
		// current time.
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getStartTime())) {
			program.setStartTime(getTimeFromDate(progDetailModel
					.getProgramInfo().getContent().getStartTime()));
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getEndTime())) {
			program.setEndTime(getTimeFromDate(progDetailModel
					.getProgramInfo().getContent().getEndTime()));
		}
		// If the air date cannot be parsed, getFormattedAiringDate returns null, and that null is
		// stored as the original air date.
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getOriginalAirDate())) {
			program
					.setOriginalAirDate(getFormattedAiringDate(progDetailModel
							.getProgramInfo().getContent().getOriginalAirDate()));
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getCritScore())) {
			program.setCritScore(progDetailModel.getProgramInfo()
					.getContent().getCritScore());
		}
		if (!TextUtils.isEmpty(progDetailModel.getProgramInfo().getContent()
				.getRtAudScore())) {
			program.setRtAudScore(progDetailModel.getProgramInfo()
					.getContent().getRtAudScore());
		}
		return program;
	}

	/**
	 * Parses a GMT timestamp and converts it to STB milliseconds; falls back
	 * to the current time if parsing fails.
	 */
	public static Long getTimeFromDate(String timestamp) {
		// The input must carry an English month abbreviation and a 12-hour clock with milliseconds
		// after a colon and an AM/PM marker. For example, "Nov 20 2005 08:30:00:000PM" parses to
		// 20:30 on that day.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MMM dd yyyy hh:mm:ss:SSSa", Locale.US);
		// The timestamp is read as GMT, so the parsed epoch value does not depend on the device
		// zone before the Utils conversion.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Long timeMillis;
		try {
			Date dt = dateFormat.parse(timestamp);
			timeMillis = Utils.getGMTToSTBMillis(dt
					.getTime());
		} catch (ParseException e) {

			// On a parse failure the result is the device's current epoch time, with no Utils
			// conversion applied.
			timeMillis = new Date().getTime();
		}
		return timeMillis;
	}

	/**
	 * Format original air date from format (String-"2005-11-20") to
	 * format (String-"Nov 20, 2005")
	 * 
	 * @param inColumnValue
	 *            String input Column Value
	 * @return formatted Date for original air date, or null if it cannot be parsed
	 * */
	public static String getFormattedAiringDate(String inColumnValue) {
		// Both formats use GMT, so a date at GMT midnight prints as the same calendar day. For
		// example, "2005-11-20" becomes "Nov 20, 2005" regardless of the device zone.
		SimpleDateFormat sdfinput = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.US);
		sdfinput.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat sdfoutput = new SimpleDateFormat("MMM dd, yyyy",
				Locale.US);
		sdfoutput.setTimeZone(TimeZone.getTimeZone("GMT"));

		String finalFomattedDate = null;
		try {
			// SimpleDateFormat.format(Object) accepts a Number as epoch milliseconds, which is why
			// the parsed time is passed as a Long rather than a Date.
			finalFomattedDate = sdfoutput.format(Long.valueOf(sdfinput
					.parse(inColumnValue).getTime()));
		} catch (ParseException e) {

		}

		return finalFomattedDate;
	}
}
