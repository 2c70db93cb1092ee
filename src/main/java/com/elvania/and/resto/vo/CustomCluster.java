package com.elvania.and.resto.vo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A restaurant marker placed on the map list: its position, name and marker, wrapped in a MapItem
 * for clustering.
 */
public class CustomCluster {

	private LatLng latLng;
	private String name;
	private Marker marker;

	public LatLng getLatLng() {
		return latLng;
	}
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
