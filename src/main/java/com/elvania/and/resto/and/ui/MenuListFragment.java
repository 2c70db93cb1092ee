/*
 * Shows the selected restaurant's menu items grouped by category in an expandable list, with a
 * search box, an action-bar search and a category popup for jumping to a group. On activity
 * creation it checks whether items and categories are already stored for the selected restaurant;
 * if so it renders at once, otherwise DownloadMenuDataTask syncs categories, items and options and
 * then renders. Search text, category picks, "RefreshList" broadcasts and delivery-type changes
 * all end in setMenuListAdapter, which rebuilds or reuses the list adapter. Before a child click
 * opens add-to-order, the scroll position and expanded groups are saved through MenuItemService;
 * onResume restores them, and onPause clears the saved position unless that navigation is under
 * way.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.MenuItemIndex;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MenuListFragment extends Fragment implements AndroidAppConstants, RestoCustomListener, DeliveryTypeListener {

    MenuCategoryAdapter categoryAdapter;
    MenuItemExpandBaseAdapter adapter;
    ExpandableListView listViewMenuItems;
    EditText editTextSearch;
    MenuHomeNavigationListener callback;
    View rootView;
    PopupWindow infoPopupWindow;
    /**
     * Starts non-positive, so every "categoryId > 0" check treats it as no category chosen until
     * arguments or onCategorySelected supply one.
     */
    int categoryId = -11;
    /**
     * Category type filter passed to the item and category queries; blank or missing values fall
     * back to "N".
     */
    String categoryType = "N";
    /**
     * Set only by a child click that navigates to add-to-order, so the next onPause keeps the
     * saved scroll position instead of clearing it; onPause resets it afterwards.
     */
    boolean navigating2Add2Order = false;
    /**
     * Assigned in renderLayout; popupVisiblity reads it, and its callers (the search watcher and
     * popup list) are also wired in renderLayout, so it is set before use.
     */
    View popUpView;
    /**
     * Records the last visibility passed to popupVisiblity; -1 before the first call.
     */
    int isPopUpActive = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment starts with no saved scroll position (-1), so onResume only restores a
        // position saved after this point or passed in arguments.
        MenuItemService menuItemService = new MenuItemService(getActivity());
        menuItemService.changeMenuFirstVisiblePosition(-1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            Bundle b = getArguments();
            categoryId = b.getInt("categoryId");
            categoryType = b.getString("categoryType");
            // A missing "categoryType" argument gives null, which isBlank turns into the default
            // "N".
            categoryType = AndroidAppUtil.isBlank(categoryType) ? "N" : categoryType;
        }

        // Both availability checks use the same selected restaurant id from the app state cache.
        boolean isMenuItemAvailable = new MenuItemService(getActivity()).isMenuListAvailable(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        boolean isMenuCategoryAvailable = new MenuCategoryService(getActivity()).isMenuCategoriesAvailable(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        // rootView was set in onCreateView, which runs before onActivityCreated, so the lookup
        // finds the inflated layout.
        listViewMenuItems = (ExpandableListView) rootView.findViewById(R.id.listViewMenuItem);
        listViewMenuItems.setGroupIndicator(null);
        listViewMenuItems.setChildIndicator(null);
        // White drawables act as group and child dividers, 2 pixels high.
        listViewMenuItems.setChildDivider(getResources().getDrawable(R.color.white));
        listViewMenuItems.setDivider(getResources().getDrawable(R.color.white));
        listViewMenuItems.setDividerHeight(2);

        // Created before any adapter because each MenuItemExpandBaseAdapter receives this popup
        // window; onPause and delivery-type changes dismiss it.
        infoPopupWindow = new PopupWindow(getActivity());

        // Local data is used only when both items and categories exist; if either is missing,
        // everything is downloaded again before rendering.
        if (isMenuItemAvailable && isMenuCategoryAvailable) {
            renderLayout();
        } else {
            new DownloadMenuDataTask(getActivity()).execute();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_new_menu_layout, container, false);
        return rootView;
    }

    /**
     * The position argument is stored as the category id and the text as the category type; an id
     * of 0 or less passes a null category, which forces a full rebuild of the list.
     */
    public void onCategorySelected(int position, String text) {
        categoryId = position;
        categoryType = text;
        MenuCategoryData menuCategoryData = null;
        if (categoryId > 0) {
            menuCategoryData = new MenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId);
        }
        setMenuListAdapter(menuCategoryData, null);
    }

    /**
     * Runs once the menu data is stored locally, either straight from onActivityCreated or after a
     * successful download, and wires every list, popup and search listener.
     */
    private void renderLayout() {

        MenuCategoryData menuCategoryData = null;
        if (categoryId > 0) {
            menuCategoryData = new MenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId);
        }
        popUpView = rootView.findViewById(R.id.layoutPopupMenuCategory);
        editTextSearch = (EditText) rootView.findViewById(R.id.editTextSearchMenu);
        editTextSearch.addTextChangedListener(textWatcherSearchMenu);

        setMenuListAdapter(menuCategoryData, null);

        // Returning true consumes the group click, so tapping a header scrolls to it instead of
        // collapsing or expanding it.
        listViewMenuItems.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                listViewMenuItems.setSelectedGroup(groupPosition);
                return true;
            }
        });
        listViewMenuItems.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView p, View v, int groupPosition, int childPosition, long id) {
                AndroidAppUtil.hideKeyboard(getActivity());

                OrderService orderService = new OrderService(getActivity());
                long orderExpTimeOpt = orderService.getOrderExpTimePref();
                // A stored order expiry time of 0 means the item is not opened; the delivery-type
                // dialog at the end of this method is shown instead.
                if (orderExpTimeOpt != 0L) {
                    MenuItemData menuItemData = (MenuItemData)p.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    navigating2Add2Order = true;

                    // Remember expanded group positions so they can be restored when coming back to this screen
                    Set<String> expandedPosSet = new HashSet<String>();
                    // Positions are stored as strings because onResume checks membership with
                    // String.valueOf(i) on the same set.
                    for (int i=0; i<listViewMenuItems.getExpandableListAdapter().getGroupCount(); i++) {
                        if (listViewMenuItems.isGroupExpanded(i)) {
                            expandedPosSet.add(String.valueOf(i));
                        }
                    }

                    MenuItemService service = new MenuItemService(getActivity());
                    // Saves the flat first visible position, which onResume later hands to
                    // setSelectionFromTop.
                    service.changeMenuFirstVisiblePosition(listViewMenuItems.getFirstVisiblePosition());
                    service.saveExpandedGroupPosition(expandedPosSet);

                    // The item's menu id goes with the current category id and type, so the
                    // add-to-order screen knows which listing it came from.
                    service.navigateToAdd2Order(menuItemData.getMenuId(), categoryId,categoryType, 0,false, null);
                    return false;
                }
                OrderTypeDeliveryDialog dialog = new OrderTypeDeliveryDialog(MenuListFragment.this);
                dialog.showDialog(getActivity());
                return false;
            }
        });

        // After the first layout pass the delivery-type dialog is shown once, guarded by the
        // stored first-time flag, and the listener then removes itself.
        final ViewTreeObserver observer = rootView.findViewById(R.id.listViewMenuItem).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout can happen after the fragment is detached; without an activity the
                // services cannot be built, so nothing is done.
                if (getActivity() == null) {
                    return;
                }
                OrderService orderService = new OrderService(getActivity());
                if (orderService.getOnlyFirstTime()) {
                    OrderTypeDeliveryDialog dialog = new OrderTypeDeliveryDialog(MenuListFragment.this);
                    dialog.showDialog(getActivity());
                    orderService.setOnlyFirstTime(false);
                }
                // A fresh observer is fetched for removal because the one captured earlier may no
                // longer be alive.
                ViewTreeObserver obs = rootView.findViewById(R.id.listViewMenuItem).getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });

        // The floating button opens the category popup, a tap on the popup layout closes it, and
        // the close icon hides both views.
        rootView.findViewById(R.id.fabMenuCategory).setOnClickListener(onClickMenuListPopUp);
        rootView.findViewById(R.id.layoutPopupMenuCategory).setOnClickListener(onClickListenerPopUpVisiblity);
        rootView.findViewById(R.id.imageViewMenuClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.layoutPopupMenuCategory).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.imageViewMenuClose).setVisibility(View.INVISIBLE);
            }
        });
        // The category popup list is rebuilt on every render, including after a download.
        showMenuCategoryPopup();
    }

    /**
     * When a category is given and an adapter already exists, the adapter is kept and only
     * expansion and selection change; otherwise item data is re-queried with the category type and
     * search text and a new adapter is built.
     */
    public void setMenuListAdapter(MenuCategoryData selectedCatergoryData, String searchText) {
        adapter = (MenuItemExpandBaseAdapter)listViewMenuItems.getExpandableListAdapter();
        if (selectedCatergoryData == null || adapter == null) {
            HashMap<Integer, ArrayList<MenuItemData>> menuItemDataMap = new MenuItemService(getActivity()).getMenuItemList_app(0, RestoAppCache.getAppState(getActivity()).getSelectedRestoId(), categoryType, searchText);


            // Builds a comma-separated id list from the map keys: keys 3 and 7 give "3" after the
            // first entry and "3,7" after the second.
            String catIds = "";
            Iterator it = menuItemDataMap.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry)it.next();
                // The key is an Integer category id and is unboxed here; it feeds the category
                // query so the categories match the returned items.
                int catId = (int)pair.getKey();
                if (AndroidAppUtil.isBlank(catIds)) {
                    catIds = catId+"";
                } else {
                    catIds += ","+catId;
                }

            }

            final ArrayList<MenuCategoryData> menuCategoryList = new MenuCategoryService(getActivity()).getMenuCategoryList(categoryType, catIds);

            adapter = new MenuItemExpandBaseAdapter(menuItemDataMap, menuCategoryList, getActivity(), selectedCatergoryData, infoPopupWindow);
            listViewMenuItems.setAdapter(adapter);
            // The list is shown only when there are categories and items; otherwise the no-items
            // message is shown.
            int length = menuCategoryList != null ? menuCategoryList.size() : 0;
            // Both a non-empty category list and a non-empty item map are needed to show the list;
            // either empty shows txtItemNA instead.
            if (length > 0 && menuItemDataMap != null && menuItemDataMap.size() > 0) {
                listViewMenuItems.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.txtItemNA).setVisibility(View.GONE);
            } else {
                listViewMenuItems.setVisibility(View.GONE);
                rootView.findViewById(R.id.txtItemNA).setVisibility(View.VISIBLE);
            }

        }
        // Every group is expanded after each call, so a search or rebuild always shows all
        // matching items open.
        for(int i=0; i < adapter.getGroupCount(); i++)
            listViewMenuItems.expandGroup(i);
        // With a chosen category, its group is found by category id, expanded and scrolled to the
        // top.
        if(categoryId > 0 && selectedCatergoryData != null){
            int groupPosition = adapter.getGroupPosition(categoryId);
            listViewMenuItems.expandGroup(groupPosition);
            listViewMenuItems.setSelectedGroup(groupPosition);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so "RefreshList" broadcasts only reach a
        // resumed fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("RefreshList"));


        // A scroll position passed in arguments wins over the one stored by MenuItemService; -1
        // means none was passed.
        int lastSelecledGroupPos = getArguments().getInt("menuListScrollPos", -1);
        if (lastSelecledGroupPos < 0) {
            lastSelecledGroupPos = new MenuItemService(getActivity()).getMenuFirstVisiblePosition();
        }

        if (lastSelecledGroupPos >= 0) {
            // The argument is reset to -1 so a later resume falls back to the stored position
            // instead of reusing this one.
            getArguments().putInt("menuListScrollPos", -1);
            final Set setExpandedPositions = new MenuItemService(getActivity()).getExpandedGroupPositionSet();

            final int finalLastSelecledGroupPos = lastSelecledGroupPos;
            // Posted so the restore runs after the list has handled its pending layout and its
            // groups exist.
            listViewMenuItems.post(new Runnable() {
                @Override
                public void run() {
                    // Groups whose index is in the saved set are expanded and all others
                    // collapsed; a null set leaves expansion as setMenuListAdapter left it.
                    if (setExpandedPositions != null) {
                        for (int i=0; i<listViewMenuItems.getExpandableListAdapter().getGroupCount(); i++) {
                            if (setExpandedPositions.contains(String.valueOf(i))) {
                                listViewMenuItems.expandGroup(i);
                            } else {
                                listViewMenuItems.collapseGroup(i);
                            }
                        }

                    }
                    listViewMenuItems.setSelectionFromTop(finalLastSelecledGroupPos, 0);
                }
            });



        }

    }

    @Override
    public void onPause() {
        // The info popup belongs to the list adapter and is closed so it does not outlive the
        // screen.
        infoPopupWindow.dismiss();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        // Leaving for any reason other than add-to-order clears the saved position, so returning
        // later starts at the top instead of an old scroll spot.
        if (!navigating2Add2Order) {
            MenuItemService service = new MenuItemService(getActivity());
            service.changeMenuFirstVisiblePosition(-1);
        }
        navigating2Add2Order = false;
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setQueryHint("Search menu items");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String text) {
                // Queries of 60 or more characters are ignored and the list keeps its last
                // filtered state.
                if (text.length() < 60) {
                    setMenuListAdapter(null, text);
                }
                // Returning false leaves the SearchView's own handling in place.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }
        });


        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action reloads the list with no search text.
                setMenuListAdapter(null, null);
                return true;
            }
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

    }

    @Override
    public void onDeliveryTypeChaged(String orderType) {
        // Order type "H" without the corporate delivery flag "Y" shows the delivery charges info;
        // with the flag set to "Y", any order type resets search, list and category popup.
        if ("H".equalsIgnoreCase(orderType) && !"Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())) {
            DelAddressService delAddressService = new DelAddressService(getActivity());
            delAddressService.showDelChargesInfoDialogFragment(getActivity());
        }
        else if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())){
            // Clearing the box also runs textWatcherSearchMenu, which hides the popup before the
            // list is reloaded unfiltered.
            editTextSearch.setText("");
            setMenuListAdapter(null, null);
            showMenuCategoryPopup();
        }
        infoPopupWindow.dismiss();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("objectType");
            // Only objectType "MIT" triggers a reload, using the current categoryId; a non-null
            // category keeps the existing adapter, while a null one forces a full rebuild.
            if ("MIT".equalsIgnoreCase(data)) {
                MenuCategoryService menuCategoryService = new MenuCategoryService(getActivity());
                MenuCategoryData menuCategoryData = menuCategoryService.getMenuCategoryData_app(categoryId);
                setMenuListAdapter(menuCategoryData, null);
            }
        }
    };

    /**
     * Shows the progress bar, syncs categories, items and options off the UI thread, then either
     * renders the menu or shows an error view with a retry button.
     */
    public class DownloadMenuDataTask extends RestoCommonTask {
        boolean success = false;
        String errorMsg;
        /**
         * Looked up when the task is constructed, so the task can only be created after
         * onCreateView has set rootView.
         */
        ProgressBar menuListProgressBar =  (ProgressBar)rootView.findViewById(R.id.menuListProgressBar);
        public DownloadMenuDataTask(Activity act) {
            super(act, false);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            menuListProgressBar.setVisibility(View.VISIBLE);
            listViewMenuItems.setVisibility(View.GONE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The three syncs run in order; an ApplicationException from any of them skips the
                // rest and keeps its message for the error text.
                new MenuCategoryService(appContext).getMenuCategoryList_sync("Y");
                new MenuItemService(appContext).getMenuItemList_sync(0);
                new MenuItemOptionService(appContext).getMenuItemOptionList_sync(0);
                success = true;
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                success = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task can finish after the fragment is detached; without an activity no views are
            // updated.
            if (getActivity() == null) {
                return;
            }

            menuListProgressBar.setVisibility(View.GONE);
            if (success) {
                // Asks the host activity to reload its category list before this fragment renders
                // its own list.
                callback.onReloadCategoryList();
                rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                renderLayout();
            } else {
                listViewMenuItems.setVisibility(View.GONE);
                rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.imgViewReferesh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                        // The retry button clears its own listener before starting a new task, so
                        // repeated taps cannot start several downloads.
                        v.setOnClickListener(null);
                        new DownloadMenuDataTask(getActivity()).execute();
                    }
                });
                TextView txtView = (TextView)rootView.findViewById(R.id.txtError);
                // Uses the exception message when there is one, otherwise a fixed message.
                txtView.setText(!AndroidAppUtil.isBlank(errorMsg) ? errorMsg :"Error occured while downloading menus.Please try again.") ;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement MenuHomeNavigationListener, callback stays null.
            callback = (MenuHomeNavigationListener) activity;
        } catch (ClassCastException e) {
        }
    }

    TextWatcher textWatcherSearchMenu = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any typing hides the category popup and its close icon.
            popupVisiblity(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole current text is used, not just the changed part, so each edit filters the
            // full item list again.
            String text = editTextSearch.getText().toString();
            setMenuListAdapter(null, text);

        }
    };

    View.OnClickListener onClickMenuListPopUp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationInWindow(location);

            // Opening shows both the close icon and the popup category list.
            rootView.findViewById(R.id.imageViewMenuClose).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutPopupMenuCategory).setVisibility(View.VISIBLE);
        }
    };
    /**
     * Each popup entry holds its category id; a tap looks up that category's group in the item
     * list, so categories without a group there (no items now) shift no other entry.
     */
    public void showMenuCategoryPopup() {
        final ListView listView = (ListView) rootView.findViewById(R.id.listMenuCategory);
        // Categories of type "N" go to the online list, all other types to the catering list.
        ArrayList<MenuCategoryData> menuCategoryList = new MenuCategoryService(getActivity()).getMenuCategoryList_app("N");
        final ArrayList<MenuItemIndex> menuCategoryOnline = new ArrayList<MenuItemIndex>();
        final ArrayList<MenuItemIndex> menuCategoryCatering = new ArrayList<MenuItemIndex>();
        final TextView txtViewRestaurantMenu = (TextView) rootView.findViewById(R.id.txtViewRestaurantMenu);
        final TextView txtViewCateringMenu = (TextView) rootView.findViewById(R.id.txtViewCateringMenu);
        for (MenuCategoryData menuCategoryData : menuCategoryList) {
            if (menuCategoryData.getCategoryType().equalsIgnoreCase("N")) {
                // Online categories whose name contains "Special Deal" are not listed.
                if(!menuCategoryData.getShortDesc().contains("Special Deal")){
                    menuCategoryOnline.add(new MenuItemIndex(menuCategoryData.getCategoryId(), menuCategoryData.getShortDesc()));
                }
            } else {
                menuCategoryCatering.add(new MenuItemIndex(menuCategoryData.getCategoryId(), menuCategoryData.getShortDesc()));
            }
        }
        // A leading "All Menu Category" entry with index -1 is added only when online categories
        // exist; picking it closes the popup without scrolling.
        if(menuCategoryOnline.size() >0)
            menuCategoryOnline.add(0, new MenuItemIndex(-1, "All Menu Category"));

        // With no catering categories, both tab labels and the separator are hidden; otherwise
        // both tabs show and the restaurant tab starts highlighted.
        if(menuCategoryCatering.size() == 0){
            rootView.findViewById(R.id.txtViewCateringMenu).setVisibility(View.GONE);
            rootView.findViewById(R.id.txtViewRestaurantMenu).setVisibility(View.GONE);
            rootView.findViewById(R.id.lineView).setVisibility(View.GONE);
        }
        else{
            rootView.findViewById(R.id.lineView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txtViewCateringMenu).setVisibility(View.VISIBLE);
            txtViewRestaurantMenu.setBackgroundColor(getResources().getColor(R.color.defAppThemeColor));
            rootView.findViewById(R.id.txtViewRestaurantMenu).setVisibility(View.VISIBLE);
        }
        // The popup starts with the online list, or with the catering list if there are no online
        // categories.
        categoryAdapter = new MenuCategoryAdapter(getActivity(), menuCategoryOnline.size() > 0 ? menuCategoryOnline : menuCategoryCatering);

        txtViewRestaurantMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab swaps in a new adapter and reassigns categoryAdapter, so the item click
                // below reads from the list that is shown.
                categoryAdapter = new MenuCategoryAdapter(getActivity(),  menuCategoryOnline);
                listView.setAdapter(categoryAdapter);
                txtViewCateringMenu.setBackgroundColor(getResources().getColor(R.color.gray));
                txtViewRestaurantMenu.setBackgroundColor(getResources().getColor(R.color.defAppThemeColor));
            }
        });
        txtViewCateringMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAdapter = new MenuCategoryAdapter(getActivity(),  menuCategoryCatering);
                listView.setAdapter(categoryAdapter);
                txtViewRestaurantMenu.setBackgroundColor(getResources().getColor(R.color.gray));
                txtViewCateringMenu.setBackgroundColor(getResources().getColor(R.color.defAppThemeColor));
            }
        });

        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                MenuItemIndex menuItemIndex = categoryAdapter.getItem(position);
                if (!(menuItemIndex.getIndex() == -1)) {
                    // The entry's index is a category id; the item list adapter maps it to a group
                    // position to scroll to.
                    listViewMenuItems.setSelectedGroup(adapter.getGroupPosition(menuItemIndex.getIndex()));
                }
                popupVisiblity(View.GONE);
            }
        });
    }
    View.OnClickListener onClickListenerPopUpVisiblity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the popup layout closes it and hides the close icon.
            popupVisiblity(View.GONE);
            rootView.findViewById(R.id.imageViewMenuClose).setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Gives the popup and its close icon the same visibility and records it in isPopUpActive.
     */
    public void popupVisiblity(int visibility) {
        popUpView.setVisibility(visibility);
        rootView.findViewById(R.id.imageViewMenuClose).setVisibility(visibility);
        isPopUpActive = visibility;
    }

    /**
     * These listener callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onDialogButtonClicked(boolean isOkButton) {}
    @Override
    public void onItemSelected(int contextId, int objectId, int optionId) {}
    @Override
    public void onDateTimeSelected(long dateTime) {}
    @Override
    public void onDeliveryOptionSelected(DelAddressData dAddr) {}
    @Override
    public void onPaymentCompleted(boolean paySuccessful, String errorMsg) {}
    @Override
    public void onPaymentTokenCreated(String paymentSource, String paymentTokenId) {}

}
