/*
 * Holds the short string codes, plus two int codes, that the rest of the program compares and
 * stores for flags, statuses, types and sources, grouped by a shared field-name prefix. No logic
 * runs here: every member is a public static final constant set from a literal. The compiler
 * therefore copies each value into the classes that read it, so a changed value reaches a caller
 * only after that caller is recompiled. The same letters recur across groups ("D" alone appears in
 * many), so a code means something only together with the group or column it is read from.
 * String.equals comparisons against these codes are case-sensitive.
 */
package com.elvania.common.codevalues.service;

/**
 * Every member is static, so callers read values through the class name, for example
 * CodeValueConstants.STATUS_ENABLE, and the class itself holds no per-instance state.
 */
public class CodeValueConstants {
	
	/**
	 * Single-letter yes/no flag values. "N" here is the same string as several other groups'
	 * codes, such as MENU_TYPE_Normal and MENUITEM_TYPE_Nonveg, so a bare "N" cannot be read
	 * without its field.
	 */
	public final static String YesNo_Yes = "Y";
	public final static String YesNo_No = "N";
	
	/**
	 * Three record states. The deleted state uses "P", not "D", because "D" is already the
	 * disabled state within this same group.
	 */
	public final static String STATUS_ENABLE = "E";
	public final static String STATUS_DISABLE = "D";
	public final static String STATUS_DELETED = "P";

	/**
	 * Delivery types. DELIVERY_TYPE_Dinning equals STATUS_DISABLE ("D"), so a type must never be
	 * checked against a status constant or the reverse.
	 */
	public final static String DELIVERY_TYPE_HomeDelivery = "H";
	public final static String DELIVERY_TYPE_Takeaway = "T";
	public final static String DELIVERY_TYPE_Dinning = "D";

	/**
	 * Mode flags "P" and "T". The same letters mean other things in CONFIG_PURPOSE, for example
	 * "T" is CONFIG_PURPOSE_PosTipConfig.
	 */
	public final static String PRODUCTION_MODE = "P";	
	public final static String TEST_MODE = "T";
	

	/**
	 * Request sources. The first four letters are identical to the matching CONFIG_PURPOSE codes,
	 * but "D" exists only here and CONFIG_PURPOSE has no desktop entry.
	 */
	public final static String REQUEST_SOURCE_Web = "W";
	public final static String REQUEST_SOURCE_AndroidApp = "A";
	public final static String REQUEST_SOURCE_WebApp = "H";
	public final static String REQUEST_SOURCE_iOSApp = "I";
	public final static String REQUEST_SOURCE_DesktopApp = "D";
	
	public final static String CONFIG_PURPOSE_Web = "W";
	public final static String CONFIG_PURPOSE_AndroidApp = "A";
	public final static String CONFIG_PURPOSE_WebApp = "H";
	public final static String CONFIG_PURPOSE_iOSApp = "I";
	public final static String CONFIG_PURPOSE_Common = "E";
	public final static String CONFIG_PURPOSE_PosAppConfig = "C";
	public final static String CONFIG_PURPOSE_PosOrderConfig = "P";
	public final static String CONFIG_PURPOSE_PosTipConfig = "T";
	
	/**
	 * Two visibility levels. "A" here is the everyone value, while "A" in other groups means
	 * entirely different things.
	 */
	public final static String CONFIG_VISIBILITY_PortalAdmin = "P";
	public final static String CONFIG_VISIBILITY_Everyone= "A";
	
	/**
	 * Publisher codes "I" and "R". These are the same two letters used by GIFT_CARD_SOLDBY, and
	 * "I" is also the first ORDER_SOURCE code.
	 */
	public final static String DATA_PUBLISHER_iMenu4u= "I";
	public final static String DATA_PUBLISHER_Restaurant = "R";

	/**
	 * Comment author types use two letters. "OM" and "RM" equal USERTYPE_OrderManager and
	 * USERTYPE_RestaurantManager, while "BO" equals ORDER_FROM_Both.
	 */
	public final static String COMMENT_USERTYPE_BusinessOwner = "BO";
	public final static String COMMENT_USERTYPE_OrderManager = "OM";
	public final static String COMMENT_USERTYPE_RestaurantManager = "RM";
	public final static String COMMENT_USERTYPE_Customer = "CS";
	

	/**
	 * Feedback type and feedback status live in separate field sets; "I" here is in progress,
	 * whereas in other groups "I" has unrelated meanings.
	 */
	public static final String FEEDBACK_TYPE_Application = "A" ;
	public static final String FEEDBACK_TYPE_Restaurant = "R" ;
	public static final String FEEDBACK_STATUS_Open = "O";
	public static final String FEEDBACK_STATUS_InProgress = "I";
	public static final String FEEDBACK_STATUS_Closed = "C";
	
	/**
	 * The only int codes in the class, 0 and 1. Like the strings, they are inlined into callers at
	 * compile time.
	 */
	public static final int COLOR_TICKET_TYPE_StandardColor = 0;
	public static final int COLOR_TICKET_TYPE_Monochrome = 1;

	/**
	 * Object type codes vary from two to three characters. "ORD" equals ORDER_STATUS_OrderReady
	 * and "SUB" equals USERTYPE_Subscriber, so columns that hold either kind must be read with
	 * their group in mind.
	 */
	public final static String OBJECT_TYPE_Restaurant = "RST";
	public final static String OBJECT_TYPE_Tab = "TB";
	public final static String OBJECT_TYPE_Phone = "PH";
	public final static String OBJECT_TYPE_Subscriber = "SUB";
	public final static String OBJECT_TYPE_Person = "PER";
	public final static String OBJECT_TYPE_Facility = "FAC";
	public final static String OBJECT_TYPE_Organization = "ORG";
	public final static String OBJECT_TYPE_Order = "ORD";
	public final static String OBJECT_TYPE_MenuCategory = "MCT";
	public final static String OBJECT_TYPE_MenuItem = "MIT";
	public final static String OBJECT_TYPE_Banner = "BNR";
	public final static String OBJECT_TYPE_COUPON = "CP";
	public final static String OBJECT_TYPE_Invoice = "IIG";
	public final static String OBJECT_TYPE_ManualSaleSummary = "MSS";
	public final static String OBJECT_TYPE_RestArea = "RA";
	public final static String OBJECT_TYPE_TV = "TV";
	public final static String OBJECT_TYPE_VOUCHER = "VC";
	public final static String OBJECT_TYPE_VOUCHERBOOK = "VB";
	
