/*
 * Manages the user's favourite restaurants in the local database: it marks, lists, checks and
 * removes them. Writes and the id set go through the favourite-rest handler, while the full
 * favourite list comes from the deployment handler, which returns whole restaurant records.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.RestaurantDeploymentData;

import java.util.ArrayList;
import java.util.Set;

public class RestaurentFavouriteService extends CommonService{

	public RestaurentFavouriteService(Context ctx){
		super(ctx);
	}
	
	public ArrayList<RestaurantDeploymentData> getFavoriteRestList(){
		return DatabaseManager.getInstance(this.context).getRestDeploymentDBHandler().getFavouriteRestList();
	}
	
	public Set<Integer> getFavoriteRestaurantListMap(){
		return DatabaseManager.getInstance(this.context).getFavoriteRestDBHandler().getFavoriteRestaurantListMap();
	}
	
	public void markFavoriteRest(int restId){
		DatabaseManager.getInstance(this.context).getFavoriteRestDBHandler().createRecord(restId);
	}
	
	public boolean isFavRestAvailable(){
		return DatabaseManager.getInstance(this.context).getFavoriteRestDBHandler().isFavRestAvailable();
	}
	
	public void deleteFavRestaurant(int restId){
		DatabaseManager.getInstance(this.context).getFavoriteRestDBHandler().deleteFavoriteRest(restId);
	}
	
	/**
	 * Removes every favourite, unlike deleteFavRestaurant, which drops a single id.
	 */
	public void deleteAllFavRestaurant(){
		DatabaseManager.getInstance(this.context).getFavoriteRestDBHandler().deleteAllFavoriteRest();
	}
}
