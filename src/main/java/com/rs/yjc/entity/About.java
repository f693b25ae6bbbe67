/*
 * Read-only site contact details: title, phones, fax, QQ, email, address and description. With
 * getters only, its fields can be filled only by reflection, such as Gson matching JSON keys to
 * field names.
 */
package com.rs.yjc.entity;

public class About {
	private String title;
	private String cellphone;
	private String telephone;
	private String fax;
	private String qq;
	private String email;
	private String address;
	private String description;

	public String getTitle() {
		return title;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFax() {
		return fax;
	}

	public String getQq() {
		return qq;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}
}