	/**
	 * Alias types, each two uppercase letters.
	 */
	public final static String ALIAS_TYPE_Category = "CA";
	public final static String ALIAS_TYPE_MenuOptions = "MO";
	public final static String ALIAS_TYPE_Menu = "MU";
	
	/**
	 * Archive levels "C" and "R".
	 */
	public final static String ARCHIVE_LEVEL_Customer = "C";
	public final static String ARCHIVE_LEVEL_Restaurant = "R";
	
	/**
	 * Create, update and delete use C, U and D, the same three strings as the RESTAURANTTABLE
	 * constants further down.
	 */
	public final static String CHANGE_TYPE_Create = "C";
	public final static String CHANGE_TYPE_Update = "U";
	public final static String CHANGE_TYPE_Delete = "D";
	
	/**
	 * Order line statuses. "OP" and "NP" equal ORDER_STATUS_OrderPlaced and
	 * ORDER_STATUS_Not_Placed, but cancellation differs: "OC" here against "OCL" for a whole
	 * order. Code that copies an order status onto its lines therefore cannot reuse every value.
	 */
	public static final String ORDER_DETAIL_STATUS_Placed = "OP";
	public static final String ORDER_DETAIL_STATUS_Served = "OS";
	public static final String ORDER_DETAIL_STATUS_InPreparation = "IP";
	public static final String ORDER_DETAIL_STATUS_Prepared = "PR";
	public static final String ORDER_DETAIL_STATUS_Cancelled = "OC";
	public static final String ORDER_DETAIL_STATUS_Not_Placed = "NP";

	/**
	 * Whole-order statuses mix two- and three-letter codes. For example, "OD" is dispatch, "ODR"
	 * does not exist and "ORD" is ready, so prefix matching on "OD" or "OR" would mix distinct
	 * statuses.
	 */
	public static final String ORDER_STATUS_Not_Placed = "NP";
	public static final String ORDER_STATUS_OrderPlaced = "OP";
	public static final String ORDER_STATUS_OrderReady = "ORD";
	public static final String ORDER_STATUS_Cancel = "OCL";
	
	/**
	 * More order statuses. Each value is distinct from the ones above, so an order status field
	 * has eleven possible constants in total across these two blocks.
	 */
	public static final String ORDER_STATUS_CancelDueToSplit = "CDS";
	public static final String ORDER_STATUS_PROGRESS = "OPR";
	public static final String ORDER_STATUS_PickedUpForDelivery = "PFD";
	public static final String ORDER_STATUS_Dispatch = "OD";
	public static final String ORDER_STATUS_orderInProgress = "OIP";
	
	
	/**
	 * Two display styles for the veg indicator, symbol "S" and text "T".
	 */
	public static final String VEG_NONVEG_INDICATOR_Symbol = "S";
	public static final String VEG_NONVEG_INDICATOR_Text = "T";
	
	/**
	 * The only restaurant open-state constant defined in this class.
	 */
	public static final String RESTAURANT_Open = "O";
	
	/**
	 * Table layout choices, iconic "I" and list "L".
	 */
	public static final String RESTAURANT_TABLE_IconicView = "I";
	public static final String RESTAURANT_TABLE_ListView = "L";
	
	/**
	 * A one-character string holding a minus sign, not a char, so it can be concatenated directly
	 * before an amount.
	 */
	public static final String DISCOUNT_SYMBOL = "-";

	/**
	 * Address values are full uppercase words rather than short codes, so they compare exactly as
	 * written, including "DUMMY" and "LOCATIONS".
	 */
	public final static String ADDRESS_TYPE_DUMMY = "DUMMY";
	public final static String ADDRESS_TITLE_HOME = "HOME";
	public final static String ADDRESS_TITLE_OFFICE = "OFFICE";
	public final static String ADDRESS_TITLE_OTHER = "OTHER";
	public final static String ADDRESS_TYPE_Locations = "LOCATIONS";

	/**
	 * Menu types "N" and "C", the same strings as CATEGORY_TYPE_Normal and CATEGORY_TYPE_Catering.
	 */
	public final static String MENU_TYPE_Normal = "N";
	public final static String MENU_TYPE_Catering = "C";

	/**
	 * Notification channels, one letter each.
	 */
	public static final String NOTIFICATION_TYPE_Notification = "N";
	public static final String NOTIFICATION_TYPE_Email = "E";	
	public static final String NOTIFICATION_TYPE_SMS = "S";

	/**
	 * Who may place an order. "BO" here is the both option and is the same string as
	 * COMMENT_USERTYPE_BusinessOwner.
	 */
	public final static String ORDER_FROM_Waiter = "WO";
	public final static String ORDER_FROM_Customer = "CO";
	public final static String ORDER_FROM_Both = "BO";
	
	/**
	 * Payment timing codes are three letters. The after-delivery option is stored as "COD", not as
	 * a form of its field name.
	 */
	public final static String PAYMENT_CONFIG_AtTimeOfOrder = "ATO";
	public final static String PAYMENT_CONFIG_AfterDelivered = "COD";
	public final static String PAYMENT_CONFIG_Both = "BOT";
	
	/**
	 * Payment modes combine methods (cash, cheque, online) with two mode codes, "TM" and "PM", in
	 * one group. "CS" and "CH" also appear as PMT_SETTLEMENT_TYPE values with different meanings:
	 * "CS" there is a card swipe.
	 */
	public static final String PAYMENT_MODE_Cash="CS";
	public static final String PAYMENT_MODE_Cheque="CH";
	public final static String PAYMENT_MODE_Online = "ON";
	public static final String PAYMENT_MODE_TestMode = "TM";
	public static final String PAYMENT_MODE_ProductionMode = "PM";

	/**
	 * Processor identifiers are uppercase words of up to six letters; the third one is shortened
	 * to "AUTHN".
	 */
	public static final String PAYMENT_PROCESSOR_PayPal = "PAYPAL";
	public static final String PAYMENT_PROCESSOR_Stripe = "STRIPE";
	public static final String PAYMENT_PROCESSOR_AuthorizeNet = "AUTHN";
	public static final String PAYMENT_PROCESSOR_Paytm = "PAYTM";

	/**
	 * Settlement timing, immediate "I" or manual "M".
	 */
	public static final String PAYMENT_SETTLEMENT_MODE_Immediate = "I";
	public static final String PAYMENT_SETTLEMENT_MODE_Manual = "M";
	
