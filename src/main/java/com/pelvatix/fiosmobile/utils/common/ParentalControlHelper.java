package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper containing methods used to get ratings and deal with parental control
 * 
 */
public class ParentalControlHelper {

	/**
	 * Allow lists: at a saved level, any rating missing from that level's list is blocked.
	 * Matching is exact and case-sensitive, so both the hyphenated and compact spellings are
	 * listed, e.g. "TV-14" and "TV14".
	 */
	private static final String[] RATING_17_AND_ABOVE_VALUES = { "TV-Y",
			"TVY", "TV-Y7", "TVY7", "TV-Y7-FV", "TVY7FV", "TV-G", "TVG",
			"TV-PG", "TVPG", "TV-14", "TV14", "TV-MA", "TVMA", "G", "PG",
			"PG-13", "PG13", "R" };
	/**
	 * Level 4 reads this list the other way round, as a deny list. Only a rating found here is
	 * blocked, and anything else passes.
	 */
	private static final String[] RATING_18_AND_ABOVE_VALUES = {};
	private static final String[] RATING_13_AND_ABOVE_VALUES = { "TV-Y",
			"TVY", "TV-Y7", "TVY7", "TV-Y7-FV", "TVY7FV", "TV-G", "TVG",
			"TV-PG", "TVPG", "TV-14", "TV14", "G", "PG", "PG-13", "PG13" };
	private static final String[] RATING_7_AND_ABOVE_VALUES = { "TV-Y", "TVY",
			"TV-Y7", "TVY7", "TV-Y7-FV", "TVY7FV", "TV-G", "TVG", "G", "PG" };
	private static final String[] RATING_ALL_AGES_VALUES = { "TV-Y", "TVY",
			"TV-G", "TVG", "G" };

	/**
	 * Utility used to get image id for the rating
	 * 
	 * @param rating
	 * @return image id
	 */
	private static int ratingImageId1(String rating) {
		int imageId;
		if ("PG".equals(rating)) {
			imageId = R.drawable.pg;
		} else if ("G".equals(rating)) {
			imageId = R.drawable.g;
		} else if ("NC-17".equals(rating)) {
			imageId = R.drawable.nc_17;
		} else if ("NR".equals(rating)) {
			imageId = R.drawable.nr;
		} else if ("PG-13".equals(rating)) {
			imageId = R.drawable.pg_13;
		} else if ("R".equals(rating)) {
			imageId = R.drawable.r;
		} else if ("X".equals(rating)) {
			imageId = R.drawable.x;
		} else if ("UN-RATED".equals(rating)) {
			imageId = R.drawable.nr;
		} else if ("TV-G".equals(rating) || "TVG".equals(rating)) {
			imageId = R.drawable.tv_g;
		} else if ("TV-PG".equals(rating) || "TVPG".equals(rating)) {
			imageId = R.drawable.tv_pg;
		} else if ("TV-MA".equals(rating) || "TVMA".equals(rating)) {
			imageId = R.drawable.tv_ma;
		} else if ("TV-Y7".equals(rating) || "TVY7".equals(rating)) {
			imageId = R.drawable.tv_y7;
		} else if ("TV-14".equals(rating) || "TV14".equals(rating)) {
			imageId = R.drawable.tv_14;
		} else if ("TV-Y".equals(rating) || "TVY".equals(rating)) {
			imageId = R.drawable.tv_y;
		} else if ("TV-X".equals(rating) || "TVX".equals(rating)) {
			imageId = R.drawable.tv_x;
		} else if ("TV-Y7-FV".equals(rating) || "TVY7FV".equals(rating)) {
			imageId = R.drawable.tv_y7_fv;
		} else {
			imageId = R.drawable.nr;
		}
		return imageId;
	}

