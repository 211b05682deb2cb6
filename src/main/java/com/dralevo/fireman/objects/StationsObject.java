/*
 * Holds one fire station as a mutable bean of plain accessors: its identity, area, contact
 * strings, coordinates, map image address, description, boss's name and shifts. Values are stored
 * exactly as given, with no validation or conversion.
 */
package com.dralevo.fireman.objects;

public class StationsObject {

	private int id;
	private String name;
	/**
	 * The area is an int; the converter test expects a station whose area string is empty to come
	 * out with 1 here.
	 */
	private int area;
	private String address;
	/**
	 * Separate from the two numbered telephone strings; the converter test fills it from the
	 * server's tell key.
	 */
	private String tell;
	private String firstTelNumber;
	private String secondTelNumber;
	/**
	 * Coordinates are doubles, so an unset or empty value leaves 0.0, as the converter test
	 * expects for both.
	 */
	private double latitude;
	private double longtitude;
	private String mapImageURL;
	private String description;
	private String bossName;
	/**
	 * The array is stored and handed back by reference, so changes to it through getShifts show in
	 * this object.
	 */
	private ShiftObject[] shifts;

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

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getFirstTelNumber() {
		return firstTelNumber;
	}

	public void setFirstTelNumber(String firstTelNumber) {
		this.firstTelNumber = firstTelNumber;
	}

	public String getSecondTelNumber() {
		return secondTelNumber;
	}

	public void setSecondTelNumber(String secondTelNumber) {
		this.secondTelNumber = secondTelNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public String getMapImageURL() {
		return mapImageURL;
	}

	public void setMapImageURL(String mapImageURL) {
		this.mapImageURL = mapImageURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBossName() {
		return bossName;
	}

	public void setBossName(String bossName) {
		this.bossName = bossName;
	}

	public ShiftObject[] getShifts() {
		return shifts;
	}

	public void setShifts(ShiftObject[] shifts) {
		this.shifts = shifts;
	}
}
