// Stand-in for the restaurant backend, used by the tests and the README's start command; not part of the app.
package stubserver;

import static stubserver.Store.byId;
import static stubserver.Store.d;
import static stubserver.Store.money;
import static stubserver.Store.one;
import static stubserver.Store.rec;
import static stubserver.Store.t;
import static stubserver.Store.where;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The AppRequestProcessor calls: one small handler per _action/_subAction pair. Each handler reads
 * the posted fields, works on the store and fills one reply row; list replies put one record per
 * row column, its fields joined by "~" in the order the app's readers index them.
 */
final class Actions {

	/** A refusal; its message goes back as the reply's error element. */
	static final class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	static final class Req {
		final Map<String, String> m;

		Req(Map<String, String> m) {
			this.m = m;
		}

		String s(String k) {
			String v = m.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int i(String k) {
			return (int) Store.num(s(k));
		}

		double d(String k) {
			return Store.num(s(k));
		}
	}

	static final class Reply {
		final Map<String, String> row = new LinkedHashMap<>();

		Reply put(String k, Object v) {
			row.put(k, v == null ? "" : String.valueOf(v));
			return this;
		}

		void list(String layout, List<Map<String, String>> rows) {
			for (Map<String, String> x : rows) {
				row.put(x.get("id"), rec(layout, x));
			}
		}
	}

	interface H {
		void run(Req q, Reply r);
	}

	private static final Map<String, H> MAP = new HashMap<>();

	// Record layouts: column names by position, "" for a position the app skips.
	static final String REST = "id,name,addr1,addr1line,phone,email,lat,lng,zip,tip,"
			+ "tax,timeZone,dateFormat,currency,debugMode,orderDeliveryTime,showMenuImages,minDelAmount,deliveryCharges,featureOrder,"
			+ "featureCoupon,featureFundRaiser,featureLoyaltyPoint,cateringSupport,urlOfflineSupport,delOptDineIn,delOptCarryOut,delOptDelivery,allowableZipCodes,featureCommunication,"
			+ "techPropLastModified,orderPickupTime,orderDineInTime,maxTipAmt,featureOrderNotes,featureOrderComment,reviewUrl,buffetSupport,buffetBtnName,buffetBtnAlert,"
			+ "currentAppVersion,appMarketURL,allowCouponAndLP,featurePaymentGateway,paymentConfig,publishableKey,featureBuffet,buffetLine1,buffetLine2,buffetLine3,"
			+ "buffetImage1,buffetImage2,buffetImage3,featureWifi,wifiSSID,wifiPassword,wifiSecurityMode,wifiMode,paymentProcessor,thirdPartyDelURL,"
			+ "defaultVegNonveg,vegNonvegIndicator,cardConvFees,testMode,facebookPageURL,,iosAppURL,referralBenefits,featureReferral,referralCustDisc,"
			+ "referralCustFrndDisc,referralBenefitsType,referralMsg,referralEndDate,,webSiteURL,onlyTodaysOrder,paymentMode,earnLPWithCoupon,fbShareURL,"
			+ "fbShareText,,,,,payOptDineIn,payOptCarryOut,payOptDelivery,suspendOrders,suspendOrderReasons,"
			+ "deliveryDistUnit,forceUpgradeAndroidVersion,,,,showDelTypeIcons,onlyCCForGiftCard,,showOrderBanner,,"
			+ ",,featureGiftCard,featureGiftAMeal,featureCredit,,defaultTip,timeSlotInterval,androidPayFeature,maxPayRestaurantAmount,"
			+ "androidPayMode,discountOnlyCC,adhocPublicKey,adhocPaymentProcessor,maxDaysAdvanceOrder,featureBuyGiftCard,showClosingDealPopup,,state,onlyTodaysCateringOrder,"
			+ "maxDaysAdvanceCateringOrder,tipAsService,deliveryPopup,feedbackFeature,likeAndShareFeature,serviceChargeMessage,menuImageFeature,,,,"
			+ ",,delOptCorporateDelivery,serverTime,isTodaysOrder4RestoSpecific";
	/** The technical-properties record: the restaurant record without positions 1 to 8. */
	static final String TECH = "id," + String.join(",", Arrays.copyOfRange(REST.split(",", -1), 9, 135));
	static final String CAT = "id,restaurantId,shortDesc,longDesc,sequence,priceLbl1Name,priceLbl2Name,priceLbl3Name,priceLbl1Desc,priceLbl2Desc,"
			+ "priceLbl3Desc,imageFile,categoryType,lastModified,closingDealDisplayLimit,closingDealOrderLimit,showInMenuList,singleSelectDeal,,,usageType";
	static final String ITEM = "id,restaurantId,categoryId,shortDesc,longDesc,sequence,price1,price2,price3,imageFile,lastModified,menuType,,,,"
			+ "minOrderQty,,prepTimeDays,prepTimeMinutes,expiryDate,,,maxOrderQty";
	static final String CAL = "id,restaurantId,tag,start,end,orderEnd,type,sun,mon,tue,wed,thu,fri,sat,lastModified,dineIn,carryOut,delivery,"
			+ "firstOrderTime,preparationTime,corporateDelAddressId";
	static final String DELCFG = "id,restaurantId,zip,distance,charges,lastModified,chargesType,maxOrderTotal,minOrderTotal";
	static final String CALCAT = "id,restaurantId,calendarId,categoryId,menuId,lastModified";
	static final String BANNER = "id,start,end,created,type,heading,desc,image,bgColor,txtColor,lastModified,textSize,fontType,opacity";
	static final String COUPON = "id,restaurantId,discount,discountType,minOrderTotal,start,end,perPerson,totalUsage,usageType,remainingUsage,"
			+ "code,desc,nonMonetary,maxAllowedDisc,masterCouponLinkId,couponType,buy1MenuId,get1MenuId";
	static final String ADDR = "id,personId,title,instructions,line1,line2,line3,city,state,pin,phone1,phone2,oneTimeUse,distance,restaurantId,"
			+ "addressType,locationInstruction,status";
	static final String ORDER = "id,displayOrderId,restaurantId,customerId,appliedCouponId,status,orderDate,total,tip,tax,discount,expDelivery,"
			+ "orderType,frCode,frComment,deliveryType,deliveryAddressId,deliveryCharges,loyaltyAmt,favourite,favouriteTag,payOrRefund,payStatus,"
			+ "payComment,paymentTransId,refundTransId,cardConvCharges,creditApplied,delayMin,tipInCash,adhocDiscount";
	static final String COMMENT = "id,orderId,text,created,commentFrom";
	static final String PERSON = "id,,,phone,altPhone,email,personType,address1,address2,address3,lng,lat,photo,debugMode,birthDate,name";
	static final String FEEDBACK = "id,fullName,email,fbType,fbStatus,feedback,created,lastModified,linkId,contactNo,reply,rating";
	static final String CREDIT = "id,restaurantId,amount,comments,created,start,end,creditType,creditObjectId,debitAmount,notes";
	static final String DEBIT = "id,restaurantId,orderId,amount,comments,created,linkedCreditId,notes";
	static final String VOUCHER = "id,quantity,soldCount,restaurantId,restName,restAddress,restPhone,voucherImgPath,restImgPath,expiry,saleValue,"
			+ "voucherValue,currency,desc,comment,notes,unitIds,imageNames";
	static final String DEPLOY = "orgId,facilityId,deploymentId,businessTag,id,serverUrl,restUserId,city,area,filters,zip,lng,lat,"
			+ "delOptDineIn,delOptCarryOut,delOptDelivery,cuisines,lastVisited,openStatus,featureCredit,nextOpenTime,adhocPublicKey,"
			+ "adhocPaymentProcessor,masterBuyGiftCardFeature,,masterForceUpgradeVerCode,state,phone";
	static final String GCOFFER = "unitIds,restaurantId,restaurantName,remainingUsage,giftCardAmount,giftCardSaleAmount,description,expiryDate,"
			+ "giftCardType,phyCoupundescription";
	static final String RECHARGE = "id,restaurantId,text,rechargeAmount,saleAmount,start,end";
	static final String FEATURES = "featureOrder,featureCoupon,featureFundRaiser,featureLoyaltyPoint,cateringSupport,urlOfflineSupport,"
			+ "featureCommunication,,featureOrderNotes,featureOrderComment,featurePaymentGateway,featureBuffet,featureWifi,featureReferral";

	private Actions() {
	}

