/*
 * Adapter for the menu category list, built on CommonBaseAdapter, which supplies the inflater,
 * context, image loader and image flag used here. A row with category id -11 is a special
 * all-menus row: it shows a fixed label, keeps the layout's original padding and clears its icon.
 * Every other row shows the category's short description with zero padding and, when images are
 * on, loads the category image from the server.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class MenuCategoryBaseAdapter extends CommonBaseAdapter{

    private ArrayList<MenuCategoryData> menuCategoryList;

    public MenuCategoryBaseAdapter(ArrayList<MenuCategoryData> listData, 
    								Context context, PopupWindow LearningPopup){
        super(context, LearningPopup);
        menuCategoryList = listData;
    }

    @Override
    public int getCount() {
        return null!=menuCategoryList?menuCategoryList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null!=menuCategoryList?menuCategoryList.get(position):position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category id, or 0 when there is no list.
        return null!=menuCategoryList?menuCategoryList.get(position).getCategoryId():0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listview_item_menu_category_layout, parent, false);
            holder = new ViewHolder();
    		holder.txtShortDesc = (TextView) convertView.findViewById(R.id.txtViewShortDesc);
    		// The layout's padding is recorded once, before any setPadding, so an all-menus row
    		// can restore it after the view was recycled from a normal row that zeroed it.
    		holder.txtPadding = new int[]{holder.txtShortDesc.getPaddingLeft(), holder.txtShortDesc.getPaddingTop(),
    				holder.txtShortDesc.getPaddingRight(), holder.txtShortDesc.getPaddingBottom()};
    		holder.txtShortDesc.setTextColor( AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_DRAWERCOLOR_PRESSED"));
    		holder.menuIcon = (ImageView) convertView.findViewById(R.id.imageViewItem);
    		
    		
    		// The icon is hidden once at inflation; binding checks the same flag again before
    		// touching the icon.
    		if(!isShowMenuImages){
    			holder.menuIcon.setVisibility(View.GONE);
    		}
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        MenuCategoryData cat = menuCategoryList.get(position);
        if(cat.getCategoryId() != -11){
        	holder.txtShortDesc.setText(cat.getShortDesc());
        	if(isShowMenuImages){
        		// The image URL is the base URL, then the file renderer servlet, then the
        		// category's image file name.
        		String imageURL = new MiscService(this.context).getBaseUrl() + "FileRendererServlet?fileName="+cat.getImageFile();
        		imageLoader.displayImage(imageURL, holder.menuIcon);
        	}
        	holder.txtShortDesc.setPadding(0,0,0,0);
        }else{
        	holder.txtShortDesc.setText(this.context.getResources().getString( R.string.lblAllMenus));
        	holder.txtShortDesc.setPadding(holder.txtPadding[0], holder.txtPadding[1], holder.txtPadding[2], holder.txtPadding[3]);
        	if(isShowMenuImages){
        		// Clears the icon so a recycled row does not keep the previous category's image.
        		holder.menuIcon.setBackgroundResource(0);
        		holder.menuIcon.setImageBitmap(null);
        	}
        }
        
        return convertView;
    }

    static class ViewHolder
    {
    	TextView txtShortDesc;
    	ImageView menuIcon;
    	int[] txtPadding;
    }

}
