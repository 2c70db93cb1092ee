/*
 * Shows one menu item so it can be added to the order as a new line, or so an existing order line
 * can be edited. onCreate loads the item, its category and the starting quantity.
 * onActivityCreated calls renderLayout, which sets up the views and then setupOptionQuesList. That
 * method fills two shared maps of option answers: plain answers and per-dish selection grids,
 * restoring saved choices when an existing line is being edited. The nested adapters change the
 * answer objects held in those maps and call showTotalPrice to recompute the total. The add button
 * validates the input, then addToOrder gathers the choices through getFinalSeletedOptions and
 * either creates or updates an order detail record. The host activity must implement
 * OnModifiableOption, which onAttach enforces.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Of the listener callbacks it implements, only onClick, onDialogButtonClicked and
 * onOrderOptionChanged contain logic; the payment, delivery, date-time and item-selected callbacks
 * have empty bodies.
 */
public class Add2OrderFragment extends Fragment implements OnClickListener, RestoCustomListener, MenuItemOptionListBaseAdapter.OnOrderOptionChange {

	/**
	 * Marks the pending action as a switch to another price label; onDialogButtonClicked acts only
	 * when currentDialogAction holds this value.
	 */
	private static final int DIALOG_ACTION_ModifiableOption = 2;

	/**
	 * currentDialogAction is 0 when no action is pending. The two view-type values choose between
	 * the plain answer row and the dish-grid row in OptionAnsListAdapter.getItemViewType.
	 */
	protected int currentDialogAction = 0, VIEW_TYPE_OptionQueNormal = 0, VIEW_TYPE_OptionMaxNoSelection = 1;

	/**
	 * An appOrderDetailId above 0 means an existing order line is being edited; onCreate then
	 * takes orderDetailData from the arguments instead of building the size list.
	 */
	private int menuId = 0, appOrderDetailId;
	MenuItemData menuItem = null;
	MenuCategoryData menuCategoryData = null;
	OnModifiableOption callback;
	boolean isOrderCommentFeatureEnabled = false,isMenuOptionsAvailable;
	String currencyType;
	/**
	 * Unit price for the current price label, read from the arguments; showTotalPrice multiplies
	 * it by the quantity and addToOrder stores it as the line price.
	 */
	float price;
	String priceLabel;
	/**
	 * Maps each category price-label name to the item's price for that label, in the order price1,
	 * price2, price3, and keeps only prices above 0. It stays empty when an existing line is
	 * edited. If two labels have the same name, the later price replaces the earlier one.
	 */
	LinkedHashMap<String, Float> listofPriceLabel ;
	/**
	 * Static, so one value is shared by every instance of this fragment. It holds 1 or 2: which
	 * alternative label checkbox was chosen. It is sent to the host straight away and again from
	 * onDialogButtonClicked.
	 */
	static int postion;
	int qtyCounter;
	View rootView;
	Button btnspinnerQty;
	ShareButton btnShareFacebookButton;
	OrderDetailData orderDetailData;
	int bodyTextColor;
	/**
	 * One-shot flag: true only when the item has options and the starting quantity is at most 1.
	 * The quantity dialog clears it after showing its warning once.
	 */
	boolean showModifiableOptAlert = false;
	/**
	 * Option id mapped to (answer text mapped to answer) for options with no max selection number.
	 * Each answer's isSelected flag records the user's choice.
	 */
	HashMap<Integer, LinkedHashMap<String,OrderDetailOptionData>> mapOptAnsers;
	/**
	 * Option id mapped to the answer list of an option that has a max selection number. Each
	 * answer carries its own boolean list, with one entry per dish.
	 */
	HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptDishSelections;

	/**
	 * Packs every value into the argument bundle, so onCreate can read it back even after the
	 * system recreates the fragment.
	 */
	public static Add2OrderFragment getInstance(int position, int menuId, int appOrderDetailId, String priceLable, float price2, OrderDetailData orderDetailData) {
		Add2OrderFragment add2OrderFragment = new Add2OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("menuId", menuId);
		bundle.putInt("appOrderDetailId", appOrderDetailId);
		bundle.putString("priceLabel", priceLable);
		bundle.putFloat("price", price2);
		bundle.putParcelable("orderDetailData", orderDetailData);
		add2OrderFragment.setArguments(bundle);
		return add2OrderFragment;
	}