	static String answer(Map<String, String> params) {
		String key = params.get("_action") + "/" + params.get("_subAction");
		H h = MAP.get(key);
		Reply r = new Reply();
		String error = null;
		if (h == null) {
			error = "Unknown request " + key;
		} else {
			try {
				h.run(new Req(params), r);
			} catch (Fail f) {
				error = f.getMessage();
			}
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		if (error != null) {
			x.append("<e>").append(esc(error)).append("</e>");
		} else {
			for (Map.Entry<String, String> e : r.row.entrySet()) {
				x.append("<s name=\"").append(esc(e.getKey())).append("\" value=\"").append(esc(e.getValue())).append("\"/>");
			}
		}
		return x.append("</response>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;")
				.replaceAll("[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f]", "");
	}

	private static void on(String key, H h) {
		MAP.put(key, h);
	}

	static long now() {
		return Store.now();
	}

	static boolean live(Map<String, String> row) {
		long n = now();
		return (Store.num(row.get("start")) <= n) && (Store.num(row.get("end")) <= 0 || Store.num(row.get("end")) >= n);
	}

	static boolean eq(String a, String b) {
		return a != null && b != null && a.equalsIgnoreCase(b.trim());
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	static List<String> split(String s, String sep) {
		return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(sep, -1)));
	}

	static Map<String, String> copy(Map<String, String> row, Object... kv) {
		Map<String, String> c = new LinkedHashMap<>(row);
		Store.set(c, kv);
		return c;
	}

	static Map<String, String> rest(String id) {
		Map<String, String> r = byId("restaurant", id);
		if (r == null) {
			throw new Fail("Unknown restaurant " + id + ".");
		}
		return r;
	}

	static Map<String, String> person(String id) {
		Map<String, String> p = byId("person", id);
		if (p == null) {
			throw new Fail("Unknown user. Please log in again.");
		}
		return p;
	}

	static Map<String, String> order(String id) {
		Map<String, String> o = byId("order", id);
		if (o == null) {
			throw new Fail("Unknown order " + id + ".");
		}
		return o;
	}

	static Map<String, String> byEmail(String email) {
		return email.isEmpty() ? null : one("person", p -> eq(p.get("email"), email));
	}

	static Map<String, String> byPhone(String phone) {
		String dg = digits(phone);
		return dg.isEmpty() ? null : one("person", p -> dg.equals(digits(p.get("phone"))));
	}

	/** The caller's person: by id when given, else by e-mail, phone or social key (master app calls). */
	static Map<String, String> who(Req q) {
		String id = q.s("personId").isEmpty() ? q.s("customerId") : q.s("personId");
		if (Store.num(id) > 0) {
			return byId("person", id);
		}
		Map<String, String> p = byEmail(q.s("emailId"));
		p = p != null ? p : byPhone(q.s("phoneNo"));
		return p != null || q.s("socialKey").isEmpty() ? p : one("person", x -> q.s("socialKey").equals(x.get("socialKey")));
	}

	static List<Map<String, String>> ofRest(String table, String rid) {
		return where(table, x -> rid.equals(x.get("restaurantId")));
	}

	static Map<String, String> restView(Map<String, String> r) {
		return copy(r, "serverTime", now(), "techPropLastModified", r.get("lastModified"));
	}

	/** Today's time of day "HH:mm" in the restaurant's zone, in ms (the app reads it in that zone, DateUtil). */
	static long clock(String hhmm, boolean end, String zone) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
		String[] p = hhmm.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
		c.set(Calendar.SECOND, end ? 59 : 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static Map<String, String> calView(Map<String, String> c) {
		if (c.get("open") == null) {
			return c;
		}
		String zone = rest(c.get("restaurantId")).getOrDefault("timeZone", "UTC");
		long open = clock(c.get("open"), false, zone), close = clock(c.get("close"), true, zone);
		return copy(c, "start", open, "end", close, "orderEnd", close, "firstOrderTime", open);
	}

	/** Open now: an "OP" slot covers the restaurant's local weekday and time and no holiday covers now. */
	static boolean openNow(Map<String, String> r) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(r.getOrDefault("timeZone", "UTC")));
		String day = new String[] {"sun", "mon", "tue", "wed", "thu", "fri", "sat"}[c.get(Calendar.DAY_OF_WEEK) - 1];
		String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		List<Map<String, String>> cals = ofRest("calendar", r.get("id"));
		for (Map<String, String> h : cals) {
			if ("HL".equals(h.get("type")) && live(h)) {
				return false;
			}
		}
		for (Map<String, String> h : cals) {
			if ("OP".equals(h.get("type")) && "Y".equals(h.get(day)) && h.get("open").compareTo(hm) <= 0 && hm.compareTo(h.get("close")) <= 0) {
				return true;
			}
		}
		return false;
	}

	static Map<String, String> optView(Map<String, String> o) {
		String[] f = new String[60];
		Arrays.fill(f, "");
		f[0] = o.get("id");
		f[1] = o.get("menuId");
		f[2] = o.get("restaurantId");
		f[3] = o.getOrDefault("optionDesc", "");
		f[9] = o.get("lastModified");
		f[15] = o.getOrDefault("singleSelect", "N");
		f[16] = o.getOrDefault("displaySequence", "1");
		f[27] = o.getOrDefault("priceLbl", "null");
		f[59] = o.getOrDefault("maxSelectionNumber", "0");
		List<String> opts = split(o.get("options"), "\\|");
		for (int n = 1; n <= opts.size() && n <= 25; n++) {
			String[] np = opts.get(n - 1).split(":");
			f[n <= 5 ? 3 + n : n <= 10 ? 11 + n : 17 + n] = np[0];
			if (n <= 24) {
				f[n <= 5 ? 9 + n : n <= 10 ? 16 + n : 32 + n] = np.length > 1 ? np[1] : "0";
			}
		}
		return Map.of("id", o.get("id"), "rec", String.join("~", f));
	}

	static {
		restaurantCalls();
		menuCalls();
		orderCalls();
		personCalls();
		couponCalls();
		loyaltyCalls();
		creditCalls();
		giftCardCalls();
		masterCalls();
	}

	private static void restaurantCalls() {
		on("a1019/s2001", (q, r) -> {
			r.put("facilityName", t("config").get(0).get("facilityName"));
			for (Map<String, String> x : t("restaurant")) {
				if (q.i("restaurantId") <= 0 || x.get("id").equals(q.s("restaurantId"))) {
					r.put(x.get("id"), rec(REST, restView(x)));
				}
			}
		});
		on("a1019/s2099", (q, r) -> {
			for (Map<String, String> x : t("restaurant")) {
				if (q.i("restaurantId") <= 0 || x.get("id").equals(q.s("restaurantId"))) {
					r.put(x.get("id"), rec("id,name,addr1,addr1line,phone,email,lat,lng,zip,state", x));
				}
			}
		});
		on("a1019/s1018", (q, r) -> t("restaurant").forEach(x -> r.put(x.get("id"), rec(TECH, restView(x)))));
		on("a1019/s2035", (q, r) -> r.put("featureTechProp", rec(FEATURES, t("restaurant").get(0))));
		on("a1019/s2026", (q, r) -> {
			String rid = q.s("restaurantId");
			long since = (long) q.d("lastModifiedTimeForTechProp");
			String[][] flags = {{"hasChangesForMenuCategory", "category"}, {"hasChangesForMenuItem", "item"},
					{"hasChangesForRestCal", "calendar"}, {"hasChangesForMenuOption", "option"}, {"hasChangesForCalCatAssociation", "calcat"},
					{"hasChangesForDelAddrConfig", "delconfig"}, {"hasChangesForBanner", "banner"}, {"hasChangesForAppConfig", "appconfig"}};
			for (String[] f : flags) {
				r.put(f[0], where(f[1], x -> rid.equals(x.get("restaurantId")) && d(x, "lastModified") > since).isEmpty() ? "N" : "Y");
			}
			boolean restChanged = d(byId("restaurant", rid), "lastModified") > since;
			r.put("hasChangesForTechProp", restChanged ? "Y" : "N").put("hasChangesForRestaurant", restChanged ? "Y" : "N");
			r.put("hasNewRestaurant", where("restaurant", x -> d(x, "lastModified") > since).isEmpty() ? "N" : "Y");
			r.put("hasChanges4CorpDelAddress", where("address", x -> rid.equals(x.get("restaurantId"))
					&& "LOCATIONS DUMMY".contains(x.getOrDefault("addressType", "-")) && d(x, "lastModified") > since).isEmpty() ? "N" : "Y");
			r.put("currentServerTime", now());
		});
		on("a1019/s2071", (q, r) -> ofRest("appconfig", q.s("restaurantId")).forEach(x -> r.put(x.get("name"), x.get("value"))));
		on("a1019/s2083", (q, r) -> {
			List<Map<String, String>> b = where("banner", x -> q.s("restaurantId").equals(x.get("restaurantId")) && live(x));
			if (!b.isEmpty()) {
				r.put("status", "Y").list(BANNER, b);
			}
		});
		on("a1019/s2103", (q, r) -> Store.insert("misctracker", "personId", q.s("personId"), "restaurantId", q.s("restaurantId"),
				"purposeCode", q.s("purposeCode"), "comments", q.s("comments"), "created", now()));
	}

