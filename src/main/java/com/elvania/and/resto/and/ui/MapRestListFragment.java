/*
 * Shows restaurants as labelled markers on a Google map beside a list, and keeps the list
 * selection, the camera and a floating popup in step. The restaurant list comes from
 * RestaurantDeploymentService using the filters held by AppService. renderMap rebuilds the
 * adapter, adds one hidden marker per restaurant, records each marker id's list index in
 * mapMarkerIds, and hands the markers to a ClusterManager that draws them. Local broadcasts
 * received between onResume and onPause reload the list or focus one restaurant. Marker, cluster
 * item and row selections go through showCustemMapDialog or onMarkerView, which fill the popup and
 * set trackedPosition; a main-looper runnable then moves the popup over that point every 16 ms.
 * onCreateView must run before onMapReady, which wires the listeners and makes the first renderMap
 * call.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CustomCluster;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MapItem;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a MapView and a restaurant ListView in one layout. onAttach casts the host activity to
 * MasterRestSelectionListener and to OnpinLocationChagedListener, and the callbacks are delivered
 * through those two fields.
 */
public class MapRestListFragment extends Fragment implements RestoCustomListener, OnMapReadyCallback, LocateRestListener {
    /**
     * Delay in milliseconds between popup position updates; 1000 / 16 gives about 62 updates a
     * second.
     */
    private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
    // Offset applied to markers that would otherwise share the same position
    static final float COORDINATE_OFFSET = (float) .00004;
    ViewGroup parentView;
    ListView listViewRestoList;
    MasterRestSelectionListener callback;
    GoogleMap googleMap;
    OnpinLocationChagedListener pinLocationChage;
    LatLng commonLatLng;
    /**
     * Set by a ShowOnMap broadcast that found its restaurant; renderMap then centres on that
     * restaurant's marker and resets the flag.
     */
    boolean isShowOnMap;
    /**
     * Markers in restList order, so list row i and markerArrayList.get(i) belong to the same
     * restaurant; rebuilt on every render.
     */
    ArrayList<Marker> markerArrayList;
    ArrayList<RestaurantDeploymentData> restList;
    /**
     * Restaurant requested by the last ShowOnMap broadcast; renderMap compares each item to it
     * with equals to pick tempMarker.
     */
    RestaurantDeploymentData data = null;
    /**
     * True only when more than five restaurants are loaded; shouldRenderAsCluster also needs more
     * than two items before it groups markers.
     */
    boolean showCluster = false;
    /**
     * List row that renderMap scrolls to and selects after drawing; it is 0 unless a ShowOnMap
     * broadcast matched a restaurant.
     */
    int pos = 0;
    /**
     * Set once onMapReady runs; the broadcast branches only redraw after this, and earlier
     * requests are applied by the first renderMap.
     */
    boolean isMapReady = false;
    private ClusterManager<MapItem> clusterManager;
    MapView mapView;
    View rootView;
    /**
     * Gates camera following in scrollListener. A scroll state change sets it true, and each
     * selection or map tap that moves the camera sets it false, so onScroll leaves the camera
     * alone until the user scrolls again.
     */
    boolean isScrollStateChanged = true;
    Marker tempMarker;
    float distance = 0;
    /**
     * One CustomCluster per marker, in restList order; addMapItems feeds these to the
     * ClusterManager.
     */
    private ArrayList<CustomCluster> clusterList;
    CustomCluster customCluster = null;
    private AbsoluteLayout infoWindowContainer;
    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    /**
     * Half the popup width and its full height, from InfoWindowLayoutListener, so the popup's
     * bottom centre can be placed on the tracked point.
     */
    private int popupXOffset;
    private int popupYOffset;
    private Handler handler;
    private Runnable positionUpdaterRunnable;
    private AbsoluteLayout.LayoutParams overlayLayoutParams;
    /**
     * Map point the popup follows; it is only set on paths that run after onMapReady, so googleMap
     * is set whenever PositionUpdaterRunnable reads it.
     */
    private LatLng trackedPosition;
    /**
     * Current selection; onClickListener passes it to callback.onRestaurantSelected.
     */
    RestaurantDeploymentData restaurantDeploymentData;
    /**
     * Maps a marker's id to its index in restList; showCustemMapDialog uses it to find the row and
     * data for a tapped marker.
     */
    Map<String, Integer> mapMarkerIds;