	/**
	 * Utility used to get image id for the rating
	 * 
	 * @param rating
	 * @return image id
	 */
	private static int ratingImageId2(String rating) {
		int imageId;
		if ("TV-G".equals(rating) || "TVG".equals(rating)) {
			imageId = R.drawable.tv_g;
		} else if ("TV-PG".equals(rating) || "TVPG".equals(rating)) {
			imageId = R.drawable.tv_pg;
		} else if ("TV-MA".equals(rating) || "TVMA".equals(rating)) {
			imageId = R.drawable.tv_ma;
		} else if ("TV-Y7".equals(rating) || "TVY7".equals(rating)) {
			imageId = R.drawable.tv_y7;
		} else if ("TV-14".equals(rating) || "TV14".equals(rating)) {
			imageId = R.drawable.tv_14;
		} else if ("TV-Y".equals(rating) || "TVY".equals(rating)) {
			imageId = R.drawable.tv_y;
		} else if ("UN-RATED".equals(rating) || "UNRATED".equals(rating)) {
			imageId = R.drawable.nr;
		} else if ("TV-X".equals(rating) || "TVX".equals(rating)) {
			imageId = R.drawable.tv_x;
		} else if ("TV-Y".equals(rating) || "TVY".equals(rating)) {
			imageId = R.drawable.tv_y;
		} else if ("TV-Y7-FV".equals(rating) || "TVY7FV".equals(rating)) {
			imageId = R.drawable.tv_y7_fv;
		} else if ("R".equals(rating)) {
			imageId = R.drawable.r;
		} else {
			imageId = R.drawable.nr;
		}
		return imageId;
	}

	/**
	 * Utility to get ratings based on string. Ratings can be MOVIES or TV SHOWS
	 * 
	 * @param rating
	 * @param contentType
	 * @return ratings id
	 */
	public static int getRatingImageId(String rating, String contentType) {
		int imageId;

		// An empty type is handled as a movie, so the movie icon table is used.
		if (TextUtils.isEmpty(contentType)) {
			contentType = "MOV";
		}

		// Null or "" gives the nr icon. A rating of only spaces trims to "" and reaches nr through
		// the fallback branches.
		if (rating == null || rating.equals("")) {
			imageId = R.drawable.nr;
		} else {
			rating = rating.trim();
			int type;
			if (checkifConTentTypeIsMovie(contentType)) {
				type = 1;
			} else {
				type = 2;
			}

			switch (type) {
			case 1:
				imageId = ratingImageId1(rating);
				break;
			case 2:
				imageId = ratingImageId2(rating);
				break;
			default:
				imageId = R.drawable.nr;

			}

		}

		return imageId;
	}

	/**
	 * Unlike the two-argument form, this returns 0 (no image) for null, empty or unmatched input,
	 * including "TV-Y7-FV".
	 */
	public static int getRatingImageId(String rating) {
		int imageId = 0;
		if (rating == null || rating.length() == 0) {
			return imageId;
		}

		rating = rating.trim();

		if ("PG".equals(rating)) {
			imageId = R.drawable.pg;
		} else if ("G".equals(rating)) {
			imageId = R.drawable.g;
		} else if ("PG-13".equals(rating)) {
			imageId = R.drawable.pg_13;
		} else if ("R".equals(rating)) {
			imageId = R.drawable.r;
		} else if ("NC-17".equals(rating)) {
			imageId = R.drawable.nc_17;
		} else if ("TV-14".equals(rating) || "TV14".equals(rating)) {
			imageId = R.drawable.tv_14;
		} else if ("TV-G".equals(rating) || "TVG".equals(rating)) {
			imageId = R.drawable.tv_g;
		} else if ("TV-MA".equals(rating) || "TVMA".equals(rating)) {
			imageId = R.drawable.tv_ma;
		} else if ("TV-PG".equals(rating) || "TVPG".equals(rating)) {
			imageId = R.drawable.tv_pg;
		} else if ("TV-Y".equals(rating) || "TVY".equals(rating)) {
			imageId = R.drawable.tv_y;
		} else if ("TV-Y7".equals(rating) || "TVY7".equals(rating)) {
			imageId = R.drawable.tv_y7;
		} else if ("NR".equals(rating)) {
			imageId = R.drawable.nr;
		}

		return imageId;
	}