	/**
	 * Loads data synchronously from the services. The menu item must be loaded first, because the
	 * category lookup and every later step read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		menuId = arguments.getInt("menuId", 0);
		appOrderDetailId = arguments.getInt("appOrderDetailId", 0);
		MenuItemService menuItemService = new MenuItemService(getActivity());
		menuItem = menuItemService.getMenuItemData_app(menuId, null);
		MenuCategoryService menuCategoryService = new MenuCategoryService(getActivity());
		menuCategoryData = menuCategoryService.getMenuCategoryData_app(menuItem.getCategoryId());
		currencyType = RestoAppCache.getAppState(getActivity()).getCurrency();
		listofPriceLabel = new LinkedHashMap<>();

		// When editing, the saved line supplies the label and the quantity, and no alternative
		// sizes are built, so renderLayout hides the size section.
		if (appOrderDetailId > 0) {
			orderDetailData = arguments.getParcelable("orderDetailData");
		} else {
			// Only positive prices become offered sizes. For example, prices 5, 0 and 8 give two
			// entries: the first and third label names.
			if (menuItem.getPrice1() > 0) {
				listofPriceLabel.put(menuCategoryData.getPriceLbl1Name(), menuItem.getPrice1());
			}
			if (menuItem.getPrice2() > 0) {
				listofPriceLabel.put(menuCategoryData.getPriceLbl2Name(), menuItem.getPrice2());
			}
			if (menuItem.getPrice3() > 0) {
				listofPriceLabel.put(menuCategoryData.getPriceLbl3Name(), menuItem.getPrice3());
			}
		}

		isOrderCommentFeatureEnabled = FeatureUtil.isOrderCommentFeatureEnabled(getActivity());
		// An edited line keeps the label it was saved with, so the options loaded in
		// setupOptionQuesList match the stored record.
		priceLabel = orderDetailData != null ? orderDetailData.getPriceLabel() : arguments.getString("priceLabel");
		price = arguments.getFloat("price");
		MenuItemOptionService menuItemOptionService = new MenuItemOptionService(getActivity());
		isMenuOptionsAvailable = menuItemOptionService.isMenuOptionsAvailable(menuItem.getMenuId());
		// Starting quantity: the saved quantity when editing; otherwise the minimum order quantity
		// if it is above 0, else 1. For example, a minimum of 3 starts the counter at 3, and a
		// minimum of 0 starts it at 1.
		qtyCounter = (int) (orderDetailData != null ? orderDetailData.getMenuQuantity() : (menuItem.getMinOrderQty() > 0 ? menuItem.getMinOrderQty() : 1));
		showModifiableOptAlert = qtyCounter <= 1 ? isMenuOptionsAvailable : false;
		bodyTextColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BODY_TEXT_COLOR");

	}

	/**
	 * rootView already exists at this point because onCreateView has run, so renderLayout can look
	 * up its children safely. The Facebook ShareButton is found in the activity's layout, not in
	 * the fragment's.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderLayout();


		if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getLikeAndShareFeature())) {
			btnShareFacebookButton = (ShareButton) getActivity().findViewById(R.id.btnShareFacebookButton);
			// Share content: the item's short and long descriptions, an image URL built from the
			// base URL and the menu id, and a page URL built from the base URL and the selected
			// restaurant id.
			ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
					.setContentDescription(menuItem.getLongDesc())
					.setContentTitle(menuItem.getShortDesc())
					.setImageUrl(Uri.parse(new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet?objectType=MIT&objectId=" + menuItem.getMenuId()))
					.setContentUrl(Uri.parse(new MiscService(getActivity()).getBaseUrl() + "index.jsp?restaurantId=" + RestoAppCache.getAppState(getActivity()).getSelectedRestoId() + "&_showMenus=Y")).build();
			btnShareFacebookButton.setShareContent(shareLinkContent);
			// The real share button stays hidden. The fragment's visible share icon forwards its
			// click to it through onClick.
			btnShareFacebookButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.imageViewShareFacebook).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.imageViewShareFacebook).setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.imageViewShareFacebook).setVisibility(View.GONE);
			getActivity().findViewById(R.id.btnShareFacebookButton).setVisibility(View.GONE);
		}
	}

	/**
	 * Only inflates the layout and colors the quantity label; the rest of the view setup waits for
	 * renderLayout in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_add2order_layout, container, false);

		TextView textViewLblQty = (TextView) rootView.findViewById(R.id.txtViewLblQty);
		textViewLblQty.setTextColor(bodyTextColor);

		return rootView;

	}

	/**
	 * showDescView turns true whenever the image, the long description or the type indicator is
	 * shown. The description block is hidden only if none of them is shown.
	 */
	private void renderLayout() {

		boolean showDescView = false;

		if (!"Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getShowMenuImges())) {
			rootView.findViewById(R.id.imgViewMenuImg).setVisibility(View.GONE);
		} else {
			showDescView = true;
			String imgUrl = new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet?fileName=" + menuItem.getImageFile();
			ImageLoader imgLoader = ImageLoader.getInstance();
			// The shared ImageLoader is initialised with default settings before each display
			// call, using the image file name appended to the base URL.
			imgLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imgLoader.displayImage(imgUrl, ((ImageView) rootView.findViewById(R.id.imgViewMenuImg)));
		}

		String defaultVegNonvegIndicator = RestoAppCache.getAppState(getActivity()).getDefaultVegNonveg();

		TextView textViewDes = (TextView) rootView.findViewById(R.id.txtViewMenuDescription);
		textViewDes.setTextColor(bodyTextColor);
		if (!AndroidAppUtil.isBlank(menuItem.getLongDesc())) {
			textViewDes.setText(menuItem.getLongDesc());
			showDescView = true;
		} else {
			textViewDes.setText("");
		}

		TextView textViewType = (TextView) rootView.findViewById(R.id.txtViewTypeIndicator);
		// The type indicator appears only when the item has a menu type and either no default type
		// is set or the item's type differs from the default. For example, with default V an item
		// of type N shows the indicator and an item of type V does not.
		if ((AndroidAppUtil.isBlank(defaultVegNonvegIndicator) && !AndroidAppUtil.isBlank(menuItem.getMenuType()))
				|| (!AndroidAppUtil.isBlank(menuItem.getMenuType()) && !AndroidAppUtil.isBlank(defaultVegNonvegIndicator)
				&& !defaultVegNonvegIndicator.equals(menuItem.getMenuType()))) {
			showDescView = true;
			// Mode T shows a text label: green for V and brown for any other type. Any other mode
			// shows a veg or non-veg drawable instead.
			if ("T".equals(RestoAppCache.getAppState(getActivity()).getVegNonvegIndicator())) {
				String textLbl = "V".equals(menuItem.getMenuType()) ? getActivity().getString(R.string.lblMenuTypeVeg) : getActivity().getString(R.string.lblMenuTypeNonVeg);
				textViewType.setText(textLbl);
				int colorInt = "V".equals(menuItem.getMenuType()) ? Color.GREEN : getResources().getColor(R.color.brown);
				textViewType.setTextColor(colorInt);
			} else {
				int indicatorId = R.drawable.nonveg;
				// From API 17 the drawable is placed at the relative start side. Older versions
				// place it above the text.
				if (Build.VERSION.SDK_INT >= 17) {
					indicatorId = "V".equals(menuItem.getMenuType()) ? R.drawable.veg : R.drawable.nonveg;
					textViewType.setCompoundDrawablesRelativeWithIntrinsicBounds(indicatorId, 0, 0, 0);
				} else {
					indicatorId = "V".equals(menuItem.getMenuType()) ? R.drawable.veg : R.drawable.nonveg;
					textViewType.setCompoundDrawablesWithIntrinsicBounds(0, indicatorId, 0, 0);
				}
			}
		} else {
			textViewType.setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.layoutMenuDes).setVisibility(showDescView ? View.VISIBLE : View.GONE);

		// For item quantity
		btnspinnerQty = (Button) rootView.findViewById(R.id.spinnerQty);
		btnspinnerQty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectQuantityDialog();
			}
		});

		// Shows the starting quantity and a first total; at this point the option maps are not
		// built yet, so options add nothing.
		btnspinnerQty.setText(String.valueOf(qtyCounter));
		showTotalPrice();

		// When the minimum and maximum order quantities are equal and positive, for example both
		// 2, the quantity cannot change, so the picker and its label are hidden.
		if (menuItem.getMinOrderQty() > 0 && menuItem.getMinOrderQty() == menuItem.getMaxOrderQty()) {
			btnspinnerQty.setVisibility(View.GONE);
			rootView.findViewById(R.id.txtViewLblQty).setVisibility(View.GONE);
			showTotalPrice();
		} else {
			btnspinnerQty.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.txtViewLblQty).setVisibility(View.VISIBLE);
		}

		//Modify Size
		LinearLayout layoutModifiySize = (LinearLayout) rootView.findViewById(R.id.layoutModifiySize);
		TextView txtViewLblOptions = (TextView) rootView.findViewById(R.id.txtViewPriceLblOptions);
		final CheckBox checkBoxPriceLabel1 = (CheckBox) rootView.findViewById(R.id.checkBoxPriceLabel1);
		final CheckBox checkBoxPriceLabel2 = (CheckBox) rootView.findViewById(R.id.checkBoxPriceLabel2);
		txtViewLblOptions.setVisibility(View.GONE);
		checkBoxPriceLabel1.setVisibility(View.GONE);
		checkBoxPriceLabel2.setVisibility(View.GONE);

		// Keys at index 1 and 2 map to checkBoxPriceLabel1 and checkBoxPriceLabel2; the key at
		// index 0 is never offered as a checkbox. For example, with keys Small, Medium and Large
		// and the current label Small, both boxes show. With Large as the current label, the whole
		// size section is hidden.
		ArrayList<String> listKey = new ArrayList<>(listofPriceLabel.keySet());
		if (listKey.size() > 1) {
			// The box text shows an extra charge only when that size costs more. With price 5 and
			// Medium at 7 it reads Medium, then (+, the currency, the formatted 2, and ).
			if (listKey.size() > 1 && !listKey.get(1).equals(priceLabel)) {
				txtViewLblOptions.setVisibility(View.VISIBLE);
				checkBoxPriceLabel1.setTag(listKey.get(1));
				float move1Price = listofPriceLabel.get(listKey.get(1));
				String text = (move1Price > price ? "(+" + AndroidAppUtil.getCurrencyType(getContext()) + AppUtil.formatNumber(move1Price - price) + ")" : "");
				checkBoxPriceLabel1.setText(listKey.get(1) + text);
				checkBoxPriceLabel1.setVisibility(View.VISIBLE);
				checkBoxPriceLabel1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cBox = (CheckBox) v;
						// A checked box unchecks the other box, records the pending label-switch
						// action, stores position 1 and tells the host at once. It then unchecks
						// itself, so it works like a button and never stays checked.
						if (cBox.isChecked()) {
							checkBoxPriceLabel2.setChecked(false);
							currentDialogAction = DIALOG_ACTION_ModifiableOption;
							postion = 1;
							callback.OnModifiableOptionChanged(postion);
							float movePrice = listofPriceLabel.get(checkBoxPriceLabel1.getTag().toString());
							String priceText = movePrice > price ? "(+" + AndroidAppUtil.getCurrencyType(getContext()) + AppUtil.formatNumber(movePrice - price) + ")?" : "?";
							cBox.setChecked(false);
						}
					}
				});
			}
			if (listKey.size() > 2 && !listKey.get(2).equals(priceLabel)) {
				txtViewLblOptions.setVisibility(View.VISIBLE);
				checkBoxPriceLabel2.setTag(listKey.get(2));
				float move2Price = listofPriceLabel.get(listKey.get(2));
				String text = move2Price > price ? "(+" + AndroidAppUtil.getCurrencyType(getContext()) + AppUtil.formatNumber(move2Price - price) + ")" : "";
				checkBoxPriceLabel2.setText(listKey.get(2) + text);
				checkBoxPriceLabel2.setVisibility(View.VISIBLE);

				checkBoxPriceLabel2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cBox = (CheckBox) v;
						// Same steps as the first box, but it stores position 2 for the third
						// price label.
						if (cBox.isChecked()) {
							checkBoxPriceLabel1.setChecked(false);
							currentDialogAction = DIALOG_ACTION_ModifiableOption;
							postion = 2;
							callback.OnModifiableOptionChanged(postion);
							float movePrice = listofPriceLabel.get(checkBoxPriceLabel2.getTag().toString());
							String priceText = movePrice > price ? "(+" + AndroidAppUtil.getCurrencyType(getContext()) + AppUtil.formatNumber(movePrice - price) + ")?" : "?";
							cBox.setChecked(false);
						}
					}
				});
			}
			// If the current label is the third key, the whole size section is hidden, even though
			// the first key would not be offered anyway.
			if (listKey.size() > 2 && listKey.get(2).equals(priceLabel)) {
				layoutModifiySize.setVisibility(View.GONE);
				txtViewLblOptions.setVisibility(View.GONE);
				checkBoxPriceLabel1.setVisibility(View.GONE);
				checkBoxPriceLabel2.setVisibility(View.GONE);
			}
		} else {
			layoutModifiySize.setVisibility(View.GONE);
		}
		// Tapping the item image opens the full-screen viewer through onClick.
		rootView.findViewById(R.id.imgViewMenuImg).setOnClickListener(this);



		// When editing, notes saved on the order line are put back into the notes field.
		if (isOrderCommentFeatureEnabled) {
			EditText editText = (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote);
			editText.setTextColor(bodyTextColor);
			editText.setVisibility(View.VISIBLE);
			if (orderDetailData != null && !AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())) {
				editText.setText(orderDetailData.getOrderNotes());
			}
		} else {
			rootView.findViewById(R.id.layoutOrderNotes).setVisibility(View.GONE);
		}

		TextView specialInsTextView = (TextView) rootView.findViewById(R.id.specialInsTextView);
		if (specialInsTextView.getVisibility() == View.VISIBLE) {
			specialInsTextView.setTextColor(bodyTextColor);
		}

		// When editing, the same button updates the existing line instead of adding a new one.
		Button button = (Button) rootView.findViewById(R.id.btnAddToOrder);
		if (orderDetailData != null) {
			button.setText(getResources().getString(R.string.lblUpdateOrder));
		}
		button.setOnClickListener(this);

		String preparationTimeString = AndroidAppUtil.getMenuPreparationTimeString(menuItem.getPreparationTimeInDay(), menuItem.getPreparationTimeInMin());
		if (!AndroidAppUtil.isBlank(preparationTimeString)) {
			TextView txtViewMenuPreparationTime = (TextView) rootView.findViewById(R.id.txtViewMenuPreparationTime);
			txtViewMenuPreparationTime.setVisibility(View.VISIBLE);
			txtViewMenuPreparationTime.setText(getString(R.string.msgPreparationTime, preparationTimeString));
		} else {
			rootView.findViewById(R.id.txtViewMenuPreparationTime).setVisibility(View.GONE);
		}

		// Runs last, so the final showTotalPrice inside it includes option prices from the freshly
		// built maps.
		setupOptionQuesList();

	}

	/**
	 * Loads the options for this menu id and the current price label. Options with a max selection
	 * number above 0 become dish grids, and the rest become plain answer maps. The boolean passed
	 * to getOptionAnswerList is true unless saved options from the edited line are about to be
	 * restored.
	 */
	private void setupOptionQuesList() {
		MenuItemOptionService menuItemOptionService = new MenuItemOptionService(getActivity());
		ArrayList<MenuItemOptionData> arrayListOptions = menuItemOptionService.getMenuItemOptionList_app(menuId, priceLabel);
		if (arrayListOptions != null && arrayListOptions.size() >= 0) {
			mapOptAnsers = new HashMap<>();
			mapOptDishSelections = new HashMap<>();
			for (MenuItemOptionData MIO_Data : arrayListOptions) {
				for (String optionDesc : MIO_Data.getOptionDescList()) {
					AppUtil.isBlank(optionDesc);
				}
				if (MIO_Data.getMaxSelectionNumber() > 0) {
					mapOptDishSelections.put(MIO_Data.getMenuOptionId(), MIO_Data.getOptionAnswerList(orderDetailData == null || orderDetailData.getListOptions() == null, MIO_Data.getMaxSelectionNumber()));
				} else {
					mapOptAnsers.put(MIO_Data.getMenuOptionId(), MIO_Data.getOptionAnswerList(orderDetailData == null || orderDetailData.getListOptions() == null));
				}
			}
			// Option id mapped to the dish columns already taken by some answer. Each adapter
			// receives this list so it can start with the right column markers.
			SparseArray<ArrayList<Boolean>> sparseArrayDishSelection = new SparseArray<>();
			// Restore the options already chosen for the order detail being edited
			if (orderDetailData != null && orderDetailData.getListOptions() != null) {
				// For dish options, counts how often each answer text appears in the saved line.
				// getFinalSeletedOptions writes one copy per checked dish, so saved Rice twice
				// under option 7 gives a count of 2 for Rice under option 7.
				HashMap<Integer, HashMap<String, Integer>> mapOptionSelection = new HashMap<>();
				for (OrderDetailOptionData orderDetailOptionData : orderDetailData.getListOptions()) {
					// For a plain option, the saved answer object replaces the freshly built one
					// under its text and is marked selected, so the map holds the saved instance
					// from then on.
					if (mapOptAnsers.containsKey(orderDetailOptionData.getMenuOptionId())) {
						orderDetailOptionData.setSelected(true);
						mapOptAnsers.get(orderDetailOptionData.getMenuOptionId()).put(orderDetailOptionData.getMenuOption(), orderDetailOptionData);
					} else {
						if (mapOptionSelection.containsKey(orderDetailOptionData.getMenuOptionId())) {
							HashMap<String, Integer> mapDishOtion = mapOptionSelection.get(orderDetailOptionData.getMenuOptionId());
							mapDishOtion.put(orderDetailOptionData.getMenuOption(), mapDishOtion.get(orderDetailOptionData.getMenuOption()) == null ? 1 : mapDishOtion.get(orderDetailOptionData.getMenuOption()) + 1);
						} else {
							HashMap<String, Integer> mDishOption = new HashMap<>();
							mDishOption.put(orderDetailOptionData.getMenuOption(), 1);
							mapOptionSelection.put(orderDetailOptionData.getMenuOptionId(), mDishOption);
						}
					}
				}
				// Hands out dish columns from left to right: each saved answer with count n takes
				// the first n free columns. With 3 dishes, Rice 2 and Naan 1, and Rice first in
				// the list, Rice gets dishes 1 and 2 and Naan gets dish 3. The column count comes
				// from the first answer's list, so each dish option must have at least one answer.
				for (int optionId : mapOptDishSelections.keySet()) {
					ArrayList<OrderDetailOptionData> listOptionsAns = mapOptDishSelections.get(optionId);
					HashMap<String, Integer> mOptions = mapOptionSelection.get(optionId);
					ArrayList<Boolean> dishSelectionData = new ArrayList<>(
							Collections.nCopies(listOptionsAns.get(0).getListDishOptionSelection().size(), false));
					// An option with nothing saved gets no entry, and its adapter then starts with
					// every column free.
					if (mOptions == null) continue;
					for (OrderDetailOptionData orderDetailOptionData : listOptionsAns) {
						if (!mOptions.containsKey(orderDetailOptionData.getMenuOption())) {
							continue;
						}
						int counts = mOptions.get(orderDetailOptionData.getMenuOption());
						if (counts > 0) {
							for (int j = 0; j < orderDetailOptionData.getListDishOptionSelection().size(); j++) {
								if (!dishSelectionData.get(j)) {
									orderDetailOptionData.getListDishOptionSelection().set(j, true);
									dishSelectionData.set(j, true);
									counts--;
								}
								if (counts == 0) {
									break;
								}
							}
						}
					}
					sparseArrayDishSelection.put(optionId, dishSelectionData);
				}
			}
			RecyclerView rvOptionQue = rootView.findViewById(R.id.rvOptionQue);
			rvOptionQue.setHasFixedSize(true);
			rvOptionQue.setNestedScrollingEnabled(false);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
			OptionQueListAdapter optionQueListAdapter = new OptionQueListAdapter(arrayListOptions, sparseArrayDishSelection);
			rvOptionQue.setAdapter(optionQueListAdapter);
			rvOptionQue.setLayoutManager(linearLayoutManager);
		} else {
			rootView.findViewById(R.id.rvOptionQue).setVisibility(View.GONE);
		}
		// Recomputes the total now that the option maps exist, including any restored selections.
		showTotalPrice();
	}

	/**
	 * Lists the quantities 1 through the item's maximum when a maximum is set; otherwise it uses
	 * the Quantity string-array resource. For example, a maximum of 4 offers 1, 2, 3 and 4.
	 */
	private void selectQuantityDialog() {

			View convertView = getLayoutInflater().inflate(R.layout.quantity_dialog, null);
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
			Window dialogWindow = dialog.getWindow();
			// Gives the dialog window a transparent background.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
			dialog.setView(convertView, 0, 0, 0, 0);

			final ListView list = (ListView) convertView.findViewById(R.id.listView1);

			ArrayAdapter<String> adapter;
			String[] quantity = new String[menuItem.getMaxOrderQty()];
			if (menuItem.getMaxOrderQty() > 0) {
				for (int i = 0; i < menuItem.getMaxOrderQty(); i++) {
					quantity[i] = String.valueOf(i + 1);
				}

				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, quantity) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						((TextView) view.findViewById(android.R.id.text1)).setTextColor(bodyTextColor);
						return view;
					}
				};
			} else {

				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,
						getResources().getStringArray(R.array.Quantity)) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						((TextView) view.findViewById(android.R.id.text1)).setTextColor(bodyTextColor);
						return view;
					}
				};
			}

			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// The picked text becomes the new quantity and the total is recomputed. If the
				// warning flag is set and the quantity goes past the minimum (or past 1 when no
				// minimum is set), a one-time alert is shown about option changes.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String text = (String) list.getItemAtPosition(position);
					btnspinnerQty.setText(text);
					qtyCounter = AppUtil.parseInt(text);
					showTotalPrice();
					if (showModifiableOptAlert) {
						if (menuItem.getMinOrderQty() > 0 ? qtyCounter > menuItem.getMinOrderQty() : qtyCounter > 1) {
							showModifiableOptAlert = false;
							// Resetting the action to 0 makes the alert's OK button do nothing in
							// onDialogButtonClicked, so it cannot trigger a size switch.
							currentDialogAction = 0;
							new CommonAlertDialog(Add2OrderFragment.this).showDialog(getActivity(), getActivity().getString(R.string.msgAlertModifiableOption),
									getActivity().getString(R.string.lblOk), null);
						}
					}

					dialog.dismiss();

				}
			});

			// Looks up where the current quantity sits in the list; getPosition returns -1 if it
			// is absent.
			int index = adapter.getPosition(String.valueOf(qtyCounter));
			((TextView) rootView.findViewById(R.id.txtViewTotalPrice)).setTextColor(bodyTextColor);
			if (index > 0) {
				btnspinnerQty.setText(String.valueOf(qtyCounter));
				showTotalPrice();
			}

			convertView.findViewById(R.id.imgQuit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

			dialog.show();

	}

	/**
	 * Total = quantity × unit price + option extras. For example, quantity 2 at 5 with one
	 * selected 1.5 answer gives 2×5 + 2×1.5 = 13.
	 */
	private void showTotalPrice() {
		float price1 = qtyCounter * this.price + getTotalPrice4Options(qtyCounter);
		((TextView) rootView.findViewById(R.id.txtViewTotalPrice)).setText("Total: " + currencyType + AppUtil.formatNumber(price1));
	}

	/**
	 * Each selected plain answer adds quantity × its price. Each checked dish cell adds quantity ×
	 * its answer's price. For example, Rice at 1.0 checked for 2 dishes with quantity 3 adds 6.
	 */
	private float getTotalPrice4Options(int qty) {
		if (mapOptAnsers == null)
			return 0;
		float price = 0;
		for (int key: mapOptAnsers.keySet()) {
			for (OrderDetailOptionData optionData : mapOptAnsers.get(key).values()) {
				if (optionData.isSelected()) {
					price += qty * optionData.getPrice();
				}
			}
		}
		if (mapOptDishSelections == null)
			return 0;
		for (int key: mapOptDishSelections.keySet()) {
			for (OrderDetailOptionData optionData : mapOptDishSelections.get(key)) {
				for (int i = 0; i < optionData.getListDishOptionSelection().size(); i++) {
					if (optionData.getListDishOptionSelection().get(i)) {
						price += qty * optionData.getPrice();
					}
				}
			}
		}
		return price;
	}

	/**
	 * Dispatches clicks from the item image, the share icon and the add/update button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgViewMenuImg:
			{
				showPopupWindow();
				break;
			}
			case R.id.imageViewShareFacebook:
			{
				if (btnShareFacebookButton != null) {
					btnShareFacebookButton.performClick();
				}
				break;
			}
			case R.id.btnAddToOrder: {
				String errorMsg;
				// Checks run in this order: suspended orders show the stored reason; a quantity
				// below the minimum shows a message; an error from addToOrder shows as a toast;
				// otherwise the activity closes.
				if ("Y".equals(RestoAppCache.getAppState(getActivity()).getSuspendOrders())) {
					currentDialogAction = 0;
					new CommonAlertDialog(Add2OrderFragment.this).showDialog(getActivity(), RestoAppCache.getAppState(getActivity()).getSuspendOrderReasons(),
							getResources().getString(R.string.lblOk), null);
				} else if (qtyCounter < menuItem.getMinOrderQty()) {
					currentDialogAction = 0;
					new CommonAlertDialog(Add2OrderFragment.this).showDialog(getActivity(), "You need to select minimum " + menuItem.getMinOrderQty() + " quantity for this menu.",
							getResources().getString(R.string.lblOk), null);
				} else if ((errorMsg = addToOrder()) != null) {
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
				} else {
					getActivity().finish();
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Returns an error text only for a new line with quantity 0 or less; otherwise it returns null
	 * after saving. The service takes parallel lists of quantities, prices, labels, notes and
	 * options, and this method fills each with exactly one entry.
	 */
	private String addToOrder() {
		String errMsg = null;
		if (orderDetailData == null && qtyCounter <= 0) {
			errMsg = "Please enter Quantity";
		} else {
			ArrayList<Integer> listQuantity = new ArrayList<>();
			ArrayList<Float> listPrice = new ArrayList<>();
			ArrayList<String> listPriceLabel = new ArrayList<>();
			ArrayList<String> notesList = new ArrayList<>();
			ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>> listOptions = new ArrayList<>();

			listQuantity.add(qtyCounter);
			listPrice.add(price);
			TextView specialInsExampleTextView = (TextView) rootView.findViewById(R.id.specialInsExampleTextView);
			specialInsExampleTextView.setTextColor(bodyTextColor);
			// The note is read from the EditText whether or not the notes section is visible.
			notesList.add(((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString());
			listOptions.add(getFinalSeletedOptions());

			// A blank label is stored as an empty string. Otherwise the saved line's label is kept
			// when editing.
			if (AndroidAppUtil.isBlank(priceLabel)) {
				listPriceLabel.add("");
			} else {
				listPriceLabel.add(orderDetailData == null ? priceLabel : orderDetailData.getPriceLabel());
			}

			if (orderDetailData != null) {
				OrderDetailService orderDetailService = new OrderDetailService(getActivity());
				// The update takes a single options map, the first and only entry. Afterwards the
				// activity moves to the order review and closes.
				orderDetailService.updateOrderDetailRecord(orderDetailData, listQuantity, listPrice, listOptions.size() > 0 ? listOptions.get(0) : null,
						((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString(), false);
				((Add2OrderActivity) getActivity()).navigateToReviewOrder();
				getActivity().finish();
			} else {
				OrderDetailService orderDetailService = new OrderDetailService(getActivity());
				// A new line also records the category type and the N flag argument.
				orderDetailService.createOrderDetailRecord(menuItem, listQuantity, listPrice, listPriceLabel, menuCategoryData.getCategoryType(), listOptions, notesList, "N", false);

			}

			Toast.makeText(getActivity(), orderDetailData == null ? menuItem.getShortDesc() + " added" : "Order is updated", Toast.LENGTH_LONG).show();
			// invalidateOptionsMenu exists only from Honeycomb, so the activity's options menu is
			// rebuilt only on those versions.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				getActivity().invalidateOptionsMenu();
			}
		}
		return errMsg;
	}

	/**
	 * Shows the item image full screen in a popup that the quit icon, an outside touch or back can
	 * dismiss. The explanatory message is hidden when the menu image feature is Y.
	 */
	public void showPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.popup_image_viewer_layout, null);

		final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		// Gives the popup a background; older platform versions need one before outside touches
		// and back can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		ImageView itemImg = (ImageView) popupView.findViewById(R.id.itemImageView);
		String imgUrl = new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet?fileName=" + menuItem.getImageFile();
		ImageLoader imgLoader = ImageLoader.getInstance();
		imgLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		imgLoader.displayImage(imgUrl, itemImg);

		popupView.findViewById(R.id.txtViewMessage).setVisibility("Y".equals(RestoAppCache.getAppState(getActivity()).getMenuImageFeature()) ? View.GONE : View.VISIBLE);

		View button = popupView.findViewById(R.id.imgBtnQuit);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(itemImg, Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	public void onPaymentTokenCreated(String token, String transactionId) {

	}

	@Override
	public void onPaymentCompleted(boolean orderSuccess, String txPriceType) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {

	}

	@Override
	public void onDateTimeSelected(long selectedTime) {

	}

	@Override
	public void onItemSelected(int position, int i2, int itemId) {

	}

	/**
	 * Only a positive answer to a pending label-switch action reaches the host. Any answer clears
	 * the pending action.
	 */
	@Override
	public void onDialogButtonClicked(boolean selected) {
		if (selected && (currentDialogAction == DIALOG_ACTION_ModifiableOption)) {
			callback.OnModifiableOptionChanged(postion);
		}
		currentDialogAction = 0;
	}

	/**
	 * Implemented by the host activity. The int it receives is 1 or 2: which alternative price
	 * label was chosen.
	 */
	public interface OnModifiableOption {
		void OnModifiableOptionChanged(int ModifiableOptionView);
	}

	/**
	 * Shows one row per option question, with the answers in a nested list inside each row.
	 * Dish-grid options also get a header row of Dish 1…n labels above their columns.
	 */
	public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> {

		private ArrayList<MenuItemOptionData> listMenuOptions;
		SparseArray<ArrayList<Boolean>> sparseArrayDishSelection;

		public OptionQueListAdapter(ArrayList<MenuItemOptionData> listMenuOptions, SparseArray<ArrayList<Boolean>> sparseArrayDishSelection) {
			this.listMenuOptions = listMenuOptions;
			this.sparseArrayDishSelection = sparseArrayDishSelection;
		}

		@NonNull
		@Override
		public OptionQueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menuopt_que, parent, false);
			return new OptionQueHolder(row);
		}

		@Override
		public void onBindViewHolder(@NonNull OptionQueHolder holder, int position) {
			MenuItemOptionData optionData = listMenuOptions.get(holder.getAdapterPosition());
			holder.ctvOptionQue.setText(optionData.getOptionDesc());
			// Dish options replace the holder's flexbox layout manager with a vertical list. Plain
			// options keep the wrapping flexbox. Plain answers are copied into a new list, but the
			// answer objects are the same ones held in mapOptAnsers, so selection changes still
			// reach the map.
			if (optionData.getMaxSelectionNumber() > 0) {
				OptionAnsListAdapter optionAnsListAdapter = new OptionAnsListAdapter(
						mapOptDishSelections.get(optionData.getMenuOptionId()),
						"Y".equalsIgnoreCase(optionData.getSingleSelect()),
						optionData.getMaxSelectionNumber(),
						sparseArrayDishSelection.get(optionData.getMenuOptionId())
				);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
				holder.rvOptionAns.setLayoutManager(linearLayoutManager);
				holder.rvOptionAns.setAdapter(optionAnsListAdapter);
				holder.rvOptionAns.setHasFixedSize(true);
				holder.rvOptionAns.setNestedScrollingEnabled(false);
			} else {
				OptionAnsListAdapter optionAnsListAdapter = new OptionAnsListAdapter(
						new ArrayList<>(mapOptAnsers.get(optionData.getMenuOptionId()).values()),
						"Y".equalsIgnoreCase(optionData.getSingleSelect()),
						optionData.getMaxSelectionNumber(),
						sparseArrayDishSelection.get(optionData.getMenuOptionId())
				);
				holder.rvOptionAns.setAdapter(optionAnsListAdapter);
				holder.rvOptionAns.setHasFixedSize(true);
				holder.rvOptionAns.setNestedScrollingEnabled(false);
			}
			// The header is rebuilt on each bind because holders are recycled. It holds one label
			// per dish, for example Dish 1 to Dish 3 when the max selection number is 3.
			if (optionData.getMaxSelectionNumber() > 0) {
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.layoutDishCount.removeAllViews();
				LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1 / optionData.getMaxSelectionNumber());
				for (int i = 0; i < optionData.getMaxSelectionNumber(); i++) {
					TextView checkBox = new TextView(getActivity());
					checkBox.setText("Dish " + (i + 1));
					checkBox.setTextColor(Color.BLACK);
					checkBox.setPadding(5, 0, 5, 0);
					checkBox.setLayoutParams(paramsExample);
					holder.layoutDishCount.addView(checkBox, paramsExample);
				}
			} else {
				holder.linearLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public long getItemId(int position) {
			return listMenuOptions.get(position).getMenuOptionId();
		}

		@Override
		public int getItemCount() {
			return listMenuOptions.size();
		}

		/**
		 * Sets a row-wrapping flexbox as the default layout for the nested answer list; the
		 * adapter may replace it for dish options.
		 */
		public class OptionQueHolder extends RecyclerView.ViewHolder {
			CheckedTextView ctvOptionQue;
			RecyclerView rvOptionAns;
			LinearLayout layoutDishCount;
			LinearLayout linearLayout;
			public OptionQueHolder(View itemView) {
				super(itemView);
				ctvOptionQue = itemView.findViewById(R.id.ctvOptionQue);
				rvOptionAns = itemView.findViewById(R.id.rvOptionAns);
				layoutDishCount = itemView.findViewById(R.id.layoutDishCount);
				linearLayout = itemView.findViewById(R.id.linearLayout);
				FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(itemView.getContext());
				flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
				flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
				rvOptionAns.setLayoutManager(flexboxLayoutManager);
			}
		}
	}

	/**
	 * Works in two modes, chosen by whether maxSelectionNumber is above 0. Plain mode toggles
	 * isSelected on the shared answer objects, and single-select keeps just one answer selected.
	 * Dish mode shows one checkbox per dish for every answer and keeps at most one answer per dish
	 * column.
	 */
	public class OptionAnsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ArrayList<OrderDetailOptionData> listOptionsAns = null;
		ArrayList<Boolean> listDishSelection = null;
		boolean isSingleSelect, isDishSelectionView;
		/**
		 * lastItemSelectedPos is the index of the selected answer in single-select mode; it stays
		 * 0 when no answer starts selected.
		 */
		int maxSelectionNumber, lastItemSelectedPos;

		public OptionAnsListAdapter(ArrayList<OrderDetailOptionData> listOptionsAns, boolean isSingleSelect, int maxSelectionNumber, ArrayList<Boolean> dishSelectionData) {
			this.listOptionsAns = listOptionsAns;
			this.isSingleSelect = isSingleSelect;
			isDishSelectionView = maxSelectionNumber > 0;
			this.maxSelectionNumber = maxSelectionNumber;
			// Finds the first pre-selected answer; for example, a saved answer at index 2 sets the
			// starting position to 2.
			if (isSingleSelect) {
				int size = listOptionsAns.size();
				for (int i = 0; i < size; i++) {
					if (listOptionsAns.get(i).isSelected()) {
						lastItemSelectedPos = i;
						break;
					}
				}
			}
			// Column-taken markers: the restored list if one was passed, otherwise all false with
			// one entry per dish.
			this.listDishSelection = dishSelectionData == null ?
					new ArrayList<>(Collections.nCopies(maxSelectionNumber, false)) : dishSelectionData;
		}

		@Override
		public int getItemViewType(int position) {
			return isDishSelectionView ? VIEW_TYPE_OptionMaxNoSelection : VIEW_TYPE_OptionQueNormal;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
														  int viewType) {
			RecyclerView.ViewHolder holder;
			if (viewType == VIEW_TYPE_OptionQueNormal) {
				View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_option_ans, parent, false);
				holder = new OptionAnsHolder(baseView);
			} else {
				View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_dish_selection, parent, false);
				holder = new DishOptionsHolder(baseView);
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
			final OrderDetailOptionData orderDetailOptionData = listOptionsAns.get(holder.getAdapterPosition());
			if (holder.getItemViewType() == VIEW_TYPE_OptionQueNormal) {
				OptionAnsHolder ansHolder = (OptionAnsHolder) holder;
				ansHolder.ctvOptionAns.setText(orderDetailOptionData.getMenuOption());
				if (orderDetailOptionData.getPrice() > 0) ansHolder.ctvOptionAns.append(" (+" + AppUtil.formatWithCurrency(orderDetailOptionData.getPrice(), currencyType) + ")");
				ansHolder.ctvOptionAns.setChecked(orderDetailOptionData.isSelected());
			} else {
				final DishOptionsHolder ansHolder = (DishOptionsHolder) holder;
				ansHolder.tvOptionMenu.setText(orderDetailOptionData.getMenuOption());
				if (orderDetailOptionData.getPrice() > 0) ansHolder.tvOptionMenu.append(" (+" + AppUtil.formatWithCurrency(orderDetailOptionData.getPrice(), currencyType) + ")");
				ansHolder.layoutDishSelections.removeAllViews();
				// Checkboxes are rebuilt on each bind. A box is checked from the answer's own dish
				// list, and its drawable depends on whether any answer has taken that column. The
				// tag row~column, for example 2~0 for the third answer and the first dish, tells
				// the click handler which cell was clicked.
				LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1 / maxSelectionNumber);
				for (int i = 0; i < maxSelectionNumber; i++) {
					CheckBox checkBox = new CheckBox(getActivity());
					checkBox.setPadding(20,0,20,0);
					checkBox.setLayoutParams(paramsExample);
					checkBox.setChecked(orderDetailOptionData.getListDishOptionSelection().get(i));
					ansHolder.layoutDishSelections.addView(checkBox, paramsExample);
					checkBox.setTag(ansHolder.getAdapterPosition() + "~" + i);
					if (listDishSelection.get(i)) {
						checkBox.setButtonDrawable(R.drawable.custom_checkbox_uncheck);
					} else {
						checkBox.setButtonDrawable(R.drawable.custom_checkbox);
					}
					// Sets the clicked answer's cell in that column and clears the same column in
					// every other answer, so each dish keeps at most one answer. It then rebuilds
					// the column-taken markers by ORing every answer's list. For example, clicking
					// 1~0 with two answers leaves only answer 1 in column 0 and marks column 0
					// taken.
					checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] coordinates = v.getTag().toString().split("~");
							AndroidAppUtil.hideKeyboard(getActivity());
							boolean setValue = ((CheckBox) v).isChecked();
							ArrayList<Boolean> listDish = new ArrayList<>(
									Collections.nCopies(maxSelectionNumber, false));
							for (int i = 0; i < listOptionsAns.size(); i++) {
								ArrayList<Boolean> list = listOptionsAns.get(i).getListDishOptionSelection();
								if (AppUtil.getIntValAtIndex(coordinates, 0) == i) {
									list.set(AppUtil.getIntValAtIndex(coordinates, 1), setValue);
								} else {
									list.set(AppUtil.getIntValAtIndex(coordinates, 1), false);
								}
								for (int j = 0; j < list.size(); j++) {
									if (!listDish.get(j)) {
										listDish.set(j, list.get(j));
									}
								}
							}
							listDishSelection = listDish;
							notifyDataSetChanged();
							showTotalPrice();
						}
					});
				}
			}
		}

		@Override
		public int getItemCount() {
			return listOptionsAns.size();
		}

		/**
		 * A click during a layout change is ignored. In single-select mode, picking a new answer
		 * clears the old one, and clicking the selected answer keeps it selected, so it cannot be
		 * unselected. In multi-select mode each click toggles the answer.
		 */
		public class OptionAnsHolder extends RecyclerView.ViewHolder {
			View row;
			CheckBox ctvOptionAns;

			public OptionAnsHolder(View baseView) {
				super(baseView);
				row = baseView;
				ctvOptionAns = row.findViewById(R.id.ctvOptionAns);
				ctvOptionAns.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AndroidAppUtil.hideKeyboard(getActivity());
						if (getAdapterPosition() == RecyclerView.NO_POSITION) {
							return;
						}
						if (isSingleSelect) {
							if (lastItemSelectedPos != getAdapterPosition()) {
								listOptionsAns.get(lastItemSelectedPos).setSelected(false);
								listOptionsAns.get(getAdapterPosition()).setSelected(true);
								lastItemSelectedPos = getAdapterPosition();
								notifyDataSetChanged();
							} else {
								listOptionsAns.get(getAdapterPosition()).setSelected(true);
								((CheckBox)v).setChecked(true);
							}
						} else {
							listOptionsAns.get(getAdapterPosition()).setSelected(!listOptionsAns.get(getAdapterPosition()).isSelected());
							notifyDataSetChanged();
						}
						showTotalPrice();
					}
				});
			}
		}

		/**
		 * Holds the answer label and the row into which onBindViewHolder adds one checkbox per
		 * dish.
		 */
		public class DishOptionsHolder extends RecyclerView.ViewHolder {
			View row;
			TextView tvOptionMenu;
			LinearLayout layoutDishSelections;

			public DishOptionsHolder(View baseView) {
				super(baseView);
				layoutDishSelections = baseView.findViewById(R.id.layoutDishSelections);
				tvOptionMenu = baseView.findViewById(R.id.tvOptionMenu);
			}
		}
	}

	/**
	 * Maps each option id to its chosen answers. A plain option gives its selected answers, or an
	 * empty list. A dish option gives one cloned answer per checked dish, so Rice chosen for 2
	 * dishes appears twice. setupOptionQuesList counts these copies back when an order line is
	 * edited.
	 */
	private HashMap<Integer, ArrayList<OrderDetailOptionData>> getFinalSeletedOptions() {
		if (mapOptAnsers == null && mapOptDishSelections == null)
			return null;
		HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptionData = new HashMap<>();
		for (int key : mapOptAnsers.keySet()) {
			Collection<OrderDetailOptionData> listOptions = mapOptAnsers.get(key).values();
			ArrayList<OrderDetailOptionData> mData = new ArrayList<>();
			for (OrderDetailOptionData orderDetailOptionData : listOptions) {
				if (orderDetailOptionData.isSelected()) {
					mData.add(orderDetailOptionData);
				}
			}
			mapOptionData.put(key, mData);
		}
		for (int key : mapOptDishSelections.keySet()) {
			ArrayList<OrderDetailOptionData> listOptions2DData = mapOptDishSelections.get(key);
			ArrayList<OrderDetailOptionData> mData = new ArrayList<>();
			for (OrderDetailOptionData orderDetailOptionData : listOptions2DData) {
				for (Boolean selected : orderDetailOptionData.getListDishOptionSelection()) {
					if (selected) {
						mData.add(orderDetailOptionData.cloneObj());
					}
				}
			}
			mapOptionData.put(key, mData);
		}
		return mapOptionData;
	}

	/**
	 * Called from MenuItemOptionListBaseAdapter when an option changes, so the displayed total
	 * follows the new choice.
	 */
	@Override
	public void onOrderOptionChanged() {
		showTotalPrice();
	}

	/**
	 * The host must implement OnModifiableOption; a failed cast is thrown again with a message
	 * naming that requirement. The size checkboxes and onDialogButtonClicked call the stored
	 * callback.
	 */
	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		try {
			callback = (OnModifiableOption) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnModifiableOption");
		}
	}
}
