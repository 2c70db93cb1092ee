/*
 * Lets the user pick a day and a time slot for the order in progress and stores that choice on the
 * order. onActivityCreated loads the order and restaurant limits. renderLayout builds the
 * horizontal day strip and the continue button. getCalculatedBlocks builds the slot list through
 * TimeSelector, and addSlots shows it in a grid and preselects a slot. Both a preselection and a
 * tap run onDateTimeSelected and then setOrderTime, which saves the order info. The continue
 * button checks the choice before it hands the time to the host's TimeSelectorCallback. The
 * handlers share currentDate, listTimeSlots, currentSelectedTime and isAsapFlagOn, so a new day
 * must clear the selection before its slots are rebuilt.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.CalendarCell;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.common.util.TimeSelector;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.DatePickerData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the listener for the day adapter, the dialogs and the tappable phone number. The
 * payment, delivery option, item and dialog button callbacks do nothing here.
 */
public class TimeSelectorFragment extends Fragment implements
        RestoCustomListener,AndroidAppConstants,SpannableListener, FutureDateListAdapter.OnDateSelectedLisener {
    /**
     * Starts at 20 but is always overwritten from app state in getCalculatedBlocks before
     * TimeSelector uses it.
     */
    int timeSloatInterval = 20;
    /**
     * Rebuilt by each getCalculatedBlocks call. Entry 0 drives the ASAP check and the last entry
     * drives the last-slot checks on continue. It stays an empty list when today's orders are
     * blocked.
     */
    ArrayList<CalendarCell> listTimeSlots;
    TimeSelectorCallback timeSelectorCallback;
    /**
     * Set to true only in setOrderTime and never cleared here. The continue button runs its
     * validations only once it is true.
     */
    boolean isTimeSelected = false;
    RecyclerView recyclerView;
    FutureDateListAdapter futureAdapter;
    /**
     * The day whose slots are shown. renderLayout falls back to the first listed day when no
     * listed day matches the expected delivery day.
     */
    Date currentDate;
    /**
     * Epoch millis of the chosen slot, where 0 means no choice. It is cleared when the day changes
     * and persisted through OrderService so it can be restored later.
     */
    long currentSelectedTime;
    TextView textViewRestoClose;
    RecyclerView recyclerViewTimeSlot;
    /**
     * The button highlighted last by timeSlotClickListener, kept so its border style can be
     * restored when another slot is tapped.
     */
    Button lastSelectedSlot = null;
    /**
     * Expected delivery time in millis. It picks the preselected day in renderLayout and is
     * recomputed after every time selection.
     */
    long currentExpDelTime;
    int maxDays4AdvanceOrder;
    int preparationTimeInMin;
    /**
     * One-shot flag set when the first slot of today is picked. setOrderTime reads it to save the
     * ASAP flag and then clears it.
     */
    boolean isAsapFlagOn = false;
    /**
     * The order in progress, loaded in onActivityCreated. setOrderTime updates its ASAP flag and
     * expected delivery on every selection.
     */
    OrderData orderData;
    private static final String TAG = "myapp";

    // Handles taps on a time slot button; the button's tag holds the slot's Calendar.
    View.OnClickListener timeSlotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar selected = (Calendar) v.getTag();
            // Marks the choice as ASAP only if three things hold: now is before the first slot,
            // the slot is on today's date, and the slot is exactly the first slot. With
            // slots starting at 12:20 and now 12:05, tapping 12:20 sets the flag, but tapping
            // 12:40 does not.
            if (DateUtil.getCurrentTime(getActivity()).getTime() < listTimeSlots.get(0).getTime().getTime().getTime() && DateUtil.getDateFormatter(getActivity(), "yyyyDDD").format(selected.getTime()).equals(DateUtil.getDateFormatter(getActivity(), "yyyyDDD").format(DateUtil.getCurrentTime(getActivity())))
                    && listTimeSlots.get(0).getTime().getTime().getTime() == selected.getTime().getTime()) {
                isAsapFlagOn = true;
            }
            // Runs before currentSelectedTime is updated. setOrderTime therefore gets the new time
            // from its parameter and consumes isAsapFlagOn set just above.
            onDateTimeSelected(selected.getTime().getTime());
            currentSelectedTime = selected.getTime().getTime();
            // Returns the previous button to the border style so only one slot looks selected.
            if (lastSelectedSlot != null) {
                lastSelectedSlot.setBackgroundResource(R.drawable.btn_slot_border);
                lastSelectedSlot.setTextColor(Color.DKGRAY);
            }
            v.setBackgroundResource(R.drawable.btn_slot_solid);
            lastSelectedSlot = (Button) v;
            lastSelectedSlot.setTextColor(Color.WHITE);
            // Persists the slot so renderLayout can restore it through getSelectTimeSloat when the
            // screen is built again.
            new OrderService(getActivity()).setSelectTimeSloat(currentSelectedTime);
        }
    };

    public static TimeSelectorFragment getInstance(){
        return new TimeSelectorFragment();
    }

    View rootView;
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,@Nullable
    ViewGroup ctnr, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because renderLayout and the other methods look up
        // all their widgets from it.
        rootView = inflater.inflate(R.layout.fragment_timeselector, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later step reads this order, including its type, restaurant, expected delivery and
        // app order id.
        orderData = new OrderService(getActivity()).getOrderData(
                RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false,0);

        RestaurantData restoData = new RestaurantService(getActivity()).getRestaurantData(orderData.getRestaurantId());
        // For order type "C" the day strip length comes from the catering advance-day limit;
        // otherwise it uses the regular advance-day limit.
        maxDays4AdvanceOrder = "C".equalsIgnoreCase(orderData.getOrderType())?restoData.getMaxDays4AdvanceCateringOrder():restoData.getMaxDays4AdvanceOrder();
        isTodaysOrder4RestoAurant = restoData.getIsTodaysOrder4RestoSpecific();
        // An exception is only printed, so the screen may be left partly set up with no slots.
        try {
            renderLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When "Y", the current day shows no slots and the continue button refuses it.
     */
    String isTodaysOrder4RestoAurant;

    /**
     * Called by FutureDateListAdapter when a day is tapped. Clearing currentSelectedTime to 0
     * first makes addSlots preselect the first slot of the new day rather than match the old clock
     * time.
     */
    @Override
    public void onDateSelected(Date date) {
        currentSelectedTime = 0;
        this.currentDate = date;
        recyclerViewTimeSlot.removeAllViews();

        // A non-null message means the day is a holiday or closed. showCalenderValMsg then shows
        // that message instead of slots.
        String selectedDateMsg = new CalenderService(getActivity()).isHolidayOrClosedDay(currentDate);
        boolean isReastoClosed = showCalenderValMsg(selectedDateMsg);
        if(!isReastoClosed) {
            try {
                getCalculatedBlocks(currentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: the continue handler is wired first, then the day strip fixes currentDate,
     * then the saved slot is read back, and only then are slots built for currentDate.
     */
    private void renderLayout() throws Exception {
        rootView.findViewById(R.id.customeTimePicker).setVisibility(View.VISIBLE);
        String selectedDO = RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption();
        // Selected delivery option "D" gets the dine in label and "H" the delivery label; every
        // other value falls back to the carry out label.
        String deliveryType = "D".equalsIgnoreCase(selectedDO) ? "Dine in time" : "H".equalsIgnoreCase(selectedDO) ? "Delivery time" : "Carry Out time";

        TextView txtViewDTType = (TextView) rootView.findViewById(R.id.txtViewDeliveryType);
        txtViewDTType.setText(deliveryType);

        // Checks run in sequence and the first failing one shows a dialog. The host callback runs
        // only when none of them returns early.
        rootView.findViewById(R.id.btnTimeContinue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                long currentTimeInMilis = DateUtil.getCurrentTime(getActivity()).getTime();
                Calendar mCalendar = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
                int currentDOY = mCalendar.get(Calendar.DAY_OF_YEAR);

                Calendar selectedCalender = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
                selectedCalender.setTime(currentDate);

                int selectedDOY = selectedCalender.get(Calendar.DAY_OF_YEAR);

                // Only the day of year is compared. If the shown day is today and today's orders
                // are flagged "Y", the order cannot continue for today.
                if( (selectedDOY == currentDOY) && isTodaysOrder4RestoAurant.equalsIgnoreCase("Y")){

                    AndroidAppUtil.showBottomSheetDialog(getActivity(), "", getResources().getString(R.string.lblTodaysOrderFlagOFF), getResources().getString(R.string.lblOk) ,null, R.drawable.ic_clock_dialog);

                }else if(currentSelectedTime < currentTimeInMilis) {
                    AndroidAppUtil.showBottomSheetDialog(getActivity(), "Order Time", "Selected time slot is expired .Please select another time slot .",
                            getResources().getString(R.string.lblOk) ,null, R.drawable.ic_clock_dialog);
                }else {

                    if(currentSelectedTime > 0) {
                        // For corporate delivery, the slot must be at least the preparation time
                        // away from now. With prep 45 minutes, now 12:00 and slot 12:30, now plus
                        // 45 is 12:45, which is after 12:30. The message then gives 11:45 as the
                        // last order time.
                        if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag()) && preparationTimeInMin > 0) {

                            boolean showPrepTimeValMsg = false;
                            Calendar cal = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
                            cal.setTime(DateUtil.getCurrentTime(getActivity()));
                            cal.add(Calendar.MINUTE, preparationTimeInMin);
                            SimpleDateFormat smp = DateUtil.getDateFormatter(getActivity(), "h:mm aa");
                            if (cal.getTime().getTime() > currentSelectedTime) {
                                showPrepTimeValMsg = true;
                            }
                            if (showPrepTimeValMsg) {
                                cal.setTime(new Date(currentSelectedTime));
                                cal.add(Calendar.MINUTE, -preparationTimeInMin);
                                new CommonAlertDialog(TimeSelectorFragment.this).showDialog(getActivity(), "For Delivery Time " +
                                        (smp.format(new Date(currentSelectedTime))) + " Last Order Time is " +
                                        smp.format(cal.getTime()) + ",But you can place future order",
                                        getResources().getString(R.string.lblOk), null);
                                return;
                            }
                        }
                        if (isTimeSelected) {
                            // Checks the delivery time against the calendar-category links of the
                            // items in the order. A non-blank message opens the item removal popup
                            // instead of continuing.
                            String valMsg = new CalCatAssociationService(getActivity()).validateOrder4CalCatAssociation(new Date(orderData.getExpDelivery()),
                                    new OrderDetailService(getActivity()).getOrderDetailListMap(orderData.getAppOrderId()),
                                    orderData.getDeliveryType());

                            int appOrderId = orderData.getAppOrderId();
                            ArrayList<OrderDetailData> listOrderDetail = new OrderDetailDBHandler(getActivity()).getOrderDetailList(appOrderId, 0, null);
                            if (!AndroidAppUtil.isBlank(valMsg)) {
                                removeMenuItemPopUP(listOrderDetail, orderData.getDeliveryType());
                                return;
                            } else {
                                // Checks the slot against preparation time, with the last slot of
                                // the day passed as the closing bound.
                                valMsg = new CalenderService(getActivity()).validateOrderTime4PrepTime(currentSelectedTime, orderData, listTimeSlots.get(listTimeSlots.size() - 1).getTime().getTime().getTime());
                                if (!AndroidAppUtil.isBlank(valMsg)) {
                                    new CommonAlertDialog(TimeSelectorFragment.this).showDialog(getActivity(), valMsg, getString(R.string.lblOk), null);
                                    return;
                                } else {
                                    // Hides the picker once the time passes validation.
                                    rootView.findViewById(R.id.customeTimePicker).setVisibility(View.GONE);
                                    //Show confirmation dialog only for last slot.
                                    if(listTimeSlots.get(listTimeSlots.size() - 1).getTime().getTime().getTime() == currentSelectedTime){
                                        RestaurantData restoData = new RestaurantService(getActivity()).getRestaurantData(orderData.getRestaurantId());
                                        boolean showDialog = !"Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag());
                                        if(showDialog) {
                                            CommonSpanableAlertDialog cmnAlertDlg = new CommonSpanableAlertDialog(TimeSelectorFragment.this, TimeSelectorFragment.this, false, true);
                                            cmnAlertDlg.showDialog(getActivity(), "Restaurant is about to close. Please confirm with restaurant -(" + restoData.getPhoneNo() + ")", "Ok", null);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when a time exists but setOrderTime never ran. An empty slot
                            // list shows the restaurant closed sheet instead.
                            if (listTimeSlots != null && listTimeSlots.size() > 0) {
                                AndroidAppUtil.showBottomSheetDialog(getActivity(), "Order Time", "Please select order time for food preparation.",
                                        getResources().getString(R.string.lblOk) ,null, R.drawable.ic_clock_dialog);
                                return;
                            } else {

                                AndroidAppUtil.showBottomSheetDialog(getActivity(), "Restaurant Closed", "You cannot process your order as Restaurant is closed.",
                                        getResources().getString(R.string.lblOk),null,R.drawable.ic_closed);
                                return;

                            }
                        }
                    }

                    // The last-slot notice does not return, so the host callback still runs after
                    // it whenever a time is set.
                    if(currentSelectedTime > 0) {
                        timeSelectorCallback.onTimeSelected(currentSelectedTime);
                    }
                }
            }
        });

        // Falls back to now when no expected time is stored, so the strip preselects today.
        currentExpDelTime = new OrderService(getActivity()).getOrderExpTimePref();
        if (currentExpDelTime <= 0) {
            currentExpDelTime = DateUtil.getCurrentTime(getActivity()).getTime();
        }
        // Uses the catering or regular "only today" app setting by order type. "Y" limits the day
        // strip to a single day.
        boolean hideRestoCloseAlarm = "Y".equals("C".equalsIgnoreCase(orderData.getOrderType())?RestoAppCache.getAppState(getActivity()).getOnlyTodays4CateringOrder():RestoAppCache.getAppState(getActivity()).getOnlyTodaysOrder());
        textViewRestoClose = (TextView) rootView.findViewById(R.id.textViewRestoClose);

        // Centers the closed-day message in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textViewRestoClose.setLayoutParams(layoutParams);

        NestedScrollView nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestesScrollView);
        nestedScrollView.scrollTo(0,0);

        recyclerViewTimeSlot = (RecyclerView) rootView.findViewById(R.id.rvTimeSlot);

        // Shows three slots per row. Nested scrolling is off so the outer NestedScrollView scrolls
        // the grid.
        RecyclerView.LayoutManager layoutManagerTimeSlot = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recyclerViewTimeSlot.setNestedScrollingEnabled(false);
        recyclerViewTimeSlot.setLayoutManager(layoutManagerTimeSlot);

        ArrayList<DatePickerData> futureDate = new ArrayList<>();

        Calendar currentExpDelCalender = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
        currentExpDelCalender.setTimeInMillis(currentExpDelTime);
        Calendar calendar = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
        calendar.setTime(DateUtil.getCurrentTime(getActivity()));

        //Setting Dates To Show Here
        int looplimit = maxDays4AdvanceOrder;
        if(hideRestoCloseAlarm){
            looplimit = 1;
        }
        currentDate = null;
        // Builds one entry per allowed day. Day 0 keeps the current time, and later days start at
        // 00:00:00.001. With a limit of 3 at 15:20, the entries are today 15:20, tomorrow
        // 00:00:00.001 and the day after 00:00:00.001.
        for (int i = 0; i < looplimit; i++) {
            Calendar currentCalendar = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
            currentCalendar.add(Calendar.DAY_OF_MONTH, i);
            if(i > 0){
                currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
                currentCalendar.set(Calendar.MINUTE, 0);
                currentCalendar.set(Calendar.SECOND, 0);
                currentCalendar.set(Calendar.MILLISECOND, 1);
            }

            // The day is preselected when its day, month and year match the expected delivery
            // time. That day also becomes currentDate.
            boolean selected = currentExpDelCalender.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)
                    && currentExpDelCalender.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && currentExpDelCalender.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
            futureDate.add(new DatePickerData(currentCalendar.getTime(), selected));
            if (selected || currentDate == null) {
                currentDate = currentCalendar.getTime();
            }
        }
        // Finds the index of the preselected day so the strip can highlight it and scroll to it.
        int pos = 0;
        for (DatePickerData datePickerData : futureDate) {
            if (datePickerData.isSelected()) {
                break;
            }
            pos++;
        }
        // No selected date found: fall back to the first one
        if (pos >= futureDate.size()) {
            pos = 0;
        }

        // The adapter gets this fragment as its listener, so a tap on a day comes back through
        // onDateSelected.
        futureAdapter = new FutureDateListAdapter(futureDate, pos, getActivity(), this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.futureDateRecyclerView);

        // Orientation 0 is horizontal, so the days scroll sideways starting at the preselected
        // one.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), 0, false);
        layoutManager.scrollToPosition(pos);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(futureAdapter);
        futureAdapter.notifyDataSetChanged();

        recyclerView.findViewHolderForLayoutPosition(maxDays4AdvanceOrder);

        // Restores a slot saved earlier. addSlots matches it to a new slot by formatted clock time
        // only.
        currentSelectedTime = new OrderService(getActivity()).getSelectTimeSloat();

        String selectedDateMsg = new CalenderService(getActivity()).isHolidayOrClosedDay(currentDate);
        boolean isReastoClosed = showCalenderValMsg(selectedDateMsg);
        if(!isReastoClosed) {
            getCalculatedBlocks(currentDate);
        }
    }

    /**
     * Shows the message and hides the slot grid when the message is non-null; otherwise it does
     * the reverse. It returns true when the day is closed.
     */
    public boolean showCalenderValMsg(String selectedDateMsg){
        boolean isReastoClosed = false;
        if(selectedDateMsg != null){
            isReastoClosed = true;
            textViewRestoClose.setVisibility(View.VISIBLE);
            textViewRestoClose.setText(selectedDateMsg);
            recyclerViewTimeSlot.setVisibility(View.GONE);
        }else{
            textViewRestoClose.setVisibility(View.GONE);
            recyclerViewTimeSlot.setVisibility(View.VISIBLE);
        }
        return isReastoClosed;
    }

    /**
     * Lists the order items whose category fails the delivery time check, all checked by default.
     * Remove deletes the checked items. If nothing is left, the order is reset and the user
     * returns to the menu home; otherwise the review screen opens again.
     */
    public void removeMenuItemPopUP(final ArrayList<OrderDetailData> listOrderDetail, String deliveryType) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final PopupWindow popupWindow = new PopupWindow(inflater.inflate(R.layout.popup_remove_menuitems, null), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        final View popupView = popupWindow.getContentView();

        if (Build.VERSION.SDK_INT >= 3) {
            popupWindow.setOutsideTouchable(true);
        }

        // A tap on the popup background or on cancel dismisses it without changing the order.
        popupView.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // One params object is shared by every checkbox added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.topMargin = 5;
        layoutParams.leftMargin = 12;
        layoutParams.rightMargin = 1;

        LinearLayout linearLayoutRemoverItems = (LinearLayout) popupView.findViewById(R.id.linearLayoutRemoverItems);
        final HashMap<CheckBox,OrderDetailData> chkBoxStatusMap = new HashMap<>();

        boolean showNotifyLbl=false;
        int i = 0;
        String valMsg = "";
        String notifyMsg = "";
        MenuItemService menuItemService = new MenuItemService(getActivity());
        for (OrderDetailData orderDetail : listOrderDetail) {
            // Validates each item's category for the expected delivery time. Items whose result is
            // "V" are left out of the list.
            valMsg =  new CalCatAssociationService(getActivity()).validateCategory4CalCatAssociation(new Date(orderData.getExpDelivery()), menuItemService.getMenuItemData_app(orderDetail.getMenuId(), null).getCategoryId(),
                    deliveryType);
            if (!"V".equalsIgnoreCase(valMsg)) {
                i++;
                CheckBox chk = new CheckBox(getActivity());
                // Checkbox ids run 1, 2, 3 and so on in list order.
                chk.setId(i);
                chk.setChecked(true);
                chk.setText("" + menuItemService.getMenuItemData_app(orderDetail.getMenuId(), null).getShortDesc());
                chk.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.checkbox_selector));
                chk.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
                chk.setTypeface(null, Typeface.BOLD);
                chk.setPadding(10, 0, 0, 0);
                linearLayoutRemoverItems.addView(chk, layoutParams);
                chkBoxStatusMap.put(chk, orderDetail);
                // Becomes true once any listed item's result is not "I". The message below uses
                // the result of the item that set the flag.
                if (!showNotifyLbl && !"I".equalsIgnoreCase(valMsg)) {
                    showNotifyLbl = true;
                    notifyMsg = valMsg;
                }
            }
        }
        if (showNotifyLbl) {
            TextView txtViewCalCatAssValMsg = (TextView) popupView.findViewById(R.id.txtViewCalCatAssValMsg);
            txtViewCalCatAssValMsg.setText("Please select " + notifyMsg + " for following menus or for proceeding your order you need to remove these menus.");
        }

        // Deletes the records of the checked items and removes them from the list passed in. That
        // list's size then decides where to go next.
        popupView.findViewById(R.id.btnRemoveMenuItems).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean updateView = false;
                Iterator itr = chkBoxStatusMap.keySet().iterator();
                while (itr.hasNext()) {
                    CheckBox currentChkbox = (CheckBox) itr.next();
                    if (currentChkbox.isChecked()) {
                        listOrderDetail.remove(chkBoxStatusMap.get(currentChkbox));
                        OrderDetailData od = chkBoxStatusMap.get(currentChkbox);
                        new OrderDetailService(getActivity()).deleteOrderDetailData(od.getAppOrderDetailId(), od.getOrderId(), false);
                        updateView = true;
                    }
                }
                // Clears the saved filters before leaving this screen.
                new AppService(getActivity()).saveFilters(null, null);
                popupWindow.dismiss();
                // With no items left, order info is reset with a zero time and "N", and the
                // in-progress order is deleted.
                if (listOrderDetail.size() <= 0) {
                    new OrderService(getActivity()).saveOrderInfo(0, 0, "N", true);
                    new OrderService(getActivity()).deleteOrderData(0, RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
                    new OrderService(getActivity()).navigate2MenuHomeActivity();
                } else {
                    if (updateView) {
                        // CLEAR_TOP brings an existing review screen to the front for the same app
                        // order id rather than stacking another one.
                        Intent mIntent = new Intent(getActivity(), ReviewOrderActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("appOrderId", RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
                        startActivity(mIntent);
                    }
                }
            }
        });

        // Shown at 0,0 with fill-parent size, so it covers the screen.
        popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onDateTimeSelected(long dtTime) {

        // Ignores non-positive times. A selection is always saved with asap false and no reason.
        if(dtTime > 0) {
            setOrderTime(dtTime, false, null, currentSelectedDeliveryOption());
        }
    }


    @Override
    public void onTextClickListener(String phoneNumber) {
        // Opens the dialer with the number filled in. Any failure to start it is silently ignored.
        try {
            Uri number = Uri.parse("tel:" + phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(callIntent);
        }catch (Exception e){}
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {

    }

    @Override
    public void onItemSelected(int selectedItemPosition, int arg1, int arg2) {

    }

    /**
     * Loads the day's opening data, takes preparation time from the first entry, and resolves the
     * slot interval and wait time. TimeSelector then builds the slots from a start point. The list
     * from the calendar service must not be empty, since entry 0 is read directly.
     */
    public void getCalculatedBlocks(Date date) throws Exception {

        listTimeSlots = new ArrayList<>();
        ArrayList<CalenderData> calenderDataList = new CalenderService(getActivity()).getRestaurenStartAndEndTime(date, currentSelectedDeliveryOption());
        preparationTimeInMin = calenderDataList.get(0).getPreparationTime();
        Calendar currentCalendar = DateUtil.getCalanderObject(getActivity(), date);
        currentCalendar.setTime(date);
        timeSloatInterval = RestoAppCache.getAppState(getActivity()).getTimeSloatInterval();
        int waitTimeForDelType = new OrderService(getActivity()).getWaitTime4DelOption(currentSelectedDeliveryOption());
        boolean hideRestoCloseAlarm = "Y".equals("C".equalsIgnoreCase(orderData.getOrderType())?RestoAppCache.getAppState(getActivity()).getOnlyTodays4CateringOrder():RestoAppCache.getAppState(getActivity()).getOnlyTodaysOrder());

        // Corporate delivery uses no wait time, so slots can start right at the start point.
        if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())){
            waitTimeForDelType = 0;
        }

        // Reloads the order with the selected restaurant id into a local that hides the field. For
        // an ASAP order, the expected time is recomputed from now; otherwise the stored delivery
        // time is used.
        if(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess() > 0) {
            OrderData orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, 0, false, RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
            currentExpDelTime = ("Y".equals(orderData.getAsapFlag())?new OrderService(getActivity()).getValidExpDelTime4Order(RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption(), DateUtil.getCurrentTime(getActivity()).getTime(), true):orderData.getExpDelivery());
        }

        TimeSelector timeRange;
        // The day of year and year are compared. Another day starts at 00:00:02 of that date, while
        // today starts from the current time.
        Calendar nowCalendar = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
        if (nowCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR) || nowCalendar.get(Calendar.DAY_OF_YEAR) != currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            Calendar startTime = DateUtil.getCalanderObject(getActivity(), currentCalendar.getTime());
            startTime.set(Calendar.HOUR_OF_DAY,0);
            startTime.set(Calendar.MINUTE,0);
            startTime.set(Calendar.SECOND,2);
            timeRange = new TimeSelector(startTime.getTime().getTime(), timeSloatInterval,
                    waitTimeForDelType, calenderDataList, RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption(), hideRestoCloseAlarm,getActivity());

        }else{
            timeRange = new TimeSelector(DateUtil.getCurrentTime(getActivity()).getTime(),
                    timeSloatInterval, waitTimeForDelType, calenderDataList, RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption(), hideRestoCloseAlarm,getActivity());
        }


        // Reads currentDate rather than the parameter. Both callers set currentDate to the same
        // date before calling.
        int currentDOY = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity())).get(Calendar.DAY_OF_YEAR);
        Calendar selectedCalender = DateUtil.getCalanderObject(getActivity(), DateUtil.getCurrentTime(getActivity()));
        selectedCalender.setTime(currentDate);
        int selectedDOY = selectedCalender.get(Calendar.DAY_OF_YEAR);

        if( (selectedDOY == currentDOY) && isTodaysOrder4RestoAurant.equalsIgnoreCase("Y")){
            textViewRestoClose.setVisibility(View.VISIBLE);
            textViewRestoClose.setText(getActivity().getResources().getText(R.string.lblTodaysOrderFlagOFF));
            recyclerViewTimeSlot.setVisibility(View.GONE);
        }
        else {
            // Builds the slots and shows them. addSlots then also preselects one and saves it.
            listTimeSlots = timeRange.createSlots();
            addSlots();
        }
    }


    /**
     * Index of the preselected slot, read later by the delayed scroll. It ends at -1 for an empty
     * list and at the last index when no slot matches.
     */
    int pos;
    public void addSlots() {
        int count = 0;
        if (listTimeSlots != null) {
            count = listTimeSlots.size();
        }

        String selectedTime = null;
        // Slots are matched by formatted clock time only. A saved 10:40 AM from another day still
        // selects the 10:40 AM slot here.
        SimpleDateFormat smp = DateUtil.getDateFormatter(getActivity(), "hh:mm a");
        if (count > 0) {
            textViewRestoClose.setVisibility(View.GONE);
            recyclerViewTimeSlot.setVisibility(View.VISIBLE);
        } else {
            textViewRestoClose.setVisibility(View.VISIBLE);
            textViewRestoClose.setText(getActivity().getResources().getText(R.string.lblRestaurantClose));
            recyclerViewTimeSlot.setVisibility(View.GONE);
        }

        if(currentSelectedTime > 0){
            selectedTime = smp.format(new Date(currentSelectedTime));
        }
        pos = -1;
        for (CalendarCell calenderCell : listTimeSlots) {
            pos++;
            // With no saved time, the first slot is chosen. Otherwise the first slot whose clock
            // text matches is chosen, which saves the order time again.
            if (AppUtil.isBlank(selectedTime) && pos == 0) {
                calenderCell.setSelected(true);
                onTimeSlotSelected(calenderCell);
                break;
            } else if (AppUtil.isNotBlank(selectedTime) && selectedTime.equalsIgnoreCase(smp.format(calenderCell.getTime().getTime()))) {
                calenderCell.setSelected(true);
                onTimeSlotSelected(calenderCell);
                break;
            }
        }

        // The adapter receives the preselected index so it can highlight that slot.
        final TimeSlotAdapter adapter = new TimeSlotAdapter(this, listTimeSlots, count, pos);
        recyclerViewTimeSlot.setAdapter(adapter);
        // Waits 200 ms so the grid has laid out before it scrolls to pos. The null check covers a
        // view that has since been torn down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(recyclerViewTimeSlot != null) {
                    recyclerViewTimeSlot.getLayoutManager().scrollToPosition(pos);
                    recyclerViewTimeSlot.scrollToPosition(pos);
                    recyclerViewTimeSlot.getLayoutManager().scrollToPosition(pos);
                }
            }
        }, 200);
    }

    /**
     * Same selection path as a slot tap but without button styling. addSlots uses it to preselect
     * a slot.
     */
    public void onTimeSlotSelected(CalendarCell calenderCell) {
        Calendar selected = calenderCell.getTime();
        if (DateUtil.getCurrentTime(getActivity()).getTime() < listTimeSlots.get(0).getTime().getTime().getTime() && DateUtil.getDateFormatter(getActivity(), "yyyyDDD").format(selected.getTime()).equals(DateUtil.getDateFormatter(getActivity(), "yyyyDDD").format(DateUtil.getCurrentTime(getActivity())))
                && listTimeSlots.get(0).getTime().getTime().getTime() == selected.getTime().getTime()) {
            isAsapFlagOn = true;
        }
        onDateTimeSelected(selected.getTime().getTime());
        currentSelectedTime = selected.getTime().getTime();
        new OrderService(getActivity()).setSelectTimeSloat(currentSelectedTime);
    }

    public String currentSelectedDeliveryOption() {
        return RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption();
    }

    /**
     * The saved ASAP flag comes from isAsapFlagOn, not from the asap parameter. The parameter only
     * chooses whether the expected time is based on now or on selectedTime.
     */
    public void setOrderTime(long selectedTime, boolean asap, String notAsapReason, String delType) {
        if (isAsapFlagOn) {
            new OrderService(getActivity()).saveOrderInfo(selectedTime, DateUtil.getCurrentTime(getActivity()).getTime(), "Y",false);
            isAsapFlagOn = false;
            orderData.setAsapFlag("Y");
        } else {
            new OrderService(getActivity()).saveOrderInfo(selectedTime, DateUtil.getCurrentTime(getActivity()).getTime(), "N",false);
            orderData.setAsapFlag("N");
        }
        isTimeSelected = true;
        orderData.setExpDelivery(selectedTime);
        // With asap false, selecting 18:00 asks OrderService for a valid expected time based on
        // 18:00 for the current delivery option.
        currentExpDelTime = new OrderService(getActivity()).getValidExpDelTime4Order(currentSelectedDeliveryOption(), asap ? DateUtil.getCurrentTime(getActivity()).getTime() : selectedTime, asap);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement TimeSelectorCallback, the exception is swallowed and
            // the callback stays null. The continue button then fails when it calls the callback.
            timeSelectorCallback = (TimeSelectorCallback) context;
        }catch (ClassCastException e){}
    }

    @Override
    public void onPaymentTokenCreated(String payResponse, String paymentType) {

    }

    @Override
    public void onPaymentCompleted(boolean status, String msg) {

    }

    @Override
    public void onDialogButtonClicked(boolean actionConfirmed) {

    }

    /**
     * Receives the chosen slot in epoch millis once the continue button accepts it.
     */
    interface TimeSelectorCallback{
        void onTimeSelected(long date);
    }
}
