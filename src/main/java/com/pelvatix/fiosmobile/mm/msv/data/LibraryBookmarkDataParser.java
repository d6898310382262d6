/*
 * Streams a JSON library response and turns each element of its Purchases, Rentals and WatchList
 * arrays into a MyLibraryProduct that is saved through the database access layer.
 * parseMyLibraryMyBookmarkData walks the top-level object, records StatusCode, and fills two
 * lookup maps from ProgramInfoFlags and OtherInfoFlags. parseData then reads the product arrays
 * and joins each product with those maps by its content item ID. Because the maps are filled while
 * the stream is read, flag arrays only affect products that appear after them in the JSON. The
 * nested readers catch IOException and log it rather than rethrowing.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pelvatix.fiosmobile.data.ProgramInfoModel;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsController;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class LibraryBookmarkDataParser {

	/**
	 * Section codes passed to parseData; any value other than PURCHASES or RENTALS takes the
	 * watch-list path, so BOOKMARKS is also the fallback.
	 */
	private static final int PURCHASES = 1;
	private static final int RENTALS = 2;
	public static final int BOOKMARKS = 0;
	
	/**
	 * Maps a content item ID to its flag value, filled from ProgramInfoFlags; entries persist
	 * across parses, and a repeated key keeps the last value read.
	 */
	private HashMap<String,String> programInfoMap = new HashMap<String, String>();
	/**
	 * Maps a content item ID to a dash-separated rental value, filled from OtherInfoFlags and
	 * consulted only for rentals.
	 */
	private HashMap<String,String> otherProgramInfoMap = new HashMap<String, String>();
	
	private MSVDatabaseAccessLayer dbAccess;
	/**
	 * Reset to empty at the start of each parse, so it stays empty when the response has no
	 * StatusCode or a null one.
	 */
	private String statusCode;
	private ProductDetailsController productDetailsController;
	
	/**
	 * Both dependencies are kept for the parser's lifetime; dbAccess must be non-null because
	 * every parsed product is saved through it, while the controller may be null.
	 */
	public LibraryBookmarkDataParser(MSVDatabaseAccessLayer dbAccess,ProductDetailsController productDetailsController){
		this.dbAccess = dbAccess;  
		this.productDetailsController = productDetailsController;
	}
	/**
	 * The stream must start with a JSON object. Keys are matched case-insensitively, a null value
	 * for a known key is skipped, and unknown keys are skipped whole, including any nested arrays
	 * or objects.
	 */
	public void parseMyLibraryMyBookmarkData(InputStream inputStream) throws Exception {
		
			// The bytes are decoded as UTF-8 whatever the transport declared.
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
	        reader.beginObject();
	        statusCode = "";
	        while (reader.hasNext()) {
	            String elementKeyName = reader.nextName();
	            if ("StatusCode".equalsIgnoreCase(elementKeyName)) {
	            	if(reader.peek() != JsonToken.NULL) {
	            		statusCode = reader.nextString();
	            	}else{
	            		reader.skipValue();
	            	}
	            }
	            else if ("ProgramInfoFlags".equalsIgnoreCase(elementKeyName)) {
	            	if(reader.peek() != JsonToken.NULL) {
	            		readProgramInfoData(reader, false);
	            	}else{
	            		reader.skipValue();
	            	}	            		            	
	            } else if ("OtherInfoFlags".equalsIgnoreCase(elementKeyName)) {
	            	if(reader.peek() != JsonToken.NULL) {
	            		readProgramInfoData(reader, true);
	            	}else{
	            		reader.skipValue();
	            	}	  		                 
	            } else if ("Purchases".equalsIgnoreCase(elementKeyName)) {
	            	if(reader.peek() != JsonToken.NULL) {
	            		parseData(reader, PURCHASES);
	            	}else{
	            		reader.skipValue();
	            	}	 		            		            		            		            		             
	            }else if ("Rentals".equalsIgnoreCase(elementKeyName)) {
	            	if(reader.peek() != JsonToken.NULL) {
	            		parseData(reader, RENTALS);
	            	}else{
	            		reader.skipValue();
	            	}	            		            		            		            		            		             
	            } else if ("WatchList".equalsIgnoreCase(elementKeyName)) {
	            	if(reader.peek() != JsonToken.NULL) {
	            		parseData(reader, BOOKMARKS);
	            	}else{
	            		reader.skipValue();
	            	}	
	            }
	            else {
	            	reader.skipValue();
	            }
	        }        
	}
	
	/**
	 * Reads one JSON array of product objects, fills a new MyLibraryProduct for each element, and
	 * stores it according to type. An IOException ends the array early and is only logged, so
	 * products saved before it stay saved.
	 */
	public void parseData(JsonReader reader,int type){
		try{					        						
			reader.beginArray();
			while (reader.hasNext()) {                	
				MyLibraryProduct product = new MyLibraryProduct();
				
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					if ("ContentItemId".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {
							// This ID is later the lookup key into both flag maps.
							product.setContentItemId(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("ContentTitle".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {
							// The same title is also used as the product name.
							product.setTitle(reader.nextString());
							product.setName(product.getTitle());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("Actors".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {
							product.setCast(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("Directors".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {
							product.setDirector(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("ContentDescription".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {						
							product.setDescription(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("Price".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {						
							// The price is kept as the raw string, unparsed.
							product.setPurchasePrice(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("PurchaseType".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {											
							String purchaseType = reader.nextString();
							// "RENT" maps to 1, "PURCHASE" to 2, and any other string to 0.
							if("RENT".equalsIgnoreCase(purchaseType))
								product.setPurchaseType(1);
							else
							if ("PURCHASE".equalsIgnoreCase(purchaseType))
								product.setPurchaseType(2);
							else
								product.setPurchaseType(0);								
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("SmallimgUrl".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {											
							product.setProductSmallImgUrl(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("LargeimgUrl".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {											
							product.setProductLargeImgUrl(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("PreviewUrl".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {											
							product.setContentPreviewUrl(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("ThumbnailUrl".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {											
							product.setProductThumbnailUrl(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("Genres".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {											
							product.setGenres(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("ReleaseYear".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {						
							product.setYear(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("MediaFormat".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {								
							product.setMediaFormat(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("UserRating".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {								
							// The value must be numeric: "3.5" becomes 3.5f, while non-numeric
							// text throws NumberFormatException, which this method does not catch.
							String rating = reader.nextString();
							if(rating!=null){										
								float newRatings = Float.parseFloat(rating);
								product.setRating((newRatings));
							}
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("MediaId".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {								
							product.setMediaId(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}else if ("Providers".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {								
							product.setProviders(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					 else if ("RatingMPAA".equalsIgnoreCase(key)) {
						 if(reader.peek() != JsonToken.NULL) {								
							product.setMpaaType(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("Runtime".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {								
							// The text is converted by CommonUtils.getDurationInMins and stored as
							// a string, so a result of 90 becomes "90".
							String rating = reader.nextString();						
							product.setLength(""+CommonUtils.getDurationInMins(rating));	
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("dtmTransactionDate".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setPurchaseDate(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} else if ("strPurchaseTransactionID".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setTransactionId(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					 else if ("RatingTV".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setRatingTV(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} 
	
					else if ("dtmExpiryDate".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setExpiryDate(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					} 
	
					else if ("ProductID".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setProductId(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("Pid".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setPid(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("Paid".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setPaid(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("BOIndicator".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							String indicator = reader.nextString();
							// Only "Y", in any case, sets true; every other value sets false.
							if("Y".equalsIgnoreCase(indicator))
								product.setBlackOutIndicatorStatus(true);
							else
								product.setBlackOutIndicatorStatus(false);
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("BOReason".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setBlackOutReason(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("BOIsActive".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							String active = reader.nextString();
							if("Y".equalsIgnoreCase(active))
								product.setBlackOutActive(true);
							else
								product.setBlackOutActive(false);
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("IsTV".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							String isTv = reader.nextString();
							// Only "N" marks a movie; every other value, including an unexpected
							// one, is treated as a TV series.
							if("N".equalsIgnoreCase(isTv))
								product.setContentType("MOV");						
							else
								product.setContentType("TVS");
						}else{
		            		reader.skipValue();
		            	}	
					} 
					else if ("DateAdded".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							product.setDtmCreateDate(reader.nextString());
						}else{
		            		reader.skipValue();
		            	}	
					}else if ("OfferType".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							String offerType = reader.nextString();
							// "PR" maps to 1, and every other offer type maps to 2.
							if("PR".equalsIgnoreCase(offerType))
								product.setOfferType(1);
							else
								product.setOfferType(2);
						}else{
		            		reader.skipValue();
		            	}	
					}else if ("Licenses".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							// Only the first license's device ID is kept; an empty array leaves
							// the device ID unset.
							ArrayList<MyLibraryLicenseInformation> infos = readLicenseInfoData(reader);
							if(infos!=null && !infos.isEmpty() && infos.get(0)!=null) {
								product.setDeviceId(infos.get(0).getDeviceId());
							}
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("IsUVEnabled".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							String uvEnabled= reader.nextString();
							product.setUVEnabled(uvEnabled);
						}else{
		            		reader.skipValue();
		            	}	
					}
					else if ("IsDMAEnabled".equalsIgnoreCase(key)) {
						if(reader.peek() != JsonToken.NULL) {							
							String isdmoEnabled= reader.nextString();
							product.setDMAEnabled(isdmoEnabled);
						}else{
		            		reader.skipValue();
		            	}	
					}
					else {
						reader.skipValue();
					}
				}
				
				// Purchases get asset status 1 and rentals get 2, both with product status 2. Both
				// look up programInfoMap by content item ID, and an ID with no entry yields a null
				// program info value.
				if(type==PURCHASES) {
					product.setAssetStatus(1);
					String key = programInfoMap.get(product.getContentItemId());
					product.setProgramInfoValue(key);
					product.setProductStatus(2);	
					
					// Skipped when no controller was given; the product is saved either way.
					if(productDetailsController!=null)
						productDetailsController.processProductData(product);
					
					dbAccess.saveMyLibraryProduct(product);	
					
				}
				else if(type==RENTALS) {
					product.setAssetStatus(2);
					String key = programInfoMap.get(product.getContentItemId());
					String otheKey = otherProgramInfoMap.get(product.getContentItemId());
					product.setProgramInfoValue(key);
					product.setOtherInfoValue(otheKey);
					// This call must come after setOtherInfoValue because it reads that value
					// back. It also replaces any expiry date read from dtmExpiryDate.
					updateMyLibraryProductWithOtherProgramInfo(product);
					product.setProductStatus(2);
					
					if(productDetailsController!=null)
						productDetailsController.processProductData(product);
					
					dbAccess.saveMyLibraryProduct(product);	
					
				}
				else {
					// Watch-list entries get asset status 0 and no flag lookup, and are saved with
					// saveMyBookmarkProduct instead of the library save.
					product.setAssetStatus(0);
					dbAccess.saveMyBookmarkProduct(product);	
				}
													
				reader.endObject();	        	
	        }                    
			reader.endArray();
		}
		catch (IOException e) {
			MsvLog.e("LibraryBookmarkDataParser", "Error in parsing" + e.getMessage());
		}
	}
	
	/**
	 * Reads an array of Key/Value objects into whichever map isOtherInfo selects; an IOException
	 * ends the array early and is only logged.
	 */
	public void readProgramInfoData(JsonReader reader,boolean isOtherInfo) {	
		try{					        						
			reader.beginArray();
			while (reader.hasNext()) {
				readProgramInfoModel(reader,isOtherInfo);
			}
			reader.endArray();
		}
		catch(IOException ex)
		{
			MsvLog.d("FiosTV",ex.getMessage());			
		}
	}
	
	/**
	 * Stores the pair even when a field was null, missing or cut short by a read error, so the map
	 * can receive a null key or value.
	 */
	private void readProgramInfoModel(JsonReader reader,boolean isOtherInfo) {
		ProgramInfoModel model = new ProgramInfoModel();
		try
		{
			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();				
				if("Key".equalsIgnoreCase(key))		
				{
					if(reader.peek() != JsonToken.NULL) {
						model.setKey(reader.nextString());	
					}
					else
						reader.skipValue();	
				}				
				else if("Value".equalsIgnoreCase(key))	
				{
					if(reader.peek() != JsonToken.NULL) {
						model.setValue(reader.nextString());	
					}
					else
						reader.skipValue();	
				}
				else
				{
					reader.skipValue();		
				}									
			}
			reader.endObject();
		}catch(IOException ex){
			MsvLog.d("FiosTV",ex.getMessage());
			
		}
		
		if(isOtherInfo) {
			otherProgramInfoMap.put(model.getKey(),model.getValue());
		}
		else {
			programInfoMap.put(model.getKey(),model.getValue());
		}	
		
	}	
	
	/**
	 * Returns one entry per array element read before any IOException; the list itself is never
	 * null.
	 */
	public ArrayList<MyLibraryLicenseInformation> readLicenseInfoData(JsonReader reader) {
		ArrayList<MyLibraryLicenseInformation> infos= new ArrayList<MyLibraryLicenseInformation>();
		try{					        						
			reader.beginArray();
			while (reader.hasNext()) {
				infos.add(readLicenseInfoModel(reader));
			}
			reader.endArray();
		}
		catch(IOException ex){
			MsvLog.d("FiosTV",ex.getMessage());			
		}
		return infos;
	}
	
	/**
	 * Reads AccessPoint and DeviceID and skips every other key; the model is returned even after a
	 * read error, with whatever fields were already set.
	 */
	private MyLibraryLicenseInformation readLicenseInfoModel(JsonReader reader) {
		
		MyLibraryLicenseInformation model = new MyLibraryLicenseInformation();
		try
		{
			reader.beginObject();
			while (reader.hasNext()) {				
				String key = reader.nextName();				
				if("AccessPoint".equalsIgnoreCase(key))		
				{
					if(reader.peek() != JsonToken.NULL) {
						model.setAccessPoint(reader.nextString());	
					}
					else
						reader.skipValue();	
				}				
				else if("DeviceID".equalsIgnoreCase(key))	
				{
					if(reader.peek() != JsonToken.NULL) {
						model.setDeviceId(reader.nextString());	
					}
					else
						reader.skipValue();	
				}
				else
				{
					reader.skipValue();	
				}																	
			}
			reader.endObject();
		}catch(IOException ex){
			MsvLog.d("FiosTV",ex.getMessage());			
		}
		return model;
	}
	
	
	
	/**
	 * Expects at least four dash-separated fields: viewing window, view type, server time and
	 * expiry. For example, "48-2-A-B" sets window 48, view type 2, server time "A" and expiry "B".
	 * StringTokenizer treats consecutive dashes as one separator. Fewer than four fields throw
	 * NoSuchElementException, and a non-numeric first or second field throws
	 * NumberFormatException.
	 */
	private void updateMyLibraryProductWithOtherProgramInfo(MyLibraryProduct product) {	
		if(product.getOtherInfoValue()!=null)
		{
			StringTokenizer tokenizer = new StringTokenizer(product.getOtherInfoValue(),"-");
			String viewWindow = tokenizer.nextToken();
			String viewType = tokenizer.nextToken();
			if(!TextUtils.isEmpty(viewWindow))
				product.setRentalViewingWindow(Integer.parseInt(viewWindow));
			if(!TextUtils.isEmpty(viewType))
				product.setRentalViewType(Integer.parseInt(viewType));
			product.setStrServerTime(tokenizer.nextToken());	
			product.setExpiryDate(tokenizer.nextToken());
		}
	}
	/**
	 * Empty after a parse that found no usable StatusCode, and null before the first parse.
	 */
	public String getStatusCode() {
		return statusCode;
	}	
}
