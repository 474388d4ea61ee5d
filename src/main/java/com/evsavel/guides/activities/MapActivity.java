/*
 * Map screen that adds a marker for each stored point and opens that point's detail screen when
 * its info window is tapped. onCreate sets up the map only when the map fragment is present.
 * loadMarkers then reads the points from appConfig on a worker thread under the appConfig lock,
 * and hands off to a main-thread Handler that adds the markers and moves the camera. The "poi_id"
 * extra names a point to highlight and centre on; without it, the camera goes to the configured
 * map centre. The options menu fits the camera around the user's location and all points, and
 * onDestroy closes appConfig under the same lock.
 */
package com.evsavel.guides.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.BitmapDescriptorFactory;
import unnamed.CameraUpdateFactory;
import unnamed.GoogleMap;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.Marker;
import unnamed.PoiItem;

public class MapActivity extends EvsavelActivity implements GoogleMap.OnInfoWindowClickListener {
	private GoogleMap map;
	private AppSettings appConfig;
	/**
	 * Replaced by the worker thread in loadMarkers and read on the main thread after its message;
	 * it is empty until then, so earlier info-window taps match nothing.
	 */
	private ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
	private String selectedPoiId = "";
	private PoiItem selectedPoi = new PoiItem();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.online_map_layout_v2);
	    getActionBar().setTitle(R.string.map);
	    appConfig = new AppSettings(this);
	    appConfig.open();
	    
	    // A missing "poi_id" extra becomes "", which means no point is highlighted.
	    selectedPoiId = getIntent().getExtras().getString("poi_id");
	    
	    if (selectedPoiId == null){
	    	selectedPoiId = "";
	    }
	    
	    // Without the fragment, map stays null, which onOptionsItemSelected checks for.
	    if (getSupportFragmentManager().findFragmentById(R.id.mapView) != null)
	    {	            
	        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	        map.getUiSettings().a(true);
	        map.clear();
	        // Markers load asynchronously, so the listeners set below are in place before any
	        // marker exists.
	        loadMarkers();
	        map.setInfoWindowAdapter(new InfoWindowAdapter());	           
	        map.setOnInfoWindowClickListener(this);
	        map.setMyLocationEnabled(true);
	        map.getUiSettings().b(false);
	        
	        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
	            @Override
	            public boolean onMarkerClick(Marker marker) {
	                marker.showInfoWindow();
	                return false;
	            }
	        });
	    }
	}
	
	private void loadMarkers() {
		// Created on the main thread during onCreate, so marker and camera calls run there once
		// the worker sends its message.
		final Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
		        try {
			        for (PoiItem poi : pois) {	
			        	int markerIcon;
			        	// Categories "toeat" and "tosleep" get their own icons; any other category
			        	// gets the default marker.
			        	if (poi.category.equals("toeat")) {
			        		markerIcon = R.drawable.comer_marker;
			        	} else if (poi.category.equals("tosleep")) {
			        		markerIcon = R.drawable.dormir_marker;
			        	} else {
			        		markerIcon = R.drawable.ver_marker;
			        	}
			        	// Coordinates are stored as strings; one that fails to parse throws into
			        	// the catch below, which skips the remaining points and the camera move.
			        	double latitude = Double.parseDouble(poi.latitude);
						double longitude = Double.parseDouble(poi.longitude);
						Logger.log("latitude " + latitude + ", longitude " + longitude);
			        	final Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude)).title(poi.name).snippet(poi.subtitle).icon(BitmapDescriptorFactory.fromResource(markerIcon)));
			        	// The marker whose point id equals a non-empty poi_id opens its info
			        	// window and becomes selectedPoi; with duplicate ids, the last match wins.
			        	if (!TextUtils.isEmpty(selectedPoiId) && selectedPoiId.equals(poi.id) && !TextUtils.isEmpty(poi.id)) {
							marker.showInfoWindow();
							selectedPoi = poi;				
			        	}	
			        }		        
			        ArrayList<String> center = new ArrayList<String>();
			        // The camera centres on the selected point only if one matched; otherwise
			        // getMapCenter must supply latitude at index 0 and longitude at index 1 as
			        // strings.
			        if (!TextUtils.isEmpty(selectedPoiId) && selectedPoiId.equals(selectedPoi.id)) {
			        	center.add(selectedPoi.latitude);	
			        	center.add(selectedPoi.longitude);	
			        	
			        	
			        } else {
						center = appConfig.getMapCenter();
					}
					
					double centerLatitude = Double.parseDouble(center.get(0));
					double centerLongitude = Double.parseDouble(center.get(1));
					// Zoom is the default zoom resource plus one, so "14" gives 15.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLatitude, centerLongitude), Float.parseFloat(getString(R.string.map_default_zoom)) + 1));
		        }
		        catch (Exception e) {
			        e.printStackTrace();
		        }
	        }
		};
	    
		Thread thread = new Thread() {
	        public void run() {
		        // Under the lock that onDestroy closes the database with; a load after it reads nothing.
		        synchronized (appConfig) {
			        if (isDestroyed()) {
				        return;
			        }
			        pois = appConfig.getPois("",false);
		        }
		        // Sent only after a load; a worker that finds the activity destroyed returns
		        // without sending.
		        handler.sendEmptyMessage(1);
	        }
		};
		
		thread.start();
	}
	
	
	    
	    
	    class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {			
			
			@Override
			public View b(Marker marker) {				
				return null;
			}

			@Override
			public View a(Marker marker) {
				return null;
			}
			
		}
	
	    @Override
	    public void onInfoWindowClick(Marker marker) {
			PoiItem poiClicked = null;
			// Points are matched to the marker by title, so the first point whose name equals it
			// is the one opened.
			for (PoiItem poi : pois) {
				if (poi.name.equals(marker.getTitle())) {		
					poiClicked = poi;
					break;
				}
			}
			
			if (poiClicked != null) {
				Intent i = new Intent();
				i.setClass(this, PoiViewActivity.class);
				i.putExtra("poi_id", poiClicked.id);
				i.putExtra("from", "map");
				startActivity(i);
				
			}
			
		}
	    
	    
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.map_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}
	    
	    @Override 
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.request_location) {
            	if (map != null) {
            		Location location = map.getMyLocation();
        			if(location != null) {
        				try {
	        				// The bounds include the user's location and every point, with padding
	        				// 30; on IllegalStateException, the camera only moves to the user's
	        				// location.
	        				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
	        				boundsBuilder.include(new LatLng(location.getLatitude(), location.getLongitude()));
	        				
	        				for (PoiItem poi : pois) {
	            	        	double latitude = Double.parseDouble(poi.latitude);
	        					double longitude = Double.parseDouble(poi.longitude);
	        					boundsBuilder.include(new LatLng(latitude, longitude));
	        		        }
	            	        map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30));
        				} catch (IllegalStateException e) {
        					map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        				}
        			} 	
                }   
            } else if (item.getItemId() == android.R.id.home) {
                finish();
            }
            return super.onOptionsItemSelected(item);
        }
		
		@Override
		public void onResume() {
			super.onResume();
			Analytics.trackPage(this, "/mapa/online");
		}
		
		@Override
		public void onDestroy() {		
			// Closing under the appConfig lock waits for a running getPois call to finish before
			// the database closes.
			synchronized (appConfig) {
				appConfig.close();
			}
			super.onDestroy();
		}

	    
}