	/**
	 * Payment source, card "C" or restaurant "R".
	 */
	public static final String PAYMENT_SOURCE_BYCREDITCARD = "C";
	public static final String PAYMENT_SOURCE_BYRESTAURANT = "R";
	
	/**
	 * Separates a payment record "P" from a refund record "R".
	 */
	public static final String PAYMENT_STATUS_TYPE_Payment = "P";
	public static final String PAYMENT_STATUS_TYPE_Refund = "R";

	/**
	 * Invoice types. The first two encode direction with a 2 between the sides, and "IP" is the
	 * same string as ORDER_DETAIL_STATUS_InPreparation.
	 */
	public static final String INVOICE_TYPE_RestaurantToImenu = "R2I";
	public static final String INVOICE_TYPE_IssuedToRestuarant = "I2R";
	public static final String INVOICE_TYPE_PromotionalAdjustments = "IP";	

	/**
	 * How an invoice is laid out. The summary-with-total-due mode uses "T" because "S" is already
	 * the plain summary.
	 */
	public final static String INVOICE_DISPLAY_MODE_Detailed = "D";
	public final static String INVOICE_DISPLAY_MODE_Summary = "S";
	public final static String INVOICE_DISPLAY_MODE_SummaryWithTotalDue = "T";
	
	/**
	 * Invoice lifecycle codes, one letter each; "D" marks a duplicate and "I" an invalid invoice.
	 */
	public final static String INVOICE_STATUS_Generated = "G";
	public static final String INVOICE_STATUS_ReviewedAndApproved = "A";
	public final static String INVOICE_STATUS_Settled = "S";
	public static final String INVOICE_STATUS_Invalid = "I";
	public final static String INVOICE_STATUS_Duplicate = "D";
	
	/**
	 * Delivery-charge deduction flag for invoices, one of A, P or N.
	 */
	public final static String INVOICE_DELCHARGES_FLAG_AllOrders = "A";
	public final static String INVOICE_DELCHARGES_FLAG_PrePaidOrders = "P";
	public final static String INVOICE_DELCHARGES_FLAG_DoNotDeduct = "N";
	
	/**
	 * IVR statuses start with a digit from 1 to 9, so sorting them as strings follows that digit.
	 * For example, "1INP" sorts before "2FTP" and "9FTS" sorts last among them. "NOAC" has no
	 * digit and, because letters sort after digits, it comes after all nine.
	 */
	public static final String IVR_STATUS_FAILED_TO_PROCESS = "2FTP";
	public static final String IVR_STATUS_CREATED = "3CAD";
	public static final String IVR_STATUS_SUPPORT_ACTION = "4SUP";
	public static final String IVR_STATUS_CONFIRMED = "5RCD";
	public static final String IVR_STATUS_SUPPORT_ACTION_TAKEN = "6SAT";
	public static final String IVR_STATUS_SUPPORT_ACTION_NOT_TAKEN = "7SAN";
	public static final String IVR_STATUS_SUPPORT_CALL_INPROGRESS = "8SIN";
	public static final String IVR_STATUS_NO_ACTIION  = "NOAC";	
	public static final String IVR_STATUS_FAILED_TO_PROCESS_SUPPORT = "9FTS";
	public static final String IVR_STATUS_INPROGRESS = "1INP";
	
	public static final String ONCALL_SUPPORT_STATUS_None = "N";
	public static final String ONCALL_SUPPORT_STATUS_Request = "R";
	public static final String ONCALL_SUPPORT_STATUS_Inprogress = "I";
	public static final String ONCALL_SUPPORT_STATUS_Completed = "C";

	/**
	 * Payment processing states. "N" marks the case where payment does not apply.
	 */
	public static final String PMT_STATUS_Done = "D";
	public static final String PMT_STATUS_Error = "E";
	public static final String PMT_STATUS_InProgress = "I";
	public static final String PMT_STATUS_NotApplicable = "N";

	/**
	 * Misc tracker purpose codes are two letters. Address-not-found uses "DN" and dine-in interest
	 * uses "DE", neither of which follows its name's initials in order.
	 */
	public final static String MISCTRACKER_PURPOSECODE_AddressNotFound="DN";
	public final static String MISCTRACKER_PURPOSECODE_ClosingDealMenuAdded="CM";
	public final static String MISCTRACKER_PURPOSECODE_DineInInterest="DE";
	public final static String MISCTRACKER_PURPOSECODE_DeliveryInterest="DI";
	public final static String MISCTRACKER_PURPOSECODE_CarryoutInterest="CI";
	public final static String MISCTRACKER_PURPOSECODE_MenusNotFoundError="MN";
	
	/**
	 * User types run two to three characters. "SUB" and "GUS" are shared with PERSON_TYPE, and
	 * "SUB" also with LICENSE_Subcriber and OBJECT_TYPE_Subscriber.
	 */
	public final static String USERTYPE_PortalAdmin = "PA";
	public final static String USERTYPE_Subscriber = "SUB";
	public final static String USERTYPE_GuestUser = "GUS";
	public final static String USERTYPE_OrganizationAdmin="OA";
	public final static String USERTYPE_FacilityAdmin="FA";
	public final static String USERTYPE_Waiter="WT";
	public final static String USERTYPE_SpecialOrderMonitoring="SOM";
	public final static String USERTYPE_OrderManager="OM";
	public final static String USERTYPE_RestaurantManager="RM";
	
	/**
	 * "OM" here equals USERTYPE_OrderManager, so an object type and a user type read the same for
	 * this role.
	 */
	public final static String OBJECT_TYPE_OrderManager="OM";
	public final static String PERSON_TYPE_Subscriber = "SUB";
	public final static String PERSON_TYPE_GuestUser = "GUS";
	
	/**
	 * License kinds reuse the three-letter object codes "FAC" and "SUB".
	 */
	public final static String LICENSE_Facility = "FAC";
	public final static String LICENSE_Subcriber = "SUB";
	
	/**
	 * A single organization type of six uppercase letters.
	 */
	public final static String ORGANIZATION_TYPE_GenericRestaurant="GRESTO";
	
	/**
	 * Currency values are full uppercase words, not ISO codes, so they match only these exact
	 * strings.
	 */
	public final static String CURRENCY_TYPE_DOLLAR = "DOLLAR";
	public final static String CURRENCY_TYPE_RUPEES = "RUPEES";
	public final static String CURRENCY_TYPE_EUROS = "EUROS";

	/**
	 * Distance units in mixed case, "Km" and "Ml". A case-sensitive comparison rejects "KM" or
	 * "km".
	 */
	public final static String DISTANCE_InKilometers="Km";
	public final static String DISTANCE_InMiles="Ml";
	
