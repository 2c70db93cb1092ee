/*
 * Holds one customer's profile for reading and writing the local person table and for exchange
 * with the server. Every field has a getter and setter pair that stores the value as given, with
 * no validation or conversion. A caller that needs a checked value must check it before setting
 * it.
 */
package com.elvania.and.resto.vo;

/**
 * The signed-in customer's profile, stored in the local person table and synchronised with the
 * server. appPersonId is the local row id, personId the server id. birthDate is in milliseconds.
 */
public class PersonData {

	/**
	 * Both ids are ints that read 0 until set, so within this class an unset id looks the same as
	 * an id of 0.
	 */
	private int appPersonId;
	private int personId;
	private String customerName;
	private String emailId;
	/**
	 * Kept as the exact string it was set with; this class does not encode it.
	 */
	private String password;
	private String phoneNumber;
	private String alternatePhoneNumber;
	private String addressline1;
	private String addressline2;
	private String addressline3;
	/**
	 * Both coordinates read 0.0 when never set, which this class does not tell apart from a real
	 * position at 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Milliseconds as a long; for example 86400000 is one day after the epoch. It reads 0 when
	 * never set.
	 */
	private long birthDate;
	/**
	 * personType, the social fields and the referral fields are free strings with no allowed-value
	 * checks in this class.
	 */
	private String personType;
	private String photoImage;
	private String socialSource;
	private String socialKey;
	private String referalCode;
	private String referralBenefitStatus;

	public int getAppPersonId() {
		return appPersonId;
	}
	public void setAppPersonId(int appPersonId) {
		this.appPersonId = appPersonId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getAlternatePhoneNumber() {
		return alternatePhoneNumber;
	}
	public void setAlternatePhoneNumber(String alternatePhoneNumber) {
		this.alternatePhoneNumber = alternatePhoneNumber;
	}
	public String getAddressline1() {
		return addressline1;
	}
	public void setAddressline1(String addressline1) {
		this.addressline1 = addressline1;
	}
	public String getAddressline2() {
		return addressline2;
	}
	public void setAddressline2(String addressline2) {
		this.addressline2 = addressline2;
	}
	public String getAddressline3() {
		return addressline3;
	}
	public void setAddressline3(String addressline3) {
		this.addressline3 = addressline3;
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
	public long getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
	}
	public String getPhotoImage() {
		return photoImage;
	}
	public void setPhotoImage(String photoImage) {
		this.photoImage = photoImage;
	}
	public String getSocialSource() {
		return socialSource;
	}
	public void setSocialSource(String socialSource) {
		this.socialSource = socialSource;
	}
	public String getSocialKey() {
		return socialKey;
	}
	public void setSocialKey(String socialKey) {
		this.socialKey = socialKey;
	}
	public String getReferalCode() {
		return referalCode;
	}
	public void setReferalCode(String referalCode) {
		this.referalCode = referalCode;
	}
	public String getReferralBenefitStatus() {
		return referralBenefitStatus;
	}
	public void setReferralBenefitStatus(String referralBenefitStatus) {
		this.referralBenefitStatus = referralBenefitStatus;
	}
}
