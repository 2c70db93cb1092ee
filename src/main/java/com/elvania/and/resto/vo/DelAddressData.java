/*
 * A plain holder for one address. Fields are set one at a time by the setters and read back by the
 * getters, with no validation, so any mix of filled and empty fields is possible. The distance and
 * charge values are stored here, but nothing in this class computes them.
 */
package com.elvania.and.resto.vo;

/**
 * A customer's delivery address, stored in the local address table and synchronised with the
 * server. appAddressId is the local row id (_id), delAddressId the server id.
 */
public class DelAddressData {

	/**
	 * The local id is a long because local row ids are 64-bit, while the server id is an int. Both
	 * read 0 until set.
	 */
	private long appAddressId;
	private int delAddressId;
	private int personId;
	private int restaurantId;
	private String title;
	/**
	 * addressType is free text stored as given, and this class defines no set of allowed values.
	 */
	private String addressType;
	/**
	 * The three address lines are independent, and none of them is required by this class.
	 */
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressCity;
	private String addressState;
	/**
	 * The pin is kept as text, so leading zeros and letters survive. For example, "01234" stays
	 * "01234" instead of becoming 1234.
	 */
	private String addressPin;
	/**
	 * Phone numbers are text, so a leading plus sign or zero is kept as entered.
	 */
	private String phone1;
	private String phone2;
	/**
	 * instructions and locationInstruction are two separate free texts, and neither is derived
	 * from the other.
	 */
	private String instructions;
	private String locationInstruction;
	/**
	 * The coordinates read 0.0 until set, so an unset point looks the same as one at latitude 0
	 * and longitude 0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The distance is only stored here and is not derived from the coordinates. Its unit depends
	 * on the code that sets it.
	 */
	private double distanceToRestaurant;
	/**
	 * The charge and invalidDistance values are floats stored exactly as given.
	 */
	private float delCharges;
	private float invalidDistance;
	/**
	 * oneTimeUse and status are text and stay null until set.
	 */
	private String oneTimeUse;
	private String status;

	public long getAppAddressId() {
		return appAddressId;
	}
	public void setAppAddressId(long appAddressId) {
		this.appAddressId = appAddressId;
	}
	public int getDelAddressId() {
		return delAddressId;
	}
	public void setDelAddressId(int delAddressId) {
		this.delAddressId = delAddressId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddressType() {
		return addressType;
	}
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}
	public String getAddressLine1() {
		return addressLine1;
	}
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}
	public String getAddressLine2() {
		return addressLine2;
	}
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
	public String getAddressLine3() {
		return addressLine3;
	}
	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}
	public String getAddressCity() {
		return addressCity;
	}
	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}
	public String getAddressState() {
		return addressState;
	}
	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}
	public String getAddressPin() {
		return addressPin;
	}
	public void setAddressPin(String addressPin) {
		this.addressPin = addressPin;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
	public String getLocationInstruction() {
		return locationInstruction;
	}
	public void setLocationInstruction(String locationInstruction) {
		this.locationInstruction = locationInstruction;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getDistanceToRestaurant() {
		return distanceToRestaurant;
	}
	public void setDistanceToRestaurant(double distanceToRestaurant) {
		this.distanceToRestaurant = distanceToRestaurant;
	}
	public float getDelCharges() {
		return delCharges;
	}
	public void setDelCharges(float delCharges) {
		this.delCharges = delCharges;
	}
	public float getInvalidDistance() {
		return invalidDistance;
	}
	public void setInvalidDistance(float invalidDistance) {
		this.invalidDistance = invalidDistance;
	}
	public String getOneTimeUse() {
		return oneTimeUse;
	}
	public void setOneTimeUse(String oneTimeUse) {
		this.oneTimeUse = oneTimeUse;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
