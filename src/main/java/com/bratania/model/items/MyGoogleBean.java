/*
 * Holds a place's name, address, coordinates and reference string; only reference has a getter.
 */
package com.bratania.model.items;

/**
 * A place the place service found: its name, address, position and the reference its details are
 * asked by.
 */
public class MyGoogleBean {

	public String name;
	public String address;
	public double lat;
	public double lng;
	public String reference;

	public String getReference() {
		return reference;
	}
}
