/*
 * Fills the table with star views, one per loyalty point. Stars are filled for points the customer
 * has earned and empty for the rest, wrapping to a new row every STAR_PER_ROW stars.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.imenu4u.us.sd.vatanpurevegind.R;

public class CustomTableLayout extends TableLayout {
	
	/**
	 * This field is public, static and not final, so any change to it alters the wrapping of every
	 * table.
	 */
	public static int STAR_PER_ROW = 5;

    public CustomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * For example, with 12 points and 7 earned, rows of 5, 5 and 2 stars are built, and stars 1 to
     * 7 are filled. Existing rows are not cleared, so each call appends.
     */
    public void showLoyaltyPointStar(int loyaltyPoints, int customerLoyaltyPoints){
    	TableRow row = null;
    	int counter = 0;
		for(int i=1;i<=loyaltyPoints;i++){
			if(counter==0){
				row = new TableRow(getContext());
			}
			
			if(customerLoyaltyPoints>0 && i<=customerLoyaltyPoints){
				View v = new View(getContext());
		    	v.setBackgroundResource(R.drawable.staron);
		    	row.addView(v);
			} else {
				View v = new View(getContext());
		    	v.setBackgroundResource(R.drawable.staroff);
		    	row.addView(v);
			}
			
			counter++;
			if(counter==STAR_PER_ROW){
				addView(row);
				row = null;
				counter = 0;
			}
		}
		
		// Adds the last partial row, such as the 2-star row in the 12-point case.
		if(row!=null && row.getChildCount()>0){
			addView(row);
		}
    }
}
