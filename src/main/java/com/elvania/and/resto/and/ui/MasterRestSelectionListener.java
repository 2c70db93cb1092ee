package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.RestaurantDeploymentData;

/**
 * Implemented by the activity hosting the restaurant list fragments of the master app: a restaurant
 * chosen, shown on the map or its hours asked for, and a reload of all restaurants.
 */
public interface MasterRestSelectionListener {

	void onRestaurantSelected(RestaurantDeploymentData restaurant);

	void onShowMap(RestaurantDeploymentData restaurant);

	void showRestaurantCalender(RestaurantDeploymentData restaurant);

	void onReloadAllRestaurant();

}
