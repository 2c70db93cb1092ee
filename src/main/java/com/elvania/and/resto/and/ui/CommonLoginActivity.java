/*
 * Provides a base for login screens that offers ID/password login, Google and Facebook sign-in,
 * and password recovery. Each path ends in a background task that calls PersonService and, on
 * success, the subclass's navigate(). onCreate starts the Firebase token fetch, and every login
 * request sends the token as it stands at that moment, which may still be null. Subclasses must
 * call setSocialAccountButtons before any social result arrives, because it creates the Google
 * client and the Facebook callback manager that onActivityResult and onDestroy use. The typed
 * login ID is kept in PersonService's forgot-password cache: it is saved on pause and on a failed
 * login, and cleared on success.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.RestoProgressBar;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * This is the base abstract class used across all activities which needs login action. 
 * 
 *
 */
public abstract class CommonLoginActivity extends CommonActionBarActivity implements GoogleApiClient.OnConnectionFailedListener, RestoCustomListener, View.OnClickListener {

    /**
     * Request code for the Google sign-in intent, matched again in onActivityResult.
     */
    protected static final int GOOGLE_LOGIN = 0;

    /**
     * Assigned only in the Facebook profile callback inside setSocialAccountButtons.
     */
    protected RestoProgressBar progressBar = null;

    /**
     * Written to currentDialogAction just before the two-button failed-login dialog is shown.
     */
    protected static final int DIALOG_ACTION_OnLoginFailed = 1;

    protected GoogleApiClient mGoogleApiClient;
    protected Button googleSignInButton, fbLoginButton;

    /**
     * Filled asynchronously from onCreate and left null until the token fetch succeeds; the login
     * tasks read it only when they run in the background.
     */
    String fcmRegistrationToken;

    /**
     * Created in setSocialAccountButtons; onActivityResult hands every result to it.
     */
    CallbackManager fbLoginCallbackManager;

