package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.RestaurantDeploymentData;

/**
 * Called by MasterAppRestListAdapter when a restaurant row asks for its place on the map or its
 * opening hours.
 */
public interface LocateRestListener {

	void onLocateRestOnMap(RestaurantDeploymentData restaurant);

	void showRestaurantCalender(RestaurantDeploymentData restaurant);

}