	/**
	 * Loyalty point movement, earned "E" or redeemed "R".
	 */
	public final static String LOYALTY_POINT_Earned="E";
	public final static String LOYALTY_POINT_Redeemed="R";

	/**
	 * Amount interpretation, absolute "A" or percentage "P", matching the strings in
	 * COUPON_DISC_TYPE.
	 */
	public static final String AMOUNT_TYPE_Absolute = "A";
	public static final String AMOUNT_TYPE_Percentage = "P";

	/**
	 * Credit types. "RC" and "RF" equal the referral COUPON_TYPE codes, and "GR" equals
	 * DEVICE_AUDIT_GiftCardReset.
	 */
	public static final String CREDIT_TYPE_MISC = "MI";
	public static final String CREDIT_TYPE_GiftCardMaster = "GM";
	public static final String CREDIT_TYPE_GiftCardRestaurant = "GR";
	public static final String CREDIT_TYPE_ReferralCustomer ="RC";
	public static final String CREDIT_TYPE_ReferralCustFriend ="RF";

	/**
	 * Device audit categories are mostly one letter, but the gift-card sale and reset categories
	 * use two, "GS" and "GR". Order logs use "Z" since "O" is taken by order status.
	 */
	public static final String DEVICE_AUDIT_LifeCycle="L";
	public static final String DEVICE_AUDIT_Health="H";
	public static final String DEVICE_AUDIT_Error="E";
	public static final String DEVICE_AUDIT_Provider="P";
	public static final String DEVICE_AUDIT_Service="S";
	public static final String DEVICE_AUDIT_Internet="I";
	public static final String DEVICE_AUDIT_Battery="B";
	public static final String DEVICE_AUDIT_Debug="D";
	public static final String DEVICE_AUDIT_Restart="R";
	public static final String DEVICE_AUDIT_Upgrade="U";
	public static final String DEVICE_AUDIT_OrderStatus="O";
	public static final String DEVICE_AUDIT_GiftCardSale="GS";
	public static final String DEVICE_AUDIT_GiftCardReset ="GR";
	public static final String DEVICE_AUDIT_Misc ="M";
	public static final String DEVICE_AUDIT_OrderLogs="Z";
	
	
	/**
	 * Sale summary purposes and types share the prefix but are separate sets: purposes are MC, DS
	 * and OV, types ML and SM.
	 */
	public static final String SALE_SUMMARY_PURPOSE_MiscCharges="MC";
	public static final String SALE_SUMMARY_PURPOSE_DailySale="DS";
	public static final String SALE_SUMMARY_PURPOSE_OnlineVendorPmt="OV";
	public static final String SALE_SUMMARY_TYPE_Manual = "ML";
	public static final String SALE_SUMMARY_TYPE_System = "SM";
	
	/**
	 * Audit origins are three uppercase letters each.
	 */
	public final static String USER_AUDIT_FromWeb = "WEB";
	public final static String USER_AUDIT_MobileWeb = "MEB";
	public final static String USER_AUDIT_FromApp = "APP";
	
	
	/**
	 * Delivery lookup results. The not-available value is two letters, "NA", while the others are
	 * one.
	 */
	public final static String DELIVERY_ADDRESS_FOUND = "D";
	public final static String DELIVERY_AVAILABLE = "A";
	public final static String DELIVERY_NOT_AVAILABLE = "NA";
	
	/**
	 * Where a delivery address is chosen, dashboard "D" or order "O".
	 */
	public final static String DELIVERY_ADDRESS_MODE_Dashboard = "D";
	public final static String DELIVERY_ADDRESS_MODE_Order = "O";
	
	
	/**
	 * Coupon usage channels. "ON" equals COUPON_TYPE_OnlineUse and CATERING_SUPPORT_OnlineOnly.
	 */
	public static final String COUPON_USAGE_ONLINE = "ON";
	public static final String COUPON_USAGE_POS = "POS";
	
	/**
	 * Order sources are single letters. The last two, "X" and "Y", carry TBD names and have no
	 * other meaning shown here.
	 */
	public static final String ORDER_SOURCE_iMenu4u = "I";
	public static final String ORDER_SOURCE_DoorDash = "D";
	public static final String ORDER_SOURCE_Eat24 = "E";
	public static final String ORDER_SOURCE_GrubHub = "G";
	public static final String ORDER_SOURCE_Seamless = "S";
	public static final String ORDER_SOURCE_TBD1="X";
	public static final String ORDER_SOURCE_TBD2="Y";
	
	/**
	 * Menu item diet type "V" or "N", the same strings as DEFAULT_VEG_NONVEG.
	 */
	public static final String MENUITEM_TYPE_Veg = "V";
	public static final String MENUITEM_TYPE_Nonveg = "N";

	/**
	 * Special line item kinds, coupon "C" or special menu "S".
	 */
	public static final String LINE_ITEM_TYPE_SPECIAL_COUPON = "C";
	public static final String LINE_ITEM_TYPE_SPECIAL_MENU = "S";


	/**
	 * Charge demand kinds. The recurring kind is stored as "SB", not as letters from its field
	 * name.
	 */
	public final static String CHARGEDEMAND_TYPE_OneTime = "OT";
	public final static String CHARGEDEMAND_TYPE_Recurring = "SB";
	public final static String CHARGEDEMAND_TYPE_Miscellaneous = "MS";

	/**
	 * Expense categories, one letter each.
	 */
	public final static String EXPENSE_TYPE_SALARY = "S";
	public final static String EXPENSE_TYPE_FOOD = "F";
	public final static String EXPENSE_TYPE_BEVERAGE = "B";
	
	
	/**
	 * Card brand values are lowercase words or short forms, unlike nearly every other code here,
	 * so an uppercase brand string will not equal them. The unknown value is stored exactly as
	 * "unkown".
	 */
	public final static String CARD_TYPE_Visa = "visa";
	public final static String CARD_TYPE_AmericanExpress = "amex";
	public final static String CARD_TYPE_MasterCard = "mastercard";
	public final static String CARD_TYPE_Discover = "discover";
	public final static String CARD_TYPE_DinersClub = "dclub";
	public final static String CARD_TYPE_Jcb = "jcb";
	public final static String CARD_TYPE_Unknown = "unkown";