    /**
     * ShowOnMap focuses one restaurant by deployment id, and ListFilter reloads with the current
     * filters and hides the popup. Every other action, and also ShowOnMap or ListFilter when
     * AndroidAppUtil reports no connection, falls to the last branch, which reloads without hiding
     * the popup.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction() == "ShowOnMap") && AndroidAppUtil.isInternetAvailable(getActivity())) {
                // The deployment id falls back to 0 when the intent has no such extra.
                int restDepId = intent.getIntExtra("restaurantDepId", 0);
                isShowOnMap = true;
                data = null;
                pos = 0;
                // When no id matches, data stays null and pos stays 0, and the map shows the
                // normal bounds instead of a single restaurant.
                for (int index = 0, size = restList.size(); index < size; index++) {
                    RestaurantDeploymentData item = restList.get(index);
                    if (item.getDeploymentId() == restDepId) {
                        data = item;
                        pos = index;
                        break;
                    }
                }
                // Show-on-map mode is kept only when the id was found, because renderMap's show
                // branch reads tempMarker, which is set only for a restaurant that matches data.
                isShowOnMap = data != null;

                // Before the map is ready, the request stays in data, pos and isShowOnMap for the
                // first renderMap from onMapReady to apply. The scroll listener is detached so the
                // list scroll that follows the render cannot refit the camera.
                if (isMapReady) {
                    restaurantDeploymentData = data;
                    googleMap.clear();
                    listViewRestoList.setOnScrollListener(null);
                    renderMap();
                }
            } else if ((intent.getAction() == "ListFilter") && AndroidAppUtil.isInternetAvailable(getActivity())) {
                AppService appService = new AppService(getActivity());
                restList = new RestaurantDeploymentService(getActivity()).
                        getRestaurantDeploymentList_app(0,null,appService.getCuisionFilter(),appService.getOrderTypeFilter(),"SD");

                // Evaluates to true only when more than five restaurants were loaded; a null list
                // gives false.
                showCluster = (showCluster = restList != null && restList.size() > 5) ? true : false;
                if (infoWindowContainer != null) {
                    infoWindowContainer.setVisibility(View.INVISIBLE);
                }
                // Detaches the scroll listener and removes the old cluster items and markers
                // before the reloaded list is drawn.
                listViewRestoList.setOnScrollListener(null);
                clearCluster();
                if (isMapReady) {
                    renderMap();
                }
            } else {

                AppService appService = new AppService(getActivity());
                restList = new RestaurantDeploymentService(getActivity()).
                        getRestaurantDeploymentList_app(0,null,appService.getCuisionFilter(),appService.getOrderTypeFilter(),"SD");

                showCluster = (showCluster = restList != null && restList.size() > 5) ? true : false;

                if (isMapReady) {
                    // Clears the clusters only once the map exists; before that, the new restList
                    // is drawn by the first renderMap.
                    clearCluster();
                    listViewRestoList.setOnScrollListener(null);
                    renderMap();
                }
            }
        }
    };

    /**
     * Creates the fragment with the given position stored in its arguments under the key position.
     */
    public static MapRestListFragment getInstance(int position) {
        MapRestListFragment fragment = new MapRestListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // parentView was inflated in onCreateView, which runs before this callback.
        listViewRestoList = (ListView) parentView.findViewById(R.id.listViewRestoList);
        AppService appService = new AppService(getActivity());
        restList = new RestaurantDeploymentService(getActivity()).
                getRestaurantDeploymentList_app(0,null,appService.getCuisionFilter(),appService.getOrderTypeFilter(),"SD");
        if (restList != null) {
            // Sorts by getRestOpenStatus in descending order, because obj2 is compared with obj1.
            // A null list is not sorted, and the later render then shows the empty view.
            Collections.sort(restList, new Comparator<RestaurantDeploymentData>(){
                public int compare(RestaurantDeploymentData obj1, RestaurantDeploymentData obj2)
                {
                    return obj2.getRestOpenStatus().compareTo(obj1.getRestOpenStatus());
                }
            });
        }

        showCluster = (showCluster = restList != null && restList.size() > 5) ? true : false;
        // The MapView needs its lifecycle calls forwarded by hand; onResume makes the same call
        // again.
        mapView.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ListFilter");
        intentFilter.addAction("ShowOnMap");
        intentFilter.addAction("RefreshMap");
        // The registration here is paired with the unregister in onPause, so broadcasts arrive
        // only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
        mapView.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the map, the list, the popup container and the empty view that the rest
        // of the class looks up by id.
        parentView = (ViewGroup) inflater.inflate(R.layout.fragment_map_restlist, container, false);
        mapView = (MapView) parentView.findViewById(R.id.mapView);
        // MapView must receive onCreate before getMapAsync, which later calls onMapReady on this
        // fragment.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        infoWindowContainer = (AbsoluteLayout) parentView.findViewById(R.id.layout_popup);
        // The layout listener is added before the first layout pass, so the popup offsets are
        // measured as soon as the container is sized.
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener = new InfoWindowLayoutListener());
        // The runnable changes this same LayoutParams object and sets it back on the container at
        // each step.
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();
        // This starts the self-rescheduling popup tracker. onDestroyView removes it.
        handler.post(positionUpdaterRunnable);
        return parentView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Returns early if the fragment is no longer attached, since every later step needs the
        // activity.
        if(getActivity() == null){
            return;
        }
        this.googleMap = googleMap;
        isMapReady = true;
        mapView.setVisibility(View.VISIBLE);
        // A request is made only when both location permissions are missing; if either one is
        // granted, the My Location layer is turned on at once. The reply comes to
        // onRequestPermissionsResult with code 1010.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},1010);
        }else {
            // Enable MyLocation Button in the Map
            this.googleMap.setMyLocationEnabled(true);
        }
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()   {

            @Override
            public void onMapClick(LatLng latLng)  {
                // A tap on empty map hides the popup, forgets the selected marker and stops scroll
                // following.
                infoWindowContainer.setVisibility(View.GONE);
                tempMarker = null;
                isScrollStateChanged = false;
            }
        });
        UiSettings mapSetting = this.googleMap.getUiSettings();
        mapSetting.setMyLocationButtonEnabled(true);
        mapSetting.setMapToolbarEnabled(false);
        // Reserves 80 pixels at the top of the map, which shifts camera fits and the My Location
        // button down by that much.
        googleMap.setPadding(0,80,0,0);
        // setUpMapCluster later replaces this listener with the cluster manager once the first
        // render has loaded.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()   {

            @Override
            public boolean onMarkerClick(Marker marker)  {
                listViewRestoList.setOnScrollListener(null);
                // Returning true consumes the tap so the map does not show its own info window;
                // any throwable is logged and false lets the map handle the tap itself.
                try {
                    showCustemMapDialog(marker);
                    return true;
                }catch (Throwable e){
                    e.printStackTrace();
                    return false;
                }
            }
        });

        listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Rows only react once onAttach has set callback.
                if (callback != null) {
                    listViewRestoList.setOnScrollListener(null);
                    listViewRestoList.smoothScrollToPosition(position);

                    listViewRestoList.setSelected(true);
                    listViewRestoList.setSelection(position);
                    isScrollStateChanged = false;
                    restaurantDeploymentData = (RestaurantDeploymentData)restList.get(position);

                    parentView.findViewById(R.id.btnMaker).setOnClickListener(onClickListener);
                    // The same index works in markerArrayList because both lists follow restList
                    // order.
                    tempMarker = markerArrayList.get(position);
                    onMarkerView(restaurantDeploymentData);
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    LatLng latLng = new LatLng(restaurantDeploymentData.getLat(), restaurantDeploymentData.getLng());
                    builder.include(latLng);
                    trackedPosition = latLng;
                    // Zoom level 15 is also used by showCustemMapDialog and the show-on-map branch
                    // of renderMap.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                    // This listener is one-shot: the first camera change removes it, attaches the
                    // scroll listener again, and redraws the map and clusters through
                    // setUpMapCluster from the existing clusterList.
                    googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            listViewRestoList.setOnScrollListener(scrollListener);
                            isScrollStateChanged = false;
                            googleMap.setOnCameraChangeListener(null);
                            googleMap.clear();
                            clearCluster();
                            setUpMapCluster();
                        }
                    });

                }
            }
        });

        listViewRestoList.setOnScrollListener(null);
        // The scroll listener is attached only when the user touches the list, so scrolls made by
        // code do not move the camera. Returning false lets the list handle the touch as usual.
        listViewRestoList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listViewRestoList.setOnScrollListener(scrollListener);
                return false;
            }
        });
        // The first render; it also applies any ShowOnMap request that arrived before the map was
        // ready.
        renderMap();
    }
    /**
     * Only request 1010 is handled. grantResults[0] belongs to ACCESS_FINE_LOCATION, the first
     * permission asked for, and an empty result counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1010) {


            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                googleMap.setMyLocationEnabled(true);

            } else {

                Toast.makeText(getActivity(), "Grant location permisssion to see nearby restaurant.", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the layout listener and stops the position runnable on the main looper.
        infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
    }

    /**
     * Reposts itself before doing any work, so it keeps running every 16 ms until onDestroyView
     * removes it. It converts trackedPosition to screen pixels and places the popup with its
     * bottom centre over the point, shifted 5 pixels right. For example, a point at (300, 500) and
     * a 200 by 120 popup give x = 300 − 100 + 5 = 205 and y = 500 − 120 = 380.
     */
    private class PositionUpdaterRunnable implements Runnable{
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {
            handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
            // Work is done only when a point is tracked and the popup is showing; otherwise the
            // tick just reschedules.
            if (trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {
                Point targetPosition = googleMap.getProjection().toScreenLocation(trackedPosition);
                if (mapView.getChildCount() < 1)
                {
                    mapView.removeView(infoWindowContainer);
                }
                overlayLayoutParams.x = targetPosition.x - popupXOffset + 5;
                overlayLayoutParams.y = targetPosition.y - popupYOffset;
                infoWindowContainer.setLayoutParams(overlayLayoutParams);

                lastXPosition = targetPosition.x;
                lastYPosition = targetPosition.y;
            }
        }
    }

    /**
     * Recomputes the offsets on every layout pass, so a popup that grows for a longer title stays
     * centred.
     */
    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            popupXOffset = infoWindowContainer.getWidth()/2;
            popupYOffset = infoWindowContainer.getHeight();
        }
    }
    /**
     * Implemented by the host activity; renderMap calls onPinChaged(true) when no restaurant falls
     * inside the distance limit.
     */
    interface OnpinLocationChagedListener
    {
        void onPinChaged(boolean isPinned);
    }

    /**
     * Work is deferred to the map's loaded callback, and each call replaces the previous callback.
     * With a connection, the callback rebuilds the adapter, markers, cluster entries, index map
     * and camera; without one, it shows a toast. In both cases it finishes with setUpMapCluster.
     */
    private void renderMap(){
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if(getActivity() == null){
                    return;
                }

                if (AndroidAppUtil.isInternetAvailable(getActivity())){
                    try {

                        // Hides any popup from the previous render, because the markers it pointed
                        // at are about to be replaced.
                        if(infoWindowContainer.getVisibility() == View.VISIBLE){
                            infoWindowContainer.setVisibility(View.GONE);
                        }
                        commonLatLng = new LatLng(RestoAppCache.getAppState(getActivity()).getFilterLat(), RestoAppCache.getAppState(getActivity()).getFilterLng());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A new adapter is built on each render, with this fragment passed as its
                    // listeners.
                    MasterAppRestListAdapter adapter = new MasterAppRestListAdapter(getActivity(), restList, MapRestListFragment.this, true, MapRestListFragment.class.getName(), MapRestListFragment.this );
                    listViewRestoList.setAdapter(adapter);

                    if(restList != null && restList.size()>0) {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        mapMarkerIds = new HashMap<String, Integer>();
                        markerArrayList = new ArrayList<Marker>();
                        //preparing Custome Cluster clusters list
                        clusterList = new ArrayList<CustomCluster>();
                        final Activity activity = getActivity();
                        IconGenerator iconGenerator = new IconGenerator(activity);
                        iconGenerator.setColor(Color.parseColor("#D4E5FF"));
                        ArrayList<LatLng> plottedLatLng = new ArrayList<LatLng>();
                        iconGenerator.setTextAppearance(R.style.MarkarStyle);

                        boolean latLngIncluded = false;

                        // For each restaurant this adds a hidden marker, a cluster entry and an
                        // id-to-index entry. It adds the position to the bounds only when the
                        // restaurant is near the filter location.
                        for (int i = 0, size= restList.size(); i < size; i++) {
                            RestaurantDeploymentData restaurantDeploymentData = restList.get(i);
                            double latitude = restaurantDeploymentData.getLat();
                            double longitude = restaurantDeploymentData.getLng();

                            double increasedLat = latitude;
                            double increasedLng = longitude;
                            LatLng latLngObj = new LatLng(latitude, longitude);
                            // shift markers that sit on an already plotted position
                            if (plottedLatLng.contains(latLngObj)) {
                                increasedLat = latitude + (i * COORDINATE_OFFSET);
                                increasedLng = longitude + (i * COORDINATE_OFFSET);
                                latLngObj = new LatLng(increasedLat, increasedLng);
                            }

                            plottedLatLng.add(latLngObj);
                            // Markers are added invisible; the cluster renderer draws what the
                            // user sees. The hidden marker supplies the id for mapMarkerIds and
                            // the position for showCustemMapDialog.
                            Marker marker = googleMap.addMarker(new MarkerOptions()
                                    .position(latLngObj)
                                    .title(restaurantDeploymentData.getBusinessTag())
                                    .snippet(restaurantDeploymentData.getArea() + " " + restaurantDeploymentData.getCity())
                                    .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(restList.get(i).getBusinessTag()))).visible(false));
                            clusterList.add(getMyCustomeCluster(latLngObj, restaurantDeploymentData.getBusinessTag(), marker));
                            markerArrayList.add(marker);
                            if(restaurantDeploymentData.equals(data)) {
                                tempMarker = marker;
                            }
                            // The value from AndroidAppUtil.getDistance is divided by 1000 and
                            // compared with 41; only restaurants under that limit widen the camera
                            // bounds.
                            distance = AndroidAppUtil.getDistance(RestoAppCache.getAppState(getActivity()).getFilterLat(), RestoAppCache.getAppState(getActivity()).getFilterLng(), restaurantDeploymentData.getLat(), restaurantDeploymentData.getLng()) / 1000;
                            if (distance < 41) {
                                builder.include(latLngObj);
                                latLngIncluded = true;
                            }
                            mapMarkerIds.put(marker.getId(), i);
                        }
                        plottedLatLng.clear();

                        // When no restaurant is under the limit, the host is told through
                        // onPinChaged(true), and the bounds contain only the filter location added
                        // below.
                        if(!latLngIncluded){
                            pinLocationChage.onPinChaged(true);
                        }
                        // Show-on-map mode zooms to the requested marker and opens its popup. The
                        // flag is then reset so later renders fit bounds again.
                        if (isShowOnMap) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempMarker.getPosition(), 15));

                            showCustemMapDialog(tempMarker);
                            isShowOnMap = false;
                        } else {
                            LatLng mLatLng = new LatLng(RestoAppCache.getAppState(getActivity()).getFilterLat(), RestoAppCache.getAppState(getActivity()).getFilterLng());
                            // The filter location is always added, so it stays in view together
                            // with nearby restaurants, with 10 pixels of padding.
                            builder.include(mLatLng);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
                        }

                        // About 100 ms after drawing, this scrolls to and selects row pos, then
                        // detaches the scroll listener so the scroll does not refit the camera.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listViewRestoList.smoothScrollToPosition(pos);
                                listViewRestoList.setSelected(true);
                                listViewRestoList.setSelection(pos);
                                listViewRestoList.setOnScrollListener(null);
                            }
                        }, 100);

                    }else{
                        // With no restaurants, the list is hidden and the empty view shows a
                        // message instead.
                        listViewRestoList.setVisibility(View.GONE);
                        ((Button)parentView.findViewById(R.id.btnNALogo)).setText("No Restaurant data.");
                        parentView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    }
                }else{
                    Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                // Runs after every load, even offline or with an empty list; addMapItems adds
                // nothing when clusterList is null or empty.
                setUpMapCluster();
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A failed cast is swallowed. If the first cast fails, neither field is set and both
            // stay null.
            this.callback = (MasterRestSelectionListener)context;
            this.pinLocationChage = (OnpinLocationChagedListener)context;
        } catch(Exception e) { }
    }


    @Override
    public void showRestaurantCalender(RestaurantDeploymentData deploymentData) {
        // Forwards to the host and needs callback to have been set in onAttach.
        this.callback.showRestaurantCalender(deploymentData);
    }

    /**
     * These listener methods are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onLocateRestOnMap(RestaurantDeploymentData deploymentData) {
    }

    @Override
    public void onItemSelected(int a, int b, int c) {
    }

    @Override
    public void onDateTimeSelected(long dateTime) {
    }

    @Override
    public void onPaymentTokenCreated(String paymentMethodToken, String deviceDataInStr) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {
    }

    @Override
    public void onPaymentCompleted(boolean b, String s) {
    }

    @Override
    public void onDialogButtonClicked(boolean b) {
    }

    /**
     * A null restaurant hides the popup. Otherwise this loads the logo with Universal Image
     * Loader, fills the title and the area and city, and wires the button to open the restaurant.
     * Showing the popup lets PositionUpdaterRunnable start placing it.
     */
    public void onMarkerView(RestaurantDeploymentData restaurantDeploymentData)
    {
        if (restaurantDeploymentData != null) {
            listViewRestoList.setOnScrollListener(null);
            // The logo file name is the facility id followed by _logo.png.
            String imageUri = "https://app-server.example/RestoWeb/FileRendererServlet?fileName="
                    + restaurantDeploymentData.getFacilityId() + "_logo.png&imgLoc=receipt_images";
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            imageLoader.displayImage(imageUri, (ImageView) parentView.findViewById(R.id.imageViewRestoIcon));

            ((TextView) parentView.findViewById(R.id.textViewRestoTitle)).setText(restaurantDeploymentData.getBusinessTag());
            ((TextView) parentView.findViewById(R.id.textViewRestoAddress)).setText(restaurantDeploymentData.getArea() + ", " + restaurantDeploymentData.getCity());
            ((Button)parentView.findViewById(R.id.btnMaker)).setOnClickListener(onClickListener);
            isScrollStateChanged = false;
            infoWindowContainer.setVisibility(View.VISIBLE);
        } else {
            infoWindowContainer.setVisibility(View.GONE);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the last selected restaurant, not one bound to the button, so the popup's
            // button always opens the current selection.
            MapRestListFragment.this.callback.onRestaurantSelected(restaurantDeploymentData);
        }
    };

    /**
     * Once the first visible row is past index 4 and following is on, the camera fits the five
     * rows starting at the first visible one. Near the end it clamps to the last five: with 12
     * rows and first 9, last would be 14, so rows 7 to 11 are used.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            isScrollStateChanged = true;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem > 4 && isScrollStateChanged ) {
                int lastVisibleItem = firstVisibleItem + 5;
                if (lastVisibleItem > totalItemCount) {
                    firstVisibleItem = totalItemCount - 5;
                    lastVisibleItem = totalItemCount;
                }
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
                    RestaurantDeploymentData restaurantDeploymentData = restList.get(i);
                    builder.include(new LatLng(restaurantDeploymentData.getLat(), restaurantDeploymentData.getLng()));
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
            }
        }
    };

    /**
     * Builds a new ClusterManager on each call. The camera-idle and marker-click events are routed
     * to it, which replaces the marker listener from onMapReady, and the current clusterList items
     * are added.
     */
    private void setUpMapCluster() {
        //Initialize the manager with the context and the map.
        clusterManager = new ClusterManager<MapItem>(getActivity(), googleMap);
        // The renderer's constructor reads the clusterManager field, so the manager has to be
        // assigned first.
        CustomeMarker customeMarker = new CustomeMarker();
        clusterManager.setRenderer(customeMarker);

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(customeMarker);
        clusterManager.setOnClusterItemClickListener(customeMarker);
        // Add cluster items (markers) to the cluster manager.
        addMapItems();
    }

    /**
     * Wraps each CustomCluster in a MapItem, then calls cluster() once so all items are rendered
     * together; nothing is added or clustered for a null or empty list.
     */
    private void addMapItems() {

        if(clusterList != null && clusterList.size() >0){
            for (CustomCluster customCluster : clusterList) {
                MapItem item = new MapItem(customCluster);
                clusterManager.addItem(item);
            }
            clusterManager.cluster();
        }
    }

    /**
     * Builds a new CustomCluster that ties a position and name to its hidden marker. Each call
     * also overwrites the customCluster field.
     */
    public CustomCluster getMyCustomeCluster(LatLng latLng,String  name,Marker marker) {

        customCluster = new CustomCluster();
        customCluster.setLatLng(latLng);
        customCluster.setName(name);
        customCluster.setMarker(marker);

        return customCluster;
    }

    /**
     * Draws each item as a label icon showing its title and decides when items are grouped. It
     * also handles taps on groups and on single items.
     */
    private class CustomeMarker extends DefaultClusterRenderer<MapItem> implements ClusterManager.OnClusterClickListener,
            ClusterManager.OnClusterItemClickListener {


        private final IconGenerator iconGenerator ;


        public CustomeMarker() {
            super(getActivity(), googleMap, clusterManager);
            iconGenerator  = new IconGenerator(getActivity());
            iconGenerator.setColor(Color.parseColor("#D4E5FF"));

        }

        @Override
        protected void onClusterItemRendered(MapItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MapItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {
            // Does not call super; the label icon built from the item title replaces the default
            // marker.
            markerOptions
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(item.getTitle())));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<MapItem> cluster) {
            // With eight restaurants, a group of three is drawn as a cluster and a group of two as
            // separate labels; with five or fewer restaurants nothing is grouped.
            return showCluster && cluster.getSize() > 2;
        }

        @Override
        public boolean onClusterClick(Cluster cluster) {
            // Stops scroll following, then fits the camera to every item in the tapped group with
            // 30 pixels of padding.
            isScrollStateChanged = false;
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (MapItem item : (Collection<MapItem>) cluster.getItems()) {
                builder.include(item.getPosition());
            }
            // Get the LatLngBounds
            final LatLngBounds bounds = builder.build();

            // Move camera to the bounds
            try {
                // newLatLngBounds throws if the map has not been laid out yet; the catch only logs
                // it.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onClusterItemClick(ClusterItem clusterItem) {

            try {
                // showCustemMapDialog turns the item back into its hidden marker to find the row.
                // Returning true consumes the tap either way.
                showCustemMapDialog(clusterItem);
            }catch (Throwable e){
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Each part is cleared only if it exists, so this is harmless before the map or the cluster
     * manager is created.
     */
    public void clearCluster(){
        if(clusterManager !=null) {
            clusterManager.clearItems();
            clusterManager.getClusterMarkerCollection().clear();
        }
        if(googleMap !=null) {
            googleMap.clear();
        }
    }

    /**
     * Accepts either a Marker or a MapItem, which is resolved to its hidden marker. The marker
     * must come from the latest renderMap, because its id is looked up in mapMarkerIds. This then
     * sets the tracked point, selects the matching row, shows the popup and zooms to level 15.
     */
    public void showCustemMapDialog(Object item) {

        final Marker marker;
        isScrollStateChanged = false;
        if (item instanceof Marker) {
            marker = (Marker) item;
        }else {
            final MapItem clusterMarker = (MapItem) item;
            marker = clusterMarker.getMarker();

        }
        trackedPosition = marker.getPosition();
        // The index from mapMarkerIds drives the list scroll, the selection and the restList
        // lookup, so all three refer to the same restaurant.
        listViewRestoList.smoothScrollToPosition(mapMarkerIds.get(marker.getId()));
        listViewRestoList.setSelected(true);
        listViewRestoList.setSelection(mapMarkerIds.get(marker.getId()));

        restaurantDeploymentData = (RestaurantDeploymentData) restList.get(mapMarkerIds.get(marker.getId()));
        onMarkerView(restaurantDeploymentData);
        LatLng latLng = marker.getPosition();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

}