    /**
     * Called by the login tasks on the UI thread after a successful login.
     */
    protected abstract void navigate();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());

        FirebaseApp.initializeApp(this);

        // task.getResult() throws if the token fetch failed, so the token is only read on success.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            fcmRegistrationToken = task.getResult().getToken();
                        }
                    }
                });
    }

    /**
     * Stores the current login-ID text before pausing so a forgot-password flow can reuse it; the
     * layout must contain editTxtLoginId.
     */
    protected void onPause() {
        PersonService personService = new PersonService(this);
        EditText loginIdEditText = (EditText) findViewById(R.id.editTxtLoginId);
        personService.setCachedEmail4ForgotPwd(loginIdEditText.getText().toString());
        super.onPause();
    }

    /**
     * Needs mGoogleApiClient from setSocialAccountButtons; the sign-in result comes back through
     * onActivityResult with requestCode GOOGLE_LOGIN.
     */
    protected void proceedGoogleLogin (){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_LOGIN);

    }

    /**
     * Builds a PersonData of type "SUB" from the social profile and registers it on the server in
     * the background. Phone numbers and password are left empty, and the provider's account ID
     * becomes the social key.
     */
    public void loginWithSocialAccount(String accountId, String socialSource,String lastName,String firstName, String email, String displayName) {
        PersonData loggedInPerson = new PersonData();

        // A non-blank displayName wins; otherwise the name is "lastName firstName". For example,
        // Facebook passes a null displayName with last "Doe" and first "Ann", giving "Doe Ann".
        // Google passes empty names, so a blank Google display name yields a single space.
        loggedInPerson.setCustomerName(AndroidAppUtil.isBlank(displayName)? lastName+ " " +firstName:displayName);
        loggedInPerson.setPhoneNumber("");
        loggedInPerson.setAlternatePhoneNumber("");
        loggedInPerson.setEmailId(email);
        loggedInPerson.setPhotoImage("null");
        loggedInPerson.setPersonType("SUB");
        loggedInPerson.setPassword("");
        loggedInPerson.setSocialKey(accountId);
        loggedInPerson.setSocialSource(socialSource);

        SyncPersonDataToServerAsynkTask updateTask = new SyncPersonDataToServerAsynkTask(this, true, loggedInPerson);
        updateTask.execute();
    }

    /**
     * Starts UserAuthenticationTask only when both fields are non-blank after trimming, yet it
     * sends the untrimmed text; a password of "   " shows the enter-login-ID-and-password alert
     * instead.
     */
    protected void validateUser() {
        EditText loginIdEditText = (EditText) findViewById(R.id.editTxtLoginId);
        EditText editTxtPwd = (EditText) findViewById(R.id.editTxtPwd);
        String loginId = loginIdEditText.getText().toString();
        String password = editTxtPwd.getText().toString();
        if (!AndroidAppUtil.isBlank(loginId.trim()) && !AndroidAppUtil.isBlank(password.trim())) {
            //validate
            AndroidAppUtil.hideKeyboard(this);
            UserAuthenticationTask validationTask = new UserAuthenticationTask(this, true, loginId, password);
            validationTask.execute();
        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(this);
            dialog.showDialog(this, getResources().getString(R.string.msgEnterLoginIdPWd), getResources().getString(R.string.lblOk), null);
        }
    }

    /**
     * async task to authenticate the user
     */
    public class UserAuthenticationTask extends RestoCommonTask{
        String loginId ;
        String password ;
        /**
         * Server reply; only "Y" counts as success, and it stays null when an ApplicationException
         * is caught.
         */
        String result = null;
        /**
         * Message from a caught ApplicationException; when set, it replaces the default
         * invalid-credentials text in the failure dialog.
         */
        String errorMsg = null;

        public UserAuthenticationTask(Activity context, boolean showProgress, String loginId, String password) {
            super(context,showProgress);
            this.loginId = loginId;
            this.password = password;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                PersonService personService = new PersonService(getApplicationContext());
                result = personService.authenticateUser(loginId,password, fcmRegistrationToken);

                // In the master app, a "Y" result also calls updatelastSyncTime(-1) on the
                // deployment service.
                if(AndroidAppUtil.isMasterApp()) {
                    boolean isCloudSettingSuccess = "Y".equals(result);
                    if(isCloudSettingSuccess) {
                        RestaurantDeploymentService rdService = new RestaurantDeploymentService(appContext);
                        rdService.updatelastSyncTime(-1);
                    }
                }

            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Any other result, including null, takes the failure branch.
            if(result!= null && result.equals("Y")) {
                Toast.makeText(CommonLoginActivity.this, getResources().getString(R.string.msgLogInSuccess), Toast.LENGTH_LONG).show();
                PersonService personService = new PersonService(appContext);
                // A successful login clears the cached ID so no forgot-password prefill remains.
                personService.setCachedEmail4ForgotPwd(null);
                navigate();
            } else {
                PersonService personService = new PersonService(appContext);
                // A failed login keeps the attempted ID cached for a password request.
                personService.setCachedEmail4ForgotPwd(loginId);

                // Tags the dialog as the failed-login one; ForgotPwdTask later sets
                // currentDialogAction back to 0.
                currentDialogAction = DIALOG_ACTION_OnLoginFailed;
                CommonAlertDialog dialog = new CommonAlertDialog(CommonLoginActivity.this);
                dialog.showDialog(CommonLoginActivity.this, (errorMsg != null)? errorMsg: getResources().getString(R.string.msgInValidLoginCredles)
                                , "Re-enter Password", "Request Password");

            }

        }
    }

    /**
     * Sends a social-login person to the server. Any exception or an unsuccessful result shows an
     * error message; only a successful call shows success and navigates.
     */
    public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {

        /**
         * Becomes true only when createNewPerson returns true, and stays false if it throws.
         */
        boolean isSuccess = false;
        String errorMsg = null;

        PersonData personData;

        public SyncPersonDataToServerAsynkTask(Activity context, boolean showProgress, PersonData personData) {
            super(context, showProgress);
            this.personData = personData;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                PersonService personService = new PersonService(actContext);
                // In the master app, a successful registration also calls updatelastSyncTime(-1),
                // as the ID/password path does.
                isSuccess = personService.createNewPerson(personData, false, true, fcmRegistrationToken);

                if(AndroidAppUtil.isMasterApp() && isSuccess) {
                    RestaurantDeploymentService rdService = new RestaurantDeploymentService(appContext);
                    rdService.updatelastSyncTime(-1);
                }

            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                ae.printStackTrace();
            } catch (Exception e) {
                // Exceptions other than ApplicationException also end as a failure, with the
                // generic text.
                errorMsg = "Login failed.Please try again.";
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // For example, if createNewPerson returns false without throwing, errorMsg is null and
            // the generic "Login failed" text is shown.
            if (errorMsg != null || !isSuccess) {
                Toast.makeText(CommonLoginActivity.this, errorMsg != null ? errorMsg : "Login failed.Please try again.", Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(CommonLoginActivity.this, getResources().getString(R.string.msgLogInSuccess), Toast.LENGTH_LONG).show();
                navigate();
            }
        }
    }


    /**
     * Every result goes first to the Facebook callback manager so its login flow can complete;
     * Google results are then picked out by request code. fbLoginCallbackManager must already
     * exist here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fbLoginCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOOGLE_LOGIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // Email is available because setSocialAccountButtons requested it. Empty name parts
            // are passed, so the display name becomes the customer name.
            if (result.isSuccess()) {
                GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
                loginWithSocialAccount(googleSignInAccount.getId(), "GP", "", "", googleSignInAccount.getEmail(), googleSignInAccount.getDisplayName());
            } else {
                Toast.makeText(this, "Login failed.Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wires both social buttons. Call it after the layout holding sign_in_button and btnFbLogin is
     * set. enableAutoManage ties the Google client to this activity's lifecycle and routes
     * connection failures to onConnectionFailed.
     */
    public void setSocialAccountButtons() {
        googleSignInButton = (Button) findViewById(R.id.sign_in_button);
        // Google button clicks reach this activity's onClick.
        googleSignInButton.setOnClickListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        fbLoginButton = (Button) findViewById(R.id.btnFbLogin);

        Drawable fbImage = AppCompatResources.getDrawable(this, R.drawable.com_facebook_button_login_logo);
        fbLoginButton.setCompoundDrawablesWithIntrinsicBounds(fbImage, null,null, null);

        final LoginManager manager = LoginManager.getInstance();
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for public_profile and email; the result returns via onActivityResult into
                // fbLoginCallbackManager.
                LoginManager.getInstance().logInWithReadPermissions(CommonLoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });

        fbLoginCallbackManager = CallbackManager.Factory.create();

        // On success the profile is fetched with a Graph "me" request, and loginWithSocialAccount
        // runs only when that request completes.
        manager.registerCallback(fbLoginCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject fbProfile,
                                                            GraphResponse response) {
                                        progressBar = new RestoProgressBar(CommonLoginActivity.this);
                                        progressBar.show();
                                        try {

                                            if (progressBar != null && progressBar.isShowing()) {
                                                progressBar.stop();
                                            }

                                            // A null profile means the Graph request returned no
                                            // object, so a failure toast is shown and nothing is
                                            // sent.
                                            if (fbProfile == null) {
                                                Toast.makeText(CommonLoginActivity.this, "Login failed.Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // optString gives "" for absent keys, so a user who
                                            // withheld email is registered with an empty email.
                                            loginWithSocialAccount(fbProfile.optString("id"), "FB", fbProfile.optString("last_name"), fbProfile.optString("first_name"), fbProfile.optString("email"), null);
                                            // Logging out of the SDK after handing off the profile
                                            // drops its access token, so the next tap starts a new
                                            // Facebook login.
                                            LoginManager.getInstance().logOut();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (progressBar != null && progressBar.isShowing()) {
                                                progressBar.stop();
                                            }
                                        }

                                    }

                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph reply to the fields read above.
                        parameters.putString("fields", "id,email,first_name,last_name,name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Falls back to generic text when the SDK error has no message.
                        String errorMessage = "Error Occured";
                        if (!AndroidAppUtil.isBlank(error.getLocalizedMessage()))
                            errorMessage = error.getLocalizedMessage();
                        Toast.makeText(CommonLoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Requests a password reset for emailId in the background, with the progress indicator shown.
     * The outcome appears in a one-button dialog.
     */
    public class ForgotPwdTask extends RestoCommonTask{
        String emailId;
        String errorMsg = null;
        /**
         * True only when the first response row's status is "Y".
         */
        boolean result = false;
        /**
         * Server text from the first row; when non-blank, it replaces the default
         * password-sent-to-email message.
         */
        String msg = "";

        public ForgotPwdTask(Activity context, String emailId) {
            super(context,true);
            this.emailId = emailId;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                PersonService personService = new PersonService(appContext);
                ResponseVO response = personService.forgotUserPassword_sync(emailId);

                // Only the first row is read. An empty or null table leaves result false and
                // errorMsg null, so the invalidUser string is shown.
                if(response.getTable() != null && response.getTable().size() > 0){
                    RowVO row = response.getTable().get(0);

                    this.result = "Y".equals(row.get("status"))?true:false;
                    this.msg =  row.get("msg");
                }

            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                this.status = 2;
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if(result) {
                // Clears any failed-login tag so this dialog is not treated as that one.
                currentDialogAction = 0;
                CommonAlertDialog dialog = new CommonAlertDialog(CommonLoginActivity.this);
                dialog.showDialog(CommonLoginActivity.this, AppUtil.isBlank(msg)? getResources().getString(R.string.msgPwdSendToEmail):msg, "OK", null);
            } else {
                currentDialogAction = 0;
                CommonAlertDialog dialog = new CommonAlertDialog(CommonLoginActivity.this);
                dialog.showDialog(CommonLoginActivity.this, AppUtil.isBlank(errorMsg)? AndroidAppUtil.getString(actContext, R.string.invalidUser):errorMsg, "OK", null);
            }
        }
    }


    /**
     * Login screens hide the home and review-order items; the menu must contain both IDs.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_review_order).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows the library's error message when present, otherwise the generic login-failed text.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!AndroidAppUtil.isBlank(connectionResult.getErrorMessage()))
            Toast.makeText(this, connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, "Login failed.Please try again.", Toast.LENGTH_LONG).show();
    }

    /**
     * Relies on mGoogleApiClient having been built by setSocialAccountButtons; disconnects only if
     * it is still connected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
