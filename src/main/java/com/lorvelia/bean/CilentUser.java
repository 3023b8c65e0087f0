package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * The client user-centre data (content object of the CILENT_URL reply).
 */
public class CilentUser {

	@Expose
	private String headphoto;
	@Expose
	private String nick;
	@Expose
	private String allsum;

	public CilentUser() {
	}
}