	private static void menuCalls() {
		on("a1020/s2002", (q, r) -> r.list(CAT, ofRest("category", q.s("restaurantId"))));
		on("a1020/s2009", (q, r) -> {
			Map<String, String> c = byId("category", q.s("menuCategoryId"));
			if (c == null) {
				throw new Fail("Unknown menu category.");
			}
			r.put("categoryData", rec(CAT, c));
		});
		on("a1020/s2049", (q, r) -> r.list(CALCAT, ofRest("calcat", q.s("restaurantId"))));
		on("a1021/s2003", (q, r) -> r.list(ITEM, where("item", x -> q.s("restaurantId").equals(x.get("restaurantId"))
				&& (q.i("categoryId") <= 0 || q.s("categoryId").equals(x.get("categoryId"))))));
		on("a1021/s2016", (q, r) -> where("option", x -> q.s("restaurantId").equals(x.get("restaurantId"))
				&& (q.i("menuId") <= 0 || q.s("menuId").equals(x.get("menuId")))).forEach(x -> r.put(x.get("id"), optView(x).get("rec"))));
		on("a1026/s2017", (q, r) -> where("calendar", x -> q.s("restaurantId").equals(x.get("restaurantId"))
				&& (q.s("calenderType").isEmpty() || q.s("calenderType").equals(x.get("type")))).forEach(x -> r.put(x.get("id"), rec(CAL, calView(x)))));
		on("a1029/s2058", (q, r) -> r.list(DELCFG, ofRest("delconfig", q.s("restaurantId"))));
	}

	// ---------------------------------------------------------------- orders

	/** Unit price of an item for the line's price label (the category's label names price 1 to 3). */
	static double price(Map<String, String> item, String label) {
		Map<String, String> cat = byId("category", item.get("categoryId"));
		for (int n = 2; n <= 3 && cat != null; n++) {
			if (!label.isEmpty() && label.equals(cat.get("priceLbl" + n + "Name"))) {
				return d(item, "price" + n);
			}
		}
		return d(item, "price1");
	}

	/** Price of a named choice in an option group, or -1 when the group has no such choice. */
	static double optionPrice(Map<String, String> group, String name) {
		for (String o : split(group.get("options"), "\\|")) {
			String[] np = o.split(":");
			if (np[0].equalsIgnoreCase(name.trim())) {
				return np.length > 1 ? Double.parseDouble(np[1]) : 0;
			}
		}
		return -1;
	}

	static Map<String, String> lp(String rid) {
		return one("lpsetup", x -> rid.equals(x.get("restaurantId")));
	}

	static int points(String pid, String rid) {
		int sum = 0;
		for (Map<String, String> x : where("loyalty", x -> pid.equals(x.get("customerId")) && rid.equals(x.get("restaurantId")))) {
			sum += (int) d(x, "points");
		}
		return sum;
	}

	/** As the app prices points: maxRedeemAmount for each whole block of minRedeemPoint points, at most the order total. */
	static double lpAmount(Map<String, String> lp, int points, double total) {
		return d(lp, "minRedeemPoint") > 0 ? Math.min(total, d(lp, "maxRedeemAmount") * Math.floor(points / d(lp, "minRedeemPoint"))) : 0;
	}

	static String lpText(Map<String, String> lp) {
		return String.format(Locale.US, "Earn %s point(s) for every 1.00 spent; every %d points = %s off.", lp.getOrDefault("earnPerAmount", "1"),
				(int) d(lp, "minRedeemPoint"), money(d(lp, "maxRedeemAmount")));
	}

	static int couponUses(String couponId, String pid) {
		return where("order", o -> couponId.equals(o.get("appliedCouponId")) && !"OCL".equals(o.get("status"))
				&& (pid == null || pid.equals(o.get("customerId")))).size();
	}

	static Map<String, String> couponView(Map<String, String> c, String pid) {
		int per = (int) d(c, "perPerson"), total = (int) d(c, "totalUsage");
		int left = per > 0 && pid != null ? per - couponUses(c.get("id"), pid) : total > 0 ? total - couponUses(c.get("id"), null) : 99;
		return copy(c, "remainingUsage", Math.max(0, left));
	}

	/** A coupon the person may see: public ones, and private ones added to the person's account. */
	static boolean visible(Map<String, String> c, String pid) {
		return live(c) && (!"Y".equals(c.get("private"))
				|| one("couponlink", l -> c.get("id").equals(l.get("couponId")) && l.get("personId").equals(pid)) != null);
	}

	/** Delivery charge for an address from the restaurant's zip and distance rules, else its flat charge. */
	static double delivery(Map<String, String> rest, Map<String, String> addr, double sub) {
		List<Map<String, String>> rules = ofRest("delconfig", rest.get("id"));
		double dist = d(addr, "distance");
		if (addr != null && dist <= 0) {
			dist = Outside.distance(addr.get("line1") + ", " + addr.get("city") + ", " + addr.get("pin"), d(rest, "lat"), d(rest, "lng"));
		}
		rules.sort((a, b) -> Double.compare(d(a, "distance"), d(b, "distance")));
		for (Map<String, String> c : rules) {
			boolean fits = addr != null && (eq(c.get("zip"), addr.get("pin")) || d(c, "distance") > 0 && dist > 0 && dist <= d(c, "distance"));
			boolean inRange = d(c, "minOrderTotal") <= 0 && d(c, "maxOrderTotal") <= 0
					|| sub >= d(c, "minOrderTotal") && sub <= d(c, "maxOrderTotal");
			if (fits && inRange) {
				return "P".equalsIgnoreCase(c.get("chargesType")) ? sub * d(c, "charges") / 100 : d(c, "charges");
			}
		}
		return d(rest, "deliveryCharges");
	}

	static List<Map<String, String>> credits(String pid, String rid) {
		List<String> cards = new ArrayList<>();
		where("giftcard", g -> pid.equals(g.get("personId"))).forEach(g -> cards.add(g.get("id")));
		return where("credit", c -> (pid.equals(c.get("personId")) || "GC".equals(c.get("creditType")) && cards.contains(c.get("creditObjectId")))
				&& (rid == null || rid.equals(c.get("restaurantId")) || "0".equals(c.get("restaurantId"))));
	}

	static double used(Map<String, String> credit) {
		double sum = 0;
		for (Map<String, String> x : where("debit", x -> credit.get("id").equals(x.get("linkedCreditId")))) {
			sum += d(x, "amount");
		}
		return sum;
	}

	static Map<String, String> creditView(Map<String, String> c) {
		return copy(c, "debitAmount", money(used(c)));
	}

	static double available(String pid, String rid) {
		double sum = 0;
		for (Map<String, String> c : credits(pid, rid)) {
			sum += live(c) ? Math.max(0, d(c, "amount") - used(c)) : 0;
		}
		return sum;
	}

	static double balance(Map<String, String> card) {
		double sum = 0;
		for (Map<String, String> c : where("credit", c -> "GC".equals(c.get("creditType")) && card.get("id").equals(c.get("creditObjectId")))) {
			sum += d(c, "amount") - used(c);
		}
		return sum;
	}

	/** Debits up to amount from the person's credits, the ones named in "creditId~amt##..." first. */
	static double debit(String pid, String rid, double amount, String details, String orderId) {
		List<Map<String, String>> all = credits(pid, rid);
		List<String> first = new ArrayList<>();
		for (String part : split(details, "##")) {
			first.add(part.split("~")[0]);
		}
		all.sort((a, b) -> Boolean.compare(!first.contains(a.get("id")), !first.contains(b.get("id"))));
		double left = amount;
		for (Map<String, String> c : all) {
			double take = live(c) ? Math.min(left, d(c, "amount") - used(c)) : 0;
			if (take > 0.004) {
				Store.insert("debit", "restaurantId", rid, "orderId", orderId, "amount", money(take), "comments", "Used on order",
						"created", now(), "linkedCreditId", c.get("id"), "notes", "");
				left -= take;
			}
		}
		return amount - left;
	}

