/*
 * Shows a form for adding or editing a delivery address for the selected restaurant, checks it in
 * the background, saves it, and reports the result to the host activity through
 * OnNewAddressCreated. onAttach keeps the host as the callback and onCreateView inflates rootView;
 * onActivityCreated then reads the arguments, loads and adjusts any existing address, fills the
 * fields, and wires the spinner and buttons. Saving runs saveAddress, then DelAddrValidationTask,
 * then DelAddressTask. On a validation failure the fragment either offers a switch to carry-out or
 * shows the error. addressData is the shared record that the layout listener, saveAddress and both
 * tasks read and write.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.app.tasks.SyncInvalidAddressTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.maps.model.LatLng;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Date;

public class NewDeliveryAddressFragment extends Fragment implements RestoCustomListener{

    private static final int ACTIVITY_RequestCode4AddAddress = 154;
    private static final int DIALOG_ACTION_DeleteAddress = 1;
    protected int currentDialogAction = 0;
    /**
     * Inflated in onCreateView. Every field lookup goes through it, so no method here may run
     * before the view is created.
     */
    View rootView;

    RestoCustomListener listener;
    /**
     * The address being edited. It stays null while adding until saveAddress creates it, and both
     * background tasks read it after that.
     */
    DelAddressData addressData;
    /**
     * The host activity, set in onAttach. It receives the saved id and delivery charge, or -1 and
     * 0 when Back is pressed.
     */
    OnNewAddressCreated callback;

    LatLng latlng;
    /**
     * Text of the spinner's selected item. "OFFICE" makes the company field visible and required,
     * and for non-corporate addresses this text becomes the saved title.
     */
    String deliveryAddressLine;
    Spinner spinner;
    boolean isLoggedInUser = false;
    /**
     * True when the corporate delivery address is of type LOCATIONS. saveAddress then leaves the
     * type, title and status set during loading unchanged.
     */
    boolean isCorporateLocAddress;
    boolean isCarryOut = false;

    /**
     * Must be implemented by the host activity; onAttach enforces this.
     */
    public interface OnNewAddressCreated {
        void onNewAddressCreated(int deliveryId, float delCharges);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here, because the bundle is read without a check.
        Bundle bundle = getArguments();

        TextView txtTitle = (TextView)rootView.findViewById(R.id.txtViewTiTle);
        // The default of -1 marks a new address. Only a positive id takes the edit path.
        final int delAddressId = bundle.getInt("deliveryAddressId", -1);

        if(delAddressId > 0) {
            Button btnBack = (Button)rootView.findViewById(R.id.btnBack);
            // With the corporate delivery flag "Y", the title text and the Back button are hidden
            // rather than relabelled.
            if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())) {
                txtTitle.setVisibility(View.INVISIBLE);
                btnBack.setVisibility(View.INVISIBLE);
            } else {
                txtTitle.setText(getResources().getText(R.string.lblUpdateDeliveryAddress));
                btnBack.setVisibility(View.VISIBLE);
            }

            // The stored address is dereferenced straight away, so the id passed in must exist.
            this.addressData = new DelAddressService(getActivity()).getAddressData(delAddressId);
            // A LOCATIONS address is not edited in place but rebased onto the order's own address.
            // If the order points to address 12 while the loaded one is 7, the form gets id 12,
            // 12's app id and 12's instructions, and saving updates 12. If the order points to 7
            // itself, has no address, or 12 is missing, both ids become 0, so the save creates a
            // new record. In every case the type is cleared and the status becomes "D".
            if("LOCATIONS".equalsIgnoreCase(addressData.getAddressType())){
                OrderService orderService = new OrderService(getActivity());
                OrderData orderData =orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1,false, 0);
                if(orderData.getDeliveryAddressId()>0){
                    DelAddressData addressData = new DelAddressService(getActivity()).getAddressData(orderData.getDeliveryAddressId());

                    if(addressData != null){
                        if(this.addressData.getDelAddressId() != addressData.getDelAddressId()) {
                            this.addressData.setDelAddressId(addressData.getDelAddressId());
                            this.addressData.setAppAddressId(addressData.getAppAddressId());
                            this.addressData.setAddressType("");
                            this.addressData.setStatus("D");
                            this.addressData.setInstructions(addressData.getInstructions());
                        } else {
                            this.addressData.setDelAddressId(0);
                            this.addressData.setAppAddressId(0);
                            this.addressData.setAddressType("");
                            this.addressData.setStatus("D");
                        }
                    } else {
                        this.addressData.setDelAddressId(0);
                        this.addressData.setAppAddressId(0);
                        this.addressData.setAddressType("");
                        this.addressData.setStatus("D");
                    }
                } else {
                    this.addressData.setDelAddressId(0);
                    this.addressData.setAppAddressId(0);
                    this.addressData.setAddressType("");
                    this.addressData.setStatus("D");
                }
            }
            // Runs after the rebasing above, so the fields show the adjusted record.
            renderDelAdress4Edit();
        } else {
            // Only the title changes for a new address; addressData stays null until saveAddress.
            txtTitle.setText(getResources().getText(R.string.lblAddNewDeliveryAddress));
        }

        // A LOCATIONS corporate address limits the spinner to its own title; otherwise the fixed
        // title list from resources is used.
        DelAddressData delAddrData = DatabaseManager.getInstance(getActivity()).getDeliveryAddressDBHandler()
                .getAddressData(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryId());
        String[] addressTitles;
        if(delAddrData != null && "LOCATIONS".equalsIgnoreCase(delAddrData.getAddressType())){
            addressTitles =new String[]{delAddrData.getTitle()};
            isCorporateLocAddress = true;
        }else{
            addressTitles =getResources().getStringArray(R.array.listAddress);
        }



        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, addressTitles);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner =(Spinner)rootView.findViewById(R.id.spinnerAddressTitle);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(onItemSelectedListener);

        // Selecting the stored title must wait until the spinner has been laid out with its
        // adapter, so it is deferred to onGlobalLayoutListener.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        isLoggedInUser = (1 ==AndroidAppUtil.getUserLogInStatus(getActivity()));

        Button btnSave = (Button)rootView.findViewById(R.id.btnSaveAddress);
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveAddress();
            }

        });

        // Reuses the btnSave variable for the map button. The picker is started through the
        // activity with request code 155, so its result goes to the activity's onActivityResult,
        // not this fragment's.
        btnSave = (Button)rootView.findViewById(R.id.btnSaveAddressMap);
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent pickAddressFromMap = new Intent(getActivity(), PickAddressFrmMapActivity.class);
                pickAddressFromMap.putExtra("latlng", latlng);

                getActivity().startActivityForResult(pickAddressFromMap, 155);
            }

        });

        Button btnBAck = (Button)rootView.findViewById(R.id.btnBack);
        btnBAck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                DelAddressService delAddressService = new DelAddressService(getActivity());
                ArrayList<DelAddressData> addressList =
                        delAddressService.getDelAddressList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

                // If the restaurant already has saved addresses, the host is told with -1 and 0
                // that nothing was created; otherwise the whole activity is closed.
                if(addressList !=null && addressList.size() > 0 ) {
                    callback.onNewAddressCreated(-1,0.0f);
                }else {
                    getActivity().finish();
                }

            }

        });

        // Runs after renderDelAdress4Edit, so values picked on the map overwrite the stored
        // address in the line, city, state and PIN fields.
        boolean showMapFlag = bundle.getBoolean("pickFromMap");
        if(showMapFlag){
            renderDataFromMap();
        }

        DelAddressData delAddressData;
        // A corporate delivery id of 0 means there is no corporate address. A LOCATIONS one locks
        // the address fields, and anything else leaves them editable.
        if(0 ==RestoAppCache.getAppState(getActivity()).getCorporateDeliveryId()){
            delAddressData =null;
        }else{
            DelAddressService delAddressService =new DelAddressService(getActivity());
             delAddressData=delAddressService.getAddressData(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryId());
        }

        if(null !=delAddressData && delAddressData.getAddressType().equalsIgnoreCase("LOCATIONS")){
            corporateDelAddressDisable();
        }else{
            corporateDelAddressEnable();
        }


    }

    /**
     * Locks the spinner, address, PIN and contact fields. The title, instructions and company
     * fields stay editable.
     */
    private void corporateDelAddressDisable() {
        ((Spinner)rootView.findViewById(R.id.spinnerAddressTitle)).setEnabled(false);
        ((EditText)rootView.findViewById(R.id.editTxtAddressLine1)).setEnabled(false);
        ((EditText)rootView.findViewById(R.id.editTxtAddressCity)).setEnabled(false);
        ((EditText)rootView.findViewById(R.id.editTxtAddressState)).setEnabled(false);
        ((EditText)rootView.findViewById(R.id.editTxtAddressPIN)).setEnabled(false);
        ((EditText)rootView.findViewById(R.id.editTxtPersonContactNo)).setEnabled(false);
    }

    private void corporateDelAddressEnable() {
        ((Spinner)rootView.findViewById(R.id.spinnerAddressTitle)).setEnabled(true);
        ((EditText)rootView.findViewById(R.id.editTxtAddressLine1)).setEnabled(true);
        ((EditText)rootView.findViewById(R.id.editTxtAddressCity)).setEnabled(true);
        ((EditText)rootView.findViewById(R.id.editTxtAddressState)).setEnabled(true);
        ((EditText)rootView.findViewById(R.id.editTxtAddressPIN)).setEnabled(true);
        ((EditText)rootView.findViewById(R.id.editTxtPersonContactNo)).setEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container decides where the returned view goes.
        rootView =inflater.inflate(R.layout.fragment_add_new_address, null);

        return  rootView;
    }

    // Fills the address fields with the values picked on the map
    public void renderDataFromMap() {
        // Reads the four map values from the arguments. Null or blank values become empty text.
        Bundle bundle = getArguments();

        String state = bundle.getString("addressState");
        String pin = bundle.getString("addressPin");
        String city = bundle.getString("addressCity");
        String line = bundle.getString("addressLine");
        EditText editText4Line = (EditText)rootView.findViewById(R.id.editTxtAddressLine1);
        editText4Line.setText( AndroidAppUtil.isBlank(line)? "": line);

        EditText editText4City = (EditText)rootView.findViewById(R.id.editTxtAddressCity);
        editText4City.setText( AndroidAppUtil.isBlank(city)? "": city);

        EditText editText4State = (EditText)rootView.findViewById(R.id.editTxtAddressState);
        editText4State.setText( AndroidAppUtil.isBlank(state)? "": state);

        EditText editText4Pin = (EditText)rootView.findViewById(R.id.editTxtAddressPIN);
        editText4Pin.setText( AndroidAppUtil.isBlank(pin)? "": pin);
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Called on the first layout and on each change. Showing the company field for
            // "OFFICE" and hiding it otherwise keeps it in step with the selection.
            deliveryAddressLine = (String) parent.getItemAtPosition(position);
            if("OFFICE".equalsIgnoreCase(deliveryAddressLine)) {
                rootView.findViewById(R.id.editTxtAddressCompany).setVisibility(View.VISIBLE);
                ((EditText)rootView.findViewById(R.id.editTxtAddressCompany)).requestFocus();
            } else {
                rootView.findViewById(R.id.editTxtAddressCompany).setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Selects the spinner entry whose text matches the stored title, ignoring case. For "OFFICE"
     * it forces position 2 and puts addressType back in the company field, since saveAddress
     * stores the company there. The listener removes itself only when addressData is set, so while
     * adding it stays attached and does nothing.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (addressData != null) {
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(addressData.getTitle())) {
                        spinner.setSelection(i);
                        break;
                    }
                }
                if("OFFICE".equalsIgnoreCase(addressData.getTitle())) {
                    spinner.setSelection(2);

                    EditText editText = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
                    editText .setText(addressData.getAddressType());
                }

                spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * This and the other empty handlers below exist only to satisfy RestoCustomListener.
     */
    @Override
    public void onPaymentTokenCreated(String token, String providerName) {

    }

    /**
     * Receives the answer from the dialogs built with this fragment. A negative answer switches
     * the delivery option to "T" and closes the activity. A positive one keeps the form open for
     * corrections.
     */
    @Override
    public void onDialogButtonClicked(boolean isAffermative) {
        if(!isAffermative) {
            new AppService(getContext()).changeSelectedDeliveryOption("T", 0, "", 0);
            getActivity().finish();
        }
    }

    @Override
    public void onItemSelected(int listId, int listPosition, int requestCode) {

    }

    @Override
    public void onDateTimeSelected(long timeInMs) {

    }

    @Override
    public void onPaymentCompleted(boolean successful, String errorMsg) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    // Hides the soft keyboard if a view has focus
    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Stops at the first blank required field (line, city, state, PIN, then phone) with one
     * generic message. The title and instructions fields may be empty. Phone errors come back as
     * text, where blank means valid, and "OFFICE" also requires a company.
     */
    public void saveAddress() {
        //Hide any open keyboard
        hideSoftKeyboard();

        EditText editText = (EditText)rootView.findViewById(R.id.editTxtAddressTitle);
        String title = editText.getText().toString().trim();

        editText = (EditText)rootView.findViewById(R.id.editTxtDelInstructions);
        String deliveryInstructions = editText.getText().toString().trim();

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressLine1);
        String addressLine1 = editText.getText().toString().trim();

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressCity);
        String addressCity = editText.getText().toString().trim();

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressState);
        String addressState = editText.getText().toString().trim();

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressPIN);
        String addressPIN = editText.getText().toString().trim();

        editText = (EditText)rootView.findViewById(R.id.editTxtPersonContactNo);
        String phoneNo = editText.getText().toString().trim();


        boolean isValid = true;
        if(AndroidAppUtil.isBlank(addressLine1)) {
            isValid = false;
        } else if(AndroidAppUtil.isBlank(addressCity)) {
            isValid = false;
        } else if(AndroidAppUtil.isBlank(addressState)) {
            isValid = false;
        } else if(AndroidAppUtil.isBlank(addressPIN)) {
            isValid = false;
        } else if(AndroidAppUtil.isBlank(phoneNo)) {
            isValid = false;
        }

        if(!isValid) {
            Toast.makeText(getActivity(), getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
            return;
        }

        String phoneNoError= AndroidAppUtil.validatePhoneNumber(phoneNo);

        if(!AndroidAppUtil.isBlank(phoneNoError)) {
            Toast.makeText(getActivity(), phoneNoError, Toast.LENGTH_LONG).show();
            return;
        }

        String company = ((EditText)rootView.findViewById(R.id.editTxtAddressCompany)).getText().toString().trim();
        if("OFFICE".equalsIgnoreCase(deliveryAddressLine) && AppUtil.isBlank(company)) {
            ((EditText)rootView.findViewById(R.id.editTxtAddressCompany)).requestFocus();
            Toast.makeText(getActivity(), getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
            return;
        }
        // Adding a new address starts from an empty record; editing updates the loaded one in
        // place.
        if(addressData ==null){
            addressData = new DelAddressData();
        }
        // The distance is reset before validation; DelAddrValidationTask reads it in its
        // constructor.
        addressData.setDistanceToRestaurant(0d);
        addressData.setAddressLine1(addressLine1);
        addressData.setAddressCity(addressCity);
        addressData.setAddressState(addressState);
        addressData.setAddressPin(addressPIN);
        addressData.setPersonId(RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId());
        addressData.setTitle(title);
        addressData.setInstructions(deliveryInstructions);
        addressData.setAddressLine2("");
        addressData.setAddressLine3("");
        addressData.setPhone1(AndroidAppUtil.normalizePhoneNumber(phoneNo));
        // The second phone is always filled with the normalized form of null.
        addressData.setPhone2(AndroidAppUtil.normalizePhoneNumber(null));
        addressData.setOneTimeUse("N");
        addressData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        // Non-corporate addresses store the company name in addressType and replace the title
        // typed at 410 with the spinner text. Status "E" is set here, while corporate LOCATIONS
        // addresses keep the values set during loading.
        if(!isCorporateLocAddress) {
            addressData.setAddressType(AppUtil.isBlank(company) ? "" : company);
            addressData.setTitle(!AppUtil.isBlank(deliveryAddressLine) ? deliveryAddressLine : "");
            addressData.setStatus("E");
        }

        // Only starts validation; a successful check starts DelAddressTask.
        new DelAddrValidationTask(getActivity(), true).execute();

    }


    /**
     * Fails fast with a ClassCastException naming the activity if the host does not implement
     * OnNewAddressCreated.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnNewAddressCreated) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }

    /**
     * Requires addressData to be non-null. With the corporate flag the title field is hidden but
     * still filled, so its value is not lost.
     */
    public void renderDelAdress4Edit(){
        if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())) {
            rootView.findViewById(R.id.editTxtAddressTitle).setVisibility(View.GONE);
        }
        EditText editText = (EditText)rootView.findViewById(R.id.editTxtAddressTitle);
        editText.setText(addressData.getTitle());

        editText = (EditText)rootView.findViewById(R.id.editTxtDelInstructions);
        editText.setText(addressData.getInstructions());

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressLine1);
        editText.setText(addressData.getAddressLine1());

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressCity);
        editText.setText(addressData.getAddressCity());

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressState);
        editText.setText(addressData.getAddressState());

        editText = (EditText)rootView.findViewById(R.id.editTxtAddressPIN);
        editText.setText(addressData.getAddressPin());

        editText = (EditText)rootView.findViewById(R.id.editTxtPersonContactNo);
        editText.setText(addressData.getPhone1());
    }

    // Asks the user whether to switch the order to carry-out
    public void ChangeDeliveryAddress() {
        // The dialog's answer comes back through onDialogButtonClicked, which handles the switch
        // to carry-out.
        CommonAlertDialogDeliveryType commonAlertDialogDeliveryType = new CommonAlertDialogDeliveryType(this);
        commonAlertDialogDeliveryType.showDialog(getActivity(),
                                        getResources().getString(R.string.lblDeliveryTypeChanges),
                                        getResources().getString(R.string.lblCorrectDelAddress),
                                        getResources().getString(R.string.lblPlaceOrderCarry));
    }

    // Validates the delivery address in the background
    public class DelAddrValidationTask extends RestoCommonTask {

        /**
         * Null or blank means the address passed the check.
         */
        String validationError = null;
        double oldDistance = 0;

        /**
         * Reads addressData at construction, so this task must be started only after addressData
         * exists, as saveAddress ensures.
         */
        public DelAddrValidationTask(Activity actContext, boolean showProgressDialog) {
            super(actContext, showProgressDialog);
            oldDistance = addressData.getDistanceToRestaurant();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            DelAddressService delAddressService = new DelAddressService(appContext);
            // Runs off the UI thread. The service returns an error message, or a blank result when
            // the address is acceptable.
            validationError = delAddressService.validateDelAddress(addressData, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(!AndroidAppUtil.isBlank(validationError)) {
                currentDialogAction =0;
                OrderService orderService =new OrderService(getActivity());
                OrderData orderData =orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1,false, 0);
                RestaurantService restaurantService =new RestaurantService(getActivity());
                RestaurantData restaurantData =restaurantService.getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

                OrderDetailService orderDetailService =new OrderDetailService(getActivity());
                CalCatAssociationService calCatAssociationService =new CalCatAssociationService(getActivity());
                // Checks the order in progress against its category associations for its expected
                // delivery time and delivery type. An empty result lets the carry-out offer go
                // ahead.
                String CalCatError =calCatAssociationService.validateOrder4CalCatAssociation(new Date(orderData.getExpDelivery()), orderDetailService.getOrderDetailListMap(orderData.getAppOrderId()),orderData.getDeliveryType());

                boolean isFlag =false;
                // Check whether the error is about the delivery distance
                if(validationError.contains("Minimum") || validationError.contains("Maximum")){
                    isFlag =true;
                }
                // Carry-out is offered only when all of these hold: the error is not about
                // distance, the restaurant allows carry-out, the category check is empty, and the
                // corporate flag is not "Y". Otherwise the error is shown with a single OK button,
                // and the address and error are passed to SyncInvalidAddressTask.
                if(!isFlag && "Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCarryOut()) && CalCatError.equals("") && !"Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag()) )
                    ChangeDeliveryAddress();
                else {
                    CommonAlertDialog commonAlertDialog =new CommonAlertDialog(NewDeliveryAddressFragment.this);
                    commonAlertDialog.showDialog(getActivity(),validationError,"OK",null);
                    new SyncInvalidAddressTask(actContext,addressData,validationError).execute();
                }

            } else {
                //Now save/update address
                boolean createAddress = addressData.getDelAddressId() > 0 ? false : true;
                new DelAddressTask(getActivity(), true, createAddress).execute();
            }
        }

    }

    // Saves the delivery address in the background
    public class DelAddressTask extends RestoCommonTask {

        String errorMsg = null;
        boolean result = false;
        boolean createAddress = false;

        public DelAddressTask(Activity actContext, boolean showProgressDialog, boolean createAddress) {
            super(actContext, showProgressDialog);
            this.createAddress = createAddress;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                DelAddressService delAddressService = new DelAddressService(actContext);
                // The same service call serves both create and update. createAddress only chooses
                // which message is shown.
                result = delAddressService.createDelieryAddress_sync(addressData);
            } catch(ApplicationException ae) {
                errorMsg = ae.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void resultTmp) {
            super.onPostExecute(resultTmp);

            // Reports whatever id and delivery charge addressData holds after the service call.
            if(result) {
                String msg = createAddress ? "Delivery address created successfully" : "Delivery address updated successfully";
                Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();
                callback.onNewAddressCreated(addressData.getDelAddressId(),addressData.getDelCharges());
            } else {
                // A service error message takes priority over the generic create or update text.
                String msg = !AndroidAppUtil.isBlank(errorMsg) ? errorMsg : (createAddress ? "Delivery address could not be created." : "Delivery address could not be updated.");
                Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
