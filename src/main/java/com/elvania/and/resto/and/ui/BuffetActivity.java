/*
 * Shows the buffet details of the restaurant currently selected in RestoAppCache. onCreate calls
 * showInformation, which builds the layout, loads RestaurantData into the shared restaurantData
 * field, fills the heading and three text lines, then starts a background task for up to three
 * buffet images. The task reuses images already on disk, downloads the rest, and then shows each
 * image it has, tagging its view with the image name. A tap on an image hands that tag to onClick,
 * which opens a full-screen popup decoded from the same local file.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.FileDownloadService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.RestaurantData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.io.File;
import java.net.URLEncoder;

public class BuffetActivity extends CommonActionBarActivity  implements View.OnClickListener {
	RestaurantData restaurantData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the next line: it calls setContentView and assigns restaurantData, so
		// swapping the order would leave the title read from a null field.
		showInformation();
		setCustomTitle4ActionBar(restaurantData.getBuffetBtnName());
		((TextView)findViewById(R.id.txtViewBuffetHeading)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
		((TextView)findViewById(R.id.txtViewBuffetLine1)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
		((TextView)findViewById(R.id.txtViewBuffetLine2)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
		((TextView)findViewById(R.id.txtViewBuffetLine3)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
		// The colours are applied only here because the views exist only after showInformation has
		// called setContentView.
		findViewById(R.id.activityBuffetLinearLayout).setBackgroundColor( AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR"));
	}
	
	public void showInformation(){
		setContentView(R.layout.activity_buffet_layout);
		setUpToolbar();	
		RestaurantService restaurantService = new RestaurantService(this);
		// The inner task reads this field later, both from its background thread and in
		// onPostExecute.
		restaurantData = restaurantService.getRestaurantData(RestoAppCache.getAppState(BuffetActivity.this).getSelectedRestoId());
		((TextView)findViewById(R.id.txtViewBuffetHeading)).setText(restaurantData.getBuffetBtnAlert());
		((TextView)findViewById(R.id.txtViewBuffetLine1)).setText(restaurantData.getBuffetLine1());
		((TextView)findViewById(R.id.txtViewBuffetLine2)).setText(restaurantData.getBuffetLine2());
		((TextView)findViewById(R.id.txtViewBuffetLine3)).setText(restaurantData.getBuffetLine3());
				
		// The task starts only after the text is filled, so the text shows while the images load.
		DownloadBuffetImgAsynkTask downloadImgAsynkTask = new DownloadBuffetImgAsynkTask(BuffetActivity.this, true); 
		downloadImgAsynkTask.execute();

	}


	/**
	 * image1 to image3 pass the results from doInBackground to onPostExecute. Each stays null when
	 * its image name is blank, or when an exception stops the work before that slot is reached.
	 */
	public class DownloadBuffetImgAsynkTask extends RestoCommonTask{
		File image1 = null;
		File image2 = null;
		File image3 = null;
		public DownloadBuffetImgAsynkTask(Activity parent, boolean showPlaneProgDialog) {
			super(parent, showPlaneProgDialog);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs before the download, so the buffet folder exists before any file
			// is written into it.
			File buffetImgServerPath = new File(AndroidAppUtil.getServerBuffetFolderPath(appContext));
			if(!buffetImgServerPath.exists()){
				buffetImgServerPath.mkdirs();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			// One try block covers all three images, so an exception on image 1 also leaves images
			// 2 and 3 unfetched.
			try {
				FileDownloadService fileDownloadService = new FileDownloadService(appContext);
				if(!AndroidAppUtil.isBlank(restaurantData.getBuffetImage1())){
					// The image name is URL-encoded before it is added to the query.
					String imageUrl1 = new MiscService(BuffetActivity.this).getBaseUrl() + "FileRendererServlet?fileName="+ URLEncoder.encode(restaurantData.getBuffetImage1(), "UTF-8") +"&imgLoc=buffet_images";
					image1 = AndroidAppUtil.getBuffetImgFile(appContext, restaurantData.getBuffetImage1());
					// A file already in the buffet folder is reused without a network call.
					if(!image1.exists()){
						// The returned File replaces image1. onPostExecute checks it again for
						// null and exists(), so a download that produced no file is skipped there.
						image1 = fileDownloadService.downloadFile(image1, imageUrl1);
					}
				}
				if(!AndroidAppUtil.isBlank(restaurantData.getBuffetImage2())){
					String imageUrl2 = new MiscService(BuffetActivity.this).getBaseUrl() + "FileRendererServlet?fileName="+ URLEncoder.encode(restaurantData.getBuffetImage2(), "UTF-8") +"&imgLoc=buffet_images";
					image2 = AndroidAppUtil.getBuffetImgFile(appContext, restaurantData.getBuffetImage2());
					if(!image2.exists()){
						image2 = fileDownloadService.downloadFile(image2, imageUrl2);
					}
				}
				if(!AndroidAppUtil.isBlank(restaurantData.getBuffetImage3())){
					String imageUrl3 = new MiscService(BuffetActivity.this).getBaseUrl() + "FileRendererServlet?fileName="+ URLEncoder.encode(restaurantData.getBuffetImage3(), "UTF-8") +"&imgLoc=buffet_images";
					image3 = AndroidAppUtil.getBuffetImgFile(appContext, restaurantData.getBuffetImage3());
					if(!image3.exists()){
						image3 = fileDownloadService.downloadFile(image3, imageUrl3);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result travels through the image fields, not through the return value.
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This stays false only when no slot holds an existing file, for example when all
			// three image names are blank. The whole image row is then hidden.
			boolean isImgPresent = false;
			if(image1 != null && image1.exists()){
				ImageView imageView = (ImageView)findViewById(R.id.imgViewBuffet1);
				imageView.setImageBitmap(AndroidAppUtil.decodeFile(image1));
				imageView.setVisibility(View.VISIBLE);
				// The tag holds the bare image name, not a path. onClick reads it back and
				// showPopupWindow turns it into a file path in the buffet folder.
				imageView.setTag(restaurantData.getBuffetImage1());
				imageView.setOnClickListener(BuffetActivity.this);
				isImgPresent = true;

			}
			if(image2 != null && image2.exists()){
				ImageView imageView = (ImageView)findViewById(R.id.imgViewBuffet2);
				imageView.setImageBitmap(AndroidAppUtil.decodeFile(image2));
				imageView.setVisibility(View.VISIBLE);
				imageView.setTag(restaurantData.getBuffetImage2());
				imageView.setOnClickListener(BuffetActivity.this);
				isImgPresent = true;
			}
			if(image3 != null && image3.exists()){
				ImageView imageView = (ImageView)findViewById(R.id.imgViewBuffet3);
				imageView.setImageBitmap(AndroidAppUtil.decodeFile(image3));
				imageView.setVisibility(View.VISIBLE);
				imageView.setTag(restaurantData.getBuffetImage3());
				imageView.setOnClickListener(BuffetActivity.this);
				isImgPresent = true;
			}
			if(!isImgPresent){
				findViewById(R.id.layoutBuffetImages).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The popup fills the screen and shows the named image from the buffet folder. The quit
	 * button, an outside touch or the back key closes it.
	 */
	public void showPopupWindow(String imageName) {
		View popUpView = getLayoutInflater().inflate(R.layout.popup_image_viewer_layout, null);
		final PopupWindow popupWindow = new PopupWindow(popUpView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// Without a background drawable, a PopupWindow on older Android releases does not react to
		// outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded. The
		// image view then stays empty.
		Bitmap bMap = BitmapFactory.decodeFile(AndroidAppUtil.getBuffetImgFilePath(getApplicationContext(), imageName));
		ImageView imageView = (ImageView)popUpView.findViewById(R.id.itemImageView);
		imageView.setImageBitmap(bMap);
	    View quitBtn = popUpView.findViewById(R.id.imgBtnQuit);
	    quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View quitView) {
				 popupWindow.dismiss();
			}
	    });
	    popupWindow.setAnimationStyle(R.style.popupAnimation);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setFocusable(true);
	    popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View clickedView) {
		// Only image views with a tag set in onPostExecute get this listener, so the tag is an
		// image name here.
		String imageName = String.valueOf(clickedView.getTag());
		showPopupWindow(imageName);
	}
}