	private static void orderCalls() {
		on("a1022/s003", Actions::placeOrder);
		on("a1022/s2012", (q, r) -> where("order", o -> o.get("customerId").equals(q.s("customerId")) && o.get("restaurantId").equals(q.s("restaurantId"))
				&& q.i("customerId") > 0).forEach(o -> r.put(o.get("id"), o.get("id") + "~" + o.get("status"))));
		on("a1022/s2018", (q, r) -> {
			Map<String, String> fr = one("frcode", x -> eq(x.get("code"), q.s("frCode")) && q.s("restaurantId").equals(x.get("restaurantId")) && live(x));
			r.put("status", fr == null ? "N" : "Y").put("frTitle", fr == null ? "" : fr.get("title"));
		});
		on("a1022/s2021", (q, r) -> {
			List<String> known = split(q.s("orderIds"), "~");
			r.list(ORDER, where("order", o -> q.i("customerId") > 0 && o.get("customerId").equals(q.s("customerId"))
					&& o.get("restaurantId").equals(q.s("restaurantId")) && !known.contains(o.get("id"))));
		});
		on("a1022/s2022", (q, r) -> {
			List<String> ids = new ArrayList<>(), qtys = new ArrayList<>(), prices = new ArrayList<>(), labels = new ArrayList<>(),
					opts = new ArrayList<>(), notes = new ArrayList<>();
			for (Map<String, String> l : where("orderline", l -> l.get("orderId").equals(order(q.s("orderId")).get("id")))) {
				ids.add(l.get("menuId"));
				qtys.add(l.get("qty"));
				prices.add(l.get("price"));
				labels.add(l.get("priceLabel").isEmpty() ? "null" : l.get("priceLabel"));
				opts.add(l.get("options").isEmpty() ? "null" : l.get("options"));
				notes.add(l.get("notes").isEmpty() ? "null" : l.get("notes"));
			}
			r.put("menuIds", String.join("~", ids)).put("menuQtys", String.join("~", qtys)).put("prices", String.join("~", prices))
					.put("priceLabels", String.join("~", labels)).put("menuOptions", String.join("~", opts)).put("orderNotes", String.join("~", notes));
		});
		on("a1022/s2024", (q, r) -> {
			Map<String, String> o = order(q.s("orderId"));
			if (!"OP NP".contains(o.get("status"))) {
				r.put("status", "N").put("refundStatus", "N").put("refundComment", "This order can no longer be cancelled.").put("refundTransId", "");
				return;
			}
			boolean paid = "D".equals(o.get("payStatus"));
			String refund = paid ? "re_" + Outside.rand(24) : "";
			Store.set(o, "status", "OCL", "lastModified", now());
			t("debit").removeIf(x -> o.get("id").equals(x.get("orderId")));
			t("loyalty").removeIf(x -> o.get("id").equals(x.get("orderId")));
			if (paid) {
				Store.set(o, "payOrRefund", "R", "payStatus", "D", "payComment", "Refunded " + money(d(o, "bill")), "refundTransId", refund);
			}
			r.put("status", "Y").put("refundStatus", paid ? "D" : "N").put("refundComment", paid ? "Refunded " + money(d(o, "bill")) : "Nothing was charged.")
					.put("refundTransId", refund);
		});
		on("a1022/s2042", (q, r) -> {
			Map<String, String> o = order(q.s("orderId"));
			t("order").remove(o);
			t("orderline").removeIf(l -> l.get("orderId").equals(o.get("id")));
			r.put("status", "Y");
		});
		on("a1022/s2038", (q, r) -> {
			Map<String, String> o = order(q.s("orderId"));
			if ("Y".equals(q.s("payByCard"))) {
				String txn = Outside.charge(q.s("token"), d(o, "bill"));
				Store.set(o, "payStatus", "D", "payComment", "Paid " + money(d(o, "bill")) + " by card", "paymentTransId", txn);
				r.put("paymentStatus", "D").put("paymentComment", o.get("payComment")).put("paymentTransId", txn);
			} else {
				Store.set(o, "payStatus", "N", "payComment", "Pay at the restaurant");
				r.put("status", "Y");
			}
			Store.set(o, "status", "OP", "lastModified", now());
			r.put("loyaltyPointEarned", o.getOrDefault("pointsEarned", "0"));
		});
		on("a1022/s2036", (q, r) -> {
			Store.set(order(q.s("orderId")), "favourite", q.s("favouriteOrder"), "favouriteTag", q.s("favouriteOrderTag"));
			r.put("status", "Y");
		});
		on("a1022/s2030", (q, r) -> r.list("id,customerId,orderId,points,type",
				where("loyalty", x -> q.s("customerId").equals(x.get("customerId")) && q.s("restaurantId").equals(x.get("restaurantId")))));
		on("a1022/s2214", (q, r) -> {
			Map<String, String> p = byPhone(q.s("phoneNo"));
			List<String> ok = new ArrayList<>();
			for (String id : split(q.s("couponIds"), "~")) {
				Map<String, String> c = byId("coupon", id.trim());
				if (c != null && live(c) && (p == null || couponUses(c.get("id"), p.get("id")) == 0)) {
					ok.add(c.get("id"));
				}
			}
			r.put("availableCouponIds", String.join("~", ok));
		});
		on("a1022/s2215", (q, r) -> {
			boolean ok = byId("coupon", q.s("couponId")) != null && q.s("emailId").contains("@");
			if (ok) {
				Store.insert("couponmail", "couponId", q.s("couponId"), "emailId", q.s("emailId"), "created", now());
			}
			r.put("status", ok ? "Y" : "N");
		});
		on("a1024/s1058", (q, r) -> {
			Map<String, String> c = Store.insert("comment", "orderId", order(q.s("orderId")).get("id"), "text", q.s("comment"),
					"created", q.s("createTime").isEmpty() ? now() : q.s("createTime"), "commentFrom", "CS");
			r.put("status", "Y").put("orderCommentId", c.get("id"));
		});
		on("a1024/s2014", (q, r) -> r.list(COMMENT, where("comment", c -> c.get("orderId").equals(q.s("orderId")))));
		on("a1024/s1065", (q, r) -> {
			Map<String, String> c = byId("comment", q.s("commentId"));
			r.put("status", c == null ? "N" : "Y").put("commentData", c == null ? "" : rec(COMMENT, c));
		});
		on("a1024/s005", (q, r) -> r.put("status", t("comment").remove(byId("comment", q.s("commentId"))) ? "Y" : "N"));
		on("a1024/s2013", (q, r) -> {
			Map<String, String> c = byId("comment", q.s("commentId"));
			if (c != null) {
				Store.set(c, "text", q.s("comment"), "lastModified", now());
			}
			r.put("status", c == null ? "N" : "Y");
		});
	}

