/*
 * Shows customers near the device on a Google map and in a list, and keeps the two in step. The
 * first location fix, or a tap on the my-location button, sets the location. loadCustomers then
 * asks the repository for customers within the slider's radius, and onNearbyReceived refills the
 * shared customer list, refreshes the adapter and redraws numbered markers. The code treats the
 * customer with index i as the marker at position i-1, so selecting a customer from the list or
 * from a marker updates the other view. The fragment passes each of its lifecycle calls on to the
 * MapView.
 */
package com.selvarel.synergy.core.activities.nearby;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.account.AccountCardFragment;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.NearbyListCell;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;
import com.selvarel.synergy.core.repositories.NearbyRepository;
import com.selvarel.synergy.core.repositories.interfaces.INearbyCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class NearbyFragment extends BaseListFragment implements ActivityCompat.OnRequestPermissionsResultCallback, NearbyListCell.NearbyCellListener, INearbyCallback {
	
    private NearbyAdapter 			adapter;
    private ArrayList<NearbyCustomer> customers;

    private NearbyRepository			repository;
    
    private Location 				location;
    
    /**
     * Markers in the order drawMarkers added them, one per customer. drawMarkers clears and
     * rebuilds this list, and lookups use the customer index minus one.
     */
    private ArrayList<Marker>		markers;
    /**
     * locationFound becomes true once a location has been used. loaded marks that the first load
     * was requested and is reset in onDestroy. loading is true from a request until the repository
     * calls back.
     */
    private boolean					locationFound;
    private boolean					loaded;
    private boolean					loading;
    
    private TextView				noDataText;
    private MapView 				mapView;
    private GoogleMap				map;
    private Circle					radiusCircle;
    private SeekBar					radiusSlider;
    
    /**
     * Saved in onPause and reused by focusMap. Before the first pause it is the default 0.
     */
    private float					zoomLevel;
    /**
     * At most one customer is selected. The previous one is always deselected before a new one is
     * stored.
     */
    private NearbyCustomer			selectedCustomer;
    


	/**
	 * Restores the camera when the map is set up. It centres on the selected customer's marker at
	 * the saved zoom and opens its info window, or otherwise centres on the stored location.
	 * Nothing happens until a location has been found.
	 */
	private void focusMap() {
		if(locationFound)
		{
			// The size check guards the index-minus-one lookup. For example, index 3 reads
			// markers[2] and needs a size of at least 3.
			if(selectedCustomer != null && markers != null && markers.size() > selectedCustomer.getIndex() - 1)
			{				
				Marker marker = markers.get(selectedCustomer.getIndex()-1);
				if(marker != null)
				{
	            	map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomLevel));	            	
	            	marker.showInfoWindow();	            	
				}				
			}
			else if(location != null)
			{
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel));
			}
		}
	}
    
    private void setupMap() {
    	
    	// The location layer needs ACCESS_FINE_LOCATION. setupMap runs only after that permission
    	// is found granted or is granted.
    	map.setMyLocationEnabled(true);
    	
    	map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
            	
            	GATracker.trackEvent(getScreenName(), "MapPointTapped", null, 0);
            	
            	// marker tags hold the 1-based customer index
            	int position = (Integer)marker.getTag();    

            	if(selectedCustomer != null)
            		selectedCustomer.setSelected(false);
            	
        		// The tag is 1-based, so subtracting 1 gives the adapter position.
        		selectedCustomer = adapter.getCustomer(position-1);
        		selectedCustomer.setSelected(true);
        		adapter.notifyDataSetChanged();
        		
        		// Scrolls the list to the customer whose marker was tapped.
        		getListView().setSelection(position-1);
        		
                // Returning false lets the map also do its default marker handling, which moves
                // the camera and shows the info window.
                return false;
            }
        });
    	
    	map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
    	{

			@Override
			public boolean onMyLocationButtonClick() {
				
				// Taps are ignored while a load is still in progress.
				if(!loading)
				{
					GATracker.trackEvent(getScreenName(), "MyLocationTapped", null, 0);
					
					if(selectedCustomer != null)
					{
						Marker marker = markers.size() > selectedCustomer.getIndex() - 1 ? markers.get(selectedCustomer.getIndex()-1) : null;
						if(marker != null)
							marker.hideInfoWindow();
						
						selectedCustomer.setSelected(false);
						adapter.notifyDataSetChanged();
						selectedCustomer = null;
					}
					
					// getMyLocation can be null before a fix. In that case only the deselection
					// above takes effect.
					location = map.getMyLocation();
					if(location != null)
					{
						drawRadiusCircle();
						
						// Keeps the current zoom and only moves the centre to the new location.
						map.animateCamera(
							CameraUpdateFactory.newLatLngZoom(
									new LatLng(location.getLatitude(), location.getLongitude()),
								map.getCameraPosition().zoom));
						
						locationFound = true;
						loadCustomers();
					}					
				}
				
				// Returning true consumes the click, so the map's default move to the location
				// does not also run.
				return true;
			}
    		
    	});
    	
    	// If customers were already loaded before the map was ready, their markers are drawn now.
    	if(loaded)
    		drawMarkers();
    	
    	map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location loc) {
				
				// Only the first fix acts. Once location is set, later changes are ignored until
				// the button refreshes it. The first centring uses zoom 9.
				if(location == null)
				{
					location = map.getMyLocation();
					if(location != null)
					{
						drawRadiusCircle();
						
						map.animateCamera(
							CameraUpdateFactory.newLatLngZoom(
									new LatLng(location.getLatitude(), location.getLongitude()),
									9));
						
						locationFound = true;
						loadCustomers();
					}
				}
			}    		
    	});
    	    	    	
    	focusMap();
    }

	/**
	 * Replaces any previous circle. The radius in metres is (progress + 10) * 1000, so a progress
	 * of 5 gives 15000 m.
	 */
	private void drawRadiusCircle() {

		if(location != null && map != null)
		{
			if(radiusCircle != null)
				radiusCircle.remove();

			radiusCircle = map.addCircle(new CircleOptions()
            	.center(new LatLng(location.getLatitude(), location.getLongitude()))
            	.radius((radiusSlider.getProgress() + 10) * 1000)
            	.fillColor(getResources().getColor(R.color._blueTransparent))
            	.strokeWidth(4)
            	.strokeColor(getResources().getColor(R.color.Accent) ));
		}
	}
  
	private void loadCustomers()
	{
		// Disables the slider until onNearbyReceived or onNearbyError enables it again.
		loading = true;
		
		// The default is used only when the slider does not exist yet. After the 10 km offset it
		// becomes 25.
		int radius = 15;
		
		if(radiusSlider != null)
		{
			radius = radiusSlider.getProgress();
			radiusSlider.setEnabled(false);
		}
		
		// slider progress is offset by a 10 km minimum radius
		radius += 10;
		
		getPullToRefreshLayout().setRefreshing(true);
		
		// No request is sent without a location. The location listeners call this again once a
		// location is known.
		if(location != null)
		{						
			repository.loadNearbyCustomersByArea(
				Double.toString(location.getLatitude()), 
				Double.toString(location.getLongitude()), 
				Integer.toString(radius));
		}
	}

	/**
	 * Redraws every customer marker plus the radius circle. A single 40x60 bitmap is reused: for
	 * each customer, the scaled marker background is painted over it, the customer index is
	 * written on top, and the result becomes that marker's icon.
	 */
	private void drawMarkers(){
		
		if(map != null)
		{
			markers.clear();
			// Clearing the map also removes the circle, which is why it is redrawn next.
			map.clear();

			drawRadiusCircle();
			
			int height = 60;
			int width = 40;
			float hPDiv = 2;
			float markerPadding = 28;
			
		    Bitmap markerBM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(markerBM);
		    Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    paint.setTextAlign(Paint.Align.CENTER);
		    paint.setColor(getResources().getColor(R.color.white));
		    paint.setTextSize(Utilities.dpToPx(12, getContext()));

		    BitmapFactory.Options opts= new BitmapFactory.Options();
		    opts.inScaled = true;
		    Bitmap rawMarker = BitmapFactory.decodeResource(getResources(), R.drawable.markerbg, opts);
		    Bitmap marker = Bitmap.createScaledBitmap(rawMarker, width, height, false);
	            
			for (NearbyCustomer customer: customers)
			{
				canvas.drawBitmap(marker, 0, 0, paint);
			    // With centre alignment, the index text is centred at x = 40 / 2 = 20, with its
			    // baseline at y = 28 px.
			    canvas.drawText(Integer.toString(customer.getIndex()), width / hPDiv, + markerPadding, paint);
			    
				Marker m = map.addMarker(new MarkerOptions()
				.position(
						new LatLng(
								Double.parseDouble(customer.getLatitude()), 
								Double.parseDouble(customer.getLongitude())))
						.title(customer.getFullName())
						.snippet(String.format("%.2f km", customer.getDistance()))
						.icon(
								BitmapDescriptorFactory.fromBitmap(markerBM))
								);
				
				// onMarkerClick reads this tag back to find the customer.
				m.setTag(customer.getIndex());
	            
	            markers.add(m);		            
			}			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setScreenName("Nearby");
		
        super.onCreate(savedInstanceState);
           
        customers = new ArrayList<NearbyCustomer>();
        
        // The adapter is created once around the same customer list that onNearbyReceived refills,
        // so it lasts through view recreation.
        adapter = new NearbyAdapter(customers, getContext());
        adapter.setCellListener(this);
          
        markers = new ArrayList<Marker>();
        
		repository = new NearbyRepository(this);
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.nearby_fragment, null);
		
		noDataText = (TextView) view.findViewById(R.id.txt_no_data_found);
		noDataText.setText(
				Translator.getInstance().translate("6450", "No data found.") +". " +
				Translator.getInstance().translate("42808", "You can locate your accounts via the My accounts list."));
		
		mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must receive the fragment's lifecycle calls, starting with onCreate here.
        // The later overrides pass on the rest.
        mapView.onCreate(savedInstanceState);
        
        mapView.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {

				map = googleMap;
				
				// Request code 1 must match the check in onRequestPermissionsResult, which calls
				// setupMap once permission is granted.
				if (ContextCompat.checkSelfPermission(getMainActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) 
		    	{
		    		requestPermissions(new String[]{ permission.ACCESS_FINE_LOCATION }, 1);		    		
		    	}
		    	else
		    	{
		    		setupMap();
		    	}
				
			}
		});
        
    	radiusSlider = (SeekBar) view.findViewById(R.id.slider);
    	
    	radiusSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Reloads only when the user lets go of the slider, not on every progress change.
				GATracker.trackEvent(getScreenName(), "RadiusChanged", null, 0);
				loadCustomers();
				drawRadiusCircle();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
        
		return view;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting loaded makes the next onStart request a fresh load.
        loaded = false;
        if (mapView != null)
        	mapView.onDestroy();
    }
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
        	mapView.onLowMemory();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null)
		{
			mapView.onPause();
			if(map != null)
				zoomLevel = map.getCameraPosition().zoom;			
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) {
            // If permission is denied, the slider is hidden and the refresh indicator is stopped,
            // because no location will ever trigger a load.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	setupMap();
            } else {
            	Utilities.showMessageDialog(getContext(), 
            			Translator.getInstance().translate("42513", "To use this feature, you need to allow the use of your location for this app."));
            	radiusSlider.setVisibility(View.GONE);
            	getPullToRefreshLayout().setRefreshing(false);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	@Override
    public void onStart() {
        super.onStart();        
        // Runs only on the first start. If location is still null, loadCustomers only sets loading
        // and the refresh indicator, and the actual request comes from the location listeners.
        if(!loaded)
        {
        	loadCustomers();
        	loaded = true;
        }
        setActionBarTitle(Translator.getInstance().translate("42512", "Nearby"));
        if (mapView != null)
        	mapView.onStart();
    }
	
	@Override
	public void onStop() {
		super.onStop();
		if (mapView != null)
			mapView.onStop();
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        final LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
        
        getListView().setAdapter(adapter);
        
        // Adds an empty-margin footer below the last row.
        View footer = layoutInflater.inflate(R.layout.emptymargin, null);
        getListView().addFooterView(footer);        
    }

	@Override
	public void onPositionClick(NearbyListCell l, int position) {
        
		GATracker.trackEvent(getScreenName(), "AccountCellTapped", null, 0);
		
		if(selectedCustomer != null)
    		selectedCustomer.setSelected(false);
    	
		selectedCustomer = adapter.getCustomer(position-1);
		selectedCustomer.setSelected(true);
		adapter.notifyDataSetChanged();
		
		Marker marker = markers.get(position -1);
		if(marker != null && map != null)
		{
        	// Keeps the current zoom and only centres on the chosen marker.
        	map.animateCamera(
        			CameraUpdateFactory.newLatLngZoom(
        				marker.getPosition(),
        				map.getCameraPosition().zoom));
        	
        	marker.showInfoWindow();
		}
	}

	@Override
	public void onAccountClick(NearbyListCell l, String accountId) {
		GATracker.trackEvent(getScreenName(), "AccountCardTapped", null, 0);
		
		// Opens the account card for the tapped account through the main activity.
		AccountCardFragment fragment = new AccountCardFragment();
		fragment.setAccountId(accountId);
		
		getMainActivity().showFragment(fragment, "AccountCard");
	}

	@Override
	public void onNearbyError(String message) {
		// Clears loading and enables the slider again so the user can retry.
		loading = false;
		Utilities.showToast(getMainActivity(), message);
		radiusSlider.setEnabled(true);
	}

	@Override
	public void onNearbyReceived(ArrayList<NearbyCustomer> cust) {
		
		loading = false;
		
		radiusSlider.setEnabled(true);
		getPullToRefreshLayout().setRefreshing(false);
		
		// Refills the same list object the adapter holds, rather than replacing it, so
		// notifyDataSetChanged shows the new rows.
		customers.clear();
		customers.addAll(cust);
		
		// An empty result shows the no-data text instead.
		noDataText.setVisibility(customers.size() == 0 ? View.VISIBLE : View.GONE);
				
		adapter.notifyDataSetChanged();
		drawMarkers();
	}

}