	/**
	 * Internal order acknowledgement markers, "S" and "R".
	 */
	public static final String INTERNAL_ORDER_STATUS_SupportAcknoledged = "S";
	public static final String INTERNAL_ORDER_STATUS_OrderReceived = "R";

	
	/**
	 * Order notification states are two letters. "PR" equals ORDER_DETAIL_STATUS_Prepared.
	 */
	public static final String ORDER_NOTIF_STATUS_NotReached = "NR";
	public static final String ORDER_NOTIF_STATUS_Printed = "PR";
	public static final String ORDER_NOTIF_STATUS_Reached = "RC";
	public static final String ORDER_NOTIF_STATUS_Seen = "SE";
	
	/**
	 * "APDebug" begins with "AP", so a startsWith("AP") check matches both keys, while equals
	 * tells them apart.
	 */
	public static final String PAYMENT_KEY_AdhocPayment = "AP";
	public static final String PAYMENT_KEY_AdhocPaymentDebug = "APDebug";

	/**
	 * The one payment request code, "CD", is the same string as RESTAURANT_CAL_ClosedDay.
	 */
	public static final String PAYMENT_REQUEST_ChargeDemand = "CD";

	/**
	 * Settlement methods use two letters. "CS" and "CH" overlap PAYMENT_MODE, and "OC" equals
	 * ORDER_DETAIL_STATUS_Cancelled.
	 */
	public static final String PMT_SETTLEMENT_TYPE_CreditCardSwipe = "CS";
	public static final String PMT_SETTLEMENT_TYPE_Cash = "CA";
	public static final String PMT_SETTLEMENT_TYPE_GiftCard = "GC";
	public static final String PMT_SETTLEMENT_TYPE_Check = "CH";
	public static final String PMT_SETTLEMENT_TYPE_ManualCreditCardEntry = "MC";
	public static final String PMT_SETTLEMENT_TYPE_ExternalCardSwipe = "EC";
	public static final String PMT_SETTLEMENT_TYPE_OnlineCreditCard = "OC";
	public static final String PMT_SETTLEMENT_TYPE_PaidOnline = "PO";
	public final static String PMT_SETTLEMENT_TYPE_TravellerCheck = "TC";

	
	/**
	 * Tip choices: the percentage codes carry the number after a "P", so APPLIED_TIP_IN_Per_15 is
	 * "P15". The fixed amount option is "AM" and cash is "C".
	 */
	public final static String APPLIED_TIP_Amount = "AM";
	public final static String APPLIED_TIP_IN_Per_5 = "P5";
	public final static String APPLIED_TIP_IN_Per_10 = "P10";
	public final static String APPLIED_TIP_IN_Per_15 = "P15";
	public final static String APPLIED_TIP_IN_Per_20 = "P20";
	public final static String APPLIED_TIP_IN_Cash = "C";
	
	/**
	 * Day abbreviations are three letters except Thursday, "Thur", which has four. Code that
	 * splits or measures these values must not assume a fixed width.
	 */
	public final static String RESTAURANT_OPEN_DAY_MONDAY = "Mon";
	public final static String RESTAURANT_OPEN_DAY_TUESDAY = "Tue";
	public final static String RESTAURANT_OPEN_DAY_WEDNESDAY = "Wed";
	public final static String RESTAURANT_OPEN_DAY_THURSDAY = "Thur";
	public final static String RESTAURANT_OPEN_DAY_FRIDAY = "Fri";
	public final static String RESTAURANT_OPEN_DAY_SATURDAY = "Sat";
	public final static String RESTAURANT_OPEN_DAY_SUNDAY = "Sun";
	
	/**
	 * Calendar entry kinds, OP, HL and CD.
	 */
	public final static String RESTAURANT_CAL_OpenTimeSchedule = "OP";
	public final static String RESTAURANT_CAL_HolidaySchedule = "HL";
	public final static String RESTAURANT_CAL_ClosedDay = "CD";
	
	
	/**
	 * Gender letters "M" and "F".
	 */
	public final static String GENDER_MALE = "M";
	public final static String GENDER_FEMALE = "F";
	
	/**
	 * Social login sources as two letters.
	 */
	public final static String SOCIAL_SOURCE_Facebook = "FB";
	public final static String SOCIAL_SOURCE_GooglePlus = "GP";
	
	/**
	 * Catering support levels reuse "ON", "OF" and "BT", which are also COUPON_TYPE codes.
	 */
	public final static String CATERING_SUPPORT_No = "NO";
	public final static String CATERING_SUPPORT_Both = "BT";
	public final static String CATERING_SUPPORT_OnlineOnly = "ON";
	public final static String CATERING_SUPPORT_OfflineOnly = "OF";

	/**
	 * Queue types, facility "F" or subscriber person "S".
	 */
	public final static String APPQUE_TYPE_Facility = "F";
	public final static String APPQUE_TYPE_SubPerson = "S";
	
	/**
	 * Coupon lifecycle codes. "CR" equals GIFTCARD_STATUS_New.
	 */
	public final static String COUPON_STATUS_CREATED = "CR";
	public final static String COUPON_STATUS_LINK = "LK";
	public final static String COUPON_STATUS_SHARED = "SR";
	public final static String COUPON_STATUS_SOLD = "SD";
	public final static String COUPON_STATUS_USED = "US";
	
	/**
	 * Discount kinds "A" and "P", matching AMOUNT_TYPE.
	 */
	public final static String COUPON_DISC_TYPE_Amount = "A";
	public final static String COUPON_DISC_TYPE_Percentage = "P";
	
	/**
	 * Coupon purposes. "GC" equals CATEGORY_USAGE_TYPE_GiftCard and PMT_SETTLEMENT_TYPE_GiftCard.
	 */
	public final static String COUPON_PURPOSE_GiftCard = "GC";
	public final static String COUPON_PURPOSE_Birthday = "BD";
	public final static String COUPON_PURPOSE_BirthdaySignup = "BS";
	
