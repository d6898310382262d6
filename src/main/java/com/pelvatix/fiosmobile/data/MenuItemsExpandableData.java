/*
 * Describes one node of a menu tree read from JSON: image, description, image alignment, id, name,
 * action type, path, web method, base URL and a list of child nodes. The children are of the same
 * type, so a tree of any depth maps onto this class. Two constructors build nodes in code: one
 * takes the child list, and the other leaves SubMenuItem null.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuItemsExpandableData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each SerializedName repeats its field name, which keeps the JSON keys fixed even if a field
	 * is renamed.
	 */
	@SerializedName("Image")
	private String Image;
	@SerializedName("Description")
	private String Description;
	@SerializedName("ImageAlign")
	private String ImageAlign;
	@SerializedName("Id")
	private String Id;
	@SerializedName("Name")
	private String Name;
	@SerializedName("ActionType")
	private String ActionType;
	@SerializedName("Path")
	private String Path;
	@SerializedName("WebMethod")
	private String WebMethod;
	@SerializedName("BasePathUrl")
	private String BasePathUrl;
	/**
	 * This list is null for a node built with the second constructor or read from JSON without
	 * "SubMenuItem". Code that walks the tree must check for null as well as for an empty list.
	 */
	@SerializedName("SubMenuItem")
	private List<MenuItemsExpandableData> SubMenuItem;
	
	
	/**
	 * The arguments run description, id, image, alignment, and not the field declaration order.
	 * All ten parameters are Strings or a List, so swapping two of them compiles without error.
	 */
	public MenuItemsExpandableData(String menuDescription, String menuId, String menuImage,
			String menuImageAlign, String menuName, String menuActionType,
			String menuPath, String menuWebMethod, String menuBasePathUrl,
			List<MenuItemsExpandableData> subMenuList) {
		super();
		Description = menuDescription;
		Id = menuId;
		Image = menuImage;
		ImageAlign = menuImageAlign;
		Name = menuName;
		ActionType = menuActionType;
		Path = menuPath;
		WebMethod = menuWebMethod;
		BasePathUrl = menuBasePathUrl;
		SubMenuItem = subMenuList;
	}
	
	/**
	 * Builds a leaf node; SubMenuItem stays null rather than an empty list.
	 */
	public MenuItemsExpandableData(String menuDescription, String menuId, String menuImage,
			String menuImageAlign, String menuName, String menuActionType,
			String menuPath, String menuWebMethod, String menuBasePathUrl
			) {
		super();
		Description = menuDescription;
		Id = menuId;
		Image = menuImage;
		ImageAlign = menuImageAlign;
		Name = menuName;
		ActionType = menuActionType;
		Path = menuPath;
		WebMethod = menuWebMethod;
		BasePathUrl = menuBasePathUrl;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String menuImage) {
		this.Image = menuImage;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String menuDescription) {
		this.Description = menuDescription;
	}

	public String getImageAlign() {
		return ImageAlign;
	}

	public void setImageAlign(String menuImageAlign) {
		this.ImageAlign = menuImageAlign;
	}

	public String getId() {
		return Id;
	}

	public void setId(String menuId) {
		this.Id = menuId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String menuName) {
		this.Name = menuName;
	}

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String menuActionType) {
		this.ActionType = menuActionType;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String menuPath) {
		this.Path = menuPath;
	}

	public String getWebMethod() {
		return WebMethod;
	}

	public void setWebMethod(String menuWebMethod) {
		this.WebMethod = menuWebMethod;
	}

	public String getBasePathUrl() {
		return BasePathUrl;
	}

	public void setBasePathUrl(String menuBasePathUrl) {
		this.BasePathUrl = menuBasePathUrl;
	}

	public List<MenuItemsExpandableData> getSubMenuItem() {
		return SubMenuItem;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show up in this
	 * node.
	 */
	public void setSubMenuItem(List<MenuItemsExpandableData> subMenuItem) {
		this.SubMenuItem = subMenuItem;
	}
	
	
}
