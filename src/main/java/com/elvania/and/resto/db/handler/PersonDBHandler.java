/*
 * Stores one person's profile in the PERSON_DATA SQLite table. onCreate and onUpgrade build or
 * migrate the schema on the database they are handed. The insert and delete calls go through the
 * inherited createRecord and deleteRecord. The reads and the other updates use
 * DatabaseManager.getDatabase(). getPersonData reads only the first row, and every update except
 * updatePersonData passes a null where clause, so it rewrites all rows at once.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.PersonData;

public class PersonDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "PERSON_DATA";
	/**
	 * The DDL already holds SOCIAL_KEY, SOCIAL_SOURCE and BIRTH_DATE, so fresh installs get them
	 * here while older databases gain them in onUpgrade; both places must stay in step. By
	 * SQLite's affinity rules DOUBLE maps to REAL and LONG to NUMERIC.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+BaseColumns._ID+" 			INTEGER PRIMARY KEY AUTOINCREMENT,"+
																		"PERSON_ID 				INTEGER,"+
																		"PERSON_NAME 			TEXT,"+
																		"PHONE_NUMBER 			TEXT,"+
																		"ALTERNATE_PHONE_NUMBER TEXT,"+
																		"EMAIL_ID 				TEXT,"+
																		"ADDRESS_LINE1			TEXT,"+
																		"ADDRESS_LINE2			TEXT,"+
																		"ADDRESS_LINE3			TEXT,"+
																		"LONGITUDE				DOUBLE,"+
																		"LATITUDE					DOUBLE,"+
																		"PHOTO_IMAGE 				TEXT,"+
																		"STATUS 					TEXT,"+
																		"PERSON_TYPE 				TEXT,"+
																		"BIRTH_DATE 				LONG,"+
																		"SOCIAL_KEY				TEXT,"+
																		"SOCIAL_SOURCE			TEXT)";

	public PersonDBHandler(Context context) {
		super(context);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * Each check is an independent threshold, so the steps add up: fromVersion 105 runs all three
	 * blocks in order, while fromVersion 115 runs only the name rewrite.
	 */
	public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
		
		if (fromVersion < 107) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN SOCIAL_KEY TEXT");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN SOCIAL_SOURCE TEXT");
		}
		
		if(fromVersion < 112){
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN BIRTH_DATE LONG");
		}
		
		if(fromVersion < 119){
			updatePersonName(db);
		}
	}
	
	/**
	 * Reads PERSON_NAME from the first row only, turns every "__" into a space (e.g. "Ann__Lee"
	 * becomes "Ann Lee"), and writes that value to every row because the where clause is null. An
	 * empty table skips the update. Any exception is printed and swallowed, so the upgrade carries
	 * on.
	 */
	public void updatePersonName(SQLiteDatabase db){
		Cursor csr = null;
		try {
			String query = "SELECT PERSON_NAME FROM " + TABLE_NAME;
			csr = db.rawQuery(query, null);
			if (csr.moveToFirst()) {
				String name = csr.getString(0);
				ContentValues cv = new ContentValues();
				cv.put("PERSON_NAME",name.replace("__", " "));
				db.update(PersonDBHandler.TABLE_NAME, cv, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (csr != null) {
				csr.close();
			}
		}
	}

	/**
	 * _ID is left for AUTOINCREMENT to assign and STATUS is not written. The result is true only
	 * when createRecord returns a positive row id.
	 */
	public boolean createPersonRecord(PersonData data) {
		ContentValues cv = new ContentValues();
		cv.put("PERSON_ID", data.getPersonId());
		cv.put("PERSON_NAME",data.getCustomerName());
		cv.put("PHONE_NUMBER",data.getPhoneNumber());
		cv.put("ALTERNATE_PHONE_NUMBER",data.getAlternatePhoneNumber());
		cv.put("EMAIL_ID",data.getEmailId());
		cv.put("ADDRESS_LINE1",data.getAddressline1());
		cv.put("ADDRESS_LINE2",data.getAddressline2());
		cv.put("ADDRESS_LINE3",data.getAddressline3());
		cv.put("LONGITUDE",data.getLongitude());
		cv.put("LATITUDE",data.getLatitude());
		cv.put("PHOTO_IMAGE",data.getPhotoImage());
		cv.put("PERSON_TYPE",data.getPersonType());
		cv.put("SOCIAL_KEY",data.getSocialKey());
		cv.put("SOCIAL_SOURCE",data.getSocialSource());
		cv.put("BIRTH_DATE",data.getBirthDate());
		long id = createRecord(TABLE_NAME, cv);
    	return id>0;
	}
	
	/**
	 * Returns null when the table is empty. Columns are looked up by name, so the order of SELECT
	 * * does not matter. The cursor goes to releaseResoruces in finally even if a getter throws.
	 */
	public PersonData getPersonData() {
		PersonData data = null;
		Cursor csr = null;
		try {
			String query = "SELECT * FROM " + TABLE_NAME+ " WHERE 1=1";
			SQLiteDatabase db = DatabaseManager.getDatabase();
			csr = db.rawQuery(query, null);
			if (csr.moveToFirst()) {
				data = new PersonData();
				data.setAppPersonId(csr.getInt(csr.getColumnIndex(BaseColumns._ID)));
				data.setPersonId(csr.getInt(csr.getColumnIndex("PERSON_ID")));
				data.setCustomerName(csr.getString(csr.getColumnIndex("PERSON_NAME")));
				data.setPhoneNumber(csr.getString(csr.getColumnIndex("PHONE_NUMBER")));
				data.setAlternatePhoneNumber(csr.getString(csr.getColumnIndex("ALTERNATE_PHONE_NUMBER")));
				data.setEmailId(csr.getString(csr.getColumnIndex("EMAIL_ID")));
				data.setAddressline1(csr.getString(csr.getColumnIndex("ADDRESS_LINE1")));
				data.setAddressline2(csr.getString(csr.getColumnIndex("ADDRESS_LINE2")));
				data.setAddressline3(csr.getString(csr.getColumnIndex("ADDRESS_LINE3")));
				data.setLongitude(csr.getDouble(csr.getColumnIndex("LONGITUDE")));
				data.setLatitude(csr.getDouble(csr.getColumnIndex("LATITUDE")));
				data.setPhotoImage(csr.getString(csr.getColumnIndex("PHOTO_IMAGE")));
				data.setPersonType(csr.getString(csr.getColumnIndex("PERSON_TYPE")));
				data.setSocialKey(csr.getString(csr.getColumnIndex("SOCIAL_KEY")));
				data.setSocialSource(csr.getString(csr.getColumnIndex("SOCIAL_SOURCE")));
				data.setBirthDate(csr.getLong(csr.getColumnIndex("BIRTH_DATE")));
			}
		} finally {
			releaseResoruces(csr);
		}
		return data;
	}
	
	
	/**
	 * PERSON_ID is always written. Email and phone are added only when not blank, so a blank
	 * argument keeps the stored value.
	 */
	public void updatePersonInfo(int personId, String email, String mobile){
		ContentValues cv = new ContentValues();
		cv.put("PERSON_ID",personId);
    	
    	if(!AndroidAppUtil.isBlank(email)){
    		cv.put("EMAIL_ID", email);
    	}
    	
    	if(!AndroidAppUtil.isBlank(mobile)){
    		cv.put("PHONE_NUMBER", mobile);
		}
    	
    	SQLiteDatabase db = DatabaseManager.getDatabase();
    	db.update(PersonDBHandler.TABLE_NAME, cv, null, null);
	}
	
	public void updatePersonData(PersonData data) {
		ContentValues cv = new ContentValues();
		cv.put("PERSON_NAME",data.getCustomerName());
		cv.put("PHONE_NUMBER",data.getPhoneNumber());
		cv.put("ALTERNATE_PHONE_NUMBER",data.getAlternatePhoneNumber());
		cv.put("EMAIL_ID",data.getEmailId());
		cv.put("ADDRESS_LINE1",data.getAddressline1());
		cv.put("ADDRESS_LINE2",data.getAddressline2());
		cv.put("ADDRESS_LINE3",data.getAddressline3());
		cv.put("LONGITUDE",data.getLongitude());
		cv.put("LATITUDE",data.getLatitude());
		cv.put("PHOTO_IMAGE",data.getPhotoImage());
		cv.put("PERSON_TYPE",data.getPersonType());
		cv.put("SOCIAL_KEY",data.getSocialKey());
		cv.put("SOCIAL_SOURCE",data.getSocialSource());
		cv.put("BIRTH_DATE",data.getBirthDate());
		// A positive server PERSON_ID picks the row. Otherwise the local _id is used, e.g.
		// personId 0 with appPersonId 3 gives "_id=3".
		String whereclause = null;
		if(data.getPersonId()>0){
			whereclause="PERSON_ID="+data.getPersonId();
		}else{
			whereclause=BaseColumns._ID+"="+data.getAppPersonId();
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.update(TABLE_NAME, cv, whereclause,null);
	}
	
	
	/**
	 * Each value is added only when it is not blank, and cv stays null until the first one is
	 * added.
	 */
	public void updatePersonContactInfo(String phoneNumber, String emailId){
		ContentValues cv = null;
		if(!AndroidAppUtil.isBlank(phoneNumber)){
			cv = new ContentValues();
			cv.put("PHONE_NUMBER", phoneNumber);
		}
		if(!AndroidAppUtil.isBlank(emailId)){
			if(cv==null){
				cv = new ContentValues();
			}
			cv.put("EMAIL_ID", emailId);
		}
		
		// Returning here avoids calling update with no values, which SQLiteDatabase rejects.
		if(cv==null){
			return;
		}

		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.update(TABLE_NAME, cv, null,null);
	}
	
	/**
	 * Same pattern as updatePersonContactInfo: each blank argument is skipped, and nothing is
	 * written when both are blank.
	 */
	public void updateEmailAndName(String personName, String emailId){
		ContentValues cv = null;
		if(!AndroidAppUtil.isBlank(personName)){
			cv = new ContentValues();
			cv.put("PERSON_NAME", personName);
		}
		if(!AndroidAppUtil.isBlank(emailId)){
			if(cv==null){
				cv = new ContentValues();
			}
			cv.put("EMAIL_ID", emailId);
		}
		if(cv==null){
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.update(TABLE_NAME, cv, null,null);
	}
	
	/**
	 * Only BIRTH_DATE is written, and on every row.
	 */
	public void updateReferralCodeAndBirthDate(long birthDate){
		// A zero or negative birth date is ignored, so passing 0 leaves the stored value
		// unchanged.
		if(birthDate <= 0){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("BIRTH_DATE",birthDate);
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.update(TABLE_NAME, cv, null,null);
	}
	
	/**
	 * Clears the table by handing its name to the inherited deleteRecord. getPersonData then
	 * returns null until createPersonRecord runs again.
	 */
	public void deleteAllPersonRecord(){
		deleteRecord(TABLE_NAME);
	}
}
