package com.elvania.and.resto.vo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Cluster item for the restaurant map: the position and name of a CustomCluster, plus its marker.
 * It has no snippet.
 */
public class MapItem implements ClusterItem {

	private LatLng position;
	private String title;
	private Marker marker;

	public MapItem(CustomCluster customCluster) {
		position = customCluster.getLatLng();
		title = customCluster.getName();
		marker = customCluster.getMarker();
	}

	@Override
	public LatLng getPosition() {
		return position;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public String getSnippet() {
		return null;
	}
	public Marker getMarker() {
		return marker;
	}
}
