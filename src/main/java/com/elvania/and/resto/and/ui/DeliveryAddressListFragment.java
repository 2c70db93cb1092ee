/*
 * Fragment form of the address picker. It always runs as a selection list and sends add and edit
 * requests to its host activity through DeliveryAddressActionListener. On Done it sets the host's
 * result to the chosen address id and delivery charge. onAttach captures the host as callback,
 * onCreateView inflates rootView, and onActivityCreated loads the preselected address from the
 * arguments before init wires the views and builds the list. When the app state holds a corporate
 * delivery id whose address type is LOCATIONS, the list comes from the corporate list or shows
 * only the preselected address, and the corporate add link replaces the normal one.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DeliveryAddressListFragment extends Fragment implements RestoCustomListener {

    private static final int DIALOG_ACTION_DeleteAddress = 1;
    /**
     * Address id waiting for delete confirmation; DeleteAddressTask reads it after the yes answer.
     */
    int currentDelId4Delete = 0;
    ListView listviewAddressList;
    /**
     * Rebuilt by showAddressList and re-read by DeleteAddressTask to decide between reloading and
     * asking the host for a new address.
     */
    ArrayList<DelAddressData> listAddress;
    View rootView;
    /**
     * Set in onAttach. Every add or edit request and every empty-list fallback goes through it, so
     * the host must implement the interface.
     */
    DeliveryAddressActionListener callback;
    DelAddressData selectedAddressData;
    boolean isLoggedInUser = false;
    /**
     * Kind of the open dialog; 1 means delete confirmation and 0 means none.
     */
    protected int currentDialogAction = 0;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DelAddressService daService = new DelAddressService(getActivity());
        // The fragment needs arguments; -1 stands for no preselected address.
        int deliveryAddressId = getArguments().getInt("deliveryAddressId", -1);
        selectedAddressData = daService.getAddressData(deliveryAddressId);
        isLoggedInUser = (1 == AndroidAppUtil.getUserLogInStatus(getActivity()));
        // init runs here because it reads views from rootView, which onCreateView has already
        // inflated.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_address_list, null);
        return rootView;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        listviewAddressList = (ListView) rootView.findViewById(R.id.listviewAddressList);
        listviewAddressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listviewAddressList.addFooterView(inflater.inflate(R.layout.listview_address_footer, null));
        listviewAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAddressData = (position >= 0) ? (DelAddressData) parent.getItemAtPosition(position) : null;
            }
        });
        TextView tvAddCorpDelAdd = (TextView) rootView.findViewById(R.id.tvAddCorpDelAdd);
        TextView txtViewAddNewAddress = (TextView) rootView.findViewById(R.id.txtViewAddNewAddress);
        tvAddCorpDelAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The corporate link passes the current selection's id, or the corporate delivery
                // id when nothing is selected. Example: no selection and corporate id 42 give
                // addNewAddress(42).
                callback.addNewAddress(selectedAddressData != null ? selectedAddressData.getDelAddressId() :
                        RestoAppCache.getAppState(getContext()).getCorporateDeliveryId());
            }
        });
        // Corporate id 0 means none. Only a corporate address of type LOCATIONS swaps the normal
        // add link for the corporate one.
        DelAddressData corpData = RestoAppCache.getAppState(getActivity()).getCorporateDeliveryId() == 0 ? null :
                new DelAddressService(getActivity()).getAddressData(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryId());
        if (corpData != null && corpData.getAddressType().equalsIgnoreCase("LOCATIONS")) {
            txtViewAddNewAddress.setVisibility(View.GONE);
            tvAddCorpDelAdd.setVisibility(View.VISIBLE);
        } else {
            txtViewAddNewAddress.setVisibility(View.VISIBLE);
            tvAddCorpDelAdd.setVisibility(View.GONE);
        }
        txtViewAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 asks the host for a brand-new address.
                callback.addNewAddress(0);
            }
        });
        ((Button) rootView.findViewById(R.id.btnDoneAddress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls this fragment's setResult, which checks the selection before finishing the
                // host.
                setResult();
            }
        });
        showAddressList(false);
    }
    private void showAddressList(boolean isReloadedFromServer) {
        listAddress = new ArrayList<>();
        DelAddressData corpData = RestoAppCache.getAppState(getContext()).getCorporateDeliveryId() == 0 ? null :
                new DelAddressService(getActivity()).getAddressData(RestoAppCache.getAppState(getContext()).getCorporateDeliveryId());
        if (corpData != null && corpData.getAddressType().equalsIgnoreCase("LOCATIONS")) {
            // In LOCATIONS mode a preselected non-corporate address is shown alone. Otherwise the
            // corporate list for the restaurant and corporate id is loaded. Example: corporate id
            // 42 and selection 17 give [17]; selection 42 or no selection loads the corporate
            // list.
            if (selectedAddressData != null && corpData.getDelAddressId() != selectedAddressData.getDelAddressId()) {
                listAddress.add(selectedAddressData);
            } else {
                listAddress = new DelAddressService(getActivity()).getCorporateDelAddressList(RestoAppCache.getAppState(getContext()).getSelectedRestoId(),
                        RestoAppCache.getAppState(getContext()).getCorporateDeliveryId());
            }
        } else {
            // Without a LOCATIONS corporate address, the local list for the selected restaurant is
            // used.
            listAddress = new DelAddressService(getActivity())
                    .getDelAddressList_app(RestoAppCache.getAppState(getContext()).getSelectedRestoId());
        }
        // Move the selected address to the top of the list
        if (selectedAddressData != null) {
            float deliveryCharges = getArguments().getFloat("delCharges", 0.0f);
            // The argument charge is applied only when positive, so a 0 or missing value keeps the
            // selection's own charge.
            if (deliveryCharges > 0.0f) {
                selectedAddressData.setDelCharges(deliveryCharges);
            }
            boolean isAddressLastUsedExist = false;
            // Unlike the activity, the list entry is dropped and the selection object itself goes
            // first. Example: [5, 8, 12] with selection 8 become [selection, 5, 12]; if 8 is
            // absent, the selection is not added.
            for (Iterator iterator = listAddress.iterator(); iterator.hasNext(); ) {
                DelAddressData obj = (DelAddressData) iterator.next();
                if (obj.getDelAddressId() == selectedAddressData.getDelAddressId()) {
                    isAddressLastUsedExist = true;
                    iterator.remove();
                    break;
                }
            }
            if (isAddressLastUsedExist) {
                listAddress.add(0, selectedAddressData);
            }
        }
        boolean isListEmpty = setAddressListAdapter(listAddress);

        if (!isReloadedFromServer && isListEmpty && isLoggedInUser) {
            //No local addresses, fetch delivery addresses from server - async task
            GetAllDeliveryAddressTask task = new GetAllDeliveryAddressTask(getActivity(), true);
            task.execute();
        } else if (isListEmpty && !isReloadedFromServer) {
            callback.addNewAddress(0);
        }
    }

    /**
     * Always binds in selection mode (true) with the selected id. It toggles only the list's
     * visibility and returns true when the list is empty.
     */
    public boolean setAddressListAdapter(ArrayList<DelAddressData> objList) {
        DelAddressListBaseAdapter adapter = new DelAddressListBaseAdapter(objList, getActivity(), this,
                true, (selectedAddressData != null ? selectedAddressData.getDelAddressId() : 0));
        listviewAddressList = (ListView) rootView.findViewById(R.id.listviewAddressList);
        listviewAddressList.setAdapter(adapter);

        boolean isListEmpty = objList.size() <= 0;

        listviewAddressList.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        return isListEmpty;
    }

    @Override
    public void onItemSelected(int position, int actionId, int addressId) {
        // Action 2 edits the address, any other action deletes it
        if (actionId == 2) {
            // Edit hands the existing id to the host instead of opening a screen here.
            callback.addNewAddress(addressId);
        } else {
            currentDelId4Delete = addressId;
            currentDialogAction = DIALOG_ACTION_DeleteAddress;
            CommonAlertDialog dialogBox = new CommonAlertDialog(this);
            String questionMsg = "Do you want to delete this address?";
            String yesBtn = getResources().getString(R.string.lblYesNo_Yes);
            String noBtn = getResources().getString(R.string.lblYesNo_NO);
            dialogBox.showDialog(getActivity(), questionMsg, yesBtn, noBtn);
        }
    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
        if (isPositiveBtnClicked && currentDialogAction == DIALOG_ACTION_DeleteAddress) {
            DeleteAddressTask task = new DeleteAddressTask(getActivity(), true);
            task.execute();
        }
        // Reset in every case so a later dialog does not reuse a stale delete action.
        currentDialogAction = 0;
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryLocation) {
    }

    @Override
    public void onPaymentTokenCreated(String payByBuyerNonce, String deviceData) {
    }

    @Override
    public void onPaymentCompleted(boolean isPaymentSuccessful, String errorMsg) {
    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {
    }

    public void setResult() {
        // A selection with a negative id is rejected like no selection. On success the result is
        // set on the host activity, which is then finished.
        if (selectedAddressData != null && selectedAddressData.getDelAddressId() >= 0) {
            Intent data = new Intent();
            data.putExtra("selectedAddressId", selectedAddressData.getDelAddressId());
            data.putExtra("deliveryCharges", selectedAddressData.getDelCharges());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), "Please Select Delivery Address", Toast.LENGTH_LONG).show();
        }
    }

    public class GetAllDeliveryAddressTask extends RestoCommonTask {
        boolean status;
        String errorMsg = null;
        ArrayList<DelAddressData> objList = new ArrayList<DelAddressData>();

        public GetAllDeliveryAddressTask(Activity actContext, boolean showProgress) {
            super(actContext, showProgress);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DelAddressService service = new DelAddressService(appContext);
                objList = service.getDelAddressList_Sync();
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The server list is bound directly, skipping the corporate selection and move-to-top
            // steps in showAddressList.
            boolean isListEmpty = setAddressListAdapter(objList);
            // An empty result from a successful fetch sends the user to add an address.
            if (!AndroidAppUtil.isBlank(errorMsg)) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            } else if (isListEmpty) {
                callback.addNewAddress(0);
            }
        }
    }

    public class DeleteAddressTask extends RestoCommonTask {

        String errorMsg = null;
        boolean result;

        public DeleteAddressTask(Activity actContext, boolean showProgress) {
            super(actContext, showProgress);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DelAddressService addressService = new DelAddressService(actContext);
                result = addressService.deleteDeliveryAddress_sync(currentDelId4Delete);
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            String msg = (!AndroidAppUtil.isBlank(errorMsg) ? errorMsg :
                    (result ? "Delivery address deleted successfully" : "Delivery address could not be deleted!!"));
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            if (result) {
                selectedAddressData = (selectedAddressData != null && currentDelId4Delete == selectedAddressData.getDelAddressId()) ? null : selectedAddressData; //Remove the last selection
                // The local list is re-read only to test for emptiness. A non-empty list is
                // rebuilt through showAddressList, which may load the corporate list instead, and
                // an empty one sends the host to add a new address.
                listAddress = new DelAddressService(getActivity())
                        .getDelAddressList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
                if (listAddress != null && listAddress.size() > 0) {
                    showAddressList(true);
                } else {
                    callback.addNewAddress(0);
                }
            }
        }
    }

    /**
     * Host contract: id 0 asks for a new address; any other id is an address to edit or a
     * corporate id to build on.
     */
    public interface DeliveryAddressActionListener {
        public void addNewAddress(int id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails right away with a message naming
            // the activity, instead of failing later on the first callback.
            callback = (DeliveryAddressActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }
}
