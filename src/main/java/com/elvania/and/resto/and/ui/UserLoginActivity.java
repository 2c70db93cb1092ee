/*
 * Login screen built on CommonLoginActivity, with a password show/hide toggle and buttons for
 * login, registration, forgot password, Google sign-in and a home button that leaves without
 * logging in. Dialog answers after a failed login either refocus the password field or start a
 * password reset for the typed login id. The navigate override opens the menu home and closes this
 * screen.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class UserLoginActivity extends CommonLoginActivity implements RestoCustomListener {

    /**
     * Starts false to match the field, which is masked at first.
     */
    boolean isShowingPwd = false;
    boolean isFromRestaurantSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        findViewById(R.id.txtViewForgotPwd).setOnClickListener(this);
        setSocialAccountButtons();
        // Defaults to false when the extra is absent; it is passed on to the forgot-password
        // navigation.
        isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", isFromRestaurantSelection);

        findViewById(R.id.imgShowPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView viewById = (ImageView) view;
                EditText editText = (EditText) findViewById(R.id.editTxtPwd);
                // The choice uses the state before the flip: false means a null transformation, so
                // the text shows plainly; the flag then becomes true and the gray showpass icon is
                // set.
                editText.setTransformationMethod(!isShowingPwd ? null : new PasswordTransformationMethod());
                isShowingPwd = !isShowingPwd;
                if (isShowingPwd) {
                    viewById.setImageResource(R.drawable.showpass);
                    viewById.setColorFilter(getApplicationContext().getResources()
                            .getColor(R.color.gray));
                } else {
                    viewById.setImageResource(R.drawable.hidepass);
                    viewById.clearColorFilter();
                }
            }
        });
    }

    public void onClickOfLoginButton(View view){
        validateUser();
    }

    public void onClickOfHomeButton(View view){

        AppService appService  = new AppService(this);
        // Sets the current login person to the id -11, then opens the menu home; finish() removes
        // this screen from the back stack.
        appService.changeCurrentLoginPersonId(-11);

        OrderService orderService = new OrderService(this);
        orderService.navigate2MenuHomeActivity();
        finish();
    }

    public void onClickOfRegButton(View view){
        new PersonService(this).navigateToRegisterActivity(false);
    }

    @Override
    public void onClick(View view) {
        // Both ids are checked separately; Google sign-in starts only when the internet check
        // passes.
        if(view.getId() == R.id.txtViewForgotPwd){
            navigateToForgotPwd(isFromRestaurantSelection);
        }
        if(view.getId() == R.id.sign_in_button){
            if(AndroidAppUtil.isInternetAvailableWithMsg(getApplicationContext()))
                proceedGoogleLogin();
        }
    }

    @Override
    public void onDialogButtonClicked(boolean positiveOption) {
        // dialog action 1: login failed
        if(positiveOption && currentDialogAction == 1){
            EditText editTxtPwd = (EditText) findViewById(R.id.editTxtPwd);
            editTxtPwd.requestFocus();

            InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editTxtPwd, InputMethodManager.SHOW_IMPLICIT);
        }

        if(!positiveOption && currentDialogAction == 1){
            EditText editTxtLoginId = (EditText) findViewById(R.id.editTxtLoginId);
            new ForgotPwdTask(UserLoginActivity.this, editTxtLoginId.getText().toString()).execute();
        }
        // Reset so a later dialog answer is not treated as a failed-login response.
        currentDialogAction = 0;
    }

    @Override
    public android.view.View onCreateView(android.view.View parent, java.lang.String name, android.content.Context context, android.util.AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void navigate() {
        OrderService orderService = new OrderService(this);
        orderService.navigate2MenuHomeActivity();
        finish();
    }

    @Override
    public void onPaymentTokenCreated(String onlinePaymentToken, String paymentInfo) {
        //Not implemented
    }
    
    @Override
    public void onItemSelected(int position, int parentPosition, int itemCode) {
        //Not implemented
    }

    @Override
    public void onDateTimeSelected(long timeInMillSec) {
        //Not implemented
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData newDeliveryAddressData) {
        //Not implemented
    }

    @Override
    public void onPaymentCompleted(boolean statusDevicePayment, String s) {
        //Not implemented
    }
}