	/** a1022/s003: prices every line from the stored menu and takes the payment with an issued token. */
	private static void placeOrder(Req q, Reply r) {
		Map<String, String> rest = rest(q.s("restaurantId"));
		String rid = rest.get("id");
		r.put("result", "N").put("validationMsg", "").put("maxOrderPerTimeSlotLimitMsg", "").put("maxQtyPerDayLimitMsg", "");
		if (!"Y".equals(rest.get("featureOrder")) || "Y".equals(rest.get("suspendOrders"))) {
			r.put("validationMsg", "Online ordering is not available at " + rest.get("name") + " right now.");
			return;
		}
		List<String> ids = split(q.m.get("menuIds"), "~"), qtys = split(q.m.get("menuQtys"), "~"), labels = split(q.m.get("priceLabels"), "~"),
				opts = split(q.m.get("orderDetailOptions"), "~"), notes = split(q.m.get("orderNotes"), "~");
		if (ids.isEmpty()) {
			r.put("validationMsg", "Your order has no items.");
			return;
		}
		double sub = 0;
		List<Object[]> lines = new ArrayList<>();
		Map<String, Double> unitPrices = new HashMap<>();
		for (int i = 0; i < ids.size(); i++) {
			Map<String, String> item = byId("item", ids.get(i));
			int qty = (int) Store.num(i < qtys.size() ? qtys.get(i) : "1");
			if (item == null || !rid.equals(item.get("restaurantId")) || qty <= 0) {
				r.put("validationMsg", "An item in your order is no longer on the menu. Please review your order.");
				return;
			}
			String label = i < labels.size() && !labels.get(i).equals("null") ? labels.get(i) : "";
			double unit = price(item, label);
			StringBuilder optStr = new StringBuilder();
			double optSum = 0;
			for (String tok : split(i < opts.size() && !opts.get(i).equals("null") ? opts.get(i) : "", "#")) {
				if (tok.isEmpty()) {
					continue;
				}
				String[] p = tok.split("_");
				Map<String, String> group = byId("option", p[0]);
				double op = group == null || !ids.get(i).equals(group.get("menuId")) || p.length < 2 ? -1 : optionPrice(group, p[1]);
				if (op < 0) {
					r.put("validationMsg", "An option of " + item.get("shortDesc") + " is no longer offered. Please review your order.");
					return;
				}
				optSum += op;
				optStr.append(p[0]).append('_').append(p[1]).append('_').append(money(op)).append('#');
			}
			sub += (unit + optSum) * qty;
			unitPrices.merge(item.get("id"), unit + optSum, Math::min);
			lines.add(new Object[] {item.get("id"), qty, money(unit), label, optStr.toString(),
					i < notes.size() && !notes.get(i).equals("null") ? notes.get(i) : ""});
		}
		String cid = q.i("customerId") > 0 ? q.s("customerId") : "0";
		Map<String, String> buyer = cid.equals("0") ? byPhone(q.s("guestUserPhone")) : person(cid);
		String pid = buyer == null ? "0" : buyer.get("id");
		String deliveryType = q.s("deliveryType");
		Map<String, String> addr = byId("address", q.s("deliveryAddressId"));
		double del = "H".equals(deliveryType) ? delivery(rest, addr, sub) : 0;
		Map<String, String> lpSet = lp(rid);
		int pointsUsed = Math.max(0, q.i("loyaltyPointConsumed"));
		if (pointsUsed > 0 && (lpSet == null || pointsUsed > points(pid, rid) || pointsUsed < d(lpSet, "minRedeemPoint"))) {
			r.put("validationMsg", "Those loyalty points can not be redeemed.");
			return;
		}
		double lpDisc = lpSet == null ? 0 : lpAmount(lpSet, pointsUsed, sub);
		double disc = 0;
		Map<String, String> coupon = q.i("appliedCouponId") > 0 ? byId("coupon", q.s("appliedCouponId")) : null;
		if (q.i("appliedCouponId") > 0) {
			if (coupon == null || !rid.equals(coupon.get("restaurantId")) || !visible(coupon, pid) || sub < d(coupon, "minOrderTotal")
					|| d(couponView(coupon, pid), "remainingUsage") <= 0) {
				r.put("validationMsg", "The coupon on this order can not be used. Please remove it and try again.");
				return;
			}
			String type = coupon.getOrDefault("couponType", "");
			if (type.equals("FD")) {
				disc = del;
			} else if (type.equals("BG")) {
				disc = unitPrices.containsKey(coupon.get("buy1MenuId")) ? unitPrices.getOrDefault(coupon.get("get1MenuId"), 0.0) : 0;
			} else {
				disc = "P".equals(coupon.get("discountType")) ? d(coupon, "discount") / 100 * (sub - lpDisc) : d(coupon, "discount");
				disc = d(coupon, "maxAllowedDisc") > 0 ? Math.min(disc, d(coupon, "maxAllowedDisc")) : disc;
			}
			disc = Math.min(disc, sub + del);
		}
		double tax = Math.max(0, sub - disc) * d(rest, "tax") / 100;
		double tip = Math.max(0, q.d("tipAmt")), adhoc = Math.max(0, q.d("adhocDiscount"));
		// A card token (Stripe) or, for the other processors (Authorize.net, PayPal), the card itself.
		boolean card = !q.s("token").isEmpty() || !q.s("cvc").isEmpty();
		double conv = 0;
		String fee = rest.getOrDefault("cardConvFees", "");
		double bill = sub + tax + tip + del - disc - lpDisc - adhoc;
		if (card && !fee.isEmpty()) {
			conv = fee.contains("%") ? bill * Store.num(fee.replace("%", "")) / 100 : Store.num(fee);
		}
		bill += conv;
		double credit = Math.min(Math.max(0, q.d("creditApplied")), Math.min(available(pid, rid), Math.max(0, bill)));
		bill = Math.max(0, bill - credit);
		String txn = !card ? "" : q.s("token").isEmpty() ? "txn_" + Outside.rand(16) : Outside.charge(q.s("token"), bill);
		int display = 1000;
		for (Map<String, String> o : ofRest("order", rid)) {
			display = Math.max(display, (int) d(o, "displayOrderId") + 1);
		}
		int earned = lpSet == null || pid.equals("0") || coupon != null && !"Y".equals(rest.get("earnLPWithCoupon")) ? 0
				: (int) Math.floor(Math.max(0, sub - disc - lpDisc) * Store.num(lpSet.getOrDefault("earnPerAmount", "1")));
		long when = q.d("orderDate") > 0 ? (long) q.d("orderDate") : now();
		Map<String, String> o = Store.insert("order", "displayOrderId", display, "restaurantId", rid, "customerId", pid,
				"appliedCouponId", coupon == null ? "0" : coupon.get("id"), "status", "OP", "orderDate", when, "total", money(sub),
				"tip", money(tip), "tax", money(tax), "discount", money(disc),
				"expDelivery", q.d("expDelivery") > 0 ? q.s("expDelivery") : when + 60000L * (long) d(rest, "orderDeliveryTime"),
				"orderType", q.s("orderType"), "frCode", q.s("frCode"), "frComment", q.s("frComments"), "deliveryType", deliveryType,
				"deliveryAddressId", addr == null ? "0" : addr.get("id"), "deliveryCharges", money(del), "loyaltyAmt", money(lpDisc),
				"favourite", q.s("favouriteOrder").isEmpty() ? "N" : q.s("favouriteOrder"), "favouriteTag", q.s("favouriteOrderTag"),
				"payOrRefund", "P", "payStatus", card ? "D" : "N", "payComment", card ? "Paid " + money(bill) + " by card" : "Pay at the restaurant",
				"paymentTransId", txn, "refundTransId", "", "cardConvCharges", money(conv), "creditApplied", money(credit), "delayMin", "0",
				"tipInCash", q.s("tipInCash"), "adhocDiscount", money(adhoc), "bill", money(bill), "pointsEarned", earned,
				"comments", q.s("comments"), "guestName", q.s("guestUserName"), "guestPhone", q.s("guestUserPhone"), "guestEmail", q.s("guestUserEmailId"),
				"giftEmail", q.s("giftEmailId"), "giftMobile", q.s("giftMobile"));
		for (Object[] l : lines) {
			Store.insert("orderline", "orderId", o.get("id"), "menuId", l[0], "qty", l[1], "price", l[2], "priceLabel", l[3], "options", l[4], "notes", l[5]);
		}
		if (credit > 0) {
			debit(pid, rid, credit, q.s("usedCreditDetails"), o.get("id"));
		}
		if (pointsUsed > 0) {
			Store.insert("loyalty", "restaurantId", rid, "customerId", pid, "orderId", o.get("id"), "points", -pointsUsed, "type", "R", "created", now());
		}
		if (earned > 0) {
			Store.insert("loyalty", "restaurantId", rid, "customerId", pid, "orderId", o.get("id"), "points", earned, "type", "E", "created", now());
		}
		Store.insert("notification", "personId", pid, "subAction", "s2005", "restaurantId", rid,
				"message", "orderId=" + o.get("id") + "#orderStatus=OP#dOId=" + display, "created", now());
		r.put("result", "Y").put("paymentStatus", o.get("payStatus")).put("paymentComment", o.get("payComment")).put("paymentTransId", txn)
				.put("orderId", o.get("id")).put("displayOrderId", display).put("loyaltyPointEarned", earned).put("customerId", pid);
	}

	// ---------------------------------------------------------------- people and addresses

	static void deviceKey(String pid, Req q, String key) {
		Map<String, String> k = one("devicekey", x -> pid.equals(x.get("personId")));
		k = k != null ? k : Store.insert("devicekey", "personId", pid);
		Store.set(k, "deviceUID", q.s("deviceUID").isEmpty() ? k.get("deviceUID") : q.s("deviceUID"), "gcmKey", key.isEmpty() ? k.get("gcmKey") : key);
	}

	/** Copies the non-blank posted fields onto the person, refusing an e-mail or phone another person has. */
	static void update(Map<String, String> p, Req q, String... fieldCol) {
		for (int i = 0; i < fieldCol.length; i += 2) {
			String v = q.s(fieldCol[i]);
			if (v.isEmpty() || v.equals("0") && fieldCol[i].equals("birthDate")) {
				continue;
			}
			Map<String, String> other = fieldCol[i + 1].equals("email") ? byEmail(v) : fieldCol[i + 1].equals("phone") ? byPhone(v) : null;
			if (other != null && other != p) {
				throw new Fail(fieldCol[i + 1].equals("email") ? "This e-mail id is already registered with another account."
						: "This phone number is already registered with another account.");
			}
			p.put(fieldCol[i + 1], v);
		}
		p.put("lastModified", String.valueOf(now()));
	}