	/**
	 * Utility used to get ratings id
	 * 
	 * @param rating
	 * @return
	 */
	public static int getRatingImageIdForFilter(String rating) {
		// Star-count filter: "0" through "5" map to icons, and anything else gives 0.
		int imageId = 0;
		if (rating == null || rating.length() == 0) {
			return imageId;
		}

		rating = rating.trim();

		if ("0".equals(rating)) {
			imageId = R.drawable.star_all;
		} else if ("1".equals(rating)) {
			imageId = R.drawable.star_1;
		} else if ("2".equals(rating)) {
			imageId = R.drawable.star_2;
		} else if ("3".equals(rating)) {
			imageId = R.drawable.star_3;
		} else if ("4".equals(rating)) {
			imageId = R.drawable.star_4;
		} else if ("5".equals(rating)) {
			imageId = R.drawable.star_5;
		}

		return imageId;
	}

	/**
	 * Gets the list of badge and rating images for the program on a channel.
	 * @param liveTV (live TV)
	 */
	public static List<Integer> getRatingImageIds(HydraChannel liveTV) {
		ArrayList<Integer> resIds = new ArrayList<Integer>();
		// A null channel or program gives an empty list.
		if (liveTV != null && liveTV.getProgram() != null) {
			HydraProgram p = liveTV.getProgram();

			//get HD, CC and new badges
			if (liveTV.isHD()) {
				resIds.add(R.drawable.hd);
			}

			if (p.isCC()) {
				resIds.add(R.drawable.cc);
			}

			if (p.isNew()) {
				resIds.add(R.drawable.ic_dvr_new);
			}

			//get rating image id
			int resId;
			// A real TV rating wins, then a real movie rating. If neither exists, the category
			// picks which unrated value sets the icon. Exactly one rating icon is added, after the
			// HD, CC and new badges in that order.
			if (!isContentNotRated(p.getTvrat())) {
				resId = getRatingImageId(p.getTvrat(), "TVS");
				
			} else if (!isContentNotRated(p.getMprat())) {
				resId = getRatingImageId(p.getMprat(), "MOV");
				
			} else if (isTVContent(p.getCategory())) {
				resId = getRatingImageId(p.getTvrat(), "TVS");
			} else {
				resId = getRatingImageId(p.getMprat(), "MOV");
			}
			resIds.add(resId);
		}
		return resIds;
	}

	/**
	 * Utility used to give rating id for the filter digest
	 * 
	 * @param rating
	 * @param isSelected
	 * @return
	 */
	public static int getFilterRatingImageId(String rating, boolean isSelected) {
		int imageId = 0;
		if (rating == null || rating.length() == 0) {
			return imageId;
		}

		rating = rating.trim();

		if ("PG".equals(rating)) {
			imageId = R.drawable.mpa_pg_icon;
		} else if ("G".equals(rating)) {
			imageId = R.drawable.mpa_rating_g_icon_;
		} else if ("NC-17".equals(rating)) {
			imageId = R.drawable.icon_rating_nc17;
		} else if ("NR".equals(rating)) {
			imageId = R.drawable.mpa_nr_icon;
		} else if ("PG-13".equals(rating)) {
			imageId = R.drawable.mpa_pg_13_icon;
		} else if ("R".equals(rating)) {
			imageId = R.drawable.mpa_r_icon;
		} else if ("X".equals(rating)) {
			imageId = R.drawable.icon_rating_x;
		} else if ("UN-RATED".equals(rating)) {
			imageId = R.drawable.mpa_nr_icon;
		} else if ("UNRATED".equals(rating)) {
			imageId = R.drawable.mpa_nr_icon;
		} else if ("TV-NR".equals(rating)) {
			imageId = R.drawable.icon_rating_tvnr;
		} else if ("ALL".equalsIgnoreCase(rating)) {
			// True maps to all_star and false to all_star_selected. getRatingImageId(String,
			// boolean) uses the same pairing.
			if (isSelected) {
				imageId = R.drawable.all_star;
			} else {
				imageId = R.drawable.all_star_selected;
			}
		} else if ("TV-G".equals(rating)) {
			imageId = R.drawable.tv_g_icon;
		} else if ("TV-PG".equals(rating)) {
			imageId = R.drawable.tv_pg_icon;
		} else if ("TV-MA".equals(rating)) {
			imageId = R.drawable.mpa_tvma_icon;
		} else if ("TV-Y7".equals(rating)) {
			imageId = R.drawable.tv_y_7_icon;
		} else if ("TV-14".equals(rating)) {
			imageId = R.drawable.tv_14_icon;
		} else if ("TV-Y".equals(rating)) {
			imageId = R.drawable.tv_y_icon;
		} else if ("TV-X".equals(rating)) {
			imageId = R.drawable.icon_rating_tvx;
		} else if ("TV-Y7-FV".equals(rating)) {
			imageId = R.drawable.icon_rating_tvy7fv;
		} else if ("1".equals(rating)) {
			imageId = R.drawable.one_star_selected;
		} else if ("2".equals(rating)) {
			imageId = R.drawable.two_star_selected;
		} else if ("3".equals(rating)) {
			imageId = R.drawable.three_star_selected;
		} else if ("4".equals(rating)) {
			imageId = R.drawable.four_star_selected;
		} else if ("5".equals(rating)) {
			imageId = R.drawable.five_star_selected;
		} else {
			imageId = R.drawable.icon_rating_nr;
		}
		return imageId;
	}

