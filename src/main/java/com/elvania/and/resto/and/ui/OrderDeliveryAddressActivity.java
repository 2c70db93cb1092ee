/*
 * Shows delivery-address fragments in a panel that slides up from the bottom over a transparent
 * window. It starts with DeliveryAddressListFragment. It swaps to NewDeliveryAddressFragment when
 * an address is added or when a result comes back with request code 155, and it swaps back to the
 * list once the form reports a created address. Tapping outside the panel hides it and finishes
 * the activity after a short delay. In the order-process flow, the Up button ends the screen with
 * RESULT_CANCELED.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.google.android.gms.maps.model.LatLng;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class OrderDeliveryAddressActivity extends CommonActionBarActivity implements RestoCustomListener, NewDeliveryAddressFragment.OnNewAddressCreated,DeliveryAddressListFragment.DeliveryAddressActionListener {
    OrderData orderData;
    RelativeLayout relativeLayout;
    RelativeLayout relativeLayoutFragment;
    Animation animationShow;
    protected int currentDialogAction = 0;
    /**
     * Read from the intent; decides whether Up cancels and finishes here.
     */
    boolean isOrderProcessFlow = false;
    /**
     * Location from the request-155 result. It is kept in this field only and is not passed on to
     * the form.
     */
    LatLng latlng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_deliveryaddress);
        setUpToolbar();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        animationShow = AnimationUtils.loadAnimation(this, R.anim.slide_up_fragment);
        relativeLayout =  findViewById(R.id.relativeLayout);
        // The outer layout acts as the dismiss area. The panel is hidden at once, and after 400 ms
        // a slide-out animation is set on it and the activity finishes.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                relativeLayoutFragment.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_fragment);
                        animationShow.setDuration(400);
                        relativeLayoutFragment.setAnimation(animationShow);
                        relativeLayoutFragment.setVisibility(View.VISIBLE);
                        finish();
                    }
                }, 400);

            }
        });

        relativeLayoutFragment = findViewById(R.id.fragmentContainer);
        relativeLayoutFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The panel starts invisible and is shown 300 ms later with the slide-up animation. It is
        // resized to 60% of the screen height and pinned to the bottom; for example, a
        // 1920-pixel-high display gives a 1152-pixel panel.
        relativeLayoutFragment.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationShow.setDuration(600);
                relativeLayoutFragment.setAnimation(animationShow);
                relativeLayoutFragment.setVisibility(View.VISIBLE);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                RelativeLayout.LayoutParams fragmentRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * (0.60)));
                fragmentRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayoutFragment.setLayoutParams(fragmentRelativeLayout);
            }
        }, 300);

         isOrderProcessFlow = getIntent().getBooleanExtra("isOrderProcessFlow", false);
        // The address id is -1 when none was passed, and delCharges defaults to 0.
        int addressId = getIntent().getIntExtra("deliveryAddressId", -1);
        float delCharges = getIntent().getFloatExtra("delCharges", 0.0f);

        getSupportActionBar().hide();
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            loadDelListFragment(false,addressId, delCharges);
        }
    }

    /**
     * Shows the address list, passing the given address id and delivery charges as arguments.
     * replaceFrag is false only for the first load into the empty container, and true when
     * swapping out the form.
     */
    public void loadDelListFragment(boolean replaceFrag,int addressId, float delCharges) {
        getSupportActionBar().setTitle(getResources().getText(R.string.lblDelAddress));
        DeliveryAddressListFragment delAddrListFrag = new DeliveryAddressListFragment();
        Bundle args = new Bundle();
        args.putInt("deliveryAddressId", addressId);
        args.putFloat("delCharges", delCharges);
        delAddrListFrag.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!replaceFrag) {
            fragmentTransaction.add(R.id.fragmentContainer, delAddrListFrag).commit();
        } else {
            fragmentTransaction.replace(R.id.fragmentContainer, delAddrListFrag).commit();
        }
    }

    public void loadNewDelAddressFragment(boolean replaceFrag,Bundle mpPopupBundle,int addressId) {
        NewDeliveryAddressFragment delAddrInputFrag = new NewDeliveryAddressFragment();
        // Reuses the caller's bundle when one is given, so prefilled address fields and the
        // address id travel together. A null bundle is replaced with a fresh one.
        Bundle addressBundle = mpPopupBundle;
        if(mpPopupBundle == null){
            addressBundle = new Bundle();
        }
        addressBundle.putInt("deliveryAddressId",addressId);
        delAddrInputFrag.setArguments(addressBundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!replaceFrag) {
            fragmentTransaction.add(R.id.fragmentContainer, delAddrInputFrag).commit();
        } else {
            fragmentTransaction.replace(R.id.fragmentContainer, delAddrInputFrag).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 155 is handled. Its address fields are copied
        // into a bundle flagged pickFromMap, and the form replaces the current fragment with
        // address id 0.
        if (requestCode == 155 && resultCode == RESULT_OK) {
            String addrState = data.getStringExtra("addressState");
            String addrPin = data.getStringExtra("addressPin");
            String addrCity = data.getStringExtra("addressCity");
            String addressLine = data.getStringExtra("addressLine");
            latlng = data.getParcelableExtra("latlng");

            Bundle mpPopUpBundle = new Bundle();
            mpPopUpBundle.putString("addressState", addrState);
            mpPopUpBundle.putString("addressPin", addrPin);
            mpPopUpBundle.putString("addressCity", addrCity);
            mpPopUpBundle.putString("addressLine", addressLine);
            mpPopUpBundle.putBoolean("pickFromMap", true);

            loadNewDelAddressFragment(true,mpPopUpBundle,0);
        }
    }

    @Override
    public void onNewAddressCreated(int addressId, float delCharges) {
        // After the form reports a new address, the list replaces the form, showing that address
        // id and its delivery charges.
        loadDelListFragment(true,addressId, delCharges);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Home and review-order items are hidden on this screen.
        MenuItem homeMenu = menu.findItem(R.id.action_home);
        homeMenu.setVisible(false);

        MenuItem reviewOrder = menu.findItem(R.id.action_review_order);
        reviewOrder.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Outside the order-process flow, Up is left to the base class.
        if (isOrderProcessFlow && item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void addNewAddress(int addressId) {
      // Opens the form with no prefilled fields for the given address id.
      loadNewDelAddressFragment(true,null,addressId);
    }

    @Override
    public void onDialogButtonClicked(boolean isOkButtonClicked) {

    }

    @Override
    public void onItemSelected(int type, int position,int action) {

    }

    @Override
    public void onPaymentCompleted(boolean success, String errMsg) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {

    }

    @Override
    public void onPaymentTokenCreated(String tokenId, String errMsg) {

    }
}
