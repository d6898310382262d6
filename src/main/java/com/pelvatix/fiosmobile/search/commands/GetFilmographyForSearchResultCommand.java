/*
 * Fetches a person's filmography through a search request and converts the first person in the
 * parsed reply into a FilmographyParent, which getData returns. The constructor tags the params
 * builder with the command's search type and installs the response listener. The listener parses
 * the JSON into FilmographySearchParent, copies the birthplace and person ID, and copies each
 * filmography entry field by field into the app's own filmography type before notifying success. A
 * null parsed reply, a parse or cast exception, or a transport error goes to notifyError. Each
 * outcome writes both a debug log and a production log line.
 */
package com.pelvatix.fiosmobile.search.commands;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FilmographySearchParent;
import com.pelvatix.fiosmobile.mm.msv.data.FilmoGraphy;
import com.pelvatix.fiosmobile.mm.msv.data.FilmographyParent;
import com.pelvatix.fiosmobile.mm.msv.data.People;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.SearchFilmography;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

public class GetFilmographyForSearchResultCommand extends SearchCommand {

	public static final String TAG = GetFilmographyForSearchResultCommand.class.getName(); 
	public static final String TAG_PROD = GetFilmographyForSearchResultCommand.class.getName();
	
	protected FilmographySearchParent filmographySearchData;
	/**
	 * Set only when the reply lists at least one person; otherwise success is still reported and
	 * getData returns null.
	 */
	protected FilmographyParent filmographyData;

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {
				MsvLog.i(TAG, "GET FILMOGRAPHY SEARCH RESPONSE : " + response);
				Gson gson = new Gson();
				filmographySearchData = gson.fromJson(response, FilmographySearchParent.class);
				
				// parse data to Filmography parent
				if(filmographySearchData != null){
				List<People> peopleList = filmographySearchData.getPeopleList();
				if (peopleList != null && !peopleList.isEmpty()) {
					// Only the first person is converted, and any further people in the reply are
					// ignored.
					People people = peopleList.get(0);
					filmographyData = new FilmographyParent();
					
					// People values
					filmographyData.setBirthPlace(people.getBirthplace());
					filmographyData.setPersonID(people.getPersonid());
					
					// Filmography values
					if(people.getFimographyList() != null && !people.getFimographyList().isEmpty()) {
						List<FilmoGraphy> filmoGraphyList = new ArrayList<FilmoGraphy>();
						for(int i = 0;i<people.getFimographyList().size();i++){
							FilmoGraphy filmography = new FilmoGraphy();
							// The cast assumes every entry is a SearchFilmography; any other type
							// throws ClassCastException, which the catch below reports as an
							// error.
							SearchFilmography sFilmography = (SearchFilmography) people.getFimographyList().get(i);
							filmography.setId(sFilmography.getId());
							filmography.setCid(sFilmography.getCid());
							filmography.setLargeImageUrl(sFilmography.getLargeposter());
							filmography.setSmallImageUrl(sFilmography.getSmlposter());
							filmography.setMediumImageUrl(sFilmography.getMedposter());
							filmography.setTitle(sFilmography.getTitle());
							filmography.setMpaaRating(sFilmography.getMparating());
							filmography.setRatings(sFilmography.getRatings());
							// The content type is copied into both type and contenttype on the
							// result.
							filmography.setType(sFilmography.getContenttype());
							filmography.setPid(sFilmography.getPid());
							filmography.setPaid(sFilmography.getPaid());
							filmography.setBranding(sFilmography.getBranding());
							filmography.setYear(sFilmography.getReleaseyear());
							filmography.setFiosid(sFilmography.getFiosid());
							filmography.setStarttime(sFilmography.getStarttime());
							filmography.setEndtime(sFilmography.getEndtime());
							filmography.setSeriesid(sFilmography.getSeriesid());
							filmography.setTimezone(sFilmography.getTimezone());
							filmography.setMobflags(sFilmography.getMobflags());
							filmography.setFiosServiceID(sFilmography.getFiosServiceID());
							filmography.setCallSign(sFilmography.getCallSign());
							filmography.setContenttype(sFilmography.getContenttype());
							// flv value
							if(sFilmography.getIsflexfiew() != null && sFilmography.getIsflexfiew().equals("True")){
							   filmography.setFlv(1);
							}else{
								filmography.setFlv(0);
							}
							filmoGraphyList.add(filmography);
						}
						filmographyData.setFimographyList(filmoGraphyList);
					}
				}
				MsvLog.prodLogging(TAG_PROD,"GetFilmographyForSearchResultCommand on Response success");
				// Reached for any non-null parsed reply, with or without people.
				notifySuccess();
				}
				else{
					MsvLog.prodLogging(TAG_PROD,"GetFilmographyForSearchResultCommand on Response success: No Data Found");
					notifyError(new Exception("No data found."));
				}
			} catch (Exception e) {
				MsvLog.e(TAG, e);
				MsvLog.prodLogging(TAG_PROD,"GetFilmographyForSearchResultCommand on Parse Error: "+e.getMessage());
				notifyError(e);
			}
		}
		@Override
		public void onError(Exception e) {
			MsvLog.i(TAG, "Error : " + e);
			MsvLog.prodLogging(TAG_PROD,"GetFilmographyForSearchResultCommand on Response Error: "+e.getMessage());
			notifyError(e);
		}
	};

	public GetFilmographyForSearchResultCommand(CommandListener listener,ParamsBuilder paramsBuilder,SearchENUM type) {
		super(false,false,listener,paramsBuilder,type);
		if(paramsBuilder!=null){
			paramsBuilder.setStype(getType().getValue());
		}
		setResponseListsner(responseListsner);
	}

	public FilmographyParent getData() {
        return filmographyData;
    }
}
