package com.elvania.and.resto.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.vo.MenuItemData;
import com.imenu4u.us.sd.vatanpurevegind.R;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Before
	public void setUp() {
		AppDriver.freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void explore() {
		Activity menu = AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("POPUP " + popup + " " + (popup == null ? "" : popup.isShowing()));
		if (popup != null) {
			popup.getContentView().findViewById(R.id.radioBtnCarryOut).performClick();
			AppDriver.settle();
			System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		}
		tapMenuItem(menu, "Butter Chicken");
		Activity add = AppDriver.next();
		tick(add, "Hot (+$0.50)", 0);
		tick(add, "Garlic Naan (+$2.00)", 0);
		((TextView) AppDriver.findByText(add, "Note")).setText("No onions");
		System.out.print(AppDriver.describe(add));
		AppDriver.click(add, "Add to order");
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " finishing " + add.isFinishing());
		menu = AppDriver.open(menu.getIntent());
		View cart = menu.findViewById(R.id.txtCartItems);
		System.out.println("CART " + ((TextView) cart).getText());
		((View) cart.getParent()).performClick();
		AppDriver.settle();
		Activity review = AppDriver.next();
		System.out.print(AppDriver.describe(review));
		AppDriver.click(review, "Continue");
		Activity fin = AppDriver.next();
		System.out.print(AppDriver.describe(fin));
		AppDriver.click(fin, "06:00 PM");
		for (int i = 0; i < 5; i++) {
			if (i == 3) {
				((TextView) fin.findViewById(R.id.editTxtRegUserName)).setText("Sam Guest");
				((TextView) fin.findViewById(R.id.editTxtGuestEmailId)).setText("sam@example.com");
				((TextView) fin.findViewById(R.id.editTxtRegUserMobNo)).setText("2175550199");
			}
			View c = AppDriver.findByText(fin, "Continue");
			if (c == null) break;
			c.performClick();
			AppDriver.settle();
			System.out.println("STEP " + i + " toast " + ShadowToast.getTextOfLatestToast());
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) { System.out.println("DIALOG " + d + texts(d.getWindow().getDecorView())); }
			System.out.print(AppDriver.describe(fin));
		}
		fin.findViewById(R.id.btnPayAtRestaurant).performClick();
		AppDriver.settle();
		System.out.println("DIALOG " + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		answer("Yes");
		System.out.println("DIALOG " + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		Activity placed = AppDriver.next();
		System.out.print(AppDriver.describe(placed));
	}

	/** Taps the button showing the text on the dialog in front. */
	private static void answer(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View b = find(d.getWindow().getDecorView(), text);
		assertNotNull("no '" + text + "' on the dialog:" + texts(d.getWindow().getDecorView()), b);
		b.performClick();
		AppDriver.settle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		String t = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " | " + ((TextView) v).getText() : "";
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) t += texts(((ViewGroup) v).getChildAt(i));
		return t;
	}

	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " h=" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	/** Ticks the box of a dish (column) on an option answer row of the add-to-order screen. */
	private static void tick(Activity add, String answer, int dish) {
		View row = (View) AppDriver.findByText(add, answer).getParent();
		ViewGroup boxes = (ViewGroup) row.findViewById(R.id.layoutDishSelections);
		boxes.getChildAt(dish).performClick();
		AppDriver.settle();
	}

	/** Taps a dish in the menu list, as a finger on its row does. */
	private static void tapMenuItem(Activity menu, String name) {
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.listViewMenuItem);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(((MenuItemData) adapter.getChild(g, c)).getShortDesc())) {
					list.expandGroup(g);
					AppDriver.settle();
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(list, flat, adapter.getChildId(g, c));
					AppDriver.settle();
					return;
				}
			}
		}
		throw new AssertionError("no dish " + name);
	}
}