	/**
	 * Coupon types are all two letters, and thirteen values are defined. "OF" marks print media
	 * use, and "SM" equals BROWSER_TYPE_SeaMonkey.
	 */
	public static final String COUPON_TYPE_AppOnlyCustomer = "AO";
	public static final String COUPON_TYPE_OnlineUse = "ON";
	public static final String COUPON_TYPE_PrintMediaUse = "OF";
	public static final String COUPON_TYPE_Both = "BT";
	public static final String COUPON_TYPE_FreeDeliveryCustomer = "FD";
	public static final String COUPON_TYPE_Buy1Get1Free = "BG";
	public static final String COUPON_TYPE_PhysicalCoupon = "PH";
	public static final String COUPON_TYPE_PublicPrintMedia = "PM";
	public static final String COUPON_TYPE_ReferralCustomer = "RC";
	public static final String COUPON_TYPE_ReferralCustomerFriend = "RF";
	public static final String COUPON_TYPE_RegistrationType = "RG";
	public static final String COUPON_TYPE_SocialMediaLike = "SM";
	public static final String COUPON_TYPE_SocialMediaShare ="SS";

	
	/**
	 * Who may use a coupon: all "A", customers "C", guests "G" or per user "P".
	 */
	public static final String COUPON_USAGE_TYPE_All = "A";
	public static final String COUPON_USAGE_TYPE_AllCustomers = "C";
	public static final String COUPON_USAGE_TYPE_AllGuestUser = "G";
	public static final String COUPON_USAGE_TYPE_PerUser =  "P";
	
	/**
	 * Seller of a gift card, "I" or "R".
	 */
	public final static String GIFT_CARD_SOLDBY_iMenu4u = "I";
	public final static String GIFT_CARD_SOLDBY_Restaurant = "R";
	
	/**
	 * Gift card statuses. Ready-for-sale is "AC" and sold is "CA", the same two letters reversed,
	 * so a swapped pair would still look valid.
	 */
	public static final String GIFTCARD_STATUS_New="CR";
	public static final String GIFTCARD_STATUS_ReadyForSale="AC";
	public static final String GIFTCARD_STATUS_Sold="CA";
	public static final String GIFTCARD_STATUS_Inactive="IA";
	
	
	/**
	 * Gift card kinds: physical "A" and online "C".
	 */
	public final static String GIFT_CARD_TYPE_PhysicalCard = "A";
	public final static String GIFT_CARD_TYPE_OnlineCard = "C";

	/**
	 * Default diet letters, identical to MENUITEM_TYPE.
	 */
	public static final String DEFAULT_VEG_NONVEG_Veg = "V";
	public static final String DEFAULT_VEG_NONVEG_NonVeg = "N";
	
	/**
	 * Banner kinds, image "I" or text "T".
	 */
	public final static String BANNER_TYPE_Image = "I";
	public final static String BANNER_TYPE_Text = "T";

	/**
	 * Font codes are three uppercase letters each.
	 */
	public final static String BANNER_FONT_TYPE_Arial = "ARL";
	public final static String BANNER_FONT_TYPE_BaskerVille = "BKV";
	public final static String BANNER_FONT_TYPE_CourierNew = "CRN";
	public final static String BANNER_FONT_TYPE_Helvetica = "HVT";
	public final static String BANNER_FONT_TYPE_MonoSpace = "MNS";
	public final static String BANNER_FONT_TYPE_SansSerif = "SSF";
	public final static String BANNER_FONT_TYPE_Serif = "SRF";
	public final static String BANNER_FONT_TYPE_TimesNewRoman = "TNR";
	
	/**
	 * Parties that can track an order, R, V, C or D.
	 */
	public final static String TRACKORDER_BY_Restaurant = "R";
	public final static String TRACKORDER_BY_DeiveryVehicle = "V";
	public final static String TRACKORDER_BY_Customer = "C";
	public final static String TRACKORDER_BY_DeliveryCompany = "D";
	
	/**
	 * A display word rather than a code, used as the default price label text.
	 */
	public final static String DEFAULT_PriceLabel = "Price";
	
	/**
	 * Inline edit field codes are two letters; the three price fields are P1, P2 and P3.
	 */
	public static final String INLINE_UPDATE_Station = "ST";
	public static final String INLINE_UPDATE_Price1 = "P1";
	public static final String INLINE_UPDATE_Price2 = "P2";
	public static final String INLINE_UPDATE_Price3 = "P3";
	public static final String INLINE_UPDATE_Days = "DS";
	public static final String INLINE_UPDATE_ShortDesc = "SD";
	public static final String INLINE_UPDATE_MenuLongDesc = "LD";
	public static final String INLINE_UPDATE_VNIndicator = "IN";
	public static final String INLINE_UPDATE_SINGLE_SELECT = "SL";
	public static final String INLINE_UPDATE_RECEIPT_TEXT = "RT";
	public static final String INLINE_UPDATE_MINUTES="MT";
	public static final String INLINE_UPDATE_MAX_QUANTITY="MX";

	/**
	 * Inline minimum-quantity code "MQ", kept apart from the INLINE_UPDATE set.
	 */
	public static final String INLINE_MINIMUM_ORDER_Quantity= "MQ";
	
	/**
	 * "OD" here equals ORDER_STATUS_Dispatch.
	 */
	public static final String INLINE_SERVE_ONLY_IN_DineIn= "OD";
	
	/**
	 * Fundraiser review outcomes, P, A or R.
	 */
	public final static String FUNDRAISER_STATUS_Pending = "P";
	public final static String FUNDRAISER_STATUS_Approved = "A";
	public final static String FUNDRAISER_STATUS_Rejected = "R";
	  
	/**
	 * Customer confirmation states as two letters.
	 */
	public final static String CUSTOMER_CONFIRMATION_STATUS_ReceivedOrder = "RO";
	public final static String CUSTOMER_CONFIRMATION_STATUS_NOTReceived = "NR";
	public final static String CUSTOMER_CONFIRMATION_STATUS_NOTSeen = "NS";
	
	/**
	 * Master data propagation, automatic "A" or manual "M".
	 */
	public static final String MASTER_DATA_PROPOGATION_Automatic = "A";
	public static final String MASTER_DATA_PROPOGATION_Manual = "M";


	/**
	 * Printer selection codes all start with "PT"; the third letter picks all, receipt or kitchen.
	 */
	public static final String PRINTER_TYPE_ALL = "PTA";
	public static final String PRINTER_TYPE_RECEIPT= "PTR";
	public static final String PRINTER_TYPE_KITCHEN = "PTK";

	/**
	 * Print colour, colour "CL" or black and white "BK".
	 */
	public static final String PRINT_COLOR_TYPE_Color = "CL";
	public static final String PRINT_COLOR_TYPE_Black_White = "BK";
	
	/**
	 * Print command modes, raster "R" or line "L".
	 */
	public static final String STAR_PRINT_COMMAND_MODE_Raster = "R";
	public static final String STAR_PRINT_COMMAND_MODE_Line = "L"; 

	/**
	 * Sort keys, by last visited "V" or by distance "D".
	 */
	public static final String SORT_ByLastVisited = "V";
	public static final String SORT_ByDistance = "D";
	
