/*
 * A mutable bean filled field by field through setters after the default constructor; until a
 * field is set, ints read 0 and strings null.
 */
package com.vz.android.service.mira.util;

/**
 * A widget of the set-top box: sent back to the application as
 * "id:logoId:name:description:isPasswordProtected".
 */
public class WidgetInfo 
{
	private int id;
	private int logoId;
	private String name;
	private String description;
	/**
	 * Held as an int, exactly as set, with no conversion to boolean.
	 */
	private int isPassWordProtected;
	/**
	 * Kept with the widget and reads 0 until setCategoryId is called.
	 */
	private int categoryId;
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getLogoId()
	{
		return logoId;
	}
	
	public void setLogoId(int logoId)
	{
		this.logoId = logoId;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public int getIsPassWordProtected()
	{
		return isPassWordProtected;
	}
	
	public void setIsPassWordProtected(int isPassWordProtected)
	{
		this.isPassWordProtected = isPassWordProtected;
	}
	
	public int getCategoryId()
	{
		return categoryId;
	}
	
	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}
}