	private static void personCalls() {
		on("a1008/s2000", (q, r) -> {
			String email = q.s("emailId"), social = q.s("socialKey");
			Map<String, String> p = social.isEmpty() ? null : one("person", x -> social.equals(x.get("socialKey")));
			if (p == null && byEmail(email) != null) {
				if (social.isEmpty()) {
					throw new Fail("This e-mail id is already registered. Please log in.");
				}
				p = byEmail(email);
				Store.set(p, "socialKey", social, "socialSource", q.s("socialSource"));
			}
			if (p == null && byPhone(q.s("phoneNo")) != null) {
				throw new Fail("This phone number is already registered. Please log in.");
			}
			if (p == null) {
				p = Store.insert("person", "name", q.s("personFullName"), "phone", digits(q.s("phoneNo")), "altPhone", q.s("alternatePhoneNo"),
						"email", email, "personType", "SUB", "photo", q.s("photoImage"), "lat", q.s("latitude"), "lng", q.s("longitude"),
						"password", q.s("password"), "socialKey", social, "socialSource", q.s("socialSource"), "debugMode", "N",
						"birthDate", q.s("birthDate"), "activationStatus", "Y");
				p.put("referralCode", "REF" + p.get("id"));
			}
			deviceKey(p.get("id"), q, q.s("appRegKey"));
			// The login id that the app keeps: a later change of the e-mail on the profile still logs out with it.
			p.put("loginId", p.get("phone").isEmpty() ? p.get("email") : p.get("phone"));
			r.put("result", "Y").put("personId", p.get("id")).put("emailId", p.get("email")).put("phoneNo", p.get("phone"))
					.put("userLoginId", p.get("loginId")).put("userPassword", p.get("password"))
					.put("debugMode", p.get("debugMode"));
		});
		on("a1008/s004", (q, r) -> {
			update(person(q.s("personId")), q, "personFullName", "name", "phoneNo", "phone", "alternatePhoneNo", "altPhone", "emailId", "email",
					"photoImage", "photo", "latitude", "lat", "longitude", "lng", "password", "password", "birthDate", "birthDate");
			r.put("result", "Y");
		});
		on("a1002/s1001", (q, r) -> {
			String id = q.s("loginId");
			Map<String, String> p = id.contains("@") ? byEmail(id) : byPhone(id);
			if (p == null || p.get("password").isEmpty() || !p.get("password").equals(q.s("password"))) {
				throw new Fail("Invalid login id or password.");
			}
			p.put("activationStatus", "Y");
			p.put("loginId", id);
			deviceKey(p.get("id"), q, q.s("appRegKey"));
			r.put("result", "Y").put("personRecord", rec(PERSON, p));
		});
		on("a1002/s1006", (q, r) -> {
			Map<String, String> p = q.s("emailId").contains("@") ? byEmail(q.s("emailId")) : byPhone(q.s("emailId"));
			if (p == null) {
				throw new Fail("No account is registered with " + q.s("emailId") + ".");
			}
			Store.insert("mail", "to", p.get("email"), "subject", "Password reset", "created", now());
			r.put("status", "Y").put("msg", "Instructions to reset your password have been sent to " + p.get("email") + ".");
		});
		on("a1002/s1005", (q, r) -> {
			if (q.s("newPassword").isEmpty()) {
				throw new Fail("The new password can not be blank.");
			}
			person(q.s("userId")).put("password", q.s("newPassword"));
			r.put("status", "Y");
		});
		on("a1008/s2047", (q, r) -> {
			person(q.s("personId")).put("password", q.s("password"));
			r.put("status", "Y");
		});
		on("a1002/s1003", (q, r) -> {
			Map<String, String> p = q.s("loginId").contains("@") ? byEmail(q.s("loginId")) : byPhone(q.s("loginId"));
			if (p == null) {
				p = one("person", x -> eq(x.get("loginId"), q.s("loginId")));
			}
			if (p != null) {
				p.put("activationStatus", "D");
			}
			r.put("status", p == null ? "N" : "Y");
		});
		on("a1002/s2006", (q, r) -> {
			deviceKey(person(q.s("personId")).get("id"), q, q.s("gcmKey"));
			r.put("status", "Y");
		});
		on("a1008/s2119", (q, r) -> {
			Map<String, String> p = person(q.s("personId")), rest = rest(q.s("restaurantId"));
			boolean ok = "Y".equals(rest.get("featureReferral")) && live(copy(rest, "end", rest.get("referralEndDate")));
			r.put("status", ok ? "Y" : "N");
			if (ok) {
				Store.insert("referralshare", "personId", p.get("id"), "restaurantId", rest.get("id"), "created", now());
			}
		});
		on("a1008/s2126", (q, r) -> {
			update(person(q.s("personId")), q, "personName", "name", "emailId", "email");
			r.put("status", "Y");
		});
		on("a1008/s2127", (q, r) -> {
			Map<String, String> p = person(q.s("personId"));
			if (!q.s("referralCode").isEmpty()) {
				Map<String, String> by = one("person", x -> eq(x.get("referralCode"), q.s("referralCode")) && x != p);
				if (by == null) {
					throw new Fail("Invalid referral code.");
				}
				p.put("referredBy", by.get("id"));
			}
			update(p, q, "birthDate", "birthDate");
			r.put("status", "Y");
		});
		on("a1008/s2066", (q, r) -> {
			Map<String, String> rest = rest(q.s("restaurantId"));
			r.put("loyaltyPoints4Customer", rest.get("referralCustDisc")).put("loyaltyPoints4CustomerFriend", rest.get("referralCustFrndDisc"))
					.put("referralCouponCustomer", rest.get("referralCouponCustomer")).put("referralCouponCustomerFriend", rest.get("referralCouponFriend"));
			for (Map<String, String> f : where("person", x -> q.s("personId").equals(x.get("referredBy")))) {
				boolean ordered = one("order", o -> o.get("customerId").equals(f.get("id"))) != null;
				r.put("f" + f.get("id"), f.get("id") + "~~~" + (ordered ? "Y" : "P") + "~" + f.get("name"));
			}
		});
		on("a1008/s2028", (q, r) -> {
			boolean corp = "Y".equals(q.s("getCorporateAddress"));
			r.list(ADDR, where("address", a -> q.s("restaurantId").equals(a.get("restaurantId")) && !"D".equals(a.get("status"))
					&& (corp ? "LOCATIONS DUMMY".contains(a.getOrDefault("addressType", "-")) : q.s("personId").equals(a.get("personId")))));
		});
		on("a1008/s2041", (q, r) -> r.put("status", t("address").remove(byId("address", q.s("deliveryAddressId"))) ? "Y" : "N"));
		on("a1008/s2044", (q, r) -> {
			Map<String, String> rest = rest(q.s("restaurantId"));
			Map<String, String> a = q.i("deliveryAddressId") > 0 ? byId("address", q.s("deliveryAddressId")) : null;
			a = a != null ? a : Store.insert("address", "personId", q.s("customerId"), "restaurantId", rest.get("id"));
			double dist = q.d("Distance") > 0 ? q.d("Distance")
					: Outside.distance(q.s("AddressLine1") + ", " + q.s("City") + ", " + q.s("Pin"), d(rest, "lat"), d(rest, "lng"));
			Store.set(a, "title", q.s("Title"), "instructions", q.s("Instructions"), "line1", q.s("AddressLine1"), "line2", q.s("AddressLine2"),
					"line3", q.s("AddressLine3"), "city", q.s("City"), "state", q.s("State"), "pin", q.s("Pin"), "phone1", q.s("Phone1"),
					"phone2", q.s("Phone2"), "oneTimeUse", q.s("OneTimeUse"), "distance", dist > 0 ? money(dist) : "0", "addressType",
					q.s("addressType"), "status", q.s("status").isEmpty() ? "A" : q.s("status"), "lastModified", now());
			r.put("status", "Y").put("deliveryAddressId", a.get("id"));
		});
		on("a1052/s2084", (q, r) -> {
			Map<String, String> f = Store.insert("feedback", "fullName", q.s("fullName"), "email", q.s("emailId"), "fbType", q.s("feedbackType"),
					"fbStatus", "O", "feedback", q.s("feedback"), "created", q.s("createdTime").isEmpty() ? now() : q.s("createdTime"),
					"linkId", q.i("linkId"), "contactNo", q.s("contactNo"), "reply", "", "rating", q.s("rating"), "personId", q.s("personId"),
					"restaurantId", q.s("restaurantId"));
			r.put("status", "Y").put("feedbackId", f.get("id"));
		});
		on("a1052/s2085", (q, r) -> {
			List<Map<String, String>> f = where("feedback", x -> q.s("personId").equals(x.get("personId"))
					&& q.s("restaurantId").equals(x.get("restaurantId")) && d(x, "lastModified") > q.d("lastModifiedTime"));
			r.put("status", "Y").list(FEEDBACK, f);
		});
	}

	// ---------------------------------------------------------------- coupons

	static Map<String, String> couponByCode(Req q) {
		Map<String, String> c = one("coupon", x -> eq(x.get("code"), q.s("couponCode")) && q.s("restaurantId").equals(x.get("restaurantId")));
		if (c == null) {
			throw new Fail("Invalid coupon code.");
		}
		if (!live(c)) {
			throw new Fail("This coupon has expired.");
		}
		return c;
	}

	static void link(Map<String, String> c, String pid) {
		if (one("couponlink", l -> c.get("id").equals(l.get("couponId")) && pid.equals(l.get("personId"))) == null) {
			Store.insert("couponlink", "couponId", c.get("id"), "personId", pid, "created", now());
		}
	}

