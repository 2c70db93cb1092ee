/*
 * Login screen that signs the user in and then sends them on to the menu home or to restaurant
 * selection. onCreate reads whether the screen was opened from restaurant selection and plays a
 * circular reveal once, after the first layout pass. Only after that pass does it wire the
 * forgot-password click and the social account buttons. Button handlers and the dialog callback
 * call inherited login and navigation helpers, and back runs the reveal in reverse.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class MasterAppUserLoginActivity extends CommonLoginActivity implements RestoCustomListener {
    
	/**
	 * Target of both the opening reveal and the reverse reveal on back, so it must be set before
	 * either runs.
	 */
	View rootView;
    /**
     * Tracks whether the password shows as plain text; it starts false to match the masked field
     * in the layout.
     */
    boolean isShowingPwd = false;
    boolean isFromRestaurantSelection;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView( R.layout.activity_masterapp_login);
        rootView = findViewById(R.id.rootView);
        
        // The fallback is the field's own default, false, so a missing extra means the screen was
        // not opened from restaurant selection.
        isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", isFromRestaurantSelection);
        
        
		// The reveal waits for a global layout callback because it needs rootView to have its
		// final size.
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					AndroidAppUtil.revealCircleAnimation(rootView, 2 , 0 ,0 , 500L );
        			// The listener removes itself on its first call so the reveal and the click
        			// wiring happen only once. The older removal method is used below JELLY_BEAN.
        			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    	rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                    	rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
        			findViewById(R.id.txtViewForgotPwd).setOnClickListener(MasterAppUserLoginActivity.this);
        			setSocialAccountButtons();
			    }
			});
		}
		
		View imgShowPwd = findViewById(R.id.imgShowPassword);
		imgShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView)v;
                EditText pwdEdtTxt = (EditText)findViewById(R.id.editTxtPwd);
                // A null transformation shows the password as plain text
                pwdEdtTxt.setTransformationMethod(!isShowingPwd?null:new PasswordTransformationMethod());
                // The flag flips only after the transformation was chosen from its old value. For
                // example, old false gives a null transformation (plain text), then the flag
                // becomes true and the show icon is set.
                isShowingPwd = isShowingPwd?false:true;
                if(isShowingPwd){
                	img.setImageResource(R.drawable.showpass);
                	// The gray filter is set here and is cleared when switching back to the hide
                	// icon.
                	img.setColorFilter( getApplicationContext().getResources().getColor( R.color.gray ));
                }else{
                	img.setImageResource(R.drawable.hidepass);
                	img.clearColorFilter();
                }
            }
        });
    }
    
    public void onClickOfLoginButton( View v ){
    	validateUser();
    }
    
    public void onClickOfHomeButton( View v ){
    	navigate();
    }
    
    public void onClickOfRegButton( View v ){
    	new PersonService(this).navigateToRegisterActivity(getIntent().getBooleanExtra("isFromRestaurantSelection", false));
    }
    
    /**
     * Shared click handler for the forgot-password text and the sign-in button. Google login
     * starts only when the connectivity check returns true.
     */
    public void onClick( View v ){
    	if(v.getId() == R.id.txtViewForgotPwd){
	    	navigateToForgotPwd(isFromRestaurantSelection);
    	}else if(v.getId() == R.id.sign_in_button) {
            if(AndroidAppUtil.isInternetAvailableWithMsg(getApplicationContext())){
                proceedGoogleLogin();
            }
        }
    }
    
	/**
	 * Only dialog action 1 is handled. Positive clears the password and opens the keyboard on it;
	 * negative starts ForgotPwdTask with the typed login id. The action is reset to 0 after every
	 * callback, so a later dialog does not reuse it.
	 */
	public void onDialogButtonClicked(boolean positiveAction) {
    	if(positiveAction && currentDialogAction == 1 ){
    		EditText pwdEditText = (EditText) findViewById(R.id.editTxtPwd);
    		pwdEditText.setText("");
    		pwdEditText.requestFocus();			            
    		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		mgr.showSoftInput(pwdEditText, InputMethodManager.SHOW_IMPLICIT);    			
    	}else if(!positiveAction && currentDialogAction == 1 ){
    		new ForgotPwdTask( MasterAppUserLoginActivity.this, 
    				   ((EditText)findViewById(R.id.editTxtLoginId)).getText().toString()).execute();
    	}
        currentDialogAction = 0;
    }
    
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    	return super.onCreateView(parent, name, context, attrs);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Goes to menu home when an order is in progress (id > 0) or when the screen was not opened
     * from restaurant selection. For example, id 0 with the flag true goes to restaurant
     * selection. The activity finishes in both cases.
     */
    protected void navigate(){
    	if(RestoAppCache.getAppState( this.getApplicationContext() ).getCurrentAppOrderIdInProgess() > 0
    			|| !getIntent().getBooleanExtra("isFromRestaurantSelection", false) ){
    		new OrderService(this).navigate2MenuHomeActivity();
    	}else if (getIntent().getBooleanExtra("isFromRestaurantSelection", false)){
    		navigateToRestaurantSelectionActivity();
    	}
        finish();
    }

    @Override
    public void onPaymentCompleted(boolean status, String errorReason) {
    }
    
    @Override
    public void onPaymentTokenCreated(String paymentMethodType, String paymentMethodNonce) {
    }
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed is not called here; the reverse reveal helper receives this
    	// activity.
    	AndroidAppUtil.reverseRevealCircleAnimation(this, rootView);
    }

	@Override
	public void onItemSelected(int deliveryType, int delAddressId, int labelId) {
	}

	@Override
	public void onDateTimeSelected(long timeInMin) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData address) {
	}
    
}