	  /**
	   * Scope selectors, two letters each.
	   */
	  public final static String SPECIFIC_RESTAURANT = "SR";
	  public final static String SPECIFIC_DEVICE = "SD";
	  public final static String ALL_RESTAURANT = "AR";
	  
	  /**
	   * Table change actions, the same C, U and D strings as CHANGE_TYPE.
	   */
	  public static final String RESTAURANTTABLE_Create = "C";
	  public static final String RESTAURANTTABLE_Update = "U";
	  public static final String RESTAURANTTABLE_Delete = "D";

	  /**
	   * A lowercase token, "misc", unlike the uppercase codes elsewhere.
	   */
	  public final static String PURPOSE_TOKEN_Miscellaneous = "misc";
	  
	  /**
	   * Job purposes, one letter each. Order cancel is "C", while "S" is SMS, not success.
	   */
	  public static final String JOB_PURPOSE_TOKEN_Email = "E"; 
	  public static final String JOB_PURPOSE_TOKEN_Print = "P"; 
	  public static final String JOB_PURPOSE_TOKEN_Fax = "F"; 
	  public static final String JOB_PURPOSE_TOKEN_Receipt = "R"; 
	  public static final String JOB_PURPOSE_TOKEN_Order_Cancel = "C"; 
	  public static final String JOB_PURPOSE_TOKEN_SMS = "S"; 

	  /**
	   * Job outcome states. "S" here is success, while JOB_PURPOSE_TOKEN_SMS is also "S", so the
	   * two groups must be read from separate fields.
	   */
	  public static final String JOB_STATUS_Success = "S";
	  public static final String JOB_STATUS_Failed = "F";
	  public static final String JOB_STATUS_InProgress = "I";
	  
	  /**
	   * Print routing, local "L", cloud "C" or both "B".
	   */
	  public static final String WAITERAPP_PRINT_OPTION_LocalOnly = "L";
	  public static final String WAITERAPP_PRINT_OPTION_CloudOnly = "C";
	  public static final String WAITERAPP_PRINT_OPTION_Both = "B";
	  
	  /**
	   * Referral benefit forms, L, C or D.
	   */
	  public static final String REFERRAL_BENIFIT_TYPE_LoyaltyPoints = "L";
	  public static final String REFERRAL_BENIFIT_TYPE_CreditNote = "C";
	  public static final String REFERRAL_BENIFIT_TYPE_DiscountCoupon = "D";

	  /**
	   * Events that grant a referral benefit, as three-letter codes.
	   */
	  public static final String REFERRAL_BENIFIT_OnFirstOrder = "OFO";
	  public static final String REFERRAL_BENIFIT_OnRegistration = "REG";
	  public static final String REFERRAL_BENIFIT_OnShareReferralMsg = "SRM";
	  
	  /**
	   * Message tokens include their angle brackets, so any text substitution has to search for
	   * the full bracketed string, for example "<REFERRAL_CODE>", not the bare name.
	   */
	  public static final String REFFER_FRIEND_MSG_FriendBenefit = "<FRIEND_BENEFIT>";
	  public static final String REFFER_FRIEND_MSG_ReferralCode = "<REFERRAL_CODE>";
	  public static final String REFFER_FRIEND_MSG_AppName = "<APP_NAME>";
	  public static final String REFFER_FRIEND_MSG_FriendBenefitEvent = "<REFERRAL_BENEFIT_EVENT>";
	  public static final String REFFER_FRIEND_MSG_AndroidUrl = "<ANDROID_URL>";
	  public static final String REFFER_FRIEND_MSG_IosUrl = "<IOS_URL>";
	  public static final String REFFER_FRIEND_MSG_ReferrelEndDate = "<REFERRAL_ENDDATE>";
	  public static final String REFFER_FRIEND_MSG_ReferrelBenefit = "<REFERRAL_BENEFIT>";

	  
	  /**
	   * Browser identifiers as two uppercase letters. "CH" equals PAYMENT_MODE_Cheque and "SM"
	   * equals COUPON_TYPE_SocialMediaLike.
	   */
	  public final static String BROWSER_TYPE_Chrome = "CH";
	  public final static String BROWSER_TYPE_WindowsPhone = "WP";
	  public final static String BROWSER_TYPE_YandexBrowser = "YB";
	  public final static String BROWSER_TYPE_WebOS = "WO";
	  public final static String BROWSER_TYPE_Webkit = "WK";
	  public final static String BROWSER_TYPE_Tizen = "TZ";
	  public final static String BROWSER_TYPE_SeaMonkey = "SM";
	  public final static String BROWSER_TYPE_Safari = "SF";
	  public final static String BROWSER_TYPE_BlackBerry = "BB";
	  public final static String BROWSER_TYPE_Android = "AN";
	  public final static String BROWSER_TYPE_Bada = "BD";
	  public final static String BROWSER_TYPE_AmazonSilk = "AS";
	  public final static String BROWSER_TYPE_Opera = "OP";
	  public final static String BROWSER_TYPE_PhantomJS = "PJ";
	  public final static String BROWSER_TYPE_InternetExplorer = "IE";
	  public final static String BROWSER_TYPE_MicrosoftEdge = "ME";
	  public final static String BROWSER_TYPE_Firefox= "FX";

	  
	  /**
	   * Communication type codes are three letters.
	   */
	  public static final String COMMUNICATION_TYPE_PosWebAdminAuth = "PWA";

	  /**
	   * Voucher purchase and redemption messages differ only in the last letter, P or R.
	   */
	  public static final String COMMUNICATION_TYPE_Voucher_Purchased = "VCP"; 
	  public static final String COMMUNICATION_TYPE_Voucher_Redeemed = "VCR";

	  public static final String COMMUNICATION_TYPE_SalesReport = "CSR";

	  public final static String COMMUNICATION_TYPE_RestCalendarUpdates = "RCU";
	  
	  /**
	   * Sources of ad hoc demands, one letter each. Voucher is "V" and voucher book is "B".
	   */
	  public final static String ADHOC_DEMAND_SOURCE_GiftCard = "G";
	  public final static String ADHOC_DEMAND_SOURCE_Restaurant = "R";
	  public final static String ADHOC_DEMAND_SOURCE_Misc = "M";
	  public final static String ADHOC_DEMAND_SOURCE_LoadGiftCard = "L";
	  public final static String ADHOC_DEMAND_SOURCE_Voucher = "V";
	  public final static String ADHOC_DEMAND_SOURCE_Voucher_Book = "B";
	  