	private static void couponCalls() {
		H list = (q, r) -> {
			String pid = q.i("customerId") > 0 ? q.s("customerId") : null;
			List<String> ids = split(q.s("couponIds"), ",");
			for (Map<String, String> c : ofRest("coupon", q.s("restaurantId"))) {
				boolean show = ids.isEmpty() ? visible(c, pid) && (pid != null || !"C".equals(c.get("usageType")) || "Y".equals(q.s("getAll4Guest")))
						: ids.contains(c.get("id"));
				if (show && ("Y".equals(q.s("showPublicMediaCoupon")) || !"PM".equals(c.get("couponType")))) {
					r.put(c.get("id"), rec(COUPON, couponView(c, pid)));
				}
			}
		};
		on("a1023/s1050", list);
		on("a1023/s1048", list);
		on("a1023/s2090", (q, r) -> {
			Map<String, String> p = who(q);
			String pid = p == null ? null : p.get("id");
			where("coupon", c -> visible(c, pid)).forEach(c -> r.put(c.get("id"), rec(COUPON, couponView(c, pid))));
		});
		on("a1023/s2023", (q, r) -> {
			Map<String, String> c = byId("coupon", q.s("couponId"));
			r.put("status", c == null ? "N" : "Y").put("appliedCoupon", c == null ? "" : rec(COUPON, couponView(c, null)));
		});
		on("a1023/s2065", (q, r) -> {
			Map<String, String> c = one("coupon", x -> q.s("restaurantId").equals(x.get("restaurantId")) && "SM".equals(x.get("couponType")) && live(x));
			r.put("status", c == null ? "N" : "Y").put("couponData", c == null ? "" : rec(COUPON, couponView(c, null)));
		});
		on("a1023/s2045", (q, r) -> {
			link(couponByCode(q), person(q.s("customerId")).get("id"));
			r.put("status", "Y");
		});
		on("a1023/s2048", (q, r) -> {
			Map<String, String> c = one("coupon", x -> q.s("restaurantId").equals(x.get("restaurantId")) && q.s("couponType").equals(x.get("couponType")) && live(x));
			if (c != null) {
				link(c, person(q.s("customerId")).get("id"));
			}
			r.put("status", c == null ? "N" : "Y");
		});
		on("a1023/s2107", (q, r) -> {
			Map<String, String> c = couponByCode(q);
			String pid = q.i("customerId") > 0 ? q.s("customerId") : null;
			Map<String, String> p = pid == null ? byPhone(q.s("phoneNo")) : null;
			pid = p != null ? p.get("id") : pid;
			if ("C".equals(c.get("usageType")) && pid == null) {
				throw new Fail("Please log in to use this coupon.");
			}
			if (d(couponView(c, pid), "remainingUsage") <= 0) {
				throw new Fail("You have already used this coupon.");
			}
			if (pid != null && "Y".equals(c.get("private"))) {
				link(c, pid);
			}
			r.put("status", "Y").put("coupon", rec(COUPON, couponView(c, pid)));
		});
	}

	// ---------------------------------------------------------------- loyalty points

	private static void loyaltyCalls() {
		on("a1030/s2037", (q, r) -> {
			String rid = q.s("restaurantId");
			Map<String, String> lp = lp(rid);
			int have = points(q.s("customerId"), rid);
			if (lp == null) {
				r.put("errorMessage", "This restaurant does not offer loyalty points.").put("availablePoints", have);
				return;
			}
			// Whole blocks of points, no more than the order total needs.
			int block = (int) d(lp, "minRedeemPoint"), need = d(lp, "maxRedeemAmount") > 0 ? (int) Math.ceil(q.d("orderTotal") / d(lp, "maxRedeemAmount") - 1e-9) : 0;
			int can = block > 0 ? Math.min(have / block, need) * block : 0;
			boolean ok = can > 0;
			double off = lpAmount(lp, can, q.d("orderTotal"));
			r.put("errorMessage", ok ? "" : "You need at least " + lp.get("minRedeemPoint") + " points to redeem; you have " + have + ".")
					.put("successMessage", ok ? "You can redeem " + can + " points for " + money(off) + " off this order." : "")
					.put("redemablePoints", can).put("redemableDiscount", money(off)).put("availablePoints", have)
					.put("MinRedeemPoint", lp.get("minRedeemPoint")).put("amountForPoint", lp.get("amountForPoint")).put("noOfPoint", lp.get("noOfPoint"))
					.put("maxRedeemAmount", lp.get("maxRedeemAmount")).put("LPFormulaDescription", lpText(lp));
		});
		on("a1030/s2039", (q, r) -> {
			Map<String, String> lp = lp(q.s("restaurantId"));
			if (lp != null) {
				r.put("availablePoints", points(q.s("customerId"), q.s("restaurantId"))).put("pointExpiredIn30Days", 0)
						.put("LPFormulaDescription", lpText(lp)).put("MinRedeemPoint", lp.get("minRedeemPoint"))
						.put("amountForPoint", lp.get("amountForPoint")).put("maxRedeemAmount", lp.get("maxRedeemAmount"));
			}
		});
		on("a1030/s2199", (q, r) -> {
			Map<String, String> p = byPhone(q.s("mobile")), rest = rest(q.s("restaurantId"));
			r.put("result", p == null ? "No customer is registered with the phone number " + q.s("mobile") + "."
					: p.get("name") + " has " + points(p.get("id"), rest.get("id")) + " loyalty points at " + rest.get("name") + ".");
		});
		on("a1030/s2091", (q, r) -> {
			Map<String, String> p = who(q);
			for (Map<String, String> lp : p == null ? List.<Map<String, String>>of() : t("lpsetup")) {
				String rid = lp.get("restaurantId");
				r.put(rid, rid + "~" + points(p.get("id"), rid) + "~0~" + lpText(lp) + "~" + lp.get("minRedeemPoint"));
			}
		});
		on("a1030/s2033", (q, r) -> {
			Map<String, String> lp = lp(q.s("restaurantId"));
			r.put("status", lp == null ? "N" : "Y").put("loyaltyPointData",
					lp == null ? "" : rec("id,restaurantId,amountForPoint,noOfPoint,minRedeemPoint,maxRedeemAmount", lp));
		});
	}

	// ---------------------------------------------------------------- credits and gift cards

	static Map<String, String> card(String code) {
		return code.isEmpty() ? null : one("giftcard", g -> eq(g.get("code"), code));
	}

	private static void creditCalls() {
		on("a1043/s1230", (q, r) -> {
			Map<String, String> g = card(q.s("uniqeCode"));
			boolean ok = g != null && (g.getOrDefault("personId", "").isEmpty() || g.get("personId").equals(q.s("customerId")));
			if (ok) {
				g.put("personId", person(q.s("customerId")).get("id"));
			}
			r.put("result", ok ? "Y" : "N");
		});
		on("a1043/s2151", (q, r) -> {
			Map<String, String> p = who(q);
			for (Map<String, String> rest : p == null ? List.<Map<String, String>>of() : t("restaurant")) {
				List<String> recs = new ArrayList<>();
				for (Map<String, String> c : credits(p.get("id"), rest.get("id"))) {
					if (live(c) && d(c, "amount") - used(c) > 0.004) {
						recs.add(rec(CREDIT, creditView(c)));
					}
				}
				if (!recs.isEmpty()) {
					r.put(rest.get("facilityId"), String.join("##", recs));
				}
			}
		});
		on("a1043/s2147", (q, r) -> {
			String pid = person(q.s("personId")).get("id"), rid = q.s("restaurantId");
			if ("Y".equals(q.s("attachGiftCard"))) {
				Map<String, String> g = card(q.s("gcCode"));
				String err = g == null ? "Invalid gift card code." : !g.getOrDefault("personId", "").isEmpty() && !pid.equals(g.get("personId"))
						? "This gift card is linked to another account." : "";
				if (err.isEmpty()) {
					g.put("personId", pid);
				}
				r.put("attachGiftCard", err.isEmpty() ? "Y" : "N").put("attachGiftCardError", err);
			}
			for (Map<String, String> c : credits(pid, rid)) {
				if (live(c) && d(c, "amount") - used(c) > 0.004) {
					r.put(c.get("id"), rec(CREDIT, creditView(c)));
				}
			}
			r.put("availableCredit", money(available(pid, rid)));
		});
		on("a1043/s2152", (q, r) -> {
			Map<String, String> g = card(q.s("uniqueCode"));
			List<Map<String, String>> cs = g != null ? where("credit", c -> "GC".equals(c.get("creditType")) && g.get("id").equals(c.get("creditObjectId")))
					: credits(person(q.s("personId")).get("id"), q.s("restaurantId"));
			List<String> credits = new ArrayList<>(), debits = new ArrayList<>();
			double avail = 0;
			for (Map<String, String> c : cs) {
				credits.add(rec(CREDIT, creditView(c)));
				avail += live(c) ? Math.max(0, d(c, "amount") - used(c)) : 0;
				where("debit", x -> c.get("id").equals(x.get("linkedCreditId"))).forEach(x -> debits.add(rec(DEBIT, x)));
			}
			r.put("availableCredit", money(avail)).put("allCredits", String.join("##", credits)).put("allDebits", String.join("##", debits));
		});
	}

