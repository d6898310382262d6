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
	 * Builds a Program from the model's content. Requires getProgramInfo() and getContent() to be
	 * non-null. A null or empty field leaves the matching Program property unset, so Program keeps
	 * its own default.
	 */
	public static Program getProgramFromEPGProgDetail(EPGProgDetailModel mEPGProgDetailModel) {

		Program mProgramFromEPGProgDetail = new Program();
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent().getFiosID())) {
			mProgramFromEPGProgDetail.setFiosId(mEPGProgDetailModel.getProgramInfo()
					.getContent().getFiosID());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getFsid())) {
			mProgramFromEPGProgDetail.setFsid(mEPGProgDetailModel.getProgramInfo()
					.getContent().getFsid());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getAudflg())) {
			mProgramFromEPGProgDetail.setAudioFlag(mEPGProgDetailModel.getProgramInfo()
					.getContent().getAudflg());
		}
		// Case-insensitive match that sets exactly one of SAP, DTS or stereo. An empty flag clears
		// all three. An unrecognised value calls no setter, so the three flags keep Program's
		// defaults.
		if (TextUtils.isEmpty(mProgramFromEPGProgDetail.getAudioFlag())
				|| mProgramFromEPGProgDetail.getAudioFlag() == null) {
			mProgramFromEPGProgDetail.setFlagSap(false);
			mProgramFromEPGProgDetail.setFlagDts(false);
			mProgramFromEPGProgDetail.setFlagStereo(false);
		} else if (mProgramFromEPGProgDetail.getAudioFlag().equalsIgnoreCase("SAP")) {
			mProgramFromEPGProgDetail.setFlagSap(true);
			mProgramFromEPGProgDetail.setFlagDts(false);
			mProgramFromEPGProgDetail.setFlagStereo(false);
		} else if (mProgramFromEPGProgDetail.getAudioFlag().equalsIgnoreCase("STEREO")) {
			mProgramFromEPGProgDetail.setFlagSap(false);
			mProgramFromEPGProgDetail.setFlagDts(false);
			mProgramFromEPGProgDetail.setFlagStereo(true);
		} else if ("DTS".equalsIgnoreCase(mProgramFromEPGProgDetail
				.getAudioFlag())) {
			mProgramFromEPGProgDetail.setFlagSap(false);
			mProgramFromEPGProgDetail.setFlagDts(true);
			mProgramFromEPGProgDetail.setFlagStereo(false);
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getDesc())) {
			mProgramFromEPGProgDetail.setDescription(mEPGProgDetailModel.getProgramInfo()
					.getContent().getDesc());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getDolby())) {
			mProgramFromEPGProgDetail.setDescription(mEPGProgDetailModel.getProgramInfo()
					.getContent().getDolby());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getEpisodeTitle())) {
			mProgramFromEPGProgDetail
					.setEpisodeTitle(mEPGProgDetailModel.getProgramInfo().getContent()
							.getEpisodeTitle());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getGenres())) {
			mProgramFromEPGProgDetail.setGenre(mEPGProgDetailModel.getProgramInfo()
					.getContent().getGenres());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getMPAARating())) {
			mProgramFromEPGProgDetail.setRating(mEPGProgDetailModel.getProgramInfo()
					.getContent().getMPAARating());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getReleaseYear())) {
			mProgramFromEPGProgDetail.setReleaseYear(mEPGProgDetailModel.getProgramInfo()
					.getContent().getReleaseYear());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getSeriesID())) {
			mProgramFromEPGProgDetail.setSeriesID(mEPGProgDetailModel.getProgramInfo()
					.getContent().getSeriesID());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getTitle())) {
			mProgramFromEPGProgDetail.setProgName(mEPGProgDetailModel.getProgramInfo()
					.getContent().getTitle());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getReleaseYear())) {
			mProgramFromEPGProgDetail.setReleaseYear(mEPGProgDetailModel.getProgramInfo()
					.getContent().getReleaseYear());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getAFSID())) {
			mProgramFromEPGProgDetail.setActualServiceId(mEPGProgDetailModel.getProgramInfo()
					.getContent().getAFSID());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent().getCC())) {
			mProgramFromEPGProgDetail.setFlagCc(mEPGProgDetailModel.getProgramInfo()
					.getContent().getCC());
		}

		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getSeriesID())) {
			mProgramFromEPGProgDetail.setSeriesID(mEPGProgDetailModel.getProgramInfo()
					.getContent().getSeriesID());
		}

		// The TV rating wins when present. "NA" in any case counts as absent, and only then is the
		// MPAA rating tried, with the same "NA" rule.
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getTvRating())
				&& !"NA"
						.equalsIgnoreCase(mEPGProgDetailModel.getProgramInfo()
								.getContent().getTvRating())) {

			mProgramFromEPGProgDetail.setTvpg(mEPGProgDetailModel.getProgramInfo()
					.getContent().getTvRating());
		} else if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo()
				.getContent().getMPAARating())
				&& !"NA".equalsIgnoreCase(mEPGProgDetailModel
						.getProgramInfo().getContent().getMPAARating())) {

			mProgramFromEPGProgDetail.setRating(mEPGProgDetailModel.getProgramInfo()
					.getContent().getMPAARating());
		}

		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getGenres())) {
			mProgramFromEPGProgDetail.setGenre(mEPGProgDetailModel.getProgramInfo()
					.getContent().getGenres());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getMPAARating())) {
			mProgramFromEPGProgDetail.setRating(mEPGProgDetailModel.getProgramInfo()
					.getContent().getMPAARating());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getReleaseYear())) {
			mProgramFromEPGProgDetail.setReleaseYear(mEPGProgDetailModel.getProgramInfo()
					.getContent().getReleaseYear());
		}

		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getSeriesID())) {
			mProgramFromEPGProgDetail.setSeriesID(mEPGProgDetailModel.getProgramInfo()
					.getContent().getSeriesID());
		}

		// Any non-empty value other than "0" marks the program as HD
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getIsHD()) && !"0".equalsIgnoreCase(mEPGProgDetailModel.getProgramInfo().getContent().getIsHD())) {
			mProgramFromEPGProgDetail.setFlagHdtv(true);
		} else {
			mProgramFromEPGProgDetail.setFlagHdtv(false);
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getCategory())) {
			mProgramFromEPGProgDetail.setCategory(mEPGProgDetailModel.getProgramInfo()
					.getContent().getCategory());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getIsNew())) {
			mProgramFromEPGProgDetail.setNewAiring(mEPGProgDetailModel.getProgramInfo()
					.getContent().getIsNew());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getEPGImgUrl())) {
			mProgramFromEPGProgDetail
					.setEPGImgUrl(mEPGProgDetailModel.getProgramInfo().getContent()
							.getEPGImgUrl());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getSeason())) {
			mProgramFromEPGProgDetail.setSeasonNum(mEPGProgDetailModel.getProgramInfo()
					.getContent().getSeason());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getEpisodeNumber())) {
			mProgramFromEPGProgDetail.setEpisodeNum(mEPGProgDetailModel.getProgramInfo()
					.getContent().getEpisodeNumber());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getFsid())) {
			mProgramFromEPGProgDetail.setFsid(mEPGProgDetailModel.getProgramInfo()
					.getContent().getFsid());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getChannelName())) {
			mProgramFromEPGProgDetail.setChannelName(mEPGProgDetailModel.getProgramInfo()
					.getContent().getChannelName());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getChannelNumber())) {
			mProgramFromEPGProgDetail.setChannelNumber(mEPGProgDetailModel.getProgramInfo()
					.getContent().getChannelNumber());
		}

		// getTimeFromDate never fails. An unparseable time becomes the current time, not an unset
		// value.
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getStartTime())) {
			mProgramFromEPGProgDetail.setStartTime(getTimeFromDate(mEPGProgDetailModel
					.getProgramInfo().getContent().getStartTime()));
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getEndTime())) {
			mProgramFromEPGProgDetail.setEndTime(getTimeFromDate(mEPGProgDetailModel
					.getProgramInfo().getContent().getEndTime()));
		}
		// Can store null, because getFormattedAiringDate returns null when the date does not
		// parse.
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getOriginalAirDate())) {
			mProgramFromEPGProgDetail
					.setOriginalAirDate(getFormattedAiringDate(mEPGProgDetailModel
							.getProgramInfo().getContent().getOriginalAirDate()));
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getCritScore())) {
			mProgramFromEPGProgDetail.setCritScore(mEPGProgDetailModel.getProgramInfo()
					.getContent().getCritScore());
		}
		if (!TextUtils.isEmpty(mEPGProgDetailModel.getProgramInfo().getContent()
				.getRtAudScore())) {
			mProgramFromEPGProgDetail.setRtAudScore(mEPGProgDetailModel.getProgramInfo()
					.getContent().getRtAudScore());
		}
		return mProgramFromEPGProgDetail;
	}

	/**
	 * Parses a GMT timestamp and converts it to STB milliseconds; falls back
	 * to the current time if parsing fails.
	 */
	public static Long getTimeFromDate(String mTimeStampToFormat) {
		// A new formatter is made on every call, so concurrent callers share no formatter state.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MMM dd yyyy hh:mm:ss:sssa", Locale.US);
		// The input is read as GMT, and Utils.getGMTToSTBMillis then converts the GMT millis.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Long longCastedTimeFormat;
		try {
			// A null input throws NullPointerException, which this catch does not handle. Callers
			// check for empty strings first.
			Date dt = dateFormat.parse(mTimeStampToFormat);
			longCastedTimeFormat = Utils.getGMTToSTBMillis(dt
					.getTime());
		} catch (ParseException e) {

			// This fallback is the raw device clock. It is not passed through getGMTToSTBMillis.
			longCastedTimeFormat = new Date().getTime();
		}
		return longCastedTimeFormat;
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
		SimpleDateFormat sdfinput = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.US);
		// Both formatters use GMT, so midnight parsed in GMT is formatted back to the same
		// calendar day whatever the device zone.
		sdfinput.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat sdfoutput = new SimpleDateFormat("MMM dd, yyyy",
				Locale.US);
		sdfoutput.setTimeZone(TimeZone.getTimeZone("GMT"));

		String finalFomattedDate = null;
		try {
			// Parsing is lenient by default, so out-of-range fields roll over. For example,
			// "2005-13-01" gives "Jan 01, 2006". Text after a valid date is ignored.
			finalFomattedDate = sdfoutput.format(Long.valueOf(sdfinput
					.parse(inColumnValue).getTime()));
		} catch (ParseException e) {

		}

		return finalFomattedDate;
	}
}
