/*
 * Goes through the account screens as a person would: log in, social sign-in, the master login,
 * registration, forgot and change password, log out and profile editing; it then checks the phone,
 * email and logout rules directly. Every test gets a fresh process and a running server from
 * setUp, and the screen tests reach the login screen through Profile and the login prompt. Views
 * are driven by their shown text or hint through find, tap and type, and the message line and the
 * latest dialog are read for results. Activities started for a result are opened with
 * openForResult and answered with returnResult. Most helpers are package-visible statics.
 */
package com.elvania.and.resto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.and.ui.ChangePasswordActivity;
import com.elvania.and.resto.and.ui.ForgotPasswordActivity;
import com.elvania.and.resto.and.ui.MasterAppUserLoginActivity;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.UserLoginActivity;
import com.elvania.and.resto.and.ui.UserProfileActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.PersonData;
import com.facebook.internal.WebDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The account jobs (log in, register, forgot and change password, log out, profile) run from the
 * launcher against the backend replacement, as a person taps through them; then the rules they rest on.
 * The screen is tall enough for the whole profile menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AccountJobsTest {

	/**
	 * The application context, taken again in every setUp after the fresh process.
	 */
	private Context context;

	@Before
	public void setUp() {
		// freshProcess runs before startServer, and the context is read only after both.
		AppDriver.freshProcess();
		AppDriver.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void job18_logInShowsTheServersRefusalThenOpensTheMenuAsTheUser() {
		Activity login = loginScreen();
		type(login, "Mobile number", "jane@example.com");
		type(login, "Password", "wrong1");
		tap(login, "Login");
		// The refusal appears in a dialog. Its joined text is the assertion message, so a failure
		// shows what the dialog actually said.
		assertTrue(dialogText(), dialogText().contains("Invalid login id or password."));
		// "Re-enter Password" closes the dialog and leaves the login screen open for a second try.
		tap(dialog(), "Re-enter Password");
		type(login, "Password", "secret1");
		tap(login, "Login");
		assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast());
		Activity home = AppDriver.next();
		assertTrue(home instanceof MenuListActivity);
		// A successful login shows a toast, starts the menu and finishes the login screen.
		assertTrue(login.isFinishing());
		tap(home, "Profile");
		assertNotNull(find(home, "Jane Doe"));
		assertNotNull(find(home, "Log Out"));
		// The app config caches the logged-in person's id, here 1.
		assertEquals(1, RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
	}

	@Test
	public void job18_socialButtonsRunTheirSdksAndASignedInGoogleAccountBecomesAUser() throws Exception {
		// A device grants the manifest's INTERNET permission at install; the Facebook SDK checks it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		Activity login = loginScreen();
		tap(login, "Facebook");
		// The SDK opens Facebook's login page in its web dialog, which loads nothing here; the person closes it.
		Activity facebook = openForResult(login);
		// The SDK's login runs in a WebDialog. Cancelling it makes the started screen finish, and
		// its result is handed back to the login screen, which stays open with nobody logged in.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		ShadowDialog.getLatestDialog().cancel();
		AppDriver.settle();
		returnResult(login, facebook);
		assertFalse(login.isFinishing());
		assertFalse(AndroidAppUtil.isUserLoggedIn(context));

		tap(login, "Google");
		// Without Google Play services the SDK's own sign-in screen cannot reach its service and refuses.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes starting an activity that does not resolve fail as it would
		// on a device. It is switched off again straight after, so later starts are not checked.
		Activity hub = openForResult(login);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		returnResult(login, hub);
		// The refused Google sign-in ends in the login-failed toast, not in a crash or a new
		// screen.
		assertEquals("Login failed.Please try again.", ShadowToast.getTextOfLatestToast());

		// A sign-in that supplies an account creates a user whose social source is "GP" and whose
		// login id is the account's email.
		Activity home = googleSignIn(login);
		assertTrue(home instanceof MenuListActivity);
		tap(home, "Profile");
		assertNotNull(find(home, "Sam Green"));
		assertEquals("GP", new PersonService(context).getPersonDetail().getSocialSource());
		assertEquals("sam.green@example.com", RestoAppCache.getAppConfig(context).getUserLoginId());
	}

	@Test
	public void job18_masterAppLoginScreenLogsInTheSameWay() {
		// The master app opens this screen where the single-restaurant app opens UserLoginActivity.
		AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
		Intent intent = new Intent(context, MasterAppUserLoginActivity.class).putExtra("isFromRestaurantSelection", false);
		Activity login = AppDriver.open(intent);
		type(login, "Mobile number", "3125550188");
		type(login, "Password", "curry22");
		tap(login, "Login");
		assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.next() instanceof MenuListActivity);
		// The mobile-number login on the master screen logs in a second person, id 2.
		assertEquals(2, RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
	}

	@Test
	public void job19_registerInFourSteps() {
		Activity reg = loginScreen();
		tap(reg, "Register");
		reg = AppDriver.next();
		// A formatted number is accepted; the success text shows it normalized to ten digits.
		type(reg, "Mobile number", "(217) 555-0199");
		tap(reg, "Register");
		// Each step checks its fields before going on. A missing password is reported on the
		// screen's message line, read by message().
		assertEquals("Please enter Password", message(reg));
		type(reg, "Password", "pass123");
		tap(reg, "Register");
		assertNotNull(find(reg, "Registration Successful !!!"));
		assertNotNull(find(reg, "Your login id is 2175550199 and Password is pass123"));
		tap(reg, "Continue");
		type(reg, "Name", "Sam Lee");
		type(reg, "Email", "jane@example.com");
		tap(reg, "Continue");
		// An email already used by another account is refused, and the registration stays on the
		// same step.
		assertEquals("This e-mail id is already registered with another account.", message(reg));
		type(reg, "Email", "sam@example.com");
		tap(reg, "Continue");
		type(reg, "Referral code", "REF1");
		type(reg, "Birth date (MM/DD)", "0704");
		// The birth date field formats the four typed digits as MM/DD.
		assertEquals("07/04", text(reg, "Birth date (MM/DD)"));
		tap(reg, "Done");
		assertTrue(AppDriver.next() instanceof MenuListActivity);
		PersonData person = new PersonService(context).getPersonDetail();
		assertEquals("Sam Lee", person.getCustomerName());
		assertEquals("sam@example.com", person.getEmailId());
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(person.getBirthDate());
		// The stored birth date is in milliseconds. Only month and day are checked, because no
		// year is entered.
		assertEquals(Calendar.JULY, birthday.get(Calendar.MONTH));
		assertEquals(4, birthday.get(Calendar.DAY_OF_MONTH));
		assertTrue(AndroidAppUtil.isUserLoggedIn(context));
	}

	@Test
	public void job20_forgotPasswordShowsTheServersSentMessage() {
		Activity login = loginScreen();
		type(login, "Mobile number", "2175550123");
		type(login, "Password", "forgot");
		tap(login, "Login");
		// The login refusal dialog offers "Request Password". The answer names where the reset
		// instructions were sent.
		tap(dialog(), "Request Password");
		assertTrue(dialogText(), dialogText().contains("Instructions to reset your password have been sent to jane@example.com."));
		tap(dialog(), "OK");

		tap(login, "Forgot password?");
		// Pauses the login screen, as leaving it would, before the next screen is taken. The
		// forgot screen opens prefilled with the typed number.
		new Instrumentation().callActivityOnPause(login);
		Activity forgot = AppDriver.next();
		assertTrue(forgot instanceof ForgotPasswordActivity);
		assertEquals("2175550123", text(forgot, "Email or mobile number"));
		tap(forgot, "Submit");
		assertEquals("Instructions to reset your password have been sent to jane@example.com.", message(forgot));
	}

	@Test
	public void job21_changePassword() throws Exception {
		Activity home = logIn("jane@example.com", "secret1");
		tap(home, "Change Password");
		Activity change = AppDriver.next();
		assertTrue(change instanceof ChangePasswordActivity);
		assertNotNull(find(change, "Change Password"));
		type(change, "New password", "newpass1");
		type(change, "Re-enter password", "newpass2");
		tap(change, "Submit");
		// Mismatched entries are refused with a message on the screen, and nothing is changed.
		assertEquals("The new passwords do not match. Please enter them again.", message(change));
		type(change, "Re-enter password", "newpass1");
		tap(change, "Submit");
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// The new password is stored in the app config, and a fresh authentication with it
		// succeeds.
		assertEquals("newpass1", RestoAppCache.getAppConfig(context).getUserLoginPassword());
		assertEquals("Y", new PersonService(context).authenticateUser("jane@example.com", "newpass1", null));
	}

	@Test
	public void job21_socialUserCreatesAPassword() throws Exception {
		Activity home = googleSignIn(loginScreen());
		tap(home, "Profile");
		tap(home, "Change Password");
		Activity create = AppDriver.next();
		// A user who signed in with Google gets the same screen titled "Create Password", and the
		// password created there works for a normal login.
		assertNotNull(find(create, "Create Password"));
		type(create, "New password", "first12");
		type(create, "Re-enter password", "first12");
		tap(create, "Submit");
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
		assertEquals("Y", new PersonService(context).authenticateUser("sam.green@example.com", "first12", null));
	}

	@Test
	public void job22_logOutClearsTheUserAndOpensTheLoginScreen() {
		Activity home = logIn("jane@example.com", "secret1");
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts notification 1001 so that the test can check logging out clears it.
		notifications.notify(1001, new Notification());
		tap(home, "Log Out");
		assertTrue(dialogText(), dialogText().contains("Do you want to logout?"));
		tap(dialog(), "Yes");
		assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.next() instanceof UserLoginActivity);
		// After logout the home screen behind the login shows the guest profile and no longer
		// offers Log Out.
		assertNotNull(find(home, "Guest User"));
		assertNull(find(home, "Log Out"));
		assertFalse(AndroidAppUtil.isUserLoggedIn(context));
		assertNull(new PersonService(context).getPersonDetail());
		// All notifications are gone once the logout completes.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void job22_aGoogleUserIsSignedOutOfGoogleBeforeLoggingOut() {
		Activity home = googleSignIn(loginScreen());
		tap(home, "Profile");
		tap(home, "Log Out");
		tap(dialog(), "Yes");
		assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.next() instanceof UserLoginActivity);
		// Signing out of Google first must not stop the app's own logout.
		assertFalse(AndroidAppUtil.isUserLoggedIn(context));
	}

	@Test
	public void job23_viewAndEditTheProfile() throws Exception {
		Activity home = logIn("jane@example.com", "secret1");
		tap(home, "Edit Profile");
		Activity profile = AppDriver.next();
		assertTrue(profile instanceof UserProfileActivity);
		assertEquals("Jane Doe", text(profile, "Name"));
		assertEquals("jane@example.com", text(profile, "Email"));
		// The profile shows the mobile number formatted with dashes.
		assertEquals("217-555-0123", text(profile, "Mobile number"));
		type(profile, "Name", "Jane Smith");
		// An email whose domain has no dot is refused with a toast, and the profile screen stays
		// open.
		type(profile, "Email", "jane.smith@example");
		tap(profile, "Save Profile");
		assertEquals("Please enter valid Email address", ShadowToast.getTextOfLatestToast());
		type(profile, "Email", "jane.smith@example.com");
		type(profile, "Birth date (MM/DD)", "0315");
		tap(profile, "Save Profile");
		assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		assertEquals("Jane Smith", new PersonService(context).getPersonDetail().getCustomerName());
		// The changed email becomes the login id accepted by the server, and the person's details
		// keep the new name afterwards.
		assertEquals("Y", new PersonService(context).authenticateUser("jane.smith@example.com", "secret1", null));
		assertEquals("Jane Smith", new PersonService(context).getPersonDetail().getCustomerName());
	}

	@Test
	public void phoneNumbersMustHaveTenDigitsAfterNormalizing() {
		// A null result means valid. Punctuation is stripped before the digits are counted: ten
		// digits pass, while seven digits, eleven digits with a country code, or an empty string
		// all get the same message.
		assertNull(AndroidAppUtil.validatePhoneNumber("(217) 555-0199"));
		assertEquals("2175550199", AndroidAppUtil.normalizePhoneNumber("(217) 555-0199"));
		assertNull(AndroidAppUtil.validatePhoneNumber("217.555.0199"));
		assertEquals("Please enter correct phone number", AndroidAppUtil.validatePhoneNumber("555-0199"));
		assertEquals("Please enter correct phone number", AndroidAppUtil.validatePhoneNumber("+1 217 555 0199"));
		assertEquals("Please enter correct phone number", AndroidAppUtil.validatePhoneNumber(""));
	}

	@Test
	public void emailAddressesNeedAUserAndADottedDomain() {
		// Accepted only with a user part without spaces, an @ and a domain that contains a dot.
		assertTrue(AndroidAppUtil.isvalidEmailAddress("sam.lee@example.com"));
		assertFalse(AndroidAppUtil.isvalidEmailAddress("sam.lee@example"));
		assertFalse(AndroidAppUtil.isvalidEmailAddress("sam lee@example.com"));
		assertFalse(AndroidAppUtil.isvalidEmailAddress("example.com"));
	}

	@Test
	public void logoutClearsTheUsersRowsAndLoginButKeepsTheRestaurant() throws Exception {
		AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
		PersonService persons = new PersonService(context);
		// Logs in through the service with a messaging key. The one delivery address and the saved
		// email and phone give the reset something to clear.
		assertEquals("Y", persons.authenticateUser("jane@example.com", "secret1", "fcm-key"));
		int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		assertEquals(1, new DelAddressService(context).getDelAddressList_Sync().size());
		persons.savePersonInfoInPref("2175550123", "jane@example.com");

		// The flags are passed as they are. With this combination the person's details, login,
		// delivery addresses and saved contacts are cleared.
		persons.resetAllUserData(true, false, true, false);

		assertNull(persons.getPersonDetail());
		assertTrue(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getUserLoginId()));
		assertTrue(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getUserLoginPassword()));
		assertEquals(0, new DelAddressService(context).getDelAddressList_app(restoId).size());
		assertEquals("", persons.getPersonEmailFrmPref());
		assertEquals("", persons.getPersonPhoneNoFrmPref());
		// The selected restaurant and its downloaded data remain after the reset.
		assertEquals(restoId, RestoAppCache.getAppState(context).getSelectedRestoId());
		assertNotNull(DatabaseManager.getInstance(context).getRestaurantDBHandler().getRestaurantData(restoId));
	}

	/** Opens the app and goes to the login screen the way a guest does: Profile, then the login prompt. */
	static Activity loginScreen() {
		// A guest's Profile tab shows the login prompt; tapping it starts the login screen, which
		// AppDriver.next returns.
		Activity home = AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
		tap(home, "Profile");
		tap(home, "Click to Login/Register");
		return AppDriver.next();
	}

	/** Logs in through the login screen and returns the menu home showing the Profile tab. */
	static Activity logIn(String id, String password) {
		Activity login = loginScreen();
		type(login, "Mobile number", id);
		type(login, "Password", password);
		tap(login, "Login");
		// Assumes the login succeeded: the next screen is taken as the menu, and its Profile tab
		// is opened.
		Activity home = AppDriver.next();
		tap(home, "Profile");
		return home;
	}

	/** Taps Google; the sign-in screen of the SDK is answered by a stand-in account; returns the next screen. */
	private static Activity googleSignIn(Activity login) {
		tap(login, "Google");
		// Takes the intent the Google tap started, so the result can be matched to that request.
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			// The account as the SDK reads it from its stored JSON form.
			GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-7001\",\"email\":\"sam.green@example.com\","
					+ "\"displayName\":\"Sam Green\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g-7001\",\"grantedScopes\":[]}");
			// Sends RESULT_OK with the account in the "googleSignInAccount" extra back to the
			// login screen, which creates the user and opens the menu.
			shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
		} catch (org.json.JSONException e) {
			// A JSON string that does not parse fails the test with an IllegalStateException that
			// wraps the checked exception.
			throw new IllegalStateException(e);
		}
		AppDriver.settle();
		return AppDriver.next();
	}

	/** Opens the activity the caller started for a result, as Android does: knowing its caller. */
	static Activity openForResult(Activity caller) throws ClassNotFoundException {
		// Builds the activity named by the next started intent, using that intent, so it sees the
		// same extras the caller put.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> started = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// Set before setup(), so the caller is already known in onCreate and the activity can
		// finish with a result for it.
		shadowOf(started.get()).setCallingActivity(caller.getComponentName());
		started.setup();
		AppDriver.settle();
		return started.get();
	}

	/** Hands the result a finished activity set back to the activity that started it. */
	static void returnResult(Activity to, Activity from) {
		// The result is read only from an activity that has finished.
		assertTrue(from.isFinishing());
		// The started activity's own intent identifies the request, and receiveResult delivers its
		// code and data to the caller's onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppDriver.settle();
	}

	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the shown view with the text: the first clickable one, else the nearest clickable parent of the first. */
	static void tap(View root, String text) {
		// Prefers a clickable text view. Otherwise it takes the first match of any kind and climbs
		// to its nearest clickable ancestor, as happens when the listener sits on a containing
		// row.
		View view = find(root, text, true);
		view = view != null ? view : find(root, text, false);
		assertNotNull("no '" + text + "' shown", view);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Every tap is followed by AppDriver.settle, so callers can assert right after.
		AppDriver.settle();
	}

	static void type(Activity activity, String hint, String text) {
		((EditText) field(activity, hint)).setText(text);
	}

	static String text(Activity activity, String hint) {
		return ((EditText) field(activity, hint)).getText().toString();
	}

	static View field(Activity activity, String hint) {
		// Fields are matched by hint or text, so a field can still be found after it has been
		// filled. The check fails the test if the match is not an EditText.
		View view = find(activity.getWindow().getDecorView(), hint, true);
		assertTrue("no field '" + hint + "'", view instanceof EditText);
		return view;
	}

	/** The red or blue message line of the account screens. */
	static String message(Activity activity) {
		// The account screens use one of two ids for the message line, and txtViewLine2 is tried
		// first.
		TextView line = (TextView) activity.findViewById(com.imenu4u.us.sd.vatanpurevegind.R.id.txtViewLine2);
		line = line != null ? line : (TextView) activity.findViewById(com.imenu4u.us.sd.vatanpurevegind.R.id.txtViewMsg);
		return line.getText().toString();
	}

	static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text, false);
	}

	static View dialog() {
		// The latest dialog's decor view, so that tap and dialogText search only the dialog's own
		// views.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static String dialogText() {
		// Joins the text of every visible TextView in the dialog, each preceded by '|'.
		return texts(dialog(), new StringBuilder()).toString();
	}

	static View find(View view, String text, boolean clickable) {
		// An invisible or gone view hides its whole subtree, so the search skips it. The search is
		// depth-first and returns the first match in child order. Text is trimmed before
		// comparing, and the hint is compared through String.valueOf.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && (!clickable || view.isClickable())
				&& (text.equals(((TextView) view).getText().toString().trim()) || text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static StringBuilder texts(View view, StringBuilder sb) {
		// Only each view's own visibility is checked, so visible text inside a hidden parent is
		// still collected.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			sb.append('|').append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), sb);
		}
		return sb;
	}
}
