package com.pelvatix.wifios.kave.db;

/**
 * A saved widget profile of DataStore: the widget and the account it launches with, the password
 * already decrypted.
 */
public class WidgetData {

	private int id;
	private String name;
	private String username;
	private String password;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