	public static int getRatingImageId(String rating, boolean isSelected) {
		int imageId = 0;
		if (rating == null || rating.length() == 0) {
			return imageId;
		}

		rating = rating.trim();

		if (!isSelected) {
			// "All" in any case and "0" share the all-star icon. Values outside "1" to "5" give 0.
			if ("All".equalsIgnoreCase(rating) || "0".equals(rating)) {
				imageId = R.drawable.all_star_selected;
			} else if ("1".equals(rating)) {
				imageId = R.drawable.one_star_selected;
			} else if ("2".equals(rating)) {
				imageId = R.drawable.two_star_selected;
			} else if ("3".equals(rating)) {
				imageId = R.drawable.three_star_selected;
			} else if ("4".equals(rating)) {
				imageId = R.drawable.four_star_selected;
			} else if ("5".equals(rating)) {
				imageId = R.drawable.five_star_selected;
			}
		} else {
			if ("All".equalsIgnoreCase(rating) || "0".equals(rating)) {
				imageId = R.drawable.all_star;
			} else if ("1".equals(rating)) {
				imageId = R.drawable.one_star;
			} else if ("2".equals(rating)) {
				imageId = R.drawable.two_star;
			} else if ("3".equals(rating)) {
				imageId = R.drawable.three_star;
			} else if ("4".equals(rating)) {
				imageId = R.drawable.four_star;
			} else if ("5".equals(rating)) {
				imageId = R.drawable.five_star;
			}
		}

		return imageId;
	}

	/**
	 * Movie ranks run G=1 to NC-17=5, with unrated and unknown at 6. TV ranks run TV-Y=1 to
	 * TV-MA=7.
	 */
	private static int userTitleRating1(String ratingStr, int judgeType) {
		int titleRating;
		if ("G".equalsIgnoreCase(ratingStr)) {
			titleRating = 1;
		} else if ("PG".equalsIgnoreCase(ratingStr)) {
			titleRating = 2;
		} else if ("PG-13".equalsIgnoreCase(ratingStr)) {
			titleRating = 3;
		} else if ("R".equalsIgnoreCase(ratingStr)) {
			titleRating = 4;
		} else if ("NC-17".equalsIgnoreCase(ratingStr)) {
			titleRating = 5;
		} else if ("NR".equalsIgnoreCase(ratingStr)) {
			titleRating = 6;
		} else if ("UN-RATED".equalsIgnoreCase(ratingStr)) {
			titleRating = 6;
		} else if ("TV-Y".equalsIgnoreCase(ratingStr)) {
			titleRating = 1;
		} else if ("TV-Y7".equalsIgnoreCase(ratingStr)) {
			titleRating = 2;
		} else if ("TV-Y7-FV".equalsIgnoreCase(ratingStr)) {
			titleRating = 3;
		} else if ("TV-G".equalsIgnoreCase(ratingStr)) {
			titleRating = 4;
		} else if ("TV-PG".equalsIgnoreCase(ratingStr)) {
			titleRating = 5;
		} else if ("TV-14".equalsIgnoreCase(ratingStr)) {
			titleRating = 6;
		} else if ("TV-MA".equalsIgnoreCase(ratingStr)) {
			titleRating = 7;
		} else {
			titleRating = 6;
		}
		return titleRating;
	}