	/** Adds a credit of amount to a gift card, valid until the card's expiry. */
	static void load(Map<String, String> g, double amount, String comment) {
		Store.insert("credit", "restaurantId", g.get("restaurantId"), "personId", "", "amount", money(amount), "comments", comment,
				"created", now(), "start", now(), "end", g.getOrDefault("expiryDate", ""), "creditType", "GC", "creditObjectId", g.get("id"), "notes", "");
	}

	private static void giftCardCalls() {
		on("a1051/s2201", (q, r) -> {
			List<String> rids = split(q.s("restIds"), ",");
			for (Map<String, String> o : where("gcoffer", o -> (rids.isEmpty() || rids.contains(o.get("restaurantId"))) && !o.get("unitIds").isEmpty())) {
				r.put(o.get("id"), rec(GCOFFER, copy(o, "restaurantName", rest(o.get("restaurantId")).get("name"),
						"remainingUsage", o.get("unitIds").split(",").length)));
			}
		});
		on("a1051/s2202", (q, r) -> {
			Map<String, String> g = card(q.s("gcCode"));
			if (g == null) {
				throw new Fail("Invalid gift card code.");
			}
			r.put("status", live(copy(g, "end", g.get("expiryDate"))) ? "Y" : "N").put("availableBalance", money(balance(g)));
		});
		on("a1051/s2203", (q, r) -> {
			Map<String, String> g = card(q.s("gcCode"));
			if (g == null) {
				throw new Fail("Invalid gift card code.");
			}
			r.list(RECHARGE, where("recharge", x -> g.get("restaurantId").equals(x.get("restaurantId")) && live(x)));
		});
		on("a1051/s2204", (q, r) -> {
			Map<String, String> g = card(q.s("gcCode"));
			boolean ok = g != null && (g.getOrDefault("personId", "").isEmpty() || g.get("personId").equals(q.s("personId")));
			if (ok) {
				g.put("personId", person(q.s("personId")).get("id"));
			}
			r.put("status", ok ? "Y" : "N");
		});
		on("a1051/s2205", (q, r) -> {
			List<String> ids = split(q.s("giftcardIds"), ","), to = split(q.s("toEmailIds"), ",");
			List<Map<String, String>> offers = new ArrayList<>();
			double due = 0;
			for (String id : ids) {
				Map<String, String> o = one("gcoffer", x -> split(x.get("unitIds"), ",").contains(id.trim()));
				if (o == null) {
					throw new Fail("That gift card has just been sold. Please choose again.");
				}
				offers.add(o);
				due += d(o, "giftCardSaleAmount");
			}
			String txn = Outside.charge(q.s("token").isEmpty() ? q.s("tokenId") : q.s("token"), due);
			Map<String, String> buyer = who(q) != null ? who(q) : byEmail(q.s("buyerEmail"));
			List<String> codes = new ArrayList<>(), failed = new ArrayList<>();
			for (int i = 0; i < ids.size(); i++) {
				Map<String, String> o = offers.get(i);
				List<String> left = split(o.get("unitIds"), ",");
				left.remove(ids.get(i).trim());
				o.put("unitIds", String.join(",", left));
				String email = i < to.size() ? to.get(i).trim() : q.s("buyerEmail");
				if (!email.contains("@")) {
					failed.add(email);
				}
				Map<String, String> owner = i < to.size() ? byEmail(email) : buyer;
				Map<String, String> g = Store.insert("giftcard", "code", "GC-" + (1000 + (int) (Math.random() * 9000)) + "-" + ids.get(i).trim(),
						"restaurantId", o.get("restaurantId"), "personId", owner == null ? "" : owner.get("id"), "email", email,
						"expiryDate", o.getOrDefault("expiryDate", ""));
				g.put("id", ids.get(i).trim());
				load(g, d(o, "giftCardAmount"), "Gift card " + g.get("code"));
				codes.add(g.get("code"));
			}
			r.put("paymentStatus", "D").put("giftCardNos", String.join(",", codes)).put("paymentTransactionId", txn)
					.put("failedEmails", String.join(",", failed));
		});
		on("a1051/s2206", (q, r) -> {
			Map<String, String> g = card(q.s("gcCode"));
			if (g == null) {
				throw new Fail("Invalid gift card code.");
			}
			Map<String, String> opt = q.i("rechargeOptionId") > 0 ? byId("recharge", q.s("rechargeOptionId")) : null;
			double amount = opt != null ? d(opt, "rechargeAmount") : q.d("amount"), pay = opt != null ? d(opt, "saleAmount") : q.d("amount");
			if (amount <= 0) {
				throw new Fail("Please choose an amount to load.");
			}
			String txn = Outside.charge(q.s("token").isEmpty() ? q.s("tokenId") : q.s("token"), pay);
			load(g, amount, "Loaded " + money(amount));
			r.put("status", "Y").put("availableBalance", money(balance(g))).put("paymentTransactionId", txn);
		});
		on("a1076/s2223", (q, r) -> {
			List<String> rids = split(q.s("restaurantIds"), ",");
			String own = q.i("restaurantId4CustApp") > 0 ? q.s("restaurantId4CustApp") : null;
			for (Map<String, String> v : where("voucher", v -> (own != null ? own.equals(v.get("restaurantId"))
					: rids.isEmpty() || rids.contains(v.get("restaurantId"))) && live(copy(v, "end", v.get("expiry"))) && !v.get("unitIds").isEmpty())) {
				Map<String, String> rest = rest(v.get("restaurantId"));
				r.put(v.get("id"), rec(VOUCHER, copy(v, "restName", rest.get("name"), "restAddress", rest.get("addr1line") + ", " + rest.get("addr1"),
						"restPhone", rest.get("phone"))));
			}
		});
		on("a1076/s2225", (q, r) -> {
			Map<String, String> v = one("voucher", x -> split(x.get("unitIds"), ",").contains(q.s("voucherId")));
			if (v == null) {
				throw new Fail("This voucher is sold out.");
			}
			String txn = Outside.charge(q.s("tokenId"), d(v, "saleValue"));
			List<String> left = split(v.get("unitIds"), ",");
			left.remove(q.s("voucherId"));
			Store.set(v, "unitIds", String.join(",", left), "soldCount", (int) d(v, "soldCount") + 1);
			String no = "V" + q.s("voucherId") + "-" + Outside.rand(4).toUpperCase(Locale.US);
			Store.insert("vouchersale", "voucherId", q.s("voucherId"), "code", no, "buyerName", q.s("buyerName"), "buyerEmail", q.s("buyerEmail"),
					"buyerMobile", q.s("buyerMobile"), "customerId", q.s("customerId"), "amount", v.get("saleValue"), "created", now());
			Map<String, String> rest = rest(v.get("restaurantId"));
			r.put("paymentStatus", "D").put("paymentTransactionId", txn).put("voucherNos", no).put("restName", rest.get("name"))
					.put("buyerEmail", q.s("buyerEmail")).put("redeemLink", "https://restoserver.example/RestoWeb/index.jsp?restaurantId="
							+ rest.get("id") + "&voucher=" + no);
		});
	}

	// ---------------------------------------------------------------- master app

	private static void masterCalls() {
		on("a1047/s2001", (q, r) -> {
			String filter = q.s("filter").toLowerCase(Locale.US);
			for (Map<String, String> x : t("restaurant")) {
				String text = (x.get("cuisines") + " " + x.get("filters") + " " + x.get("city") + " " + x.get("name")).toLowerCase(Locale.US);
				if ((q.i("restaurantId") <= 0 || x.get("id").equals(q.s("restaurantId"))) && text.contains(filter)) {
					boolean open = openNow(x);
					r.put(x.get("id"), rec(DEPLOY, copy(x, "openStatus", open ? "Y" : "N", "nextOpenTime", open ? "Open now" : "Closed now")));
				}
			}
		});
		on("a1047/s2026", (q, r) -> r.put("currentServerTime", now()).put("hasChanges4Rest4MasterApp",
				where("restaurant", x -> d(x, "lastModified") > q.d("lastCyncTime")).isEmpty() ? "N" : "Y"));
		on("a1047/s2142", (q, r) -> t("restaurant").forEach(x -> r.put(x.get("id"),
				x.get("id") + "~" + (openNow(x) ? "Y~Open now" : "N~Closed now"))));
		on("a1047/s2163", (q, r) -> {
			Map<String, String> x = t("restaurant").get(0);
			r.put("status", "Y").put("publicKey", x.get("adhocPublicKey")).put("paymentProcessor", x.get("adhocPaymentProcessor"));
		});
	}
}
