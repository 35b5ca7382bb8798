/*
 * Stand-in for com.ht.expandtabview.DropItem (the in-house expandtabview module): one choice of a dropdown.
 */
package com.ht.expandtabview;

public class DropItem {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
