/*
 * Describes one node of a filter menu. Each node can hold child nodes of the same type in
 * SubMenuItem, which forms a tree. Each of the three constructors fills a different subset of
 * fields and leaves the rest null. menuID, FilterParamID and FilterValue are public, so code can
 * set them directly as well as through their setters.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterMenuItemData implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable. Changing it makes
	 * those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String ViewType;
	private String BasePathUrl;
	private String Description;
	private String ID;
	private String Image;
	private String ImageAlign;
	private String Name;
	private String Path;
	private String WebMethod;
	/**
	 * Child nodes of the tree. This stays null for items built with either of the shorter
	 * constructors, so treat null as a leaf node.
	 */
	private ArrayList<FilterMenuItemData> SubMenuItem;
	public String menuID;
	public String FilterParamID;
	public String FilterValue;
	/**
	 * The only constructor that sets ViewType, BasePathUrl, WebMethod and the child list. It
	 * stores the list reference it is given, so later changes to that list show up here.
	 */
	public FilterMenuItemData(String filterViewType, String filterBasePathUrl, String filterDescription, String filterId, String filterImage, String filterImageAlign, String filterName, String filterPath, String filterWebMethod, ArrayList<FilterMenuItemData> filterSubList) 
	{
		this.ViewType = filterViewType;
		this.BasePathUrl = filterBasePathUrl;
		this.Description = filterDescription;
		this.ID = filterId;
		this.Image = filterImage;
		this.ImageAlign = filterImageAlign;
		this.Name = filterName;
		this.Path = filterPath;
		this.WebMethod = filterWebMethod;
		this.SubMenuItem = filterSubList;
	}
	/**
	 * ViewType, BasePathUrl, WebMethod, SubMenuItem and the public filter fields stay null.
	 */
	public FilterMenuItemData(String filterDescription, String filterId, String filterImage, String filterImageAlign, String filterName, String filterPath) 
	{
		this.Description = filterDescription;
		this.ID = filterId;
		this.Image = filterImage;
		this.ImageAlign = filterImageAlign;
		this.Name = filterName;
		this.Path = filterPath;
	}
	
	/**
	 * The second argument goes into ID, not FilterParamID. Image, Image alignment, Path and the
	 * child list stay null.
	 */
	public FilterMenuItemData(String description, String filterID, String filterName, String filterValue) 
	{
		this.Description = description;
		this.ID = filterID;
		this.Name = filterName;
		this.FilterValue = filterValue;
	}

	public String getViewType() 
	{
		return ViewType;
	}
	
	public void setViewType(String filterViewType) 
	{
		this.ViewType = filterViewType;
	}
	
	public String getBasePathUrl() 
	{
		return BasePathUrl;
	}
	
	public void setBasePathUrl(String filterBasePathUrl) 
	{
		this.BasePathUrl = filterBasePathUrl;
	}
	
	public String getDescription() 
	{
		return Description;
	}
	
	public void setDescription(String filterDescription) 
	{
		this.Description = filterDescription;
	}
	
	/**
	 * Reads ID, which is separate from menuID and FilterParamID. Setting one of these never
	 * changes the others.
	 */
	public String getId() 
	{
		return ID;
	}
	
	public void setId(String filterId) 
	{
		this.ID = filterId;
	}
	
	public String getImage() 
	{
		return Image;
	}
	
	public void setImage(String filterImage) 
	{
		this.Image = filterImage;
	}
	
	public String getImageAlign() 
	{
		return ImageAlign;
	}
	
	public void setImageAlign(String filterImageAlign) 
	{
		this.ImageAlign = filterImageAlign;
	}
	
	public String getName() 
	{
		return Name;
	}
	
	public void setName(String filterName) 
	{
		this.Name = filterName;
	}
	
	public String getPath() 
	{
		return Path;
	}
	
	public void setPath(String filterPath) 
	{
		this.Path = filterPath;
	}
	
	public String getWebMethod() 
	{
		return WebMethod;
	}
	
	public void setWebMethod(String filterWebMethod) 
	{
		this.WebMethod = filterWebMethod;
	}
	
	/**
	 * Returns the live child list, or null for a leaf.
	 */
	public ArrayList<FilterMenuItemData> getSubMenuItem() 
	{
		return SubMenuItem;
	}
	
	public void setSubMenuItem(ArrayList<FilterMenuItemData> filterSubMenuItem) 
	{
		this.SubMenuItem = filterSubMenuItem;
	}
	
	public String getMenuID() 
	{
		return menuID;
	}
	
	public void setMenuID(String menuID) 
	{
		this.menuID = menuID;
	}
	
	public String getFilterParamID() 
	{
		return FilterParamID;
	}
	
	public void setFilterParamID(String filterParamID) 
	{
		this.FilterParamID = filterParamID;
	}
	
	public String getFilterValue() 
	{
		return FilterValue;
	}
	
	public void setFilterValue(String filterValue) 
	{
		this.FilterValue = filterValue;
	}
}
