/*
 * Collects and checks the customer's name, mobile number and email before an order moves on.
 * onCreateView picks the registered or guest layout from the login status, and onActivityCreated
 * loads the order in progress, binds the matching fields and buttons, then sets the SMS and email
 * checkboxes from that order. The guest continue button saves the person locally, stores the
 * permissions, and either rechecks an applied coupon in a background task or goes straight to the
 * summary step. The registered continue button sends the edited details to the server in a task,
 * and only on success chooses the gift-a-meal or summary step through the host listener.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class UserDetailFragment extends Fragment implements RestoCustomListener {

    /**
     * Set in onAttach only when the hosting context implements the listener; every continue path
     * reports the next step through it.
     */
    OnClickOfContinueListener callback;
    TextInputLayout textInputLayoutEmailId, textInputLayoutMobileNo,textInputLayoutName;
    /**
     * Bound only by showRegisterUserDetail; the guest path looks up its edit texts by id each time
     * it needs them.
     */
    EditText editTxtRegisterUserMobNo,editTxtRegUserEmailId,editTxtRegUserName;
    /**
     * Loaded by whichever render method runs, then changed in place by validation before it is
     * saved or synced.
     */
    PersonData personData;
    /**
     * The order in progress; both smsEmailChek and smsEmailPermission read it, so it must be
     * loaded before either runs.
     */
    OrderData orderData;
    TextView tvOR;
    CheckBox checkBoxSMS,checkBoxEmail;
    private View rootView;
    /**
     * Decided once in onCreateView and reused to choose the layout, the render method and the
     * gift-a-meal step.
     */
    boolean isLoggedInUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // login status 1 means a registered user is logged in
        isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
        // The layout is inflated with no parent, so the inflated view itself is the fragment's
        // root.
        rootView = inflater.inflate( isLoggedInUser? R.layout.include_registered_user_field : R.layout.fragment_guest_user, null );
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OrderService orderService = new OrderService(getActivity());
        // Uses the order id cached as in progress for this app state.
        orderData = orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false,0);

        // Views are bound here rather than in onCreateView, so both render methods run after the
        // order is loaded.
        if(isLoggedInUser) {
            showRegisterUserDetail();
        } else {
            renderGuestUserLayout();
        }
        // Must follow the render call, because that call assigns checkBoxSMS and checkBoxEmail.
        smsEmailChek();
    }

    /**
     * Binds the registered-user layout, prefills it from the stored person so unchanged values
     * pass validation, and sends the continue button to validateRegisterUser.
     */
    private void showRegisterUserDetail() {
        checkBoxSMS = rootView.findViewById(R.id.checkBoxSMS);
        checkBoxEmail = rootView.findViewById(R.id.checkBoxEmail);
        textInputLayoutEmailId = rootView.findViewById(R.id.textInputLayoutEmailId);
        textInputLayoutMobileNo = rootView.findViewById(R.id.textInputLayoutMobileNo);
        textInputLayoutName = rootView.findViewById(R.id.textInputLayoutName);
        editTxtRegUserName = rootView.findViewById(R.id.editTxtRegUserName);
        editTxtRegUserEmailId = rootView.findViewById(R.id.editTxtRegUserEmailId);
        editTxtRegisterUserMobNo = rootView.findViewById(R.id.editTxtRegisterUserMobNo);

        personData = new PersonService(getActivity()).getPersonDetail();
        editTxtRegisterUserMobNo.setText(personData.getPhoneNumber());
        editTxtRegUserEmailId.setText(personData.getEmailId());
        editTxtRegUserName.setText(personData.getCustomerName());

        new PersonService(getActivity()).isPersonMobileAndEmailAvailable();
        if(isLoggedInUser) {
            rootView.findViewById(R.id.btnRegUserContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateRegisterUser();
                }
            });
        }
        tvOR = (TextView) rootView.findViewById(R.id.tvOR);
    }

    private void renderGuestUserLayout() {

        checkBoxSMS = rootView.findViewById(R.id.checkBoxSMS);
        checkBoxEmail = rootView.findViewById(R.id.checkBoxEmail);
        // The guest layout uses different ids for the email and mobile wrappers, but stores them
        // in the same fields so the validation code can serve both layouts.
        textInputLayoutEmailId = rootView.findViewById(R.id.textInputLayoutGuestEmailId);
        textInputLayoutMobileNo = rootView.findViewById(R.id.textInputLayoutRegUserMobNo);
        textInputLayoutName = rootView.findViewById(R.id.textInputLayoutName);

        PersonService service = new PersonService(getActivity());
        personData =  service.getPersonDetail();
        // Name and email are prefilled only when not blank, while the phone number is always
        // copied.
        if(personData!=null) {
            if(!AndroidAppUtil.isBlank(personData.getCustomerName())){
                ((EditText) rootView.findViewById(R.id.editTxtRegUserName)).setText(personData.getCustomerName());
            }
            if(!AndroidAppUtil.isBlank(personData.getEmailId())) {
                ((EditText) rootView.findViewById(R.id.editTxtGuestEmailId)).setText(personData.getEmailId());
            }
            ((EditText) rootView.findViewById(R.id.editTxtRegUserMobNo)).setText(personData.getPhoneNumber());
        }

        rootView.findViewById(R.id.layoutGuestUser).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.btnLoginOrRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonService personService = new PersonService(getActivity());
                personService.navigateToUserLoginActivity(false);
            }
        });

        // If the input is valid and the order carries a coupon id above zero, the coupon is
        // checked again against the phone number before moving on; otherwise the summary step
        // opens at once.
        rootView.findViewById(R.id.btnGuestContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateGuestUserInfo()) {
                    if (orderData != null && orderData.getAppliedCouponId() > 0) {
                        // personData is not null here, because validateGuestUserInfo creates one
                        // when none was stored.
                        new ApplyCouponByCodeTask(getActivity(), personData.getPhoneNumber()).execute();
                    } else {
                        AndroidAppUtil.hideKeyboard(getActivity());
                        callback.onClickOfContinue(Action.SUMMARY);
                    }
                }
            }
        });
    }
    
    /**
     * Reads the three guest fields and applies the rules in order: mobile required, mobile format,
     * then email valid only if given. On success it saves the person and the permissions and
     * returns true; any failed rule returns false before anything is stored.
     */
    private boolean validateGuestUserInfo() {
        EditText editTxtGuestEmailId = (EditText) rootView.findViewById(R.id.editTxtGuestEmailId);
        String emailid = editTxtGuestEmailId.getText().toString().trim();

        EditText editTxtRegUserMobNo = (EditText) rootView.findViewById(R.id.editTxtRegUserMobNo);
        String mobNumber = editTxtRegUserMobNo.getText().toString().trim();

        EditText editTxtRegUserName = (EditText) rootView.findViewById(R.id.editTxtRegUserName);
        String name = editTxtRegUserName.getText().toString().trim();
        
        // The blank check comes first so a missing number gets an inline error rather than the
        // format toast.
        if(AndroidAppUtil.isBlank(mobNumber)) {
            textInputLayoutMobileNo.setError("Please enter Mobile Number");
            textInputLayoutMobileNo.requestFocus();
            return false;
        } else {
            textInputLayoutMobileNo.setError("");
            textInputLayoutMobileNo.requestFocus();
        }
        
        // A non-blank result is treated as the error text; a blank one means the number passed.
        String errorMsg = AndroidAppUtil.validatePhoneNumber(mobNumber);
        if(!AndroidAppUtil.isBlank(errorMsg)) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        // Email is optional: blank passes, but any non-blank value must be a valid address.
        if(!AndroidAppUtil.isBlank(emailid) && !AndroidAppUtil.isvalidEmailAddress(emailid)) {
            textInputLayoutEmailId.setError("Please enter Email ID");
            textInputLayoutEmailId.requestFocus();
            return false;
        } else {
            // An empty string clears the error, as for the mobile number.
            textInputLayoutEmailId.setError("");
        }

        if(personData == null) {
            personData = new PersonData();
        }
        personData.setEmailId(emailid);
        // The phone number is stored normalized, and the name is stored even when blank.
        personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(mobNumber));
        personData.setCustomerName(name);

        if(!isLoggedInUser) {
            // A person with a local id above zero is updated; otherwise a new one is created. A
            // creation failure is only printed, so validation still returns true.
            if (personData.getAppPersonId() > 0) {
                new PersonService(getActivity()).updatePersonData(personData);
            } else {
                try {
                    new PersonService(getActivity()).createNewPerson(personData, false, false,
                            RestoAppCache.getAppConfig(getActivity()).getGcmAppRegId());
                } catch (ApplicationException e) {
                    e.printStackTrace();
                }
            }
        }

        // Contact details for the media coupon are set on every successful validation, new or
        // existing person alike.
        new PersonService(getActivity()).setPersonDataforMediaCoupon(personData.getPhoneNumber(), personData.getEmailId());
        smsEmailPermission();
        return true;
    }

    //register user
    public boolean validateRegisterUser() {
        // Applies the same field rules as the guest path, but writes only into personData and
        // leaves saving to SyncPersonDataToServerAsynkTask when a value changed.
        String name = editTxtRegUserName.getText().toString().trim();
        String email = editTxtRegUserEmailId.getText().toString().trim();
        String mobileno = editTxtRegisterUserMobNo.getText().toString().trim();
        boolean isPersonDataChanged = false;

        String errorMsg = null;
        if(AndroidAppUtil.isBlank(mobileno)) {
            textInputLayoutMobileNo.setError("Please enter Mobile Number");
            textInputLayoutMobileNo.requestFocus();
            return false;
        }
        else {
            textInputLayoutMobileNo.setError("");
        }
        errorMsg = AndroidAppUtil.validatePhoneNumber(mobileno);
        if(!AndroidAppUtil.isBlank(errorMsg)) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        if(!AndroidAppUtil.isBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)) {
            textInputLayoutEmailId.setError("Please enter Email ID");
            textInputLayoutEmailId.requestFocus();
            return false;
        }
        else {
            textInputLayoutEmailId.setError("");
        }

        // Reloads the stored person if no record is held yet.
        if(personData == null)
            personData = new PersonService(getActivity()).getPersonDetail();
        if(!AndroidAppUtil.isBlank(email)) {
            personData.setEmailId(email);
            isPersonDataChanged = true;
        } else if(!AndroidAppUtil.isBlank(personData.getEmailId())) {
            if(AndroidAppUtil.isBlank(email)) {
                personData.setEmailId("");
                isPersonDataChanged = true;
            }
        }
        if(!AndroidAppUtil.isBlank(mobileno)) {
            personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(mobileno));
            isPersonDataChanged = true;
        }
        // Same rule as for email: a blank name clears a stored name rather than keeping it.
        if(!AndroidAppUtil.isBlank(name)) {
            personData.setCustomerName(name);
            isPersonDataChanged = true;
        } else if(!AndroidAppUtil.isBlank(personData.getCustomerName())) {
            if(AndroidAppUtil.isBlank(name)) {
                personData.setCustomerName("");
                isPersonDataChanged = true;
            }
        }

        if(isPersonDataChanged) {
            // The next step waits for the server: the task calls isGiftMeal only after a
            // successful sync.
            new UserDetailFragment.SyncPersonDataToServerAsynkTask(getActivity(), true, personData).execute();
        } else {
            isGiftMeal();
        }
        // Permissions are written to the order at once, without waiting for the sync task to
        // finish.
        smsEmailPermission();
        return true;
    }
    
    
    /**
     * Maps each checkbox to "Y" or "N" and stores both on the current order by its app order id.
     */
    private void smsEmailPermission(){
        String isSmsPermission = checkBoxSMS.isChecked() ? "Y" : "N";
        String isEmailPermission = checkBoxEmail.isChecked() ? "Y" : "N";


        OrderService orderService = new OrderService(getActivity());
        orderService.updateSmsEmailPermission(orderData.getAppOrderId(), isSmsPermission, isEmailPermission);
    }

    /**
     * A box is unchecked only when the order holds a non-blank value other than "Y", ignoring
     * case. For example, "n" unchecks it, while "y", "" or null leave it checked.
     */
    private void smsEmailChek(){

        if (!AndroidAppUtil.isBlank(orderData.getSmsPermission()) && !orderData.getSmsPermission().equalsIgnoreCase("Y")) {
            checkBoxSMS.setChecked(false);
        } else {
            checkBoxSMS.setChecked(true);
        }

        if (!AndroidAppUtil.isBlank(orderData.getEmailPermission()) && !orderData.getEmailPermission().equalsIgnoreCase("Y")) {
            checkBoxEmail.setChecked(false);
        } else {
            checkBoxEmail.setChecked(true);
        }
    }

    //gift a meal
    private void isGiftMeal(){
        String isGiftAMealEnabled = new OrderService(getActivity()).getGiftAMeal();
        // The gift-a-meal step needs a logged-in user and a setting of exactly "Y", case-sensitive
        // unlike smsEmailChek; every other case goes to the summary.
        if(isLoggedInUser && "Y".equals(isGiftAMealEnabled)){
            callback.onClickOfContinue(Action.GIFTAMEAL);

        }else{
            callback.onClickOfContinue(Action.SUMMARY);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement the listener, the cast failure is printed and callback
        // stays null.
        try{
            callback = (OnClickOfContinueListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPaymentCompleted(boolean statusDevicePayment, String s) {
        //Not implemented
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
    public void onDialogButtonClicked(boolean positiveOption) {
        //Not implemented
    }

    /**
     * Rechecks the stored coupon code for the entered phone number off the UI thread, then on the
     * UI thread either drops the coupon from the order or continues to the summary.
     */
    public class ApplyCouponByCodeTask extends RestoCommonTask{

        CouponData selectedCouponData;
        String errorMsg = null;
        String couponCode;
        String phoneNumber;

        public ApplyCouponByCodeTask(Activity context, String phoneNumber) {
            super(context, true);
            CouponService couponService = new CouponService(getActivity());
            CouponData couonData = couponService.getCouonData();
            // With no stored coupon the code is an empty string.
            couponCode =   couonData != null ? couonData.getCouponCode() : "";
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Void doInBackground(Void... voids){
            try {
                selectedCouponData = new CouponService(appContext).getCoupon4Apply(couponCode,phoneNumber);
            } catch (ApplicationException e) {
                // Only the message is kept; a non-blank errorMsg marks failure in onPostExecute.
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dController) {
            super.onPostExecute(dController);

            // On failure the coupon is removed from the order, its id and discount are set to 0,
            // and a dialog shows the reason after "Coupon removed.", so the user stays on this
            // screen.
            if (AppUtil.isNotBlank(errorMsg)){
                CouponService couponService = new CouponService(getActivity());
                couponService.applyCoupon(null, orderData);
                orderData.setAppliedCouponId(0);
                orderData.setDiscountAmt(0);
                new CommonAlertDialog(UserDetailFragment.this).showDialog(getActivity(), "Coupon removed." + errorMsg, getResources().getString(R.string.lblOk), null);
            } else {
                AndroidAppUtil.hideKeyboard(getActivity());
                callback.onClickOfContinue(Action.SUMMARY);
            }
        }
    }

    /**
     * Sends the given person to the server through createNewPerson, with both flags true, and
     * holds the same PersonData object the fragment edited.
     */
    public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {
        boolean isSuccess = false;
        String errorMsg = null;
        PersonData personData;

        public SyncPersonDataToServerAsynkTask(Activity context, boolean displayProgress, PersonData personData) {
            super(context, displayProgress);
            this.personData = personData;
        }

        @Override
        protected Void doInBackground(Void... params){
            try {
                isSuccess = new PersonService(actContext).createNewPerson(personData, true, true,
                        RestoAppCache.getAppConfig(getActivity()).getGcmAppRegId());
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dController) {
            super.onPostExecute(dController);
            // Success continues to gift-a-meal or the summary; failure shows the server message,
            // or generic text when that is blank, and stays on this screen.
            if(isSuccess) {
                isGiftMeal();
            } else {
                Toast.makeText(actContext,
                        AndroidAppUtil.isBlank(errorMsg) ? "Error  occured while updating profile" : errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
