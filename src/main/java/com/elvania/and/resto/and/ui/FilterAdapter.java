/*
 * Builds the cuisine filter panel: one list row holding an "all cuisines" radio button and one
 * checkbox per cuisine, plus a search that narrows which checkboxes are drawn. The constructor
 * loads the saved order-type and cuisine selections and the configured cuisine names from
 * AppService. The checkbox listener edits the selections in place, and the getters hand them back.
 * getView must run before filter or renderCuisineFilter, because both draw into the view it stores
 * in v. The listener checks the radio when the selection empties and unchecks it when a cuisine is
 * added.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.AppService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilterAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private AppCompatActivity activity = null;
    /**
     * Cuisines currently drawn: all configured ones, or those matching the search; as a HashSet it
     * gives no fixed row order.
     */
    public Set<String> setCuisions;
    /**
     * The full configured list; filter always matches against this, never against setCuisions.
     */
    public ArrayList<String> cuisineList;
    private String currentSelectedSortOption = "";
    /**
     * Saved selections, replaced by empty sets when AppService returns null so the getters never
     * return null; the cuisine set is changed in place as boxes are ticked.
     */
    private Set<String> setOrderTypeFilters = null;
    private Set<String> setCuisionsFilters = null;
    /**
     * The panel view from the latest getView; renderCuisineFilter and the radio's click handler
     * find layoutCuisions through it.
     */
    private View v = null;

    private RadioButton radioBtnAllCuisions = null;


    public FilterAdapter(AppCompatActivity act) {
        activity = act;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppService as = new AppService(act);
        setOrderTypeFilters = as.getOrderTypeFilter();
        setCuisionsFilters = as.getCuisionFilter();
        setOrderTypeFilters = (setOrderTypeFilters == null) ? new HashSet<String>() : setOrderTypeFilters;
        setCuisionsFilters = (setCuisionsFilters == null) ? new HashSet<String>() : setCuisionsFilters;
        setCuisions = new HashSet<>();
        if(as.getConfiguredCuisionFilters() != null)
            setCuisions.addAll(as.getConfiguredCuisionFilters());

        cuisineList = new ArrayList<>();
        if(as.getConfiguredCuisionFilters() != null)
            cuisineList.addAll(as.getConfiguredCuisionFilters());

    }

    @Override
    public Object getItem(int position) {
        return (cuisineList != null) ? cuisineList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (cuisineList != null) ? cuisineList.size(): 0;
    }

    public int getCount() {
        // The whole panel is one row, and getView inflates it fresh on each call instead of
        // reusing convertView.
        return 1;
    }

    public Set<String> getOrderTypeFilterSet() {
        return setOrderTypeFilters;
    }

    public Set<String> getCuisionFilterSet() {
        return setCuisionsFilters;
    }

    public String getSelectedSortOption() {
        return currentSelectedSortOption;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        v = inflater.inflate(R.layout.listview_filter_cuisines, parent, false);
        radioBtnAllCuisions = (RadioButton) v.findViewById(R.id.radioBtnAllCuisions);
        radioBtnAllCuisions.setTypeface(AndroidAppUtil.getTypeFaceAsset(activity, null));
        // Checked only when no cuisine is selected.
        radioBtnAllCuisions.setChecked((setCuisionsFilters.size() > 0) ? false : true);
        radioBtnAllCuisions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                // Unchecking each box fires onCheckedChangeListener, which removes it from
                // setCuisionsFilters; selections hidden by the search are cleared too, so
                // choosing "all" empties the selection.
                if(checked) {
                    ViewGroup layoutCuisions = (ViewGroup) FilterAdapter.this.v.findViewById(R.id.layoutCuisions);
                    int childCount = layoutCuisions.getChildCount();
                    for(int i=0;i<childCount;i++) {
                        View nextView = layoutCuisions.getChildAt(i);
                        if(nextView instanceof CheckBox) {
                            ((CheckBox) nextView).setChecked(false);
                        }
                    }
                    setCuisionsFilters.clear();
                }
            }
        });
        renderCuisineFilter();

        return v;
    }

    /**
     * Case-insensitive substring match over cuisineList; for example, "ind" keeps "Indian" and
     * "Indo-Chinese", and a blank search brings back every cuisine. Selections are untouched, so a
     * hidden cuisine stays selected.
     */
    public void filter(String st) {

        if (AppUtil.isNotBlank(st)) {
            setCuisions.clear();
            for (String str : cuisineList) {
                if (str.toLowerCase().contains(st.toLowerCase())) {
                    setCuisions.add(str);
                }
            }
        } else {
            setCuisions.clear();
            setCuisions.addAll(cuisineList);
        }
        renderCuisineFilter();
    }

    public void renderCuisineFilter() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layoutCuisions = (LinearLayout) v.findViewById(R.id.layoutCuisions);
        LinearLayout.LayoutParams viewLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Rows are rebuilt from scratch on each call, so each checkbox takes its state from
        // setCuisionsFilters and not from the old views.
        layoutCuisions.removeAllViews();
        int index = 0;
        for (String nextCusine : setCuisions) {
            CheckBox nextChkBox = new CheckBox(activity);
            // The state is set before the listener is attached, so drawing a selected cuisine does
            // not fire onCheckedChanged.
            nextChkBox.setChecked(setCuisionsFilters.contains(nextCusine));
            nextChkBox.setLayoutParams(lp);
            nextChkBox.setText(nextCusine);
            if (Build.VERSION.SDK_INT >= 17)
                nextChkBox.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
            nextChkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            nextChkBox.setButtonDrawable(R.drawable.checkboxdrawable);
            nextChkBox.setPadding(10, 10, 10, 10);
            nextChkBox.setTypeface(AndroidAppUtil.getTypeFaceAsset(activity, null));

            View viewLayout = new View(activity);
            viewLayout.setPadding(8, 12, 0, 12);
            viewLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            viewLayout.setLayoutParams(viewLayoutLP);
            layoutCuisions.addView(nextChkBox);
            // Skips the divider after the last row drawn.
            if (++index < setCuisions.size()) {
                layoutCuisions.addView(viewLayout);
            }
        }
    }

    /**
     * The checkbox text is the key stored in setCuisionsFilters, so a selection matches a cuisine
     * only by its exact name.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if(isChecked) {
                radioBtnAllCuisions.setChecked(false);
                setCuisionsFilters.add(buttonView.getText().toString());
            } else {
                setCuisionsFilters.remove(buttonView.getText().toString());
                // When the selection empties, whether by unticking boxes or through the radio's
                // loop, the radio is checked again.
                if(setCuisionsFilters.size() <= 0)
                    radioBtnAllCuisions.setChecked(true);
            }

        }
    };

}