	  /**
	   * Sign classes for a number: zero "Z", positive "P" or negative "N".
	   */
	  public final static String NUMBER_TYPE_Zero = "Z";
	  public final static String NUMBER_TYPE_Postive = "P";
	  public final static String NUMBER_TYPE_Negative = "N";
	  
	  /**
	   * Voucher book statuses are a subset of the voucher statuses below, with equal strings for
	   * created, available and sold.
	   */
	  public static final String VOUCHER_BOOK_STATUS_Created ="C";
	  public static final String VOUCHER_BOOK_STATUS_Available4SALE ="A";
	  public static final String VOUCHER_BOOK_STATUS_Sold ="S";
	  
	  /**
	   * Voucher statuses add redeemed "R" and invalid "I" to the three book states.
	   */
	  public static final String VOUCHER_STATUS_Created ="C";
	  public static final String VOUCHER_STATUS_Available4SALE ="A";
	  public static final String VOUCHER_STATUS_Sold ="S";
	  public static final String VOUCHER_STATUS_Redeemed ="R";
	  public static final String VOUCHER_STATUS_Invalid ="I";
	
	  /**
	   * Voucher book form, physical "P" or online "O".
	   */
	  public static final String VOUCHER_BOOK_TYPE_PHYSICAL = "P";
	  public static final String VOUCHER_BOOK_TYPE_ONLINE = "O";
	  
	    /**
	     * Voucher purpose, fundraiser "F" or normal "N".
	     */
	    public static final String VOUCHER_PURPOSE_FUNDRAISER = "F";
	    public static final String VOUCHER_PURPOSE_NORMAL= "N";
	    
	    /**
	     * Where a voucher is used, E, R, O or B.
	     */
	    public static final String VOUCHER_USE_Event = "E";
	    public static final String VOUCHER_USE_Restaurant = "R";
	    public static final String VOUCHER_USE_Online = "O";
	    public static final String VOUCHER_USE_Book = "B";

	    /**
	     * Category types and order timing share letters with other groups. "A" is the ASAP timing
	     * and "F" the future timing.
	     */
	    public static final String CATEGORY_TYPE_Catering = "C";
	    public static final String CATEGORY_TYPE_Normal = "N";
	    public static final String ORDER_TIME_ASAP = "A";
	    public static final String ORDER_TIME_FOR_FUTURE = "F";
	    
	    /**
	     * A one-letter message kind, "E".
	     */
	    public static final String ERROR_Message = "E"; 

	    /**
	     * Category usage types, two letters each.
	     */
	    public static final String CATEGORY_USAGE_TYPE_Normal = "NL";
	    public static final String CATEGORY_USAGE_TYPE_Corporate = "CP";
	    public static final String CATEGORY_USAGE_TYPE_GiftCard = "GC";
	    public static final String CATEGORY_USAGE_TYPE_Beverages = "BV";
	    public static final String CATEGORY_USAGE_TYPE_Deals = "DL";
	    
	    
	    /**
	     * Schedule kinds: a date "D", a day of week "W" or a day of month "M".
	     */
	    public static final String SCHEDULE_DATE="D";
	    public static final String SCHEDULE_DAY_OF_WEEK="W";
	    public static final String SCHEDULE_DAY_OF_MONTH="M";
	    
	    /**
	     * Event kinds use four uppercase letters.
	     */
	    public static final String EVENT_TYPE_Event = "EVNT";
	    public static final String EVENT_TYPE_Meeting = "MEET";
	    public static final String EVENT_TYPE_Misc_notices = "NOTC";
	    
	    /**
	     * Subscription channels. Unsubscribed is "N", with "B" for both, "E" for email only and
	     * "S" for SMS only.
	     */
	    public static final String SUBSCRIPTION_FLAG_Both = "B";
	    public static final String SUBSCRIPTION_FLAG_EmailOnly = "E";
	    public static final String SUBSCRIPTION_FLAG_SmsOnly = "S";
	    public static final String SUBSCRIPTION_FLAG_Unsubscribed = "N";
	    
	    /**
	     * Subscriber kinds, one letter each. "O" is the restaurant owner.
	     */
	    public static final String SUBSCRIPTION_TYPE_Customer = "C";
	    public static final String SUBSCRIPTION_TYPE_GuestUser = "G";
	    public static final String SUBSCRIPTION_TYPE_Misc = "M";
	    public static final String SUBSCRIPTION_TYPE_RestaurantOwner = "O";
	    
	    /**
	     * Subscription user kinds. The normal kind is stored as "R", not "N".
	     */
	    public static final String SUBSCRIPTION_USER_Common = "C";
	    public static final String SUBSCRIPTION_USER_Normal = "R";
		
		/**
		 * Display setup scopes share the prefix "DS"; the last two letters pick the scope.
		 */
		public static final String DISPLAY_SETUP_FOR_ALL_RESTAURANTS = "DSAR";
		public static final String DISPLAY_SETUP_FOR_RESTAURANT_SPECIFIC = "DSRS";
		public static final String DISPLAY_SETUP_FOR_DEVICE_SPECIFIC = "DSDS";
		public static final String DISPLAY_SETUP_FOR_ALL_BUSINESSES = "DSAB";
		
		/**
		 * Reset periods for a displayed order id. The never option is "NF", not "NV".
		 */
		public static final String DISPLAY_ORDER_ID_RESET_DAILY = "DL";
		public static final String DISPLAY_ORDER_ID_RESET_MONTHLY = "ML";
		public static final String DISPLAY_ORDER_ID_RESET_YEARLY = "YL";
		public static final String DISPLAY_ORDER_ID_RESET_NEVER = "NF";
		
		/**
		 * Where a cancellation came from; admin uses one letter, the others two.
		 */
		public static final String ORDER_CANCLE_SOURCE_NOTIFICATION_APP = "NA";
		public static final String ORDER_CANCLE_SOURCE_ADMIN = "A";
		public static final String ORDER_CANCLE_SOURCE_POS_APP = "PA";
		public static final String ORDER_CANCLE_SOURCE_ORDER_LINK = "OL";

		/**
		 * Product names are mixed-case display strings, compared exactly as written.
		 */
		public static final String PRODUCT_NAME_INSTAFUNDR = "InstaFundr";
		public static final String PRODUCT_NAME_IMENU4U = "iMenu4u";
		public static final String PRODUCT_NAME_IRAISEFUNDS4U = "iRaiseFunds4u";
		
		/**
		 * A one-letter delay marker, "D".
		 */
		public static final String ORDER_DELAYED = "D";
		
}