	/**
	 * TV ranks run TV-Y=1 to TV-MA=7. Unrated and unknown input gives 8.
	 */
	private static int userTitleRating2(String ratingStr) {
		int titleRating;
		if ("TV-Y".equalsIgnoreCase(ratingStr)) {
			titleRating = 1;
		} else if ("TV-Y7".equalsIgnoreCase(ratingStr)) {
			titleRating = 2;
		} else if ("TV-Y7-FV".equalsIgnoreCase(ratingStr)) {
			titleRating = 3;
		} else if ("TV-G".equalsIgnoreCase(ratingStr)) {
			titleRating = 4;
		} else if ("TV-PG".equalsIgnoreCase(ratingStr)) {
			titleRating = 5;
		} else if ("TV-14".equalsIgnoreCase(ratingStr)) {
			titleRating = 6;
		} else if ("TV-MA".equalsIgnoreCase(ratingStr)) {
			titleRating = 7;
		} else if ("NR".equalsIgnoreCase(ratingStr)) {
			titleRating = 8;
		} else if ("UN-RATED".equalsIgnoreCase(ratingStr)) {
			titleRating = 8;
		} else {
			titleRating = 8;
		}
		return titleRating;
	}

	/**
	 * This method is used to check if the user rating for the title type
	 * allows the content selected.
	 * 
	 * @param movieRating
	 * @param tvRating
	 * @param titleType
	 * @param ratingStr
	 * @return true if the rating for the title type is not negative else false
	 */
	public static boolean checkUserTitleRating(int movieRating, int tvRating,
			int titleType, String ratingStr) {
		int judgeType = titleType;
		int titleRating = 0;
		boolean result = false;
		if (ratingStr == null || ratingStr.length() == 0) {
			ratingStr = "NR";
		}
		switch (titleType) {
		case 1:
			titleRating = userTitleRating1(ratingStr, judgeType);
			break;
		case 2:
			titleRating = userTitleRating2(ratingStr);
			break;
		}

		// The result compares the title rank with the limit for its type. Type 1 tests
		// movieRating - rank >= 0 and type 2 tests tvRating - rank >= 0. For example, type 2
		// "TV-MA" (rank 7) with tvRating 7 is true and 6 is false. Any other type returns false.
		if (judgeType == 1) {
			if (movieRating - titleRating >= 0) {
				result = true;
			}
		} else if (judgeType == 2) {
			if (tvRating - titleRating >= 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Utility used to check the content is blocked for the various rating
	 * 
	 * @param rating
	 * @return
	 */
	private static boolean isContentBlockedBasic(String rating) {
		boolean isBlock = false;
		// A saved level of -1 or below means parental control is off and nothing is blocked here.
		if (FiosTVApplication.getInstance().getPrefManager()
				.getParentalControlRating() > -1) {
			int savedRating = FiosTVApplication.getInstance().getPrefManager()
					.getParentalControlRating();
			// Worked example: at level 2, "TV-MA" is not in the 13 list and is blocked, while
			// "PG-13" is listed and allowed. Levels 0 to 3 block lower-case or unknown spellings
			// too. Any level outside 0 to 4 leaves isBlock false.
			switch (savedRating) {
			case 0:
				if (Arrays.asList(RATING_ALL_AGES_VALUES).contains(rating)) {
					isBlock = false;
				} else {
					isBlock = true;
				}
				break;
			case 1:
				if (Arrays.asList(RATING_7_AND_ABOVE_VALUES).contains(rating)) {
					isBlock = false;
				} else {
					isBlock = true;
				}
				break;
			case 2:
				if (Arrays.asList(RATING_13_AND_ABOVE_VALUES)
						.contains(rating)) {
					isBlock = false;
				} else {
					isBlock = true;
				}
				break;
			case 3:
				if (Arrays.asList(RATING_17_AND_ABOVE_VALUES)
						.contains(rating)) {
					isBlock = false;
				} else {
					isBlock = true;
				}
				break;
			case 4:
				if (Arrays.asList(RATING_18_AND_ABOVE_VALUES)
						.contains(rating)) {
					isBlock = true;
				}
				break;
			}
		}

		return isBlock;
	}

	/**
	 * This method is used to get MPA ratings if the given rating is missing
	 * or not usable.
	 * 
	 * @param rating
	 * @param mpaRatings
	 * @return ratings string
	 */
	public static String getPCRatings(String rating, String mpaRatings) {
		String ratingValue = null;
		// Matching is exact, so "NR" and "UNRATED" are returned unchanged. When falling back, a
		// null or empty mpaRatings gives null.
		if (rating == null || rating.length() == 0 || rating.equals("NA")
				|| rating.equals("UN-RATED")) {
			if (mpaRatings != null && mpaRatings.length() > 0) {
				ratingValue = mpaRatings;
			}
		} else {

			ratingValue = rating;
		}
		return ratingValue;
	}

	/**
	 * This method is used to check if parent control is applied and content is
	 * not rated is blocked or content is blocked based on the rating for on demand content
	 * 
	 * @param rating
	 * @param appContext
	 * @param contentType
	 * @return true if content is to blocked, false if content is not blocked
	 */
	public static boolean isContentBlockedForOD(String rating, Context appContext, String contentType) {
		boolean isBlocked = false;
		if (TextUtils.isEmpty(contentType)) {
		}
		if (FiosTVApplication.getInstance().getPrefManager()
				.getParentalControlRating() > -1) {
			if (isContentNotRated(rating)) {
				// On-demand content without a rating is blocked at every active level except 4.
				if (isNRContentNeedsToBlocked()) {
					isBlocked = true;
				}
			} else {
				// Rating is non-null here, because isContentNotRated returns true for null.
				isBlocked = isContentBlockedBasic(rating.trim());
			}
		}
		return isBlocked;
	}

	public static boolean isLinearContentBlocked(String rating, String contentType) {
		boolean isBlocked= false;
		if (TextUtils.isEmpty(contentType)) {
			contentType = "MOV";
		}
		
		if (FiosTVApplication.getInstance().getPrefManager().getParentalControlRating() > -1) {
			if (isContentNotRated(rating)) {
				// Linear content without a rating is blocked only for movie types at levels other
				// than 4. Unrated TV passes.
				if (isNRLinearContentNeedsToBlocked(contentType)) {
					isBlocked = true;
				}
			} else {
				isBlocked = isContentBlockedBasic(rating.trim());
			}
		}
		return isBlocked;	
	}
	
	
	/**
	 * This method is used to check if the
	 * content is not rated or has no ratings
	 * 
	 * @param rating
	 * @return true if content is not rated else false
	 */
	public static boolean isContentNotRated(String rating) {
		// Null and "" are tested before trimming, so a rating of only spaces counts as rated. The
		// other tokens are compared trimmed and ignoring case.
		return (rating == null
				|| rating.equals("")
				|| ("NR".equalsIgnoreCase(rating.trim()))
				|| ("TV-NR".equalsIgnoreCase(rating.trim()))
				|| ("NA".equalsIgnoreCase(rating.trim())) || "UN-RATED".equalsIgnoreCase(rating.trim()))  || "UNRATED".equalsIgnoreCase(rating.trim());
	}

	/**
	 * This method is used to decide whether a not-rated content should blocked
	 * or not
	 * 
	 * @return true if it is enabled else false
	 */
	public static boolean isNRContentNeedsToBlocked() {
		// Level 4 is the only level that lets unrated content through. This also returns true when
		// parental control is off, so the callers shown check the level first.
		if (FiosTVApplication.getInstance().getPrefManager()
				.getParentalControlRating() == 4) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * This method is used to decide whether a not-rated linear content should blocked
	 * or not
	 * 
	 * @param contentType
	 * @return true if it is enabled else false
	 */
	public static boolean isNRLinearContentNeedsToBlocked(String contentType) {
		boolean isBlocked = false;
		if (TextUtils.isEmpty(contentType)) {
			contentType = "MOV";
		}

		int parentalControlRating = FiosTVApplication.getInstance().getPrefManager().getParentalControlRating();

		// A value of "TVS" also fails the movie test, so both checks agree for that type.
		if (!contentType.equals("TVS")
				&& checkifConTentTypeIsMovie(contentType)
				&& parentalControlRating != 4) {
			isBlocked = true;
		}
		return isBlocked;
	}
	
	/**
	 * This method will check if the content passed is movie
	 * 
	 * @param contentType
	 * @return true if content is movie else false
	 */
	public static boolean checkifConTentTypeIsMovie(String contentType) {
		boolean isMovie = false;
		// Case-insensitive. "TVS" and any other value count as not a movie.
		if ("MOV".equalsIgnoreCase(contentType)
				|| "MOVIE".equalsIgnoreCase(contentType)
				|| "MOVIES".equalsIgnoreCase(contentType)) {
			isMovie = true;
		}
		return isMovie;
	}

	
	/**
	 * This method is used to check if parent control is applied and content is
	 * not rated is blocked or content is blocked based on the rating
	 * 
	 * @param tvRating
	 * @param mpaaRating
	 * @param isTvShow
	 * @param appContext
	 * @return true if content is to blocked, false if content is not blocked
	 */
	public static boolean isContentBlockedWatchNowOrTVL(String tvRating,
			String mpaaRating, boolean isTvShow, Context appContext) {
		if (FiosTVApplication.getInstance().getPrefManager()
				.getParentalControlRating() > -1) {
			// Worked example: tvRating "NR", mpaaRating null and isTvShow false lead to
			// isLinearContentBlocked(null, "MOV"), which blocks at levels 0 to 3.
			if (tvRating != null && !isContentNotRated(tvRating.trim())) {
				return isLinearContentBlocked(tvRating, "TVS");
			} else if (mpaaRating != null && !isContentNotRated(mpaaRating.trim())) {
				return isLinearContentBlocked(mpaaRating, "MOV");
			} else {

				if (isTvShow) {
					return isLinearContentBlocked(tvRating, "TVS");
				} else {
					return isLinearContentBlocked(mpaaRating, "MOV");
				}
			}
		} else {
			return false;
		}
	}
	
	/**
	 * This will be common method for movies and TV shows, checks if linear content is 
	 * is blocked or not
	 * 
	 * @param rating
	 * @param isTvShow
	 * @return true if content is blocked else false
	 */
	public static boolean isLinearContentBlockedGeneric(String rating, boolean isTvShow) {
		// With control on, this matches isLinearContentBlocked with "TVS" or "MOV" picked by the
		// flag.
		if (FiosTVApplication.getInstance().getPrefManager().getParentalControlRating() > -1) { 
				
			if (isTvShow) {
				return isLinearContentBlocked(rating, "TVS");
			} else {
				return isLinearContentBlocked(rating, "MOV");
			}
			
		}else {
			return false;
		}
	}
	
	/** This method will be return the parental control is applied or not
	 * @return
	 */
	public static boolean isParentalControlApplied() {
		// True for any saved level above -1.
		return FiosTVApplication
				.getInstance().getPrefManager()
				.getParentalControlRating() > -1 ? true : false;
	}

	public static boolean isTVContent(String category) {
		// Substring tests on the listed spellings only, so "Movies & Series" is not TV but "MoViE"
		// is. A null category is not TV.
		return category != null && !category.contains("MOVIE")&&
				!category.contains("MOV")&& 
				!category.contains("MOVIES")&&
				!category.contains("Movies")&&
				!category.contains("Movie")&&
				!category.contains("Mov")&&
				!category.contains("movies")&&
				!category.contains("movie")&&
				!category.contains("mov");
		
	}
}
