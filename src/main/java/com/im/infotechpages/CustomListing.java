/*
 * Shows one of five listing screens, chosen by the launching intent's extras: a term search with
 * map markers, search history, favourite businesses, a grid of deals grouped by category, or the
 * user's generated coupons. onCreate picks the layout and calls checkService. checkService records
 * the mode in serviceType and starts one POST request through AsyncServiceCall. Each response
 * callback moves to the UI thread, stops unless the access block reports a valid token, and stores
 * that block through PagesSingleton. It then fills lv_businesses through one of the inner adapters
 * or builds the deals grid. Menu entries reopen this activity with a different extra, so switching
 * modes starts a new instance instead of reusing this one.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity behind every listing mode; the fields below are shared between the request callbacks,
 * the adapters and the click listeners.
 */
public class CustomListing extends FragmentActivity{

	private ListView lv_businesses;
	private String searchString;
	private Boolean isSearching;
	/**
	 * businessArray holds the businesses of the latest search or favourites response, and row
	 * clicks and addMarkers index into it by position, so it must match the adapter currently set;
	 * recentSearchesArray backs the history rows, and dealsArray holds either deal categories or
	 * generated coupons depending on the mode.
	 */
	JSONArray businessArray,recentSearchesArray,dealsArray;
	private TextView tv_noRecordsMessage;
	private Boolean isShowingSearchHistory;
	/**
	 * Null until setUpMapIfNeeded obtains it from the map fragment; only the search mode calls
	 * that, and addMarkers draws on it.
	 */
	private GoogleMap mMap;
	TextView tv_PageTitle;
	ListView lv_menu;
	private ImageButton btn_menu;
	RelativeLayout menu_RelativeLayout;
	/**
	 * Stays -1 until checkService matches an extra; MenuAdapter compares it with each row to
	 * highlight the entry for the current screen.
	 */
	int serviceType=-1;
	/**
	 * Shared image loader, assigned both when a ListAdapter is built and in
	 * showNeighbourhoodDeals; row views and deal cards load their icons through it.
	 */
	ImageLoader imageLoader;
	LinearLayout linearLayout_coupons,deals_linearLayout,neighbourhood_deals;
	ScrollView deals_verticalScroll;
	LinearLayout main_linear_layout_grid;
	/**
	 * Category views most recently added to main_linear_layout_grid, kept so the next
	 * showNeighbourhoodDeals call can remove exactly those before adding new ones.
	 */
	ArrayList allScrollViewChild=null;
	/*
	 * servicetype=0 SEARCH
	 * servicetype=1 RECENTSEARCH
	 * servicetype=2 FAVOURITES
	 * servicetype=3 DEALS
	 * servicetype=4 MYCOUPONS
	 */
	
	boolean iscatShowing=false,isPopShowing=true;

	/**
	 * Set by populateMenu from PagesSingleton and cleared by the logout entry; the profile and
	 * login/logout menu entries branch on it.
	 */
	boolean isloggedIn=false;
	/**
	 * Looks up the map fragment only while mMap is null, so repeated calls keep the existing map
	 * and listener. The fragment's view is made visible first because the other modes hide it, and
	 * a failure there is printed while the method carries on. The click listener only logs the
	 * tapped coordinates.
	 */
	private void setUpMapIfNeeded() {
        if (mMap == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map);
            try {
            	fragment.getView().setVisibility(View.VISIBLE);
            } catch (Exception ae) {
            	ae.printStackTrace();
            }
            // getMap may return null, so the listener is attached only to a real map; mMap then
            // stays null and the next call tries again.
            mMap = ((SupportMapFragment) fragment)
                    .getMap();
            if (mMap != null)
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng arg0) {
					Log.d("arg0", arg0.latitude + "-" + arg0.longitude);
				}
			});
            if (mMap == null) {
            	
            }
        }
    }
	/**
	 * Hides the map fragment's view for the modes that show only a list or grid; any exception,
	 * such as a null fragment, is printed rather than thrown.
	 */
	public void searchandhideMap(){
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map);
		try {
			fragment.getView().setVisibility(View.GONE);
		} catch (Exception ae) {
			ae.printStackTrace();
		}
		}
	/**
	 * The launching intent must carry extras, since both the layout choice here and checkService
	 * read them. Views are looked up before checkService because every loader writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Deals are shown in the grid layout
		if(getIntent().getExtras().containsKey("Deals")){
			setContentView(R.layout.activity_custom_listing_grid);
		}else{
			setContentView(R.layout.activity_custom_listing);	
		}
		// Sets Calligraphy's default font and the fontPath attribute; attachBaseContext wraps the
		// context so these settings reach inflated views.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
        .setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
        .setFontAttrId(R.attr.fontPath)
        .build()
);
		
		tv_noRecordsMessage=(TextView) findViewById(R.id.tv_noRecMessage);
		lv_businesses=(ListView) findViewById(R.id.lv_businesses);
		tv_PageTitle=(TextView) findViewById(R.id.tv_title);
		main_linear_layout_grid=(LinearLayout) findViewById(R.id.main_linear_layout_grid);
		
		
		menu_RelativeLayout=(RelativeLayout) findViewById(R.id.menu_relative_changes);
		lv_menu=(ListView) findViewById(R.id.lv_menu);
		btn_menu=(ImageButton) findViewById(R.id.btn_menu);
		
	    // The menu button is hidden in every mode, whichever layout was inflated.
	    btn_menu.setVisibility(View.GONE);
	   /* *
	     * Checks which service to call 
	     * */
	    checkService();
	}   
	 /**
	  * Wrapping the base context before the activity attaches is what lets Calligraphy take part
	  * in this activity's view inflation.
	  */
	 @Override
	    protected void attachBaseContext(Context newBase) {
 super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
}

	 
	
		
	/**
	 * Labels are positional: the click switch in populateMenu and the icon switch in MenuAdapter
	 * both key on the index, so reordering entries here changes what each row does and shows. The
	 * two arrays differ only at index 7, where Login/Signup becomes Logout.
	 */
	String[] menuArray={"Home","Favourites","Recent Searches", "Deals","My Coupons","My Profile","Share App","Login/Signup","Report Missing Business"};
	String[] menuArray_logout={"Home","Favourites","Recent Searches", "Deals","My Coupons","My Profile","Share App","Logout","Report Missing Business"};
	/**
	 * Rebuilds the menu on every open so the greeting and the login state are current, then shows
	 * the overlay.
	 */
	public void onMenuClicked(View v){		
		populateMenu();
		menu_RelativeLayout.setVisibility(View.VISIBLE);
		SharedPreferences sharedPreferences=getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		if(sharedPreferences.contains("INFO")){
		
		}
	}
	/**
	 * Greets the user with the first space-separated word of the stored user name, so "first last"
	 * gives "Welcome first". The adapter choice and the click handling both depend on isloggedIn
	 * as read at this moment.
	 */
	public void populateMenu(){
		ImageView view1=(ImageView) findViewById(R.id.image_user);
		TextView  username=(TextView) findViewById(R.id.tv_username);
		username.setText("Welcome "+PagesSingleton.getSingletonInstance().getUserName(CustomListing.this).split(" ")[0]);
		isloggedIn=PagesSingleton.getSingletonInstance().isUserLoggedIn(CustomListing.this);
		if(isloggedIn){
			lv_menu.setAdapter(new MenuAdapter(CustomListing.this, menuArray_logout));
		}else{
			lv_menu.setAdapter(new MenuAdapter(CustomListing.this, menuArray));
		}
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow menuArray order. Entries 1 to 4 relaunch this activity with a
				// single extra key, which checkService maps to serviceType 2, 1, 3 and 4
				// respectively.
				switch (position) {
				case 0:
					Intent intent=new Intent(CustomListing.this, HomeScreen.class);
					// CLEAR_TOP returns to an existing HomeScreen in the task and finishes the
					// activities above it, instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 1:
					Intent FavouritesIntent=new Intent(CustomListing.this,CustomListing.class);
					FavouritesIntent.putExtra("Favorites",true);
					startActivity(FavouritesIntent);
					break;
				case 2:
					
					Intent recentSearchIntent=new Intent(CustomListing.this,CustomListing.class);
					recentSearchIntent.putExtra("SearchHistory", true);
					startActivity(recentSearchIntent);
					break;
				case 3:
					Intent i=new Intent(CustomListing.this,CustomListing.class);
					i.putExtra("Deals", true);
					startActivity(i);
					break;
				case 4:
					Intent mycoupons=new Intent(CustomListing.this,CustomListing.class);
					mycoupons.putExtra("Coupons", true);
					startActivity(mycoupons);
					break;
				case 5:
					// A logged-out user with no INFO entry in USER_INFO gets a toast and the login
					// screen; if INFO is present while isloggedIn is false, the tap does nothing.
					if(isloggedIn){
						Intent profileIntent=new Intent(CustomListing.this,User_Profile.class);
						startActivity(profileIntent);
					}else{
						SharedPreferences sharedPreferences=getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
						if(!sharedPreferences.contains("INFO")){
							PagesSingleton.getSingletonInstance().makeCustomToast(CustomListing.this, "Login Required!", false);
							Intent i1=new Intent(CustomListing.this,Login.class);
							startActivity(i1);
						}
					}
					break;
				case 6:
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				    sharingIntent.setType("text/html");
				    // The share text goes through Html.fromHtml, so the paragraph tags become
				    // styled text instead of literal markup.
				    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>Check out City Finder.Its a cool app for finding anything anywhere.</p>"));
				    startActivity(Intent.createChooser(sharingIntent, "Share using"));
					break;
				case 7:
					// Logout removes only the INFO entry and clears isloggedIn; the menu keeps its
					// current adapter, so the labels change the next time populateMenu runs.
					if(isloggedIn){
						SharedPreferences sharedPreferences=getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
						if(sharedPreferences.contains("INFO")){
							sharedPreferences.edit().remove("INFO").apply();
							isloggedIn=false;
							PagesSingleton.getSingletonInstance().makeCustomToast(CustomListing.this, "Logged Out!", true);
						}
					}else{
						Intent i1=new Intent(CustomListing.this,Login.class);
						startActivity(i1);
					}
					break;
				case 8:
					Intent i1=new Intent(CustomListing.this,ReportBusiness.class);
					startActivity(i1);
					break;
				case 9:
					Intent i2=new Intent(CustomListing.this,Preferences.class);
					startActivity(i2);
					break;	
				default:
					Toast.makeText(CustomListing.this, "Coming Soon", Toast.LENGTH_LONG).show();
					break;
				}

			}
		});
	}


/**
 * Hides the overlay without touching its adapter; reopening through onMenuClicked rebuilds the
 * list.
 */
public void onMenuBackPressed(View button){
    menu_RelativeLayout.setVisibility(View.GONE);
}
/*
 * Service to be called 
 * */
	public void checkService(){
		//gets the element or param to be checked for executing the request
		Bundle extras=getIntent().getExtras();
		// Keys are tested in this order and the first one present wins. Each branch sets the title
		// and shows or hides the map, and the four later branches load only when the extra's
		// boolean is true. With none of the keys present, serviceType stays -1 and nothing is
		// requested.
		if(extras.containsKey("Search")){
			serviceType=0;
			Boolean isSearch=extras.getBoolean("Search");
			String searchString=extras.getString("SearchString");
			isSearching=isSearch;
			this.searchString=searchString;
			// Search is the only mode that shows the map, and mMap has to be in place before the
			// response arrives because that callback calls addMarkers.
			setUpMapIfNeeded();
			tv_PageTitle.setText(this.searchString);
			// isSearching holds the Search extra's value; when it is false or the term is empty,
			// no request is sent, though the title is still set.
			if(isSearching&&!this.searchString.equalsIgnoreCase("")){
				executeSearch(this.searchString);
			}
			TextView tv_title=(TextView) findViewById(R.id.tv_title);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) tv_title.getLayoutParams();
			
			// In search mode the title is laid out to the right of the back button; tv_title is
			// the same view as tv_PageTitle.
			params.addRule(RelativeLayout.RIGHT_OF, R.id.btn_back);
			tv_title.setLayoutParams(params);
			
		}else if(extras.containsKey("SearchHistory")){
			/*
			 * Search History
			 * */
			serviceType=1;
			tv_PageTitle.setText("Search History");
			searchandhideMap();
			if(extras.getBoolean("SearchHistory")){
				executeSearchHistory();
			}
		}else if(extras.containsKey("Favorites")){
			serviceType=2;
			tv_PageTitle.setText("Favorite Businesses");
			searchandhideMap();
			if(extras.getBoolean("Favorites")){
				executeFavorites();
			}
		}
		else if(extras.containsKey("Deals")){
			serviceType=3;
			tv_PageTitle.setText("Deals");
			searchandhideMap();
			if(extras.getBoolean("Deals")){
				executeCoupons();
			}
		}
		else if(extras.containsKey("Coupons")){
			serviceType=4;
			tv_PageTitle.setText("My Coupons");
			searchandhideMap();
			if(extras.getBoolean("Coupons")){
				generatedCoupons();
			}
		}
		
	}
	/**
	 * Adds the term as Term to the device JSON built by PagesSingleton and posts it. The listener
	 * hands its work to runOnUiThread, so views are updated on the main thread whichever thread
	 * delivers the result.
	 */
	public void executeSearch(String searchingString){// execute method to call API
		JSONObject userDevice=PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(CustomListing.this);
		try {
			userDevice.put("Term", searchingString);
			String url="https://api.cityfinder.example/api/Users/SearchTerm";
			AsyncServiceCall asyncClass=new AsyncServiceCall(CustomListing.this);
			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

				@Override
				public void onPreExecuteConcluded() {

				}

				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);
					CustomListing.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try{
							JSONObject responseJson=new JSONObject(result);
							JSONObject accessTokenJSOnObject=responseJson.getJSONObject("access");
							// An invalid token ends processing without any visible change; a valid
							// one is stored through SaveRegThings before the results are read.
							if(accessTokenJSOnObject.getBoolean("IsAccessTokenValid")){
								PagesSingleton.getSingletonInstance().SaveRegThings(accessTokenJSOnObject);
								// A response without IsAnythingFound changes nothing, and a false
								// value shows the no-records message.
								if(responseJson.has("IsAnythingFound")){
									if(responseJson.getBoolean("IsAnythingFound")){
										tv_noRecordsMessage.setVisibility(View.GONE);
										businessArray=responseJson.getJSONArray("businesses");
										Log.d("Found Business", businessArray.toString()+"");
										// ArrayAdapter counts rows from this array, so it must be
										// exactly as long as businessArray; its empty strings are
										// never displayed because ListAdapter draws each row from
										// the JSON.
										final Object[] objects = new Object[businessArray.length()];
										
										for (int i = 0; i < businessArray.length(); ++i) {
										    objects[i]="";//create data for the list view items
										}
										
										lv_businesses.setAdapter(new ListAdapter(CustomListing.this,R.layout.custom_business_cat,R.id.tv_description, objects, businessArray,CustomListing.this));

										
										
										// The tapped row's business object goes to BusinessDetails
										// as a JSON string under Business_Details.
										lv_businesses.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Launching on Details activity for details
												Intent i=new Intent(CustomListing.this,BusinessDetails.class);
												try {
													i.putExtra("Business_Details", businessArray.getJSONObject(position).toString());
													startActivity(i);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
										// Markers are drawn only when IsAnythingFound is true,
										// after the list has its adapter.
										addMarkers();
										}else{
											tv_noRecordsMessage.setVisibility(View.VISIBLE);
									}
								}
							}
							}catch(Exception e){
								e.printStackTrace();
							}
						}});
				}
			});
			// The JSON body is posted as text, and everything above runs only once
			// AsyncServiceCall reports the result through the listener.
			asyncClass.execute("POST",url,userDevice.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Posts the device JSON with no extra fields; the response's Searches array drives
	 * SearchHistoryListAdapter.
	 */
	public void executeSearchHistory(){// execute method to call
										// API
		JSONObject userDevice = PagesSingleton.getSingletonInstance()
				.MakeUserDeviceJSONwithAccessToken(CustomListing.this);
		try {
			
			String url = "https://api.cityfinder.example/api/Users/GetSearchHistory";
			AsyncServiceCall asyncClass = new AsyncServiceCall(CustomListing.this);
			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

				@Override
				public void onPreExecuteConcluded() {

				}

				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);
					CustomListing.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject responseJson = new JSONObject(result);
								JSONObject accessTokenJSOnObject = responseJson
										.getJSONObject("access");
								if (accessTokenJSOnObject
										.getBoolean("IsAccessTokenValid")) {
									PagesSingleton.getSingletonInstance()
											.SaveRegThings(accessTokenJSOnObject);
									if (responseJson.has("IsAnythingFound")) {
										if (responseJson
												.getBoolean("IsAnythingFound")) {
											tv_noRecordsMessage
													.setVisibility(View.GONE);
											recentSearchesArray =responseJson
													.getJSONArray("Searches");
											Log.d("Found Business",
													recentSearchesArray
															.toString() + "");
											final Object[] objects = new Object[recentSearchesArray
													.length()];

											for (int i = 0; i < recentSearchesArray
													.length(); ++i) {
												objects[i] = "";// create data
																// for the list
																// view items
											}

											lv_businesses.setAdapter(new SearchHistoryListAdapter(
													CustomListing.this,
													R.layout.custom_business_cat,
													R.id.tv_description,
													objects,
													recentSearchesArray,
													CustomListing.this));

											lv_businesses
													.setOnItemClickListener(new AdapterView.OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															try {
																// Choosing an entry starts a fresh instance in
																// search mode with the stored SearchedFor text, so
																// the search runs again instead of showing saved
																// results.
																String searchString=recentSearchesArray.getJSONObject(position).getString("SearchedFor");
																Intent searchIntent=new Intent(CustomListing.this,CustomListing.class);
																searchIntent.putExtra("Search", true);
																searchIntent.putExtra("SearchString", searchString);
																startActivity(searchIntent);
																
															} catch (JSONException e) {
																	e.printStackTrace();
															}
														}
													});
											
										} else {
											tv_noRecordsMessage
													.setVisibility(View.VISIBLE);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			asyncClass.execute("POST", url, userDevice.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike the search, this handler does not check IsAnythingFound. It hides the no-records
	 * message and reads businesses directly, so an empty array shows an empty list with no
	 * message, and a missing key throws into the catch. No markers are drawn because this mode
	 * hides the map.
	 */
	public void executeFavorites(){// execute method to call
		// API
		JSONObject userDevice = PagesSingleton.getSingletonInstance()
		.MakeUserDeviceJSONwithAccessToken(CustomListing.this);
		try {
			
			String url = "https://api.cityfinder.example/api/Users/GetAllFavouriteBusinessesOfDevice";
			AsyncServiceCall asyncClass = new AsyncServiceCall(CustomListing.this);
			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
				
				@Override
				public void onPreExecuteConcluded() {
					
				}
				
				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);
					CustomListing.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject responseJson = new JSONObject(result);
								JSONObject accessTokenJSOnObject = responseJson
										.getJSONObject("access");
								if (accessTokenJSOnObject
										.getBoolean("IsAccessTokenValid")) {
									PagesSingleton.getSingletonInstance()
									.SaveRegThings(accessTokenJSOnObject);
									
										tv_noRecordsMessage
										.setVisibility(View.GONE);
										businessArray = responseJson
										.getJSONArray("businesses");
										Log.d("Found Business",
												businessArray
												.toString() + "");
										final Object[] objects = new Object[businessArray
										                                    .length()];
										
										for (int i = 0; i < businessArray
												.length(); ++i) {
											objects[i] = "";// create data
											// for the list
											// view items
										}
										
										lv_businesses.setAdapter(new ListAdapter(
												CustomListing.this,
												R.layout.custom_business_cat,
												R.id.tv_description,
												objects,
												businessArray,
												CustomListing.this));
										
										lv_businesses
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view,
													int position,
													long id) {
											
													Intent i=new Intent(CustomListing.this,BusinessDetails.class);
													try {
														i.putExtra("Business_Details", businessArray.getJSONObject(position).toString());
														startActivity(i);
													} catch (JSONException e) {
														e.printStackTrace();
													}
											}
										});
										
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				});
				asyncClass.execute("POST", url, userDevice.toString());
				} catch (Exception e) {
					e.printStackTrace();
			}
	}
	/**
	 * Posts the device JSON for all deals and passes the response's Deals array to
	 * showNeighbourhoodDeals, which fills the grid layout that onCreate chose for this mode.
	 */
	public void executeCoupons(){// execute method to call
		// API
		JSONObject userDevice = PagesSingleton.getSingletonInstance()
		.MakeUserDeviceJSONwithAccessToken(CustomListing.this);
		try {
			
			String url = "https://api.cityfinder.example/api/Deals/GetAllDeals";
			AsyncServiceCall asyncClass = new AsyncServiceCall(CustomListing.this);
			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
				
				@Override
				public void onPreExecuteConcluded() {
					
				}
				
				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);
					CustomListing.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject responseJson = new JSONObject(result);
								JSONObject accessTokenJSOnObject = responseJson
										.getJSONObject("access");
								if (accessTokenJSOnObject
										.getBoolean("IsAccessTokenValid")) {
									PagesSingleton.getSingletonInstance()
									.SaveRegThings(accessTokenJSOnObject);
									
										
										// Each element is read later as a category holding
										// CategoryTitle and its own Deals array.
										dealsArray = responseJson
										.getJSONArray("Deals");
										Log.d("Found Deals",
												dealsArray
												.toString() + "");
										
										showNeighbourhoodDeals(dealsArray);
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			asyncClass.execute("POST", url, userDevice.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the stored user ID as UserId before posting; the response's Coupons array is kept in
	 * dealsArray and shown through GeneratedDealsListAdapter.
	 */
	public void generatedCoupons(){// execute method to call
		// API
		JSONObject userDevice = PagesSingleton.getSingletonInstance()
		.MakeUserDeviceJSONwithAccessToken(CustomListing.this);
		try {
			
			String userID=PagesSingleton.getSingletonInstance().getUserID(CustomListing.this);
			userDevice.put("UserId", userID);
			String url = "https://api.cityfinder.example/api/Deals/GetCouponsGeneratedByUser";
			AsyncServiceCall asyncClass = new AsyncServiceCall(CustomListing.this);
			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
				
				@Override
				public void onPreExecuteConcluded() {
					
				}
				
				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);
					CustomListing.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject responseJson = new JSONObject(result);
								JSONObject accessTokenJSOnObject = responseJson
										.getJSONObject("access");
								if (accessTokenJSOnObject
										.getBoolean("IsAccessTokenValid")) {
									PagesSingleton.getSingletonInstance()
									.SaveRegThings(accessTokenJSOnObject);
										// The no-records message is hidden even when Coupons turns
										// out to be empty.
										tv_noRecordsMessage
										.setVisibility(View.GONE);
										dealsArray = responseJson.getJSONArray("Coupons");
												
												
										Log.d("Found Deals",dealsArray.toString() + "");
										final Object[] objects = new Object[dealsArray.length()];
										
										for (int i = 0; i < dealsArray.length(); ++i) {
											objects[i] = "";// create data
											// for the list
											// view items
										}
										
										lv_businesses.setAdapter(new GeneratedDealsListAdapter(
												CustomListing.this,
												R.layout.custom_business_cat,
												R.id.tv_description,
												objects,
												dealsArray,
												CustomListing.this));
										
										lv_businesses
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view,
													int position,
													long id) {
											
													// Every row opens CouponCards with the whole coupons
													// array, so the tapped position is not passed on.
													Intent i=new Intent(CustomListing.this,CouponCards.class);
													i.putExtra("coupons", dealsArray.toString());
													startActivity(i);
											}
										});
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			asyncClass.execute("POST", url, userDevice.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Places one flat, non-draggable marker per business, titled with BusinessName and positioned
	 * from its Lati and Longi strings. The camera moves to each marker at zoom 10, so it ends on
	 * the last business that succeeded. Any entry that fails, through a missing key, a non-numeric
	 * coordinate or no map, is logged and the loop continues.
	 */
	public void addMarkers(){
		for(int i=0;i<businessArray.length();i++){
			try
			{
			
				JSONObject tempJsonObject=businessArray.getJSONObject(i);
				double lat=Double.parseDouble(tempJsonObject.getString("Lati"));
				double longi=Double.parseDouble(tempJsonObject.getString("Longi"));
				
				LatLng latLng=new LatLng(lat, longi);
				
				mMap.addMarker(new MarkerOptions()
	            .position(latLng).title(tempJsonObject.getString("BusinessName")).flat(true).draggable(false));
		        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
				
			}catch(Exception ae){
				Log.d("Exception",""+ae.getMessage());
			}
		}			
	
	}
	
	
		
		/**
		 * Row adapter for search results and favourites. As an inner class it reaches the
		 * activity's imageLoader, handleRating and startActivity directly.
		 */
		public class ListAdapter extends ArrayAdapter{
			Activity context;
			private JSONArray businessArray;
			public ListAdapter(Context context, int resource,
					int textViewResourceId, Object[] objects,JSONArray businessjson,Activity activity) {
				super(context, resource, textViewResourceId, objects);
				this.businessArray=businessjson;
				this.context = activity;
				
				// Builds a configuration with memory and disk caching and applies it to the global
				// ImageLoader only if no configuration is in place yet.
				DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build();
		
				// if ImageLoader.getInstance() is not inited with pre-set default , then
				// we need to create ImageLoaderConfiguration and applying it on imageloader
				ImageLoaderConfiguration config= new ImageLoaderConfiguration.Builder(
						CustomListing.this.getApplicationContext()).defaultDisplayImageOptions(opts).build();
		
				if(!ImageLoader.getInstance().isInited()){
					ImageLoader.getInstance().init(config);
				}
				
				// instantiate the image loader
				imageLoader = ImageLoader.getInstance();
		
				imageLoader
						.init(ImageLoaderConfiguration.createDefault(this.context));
			}
			
			/**
			 * Reuses convertView together with its ViewHolder, so any property set for one kind of
			 * business must also be set for the other, or a reused row keeps values from its
			 * previous business. For this reason the flag blocks below set both VISIBLE and GONE.
			 */
			@Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
			
					View rowView = convertView;
					
				try{
					// reuse views
					
					if (rowView == null) {
						LayoutInflater inflater = context.getLayoutInflater();
						rowView = inflater.inflate(R.layout.custom_business_cat, null);
						// configure view holder
						ViewHolder viewHolder = new ViewHolder();
						viewHolder.relativeLayout_main=(RelativeLayout)rowView.findViewById(R.id.relative_layout_main);
					    viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
					    viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
					    viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
					    viewHolder.star_view=(LinearLayout) rowView.findViewById(R.id.star_view);
					    viewHolder.star1=(ImageButton) rowView.findViewById(R.id.star1);
					    viewHolder.star2=(ImageButton) rowView.findViewById(R.id.star2);
					    viewHolder.star3=(ImageButton) rowView.findViewById(R.id.star3);
					    viewHolder.star4=(ImageButton) rowView.findViewById(R.id.star4);
					    viewHolder.star5=(ImageButton) rowView.findViewById(R.id.star5);
					    viewHolder.iv_pic=(ImageView) rowView.findViewById(R.id.picture_contains);
					    viewHolder.iv_deal=(ImageView) rowView.findViewById(R.id.deal_contains);
					    viewHolder.iv_review=(ImageView) rowView.findViewById(R.id.reviews_contains);
					    viewHolder.iv_video=(ImageView) rowView.findViewById(R.id.video_contains);
					    viewHolder.distance=(TextView) rowView.findViewById(R.id.tv_distance);
					    viewHolder.call_btn=(ImageButton) rowView.findViewById(R.id.call_btn);
					    // Storing the holder as the tag lets later reuses of this row skip the
					    // findViewById lookups.
					    rowView.setTag(viewHolder);
					}
		
					
					
					// fill data
					ViewHolder holder = (ViewHolder) rowView.getTag();
					// Row data comes from the JSONArray by position; the adapter's own items are
					// only placeholders.
					JSONObject tempJsonObject=businessArray.getJSONObject(position);
					holder.heading.setText(""+tempJsonObject.getString("BusinessName"));
					// Builds the description from the address, City, Province and Pincode,
					// skipping any part whose text is "null" in any letter case. For example,
					// address "A", City "null", Province "P" and Pincode "Z" give "A P Z"; with
					// the address itself "null", the result starts with a space. Without a
					// BusinessAddress key this block does not run, even if the other parts exist.
					if(tempJsonObject.has("BusinessAddress")){
						String businessAdd=tempJsonObject.getString("BusinessAddress");
						String displayString="";
						if(!businessAdd.equalsIgnoreCase("null")){
							displayString=tempJsonObject.getString("BusinessAddress");
						}
						if(tempJsonObject.has("City")){
							String businessCity=tempJsonObject.getString("City");
							if(!businessCity.equalsIgnoreCase("null")){
								displayString=displayString+" "+tempJsonObject.getString("City");
							}
						}
						if(tempJsonObject.has("Province")){
							String businessProvince=tempJsonObject.getString("Province");
							if(!businessProvince.equalsIgnoreCase("null")){
								displayString=displayString+" "+tempJsonObject.getString("Province");
							}
						}
						if(tempJsonObject.has("Pincode")){
							String businessPin =tempJsonObject.getString("Pincode");
							if(!businessPin.equalsIgnoreCase("null")){
								displayString=displayString+" "+tempJsonObject.getString("Pincode");
							}
						}
						
						if(!displayString.equalsIgnoreCase("")){
							holder.description.setText(displayString);
						}else{
							holder.description.setText("");
						}
					}
					if(tempJsonObject.has("Lati")&&tempJsonObject.has("Longi")){
						
					}
					
					// Stars are drawn only when Rating is present; handleRating clears all five
					// first, so a reused row never keeps extra lit stars.
					if(tempJsonObject.has("Rating")){
						
						/*
						 * Display the Rating Stars
						 * */
						ImageButton[] starsArray=new ImageButton[5];
						starsArray[0]=holder.star1;
						starsArray[1]=holder.star2;
						starsArray[2]=holder.star3;
						starsArray[3]=holder.star4;
						starsArray[4]=holder.star5;
						String rating=tempJsonObject.getString("Rating");
						handleRating(starsArray, rating);
					}
					// Needs both keys: a featured business shows and loads its icon, and a
					// non-featured one hides the image view.
					if(tempJsonObject.has("IconImage")&&tempJsonObject.has("IsFeatured")){
						if(tempJsonObject.getBoolean("IsFeatured")){
							holder.businessImae.setVisibility(View.VISIBLE);
							String iconImage=tempJsonObject.getString("IconImage");
							
							imageLoader.displayImage(iconImage, holder.businessImae);
						}else{
							holder.businessImae.setVisibility(View.GONE);
						}
					}
					// The call button appears only for a featured business that has a phone.
					// Tapping it starts ACTION_CALL with a tel: URI built from the raw
					// BusinessPhone text, which Android allows only with the CALL_PHONE
					// permission.
					if(tempJsonObject.has("BusinessPhone")){
						if(tempJsonObject.has("IsFeatured")){
							if(tempJsonObject.getBoolean("IsFeatured")){
								final String phone=tempJsonObject.getString("BusinessPhone");
								holder.call_btn.setVisibility(View.VISIBLE);
								holder.call_btn.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:"+phone));
										startActivity(callIntent);
									}
								});
							}else{
								holder.call_btn.setVisibility(View.GONE);
							}
						}else{
							holder.call_btn.setVisibility(View.GONE);
						}
					}
					Log.d("JSON",tempJsonObject.toString());
					// miles is parsed as a float and printed with two decimals and a Km suffix, so
					// "3.14159" becomes "3.14 Km  ". Featured rows get the red background and an
					// AD prefix. A non-numeric value is caught and leaves the distance text
					// unchanged.
					if(tempJsonObject.has("miles")){
						String string=tempJsonObject.getString("miles");
						try{
							Float mile=Float.parseFloat(string);
							if(tempJsonObject.has("IsFeatured")){
								if(tempJsonObject.getBoolean("IsFeatured")){
									holder.relativeLayout_main.setBackgroundResource(R.drawable.red_bg);
									holder.distance.setText(String.format("AD\t\t\t%.2f Km  ", mile));
								}else{
									holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
									holder.heading.setTextColor(Color.BLACK);
									holder.description.setTextColor(Color.BLACK);
									holder.distance.setTextColor(Color.BLACK);
									holder.distance.setText(String.format("%.2f Km  ", mile));
								}
							}else{
								holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
								holder.heading.setTextColor(Color.BLACK);
								holder.description.setTextColor(Color.BLACK);
								holder.distance.setTextColor(Color.BLACK);
								holder.distance.setText(String.format("%.2f Km  ", mile));
							}
						}catch(Exception e){
							Log.d("Exceptio","");
						}
					}
					// Background and text colours are applied again here whether or not miles
					// exists, so rows without a distance are still styled; a row with no
					// IsFeatured key also has its business image hidden.
					if(tempJsonObject.has("IsFeatured")){
						if(tempJsonObject.getBoolean("IsFeatured")){
							holder.relativeLayout_main.setBackgroundResource(R.drawable.red_bg);
						}else{
							holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
							holder.heading.setTextColor(Color.BLACK);
							holder.description.setTextColor(Color.BLACK);
							holder.distance.setTextColor(Color.BLACK);
						}
					}else{
						holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
						holder.heading.setTextColor(Color.BLACK);
						holder.description.setTextColor(Color.BLACK);
						holder.distance.setTextColor(Color.BLACK);
						holder.businessImae.setVisibility(View.GONE);
					}	
					
						// Each availability flag shows its icon only when the key exists and is
						// true; the video, review and deal blocks below follow the same rule.
						if(tempJsonObject.has("IsImagesAvailable")){
							if(tempJsonObject.getBoolean("IsImagesAvailable")){
								holder.iv_pic.setVisibility(View.VISIBLE);
							}else{
								holder.iv_pic.setVisibility(View.GONE);
							}
						}else{
							holder.iv_pic.setVisibility(View.GONE);
						}	
					
				// The icon is loaded whenever IconImage exists, including non-featured rows whose
				// image view was hidden above.
				if(tempJsonObject.has("IconImage")){
					String iconImage=tempJsonObject.getString("IconImage");
					if(iconImage!=null)
					imageLoader.displayImage(iconImage, holder.businessImae);
				}
					
						if(tempJsonObject.has("IsVideosAvailable")){
							if(tempJsonObject.getBoolean("IsVideosAvailable")){
								holder.iv_video.setVisibility(View.VISIBLE);
							}else{
								holder.iv_video.setVisibility(View.GONE);
							}
						}else{
							holder.iv_video.setVisibility(View.GONE);
						}	
					
						if(tempJsonObject.has("IsReviewsAvailable")){
							if(tempJsonObject.getBoolean("IsReviewsAvailable")){
								holder.iv_review.setVisibility(View.VISIBLE);
							}else{
								holder.iv_review.setVisibility(View.GONE);
							}
						}else{
							holder.iv_review.setVisibility(View.GONE);
						}	
					
						if(tempJsonObject.has("IsDealsAvailable")){
							if(tempJsonObject.getBoolean("IsDealsAvailable")){
								holder.iv_deal.setVisibility(View.VISIBLE);
							}else{
								holder.iv_deal.setVisibility(View.GONE);
							}
						}else{
							holder.iv_deal.setVisibility(View.GONE);
						}	
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				return rowView;
				
				}

			public class MenuAdapter extends ArrayAdapter<String> {
				
				private Activity context;
				private String[] menuArray;
				
				public MenuAdapter(Activity context, String[] values) {

				    super(context, R.layout.custom_menu, values);
				    this.context = context;
				    this.menuArray=values;
				}

				@Override
			    public View getView(int position, View convertView, ViewGroup parent) {
				
						View rowView = convertView;
						// reuse views
						if (rowView == null) {
							LayoutInflater inflater = context.getLayoutInflater();
							rowView = inflater.inflate(R.layout.custom_menu, null);
							// configure view holder
							ViewHolder viewHolder = new ViewHolder();
						    viewHolder.text = (TextView) rowView.findViewById(R.id.tv_menu);
						    viewHolder.image=(ImageView) rowView.findViewById(R.id.img_menu);
						    rowView.setTag(viewHolder);
						}

						// fill data
						ViewHolder holder = (ViewHolder) rowView.getTag();
						String s = menuArray[position];
						holder.text.setText(s);
						switch(position){
						case 0:
							holder.image.setImageResource(R.drawable.favourites);
							break;
						case 1:
							holder.image.setImageResource(R.drawable.recent_search);
							break;
						case 2:
							holder.image.setImageResource(R.drawable.my_deals);
							break;
						case 3:
							holder.image.setImageResource(R.drawable.my_coupens);
							break;
						case 4:
							holder.image.setImageResource(R.drawable.my_profile);
							break;
						case 5:
							holder.image.setImageResource(R.drawable.share_app);
							break;
						case 6:
							holder.image.setImageResource(R.drawable.favourites);
							break;
						case 7:
							holder.image.setImageResource(R.drawable.login);
							break;
						case 8:
							holder.image.setImageResource(R.drawable.report);
							break;
						default:
							holder.image.setImageResource(R.drawable.filter);
							break;
						}
						
				return rowView;
				
				}
				class ViewHolder {
				    public TextView text;
				    public ImageView image;
				}
			}
		}
/**
 * Side-menu adapter used by populateMenu; icons are chosen by position, so they follow the order
 * of menuArray.
 */
public class MenuAdapter extends ArrayAdapter<String> {
	
	private Activity context;
	private String[] menuArray;
	
	public MenuAdapter(Activity context, String[] values) {

	    // The labels also go to ArrayAdapter, so the row count equals the number of labels that
	    // getView indexes.
	    super(context, R.layout.custom_menu, values);
	    this.context = context;
	    this.menuArray=values;
	    
	    
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
			View rowView = convertView;
			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_menu, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
			    viewHolder.text = (TextView) rowView.findViewById(R.id.tv_menu);
			    viewHolder.image=(ImageView) rowView.findViewById(R.id.img_menu);
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			String s = menuArray[position];
			holder.text.setText(s);
			// Rows 1 to 4 are highlighted, with a theme-coloured icon background and text on the
			// text-colour row background, when serviceType names the screen they open; for
			// example, serviceType 2 marks Favourites at position 1.
			switch(position){
			case 0:
				holder.image.setImageResource(R.drawable.home);
				break;
			case 1:
				holder.image.setImageResource(R.drawable.favourites);
				if(serviceType==2){
					holder.image.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
					holder.text.setTextColor(getResources().getColor(R.color.app_theme_color));
					rowView.setBackgroundColor(getResources().getColor(R.color.app_text_color));
				}
				break;
			case 2:
				holder.image.setImageResource(R.drawable.recent_search);
				if(serviceType==1){
					holder.image.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
					holder.text.setTextColor(getResources().getColor(R.color.app_theme_color));
					rowView.setBackgroundColor(getResources().getColor(R.color.app_text_color));
				}
				break;
			case 3:
				holder.image.setImageResource(R.drawable.my_deals);
				if(serviceType==3){
					holder.image.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
					holder.text.setTextColor(getResources().getColor(R.color.app_theme_color));
					rowView.setBackgroundColor(getResources().getColor(R.color.app_text_color));
				}
				break;
			case 4:
				holder.image.setImageResource(R.drawable.my_coupens);
				if(serviceType==4){
					holder.image.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
					holder.text.setTextColor(getResources().getColor(R.color.app_theme_color));
					rowView.setBackgroundColor(getResources().getColor(R.color.app_text_color));
				}
				break;
			case 5:
				holder.image.setImageResource(R.drawable.my_profile);
				break;
			case 6:
				holder.image.setImageResource(R.drawable.share_app);
				break;
			case 7:
				holder.image.setImageResource(R.drawable.login);
				break;
			case 8:
				holder.image.setImageResource(R.drawable.report);
				break;
			case 9:
				holder.image.setImageResource(R.drawable.report);
				break;
			default:
				holder.image.setImageResource(R.drawable.filter);
				break;
			}
			
	return rowView;
	
	}
	/**
	 * Holds one menu row's label and icon and is stored as the row's tag.
	 */
	class ViewHolder {
	    public TextView text;
	    public ImageView image;
	}
}

/**
 * Holder shared by the business, history and coupon rows. Each adapter fills only the fields its
 * layout provides, so history rows leave distance, call_btn and relativeLayout_main null, and
 * coupon rows fill only heading, image and description.
 */
class ViewHolder {
	
	public ImageView businessImae;
	public TextView heading;
	public TextView description;
	public LinearLayout star_view;
	public ImageButton star1,star2,star3,star4,star5;
	public ImageView iv_deal,iv_review,iv_pic,iv_video;
	public RelativeLayout relativeLayout_main;
	public TextView distance;
	public ImageButton call_btn;
}

/**
 * Draws one search-history entry per row from the Searches array. The image is set to the search
 * drawable, stars and status icons are hidden, and the heading and description show SearchedFor
 * and the date part of SearchedOn.
 */
public class SearchHistoryListAdapter extends ArrayAdapter{
	Activity context;
	private JSONArray businessArray;
	public SearchHistoryListAdapter(Context context, int resource,
			int textViewResourceId, Object[] objects,JSONArray businessjson,Activity activity) {
		super(context, resource, textViewResourceId, objects);
		this.businessArray=businessjson;
		this.context = activity;
	}



	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
			View rowView = convertView;
			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_search_list, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
			    viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
			    viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
			    viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
			    viewHolder.star_view=(LinearLayout) rowView.findViewById(R.id.star_view);
			    viewHolder.star1=(ImageButton) rowView.findViewById(R.id.star1);
			    viewHolder.star2=(ImageButton) rowView.findViewById(R.id.star2);
			    viewHolder.star3=(ImageButton) rowView.findViewById(R.id.star3);
			    viewHolder.star4=(ImageButton) rowView.findViewById(R.id.star4);
			    viewHolder.star5=(ImageButton) rowView.findViewById(R.id.star5);
			    viewHolder.iv_pic=(ImageView) rowView.findViewById(R.id.picture_contains);
			    viewHolder.iv_deal=(ImageView) rowView.findViewById(R.id.deal_contains);
			    viewHolder.iv_review=(ImageView) rowView.findViewById(R.id.reviews_contains);
			    viewHolder.iv_video=(ImageView) rowView.findViewById(R.id.video_contains);
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();

			try{

				JSONObject tempJsonObject=businessArray.getJSONObject(position);
				
				
				// The history layout holds these views too, so they are hidden on every bind to
				// keep history rows free of stars and status icons.
				holder.star_view.setVisibility(View.GONE);
				holder.iv_deal.setVisibility(View.GONE);
				holder.iv_pic.setVisibility(View.GONE);
				holder.iv_review.setVisibility(View.GONE);
				holder.iv_video.setVisibility(View.GONE);
				
				holder.businessImae.setImageResource(R.drawable.search);
				holder.heading.setText("Searched For: "+tempJsonObject.getString("SearchedFor"));
				holder.heading.setGravity(Gravity.CENTER_VERTICAL);
				// Keeps only the text before the first T, so a timestamp of the form
				// YYYY-MM-DDThh:mm:ss shows as YYYY-MM-DD; a value without T is shown whole.
				holder.description.setText("Searched On: "+tempJsonObject.getString("SearchedOn").split("T")[0]);
				
			}catch(JSONException e){
			e.printStackTrace();
			}
				

			return rowView;
		}
}

/**
 * Draws the coupons a user generated: the business name and conditions come from each entry's
 * nested DealDetails object, and the dates come from the entry itself.
 */
public class GeneratedDealsListAdapter extends ArrayAdapter{
	Activity context;
	private JSONArray businessArray;
	public GeneratedDealsListAdapter(Context context, int resource,
			int textViewResourceId, Object[] objects,JSONArray businessjson,Activity activity) {
		super(context, resource, textViewResourceId, objects);
		this.businessArray=businessjson;
		this.context = activity;
		
	}



	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
			View rowView = convertView;
			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_coupons_list, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
			    viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
			    viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
			    viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
			    
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();

			try{

				JSONObject tempJsonObject=businessArray.getJSONObject(position);

				JSONObject businessDetailsJSON=tempJsonObject.getJSONObject("DealDetails");

				
				// Name and conditions share the heading on two lines; the single-argument
				// setTextSize takes scaled pixels, so 14 means 14sp.
				holder.heading.setText(businessDetailsJSON.getString("BusinessName")+"\n"+businessDetailsJSON.getString("Conditions"));
				holder.heading.setTextSize(14);
				// Both dates are cut at the first T, as in the history rows, and a fixed validity
				// note is added as a third line.
				holder.description.setText("Generated On: "+tempJsonObject.getString("GeneratedOn").split("T")[0]+"\n"+"Valid Till: "+tempJsonObject.getString("ExpiringOn").split("T")[0]+"\n"+"Every Coupon is valid for 24 hours!");
			}catch(JSONException e){
			e.printStackTrace();
			}
				

			return rowView;
		}
}

/**
 * Uses the same coupon row layout as GeneratedDealsListAdapter, but for flat deal objects, reading
 * BusinessName, Conditions and ValidTill directly.
 */
public class DealsListAdapter extends ArrayAdapter{
	Activity context;
	private JSONArray businessArray;
	public DealsListAdapter(Context context, int resource,
			int textViewResourceId, Object[] objects,JSONArray businessjson,Activity activity) {
		super(context, resource, textViewResourceId, objects);
		this.businessArray=businessjson;
		this.context = activity;
		
	}



	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
			View rowView = convertView;
			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_coupons_list, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
			    viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
			    viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
			    viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
			    
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();

			try{

				JSONObject tempJsonObject=businessArray.getJSONObject(position);

				
				holder.heading.setText(tempJsonObject.getString("BusinessName")+"\n"+tempJsonObject.getString("Conditions"));
				holder.heading.setTextSize(14);
				// ValidTill is cut at the first T, leaving only the date part.
				holder.description.setText("Ends: "+tempJsonObject.getString("ValidTill").split("T")[0]);
			}catch(JSONException e){
			e.printStackTrace();
			}
				

			return rowView;
		}
}



/**
 * Takes a View, so it serves as a layout click handler; it overloads rather than overrides the
 * system back callback, and it only finishes this activity.
 */
public void onBackPressed(View v){
	finish();
}
/**
 * Turns all stars off, then lights the first N for an integer rating N from 0 to 5, so "3" lights
 * stars one to three. Any other integer leaves all five off. Text that is not an integer, such as
 * "4.5", throws inside the try and also leaves them all off, because the reset already ran.
 */
public void handleRating(ImageButton[] starArray,String stars){
	try{
		for(ImageButton star:starArray)
			star.setImageResource(R.drawable.star_off);
		int rating= Integer.parseInt(stars);
		switch(rating){
		case 0:
			break;
		case 1:
			starArray[0].setImageResource(R.drawable.star_on);
			break;
		case 2:
			starArray[0].setImageResource(R.drawable.star_on);
			starArray[1].setImageResource(R.drawable.star_on);
			break;
		case 3:
			starArray[0].setImageResource(R.drawable.star_on);
			starArray[1].setImageResource(R.drawable.star_on);
			starArray[2].setImageResource(R.drawable.star_on);
			break;
		case 4:
			starArray[0].setImageResource(R.drawable.star_on);
			starArray[1].setImageResource(R.drawable.star_on);
			starArray[2].setImageResource(R.drawable.star_on);
			starArray[3].setImageResource(R.drawable.star_on);
			break;
		case 5:
			starArray[0].setImageResource(R.drawable.star_on);
			starArray[1].setImageResource(R.drawable.star_on);
			starArray[2].setImageResource(R.drawable.star_on);
			starArray[3].setImageResource(R.drawable.star_on);
			starArray[4].setImageResource(R.drawable.star_on);
			break;
		default:
			starArray[0].setImageResource(R.drawable.star_off);
			starArray[1].setImageResource(R.drawable.star_off);
			starArray[2].setImageResource(R.drawable.star_off);
			starArray[3].setImageResource(R.drawable.star_off);
			starArray[4].setImageResource(R.drawable.star_off);
			break;
		}
	}catch(Exception e){
		
	}
}


/**
 * Rebuilds the deals grid as one section per category, each holding a row of tappable deal cards.
 * Sections added by the previous call are removed first through allScrollViewChild, so reloading
 * does not duplicate them.
 */
public void showNeighbourhoodDeals(JSONArray categoryDeals){
	
	// The global ImageLoader is configured here with memory and disk caching before any card asks
	// for an icon.
	DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(true)
	.cacheOnDisk(true).build();

ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(opts).build();

ImageLoader.getInstance().init(config);

// instantiate the image loader
imageLoader = ImageLoader.getInstance();

imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	// Null on the first call, when there is nothing to remove.
	if(allScrollViewChild!=null){
		for(int i=0;i<allScrollViewChild.size();i++){
			main_linear_layout_grid.removeView((View)allScrollViewChild.get(i));
		}
	}
	
	allScrollViewChild=new ArrayList();
	for(int j=0;j<categoryDeals.length();j++){
	
		
		LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the grid without attaching, so it gets that parent's layout parameters,
		// which are copied below; it is added only after all its cards are built.
		View view1 = inflater1.inflate(R.layout.neighbourhood_deals, main_linear_layout_grid,false);
		
		TextView tv_caption=(TextView) view1.findViewById(R.id.txt_caption);
		LinearLayout coupons_layout=(LinearLayout) view1.findViewById(R.id.linear_couponsanddeals);
		
		try {
			JSONObject innerJSONObject=categoryDeals.getJSONObject(j);
			// A category without CategoryTitle or Deals throws before its section is added, so
			// that whole category is left out.
			tv_caption.setText("Coupons for "+innerJSONObject.getString("CategoryTitle"));
			JSONArray jsonArray_Deals=innerJSONObject.getJSONArray("Deals");
			for(int i=0;i<jsonArray_Deals.length();i++){
			
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.custom_coupons, linearLayout_coupons,false);
				try {
					
					JSONObject tempJsonObject=jsonArray_Deals.getJSONObject(i);
					
					// Card text is the business name and conditions on two lines; a card that
					// fails here is skipped, while the rest of its category still shows.
					String text_to_show=tempJsonObject.getString("BusinessName")+"\n"+tempJsonObject.getString("Conditions");
					((TextView)view.findViewById(R.id.tv_coupons_title)).setText(text_to_show);
					if(tempJsonObject.has("BusinessIcon")){
						ImageView image_bg=(ImageView) view.findViewById(R.id.tv_coupons_image);
						
						String iconImage=tempJsonObject.getString("BusinessIcon");
						        if(iconImage!=null)
						imageLoader.displayImage(iconImage, image_bg);
					}
					// A final local copy lets the listener capture this card's deal object, which
					// is passed to BusinessDetails as Business_Details on tap.
					final JSONObject finalTempJsonObject = tempJsonObject;
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i=new Intent(CustomListing.this,BusinessDetails.class);
							try {
								i.putExtra("Business_Details", finalTempJsonObject.toString());
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					// Converts 150 by 170 dp to pixels for the current density, for example 300 by
					// 340 pixels at density 2; the margins of 3 and 1 are raw pixels because
					// setMargins takes pixels.
					int width= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
					int Height= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width, Height);
					lp.setMargins(3, 1, 3, 1);
					view.setLayoutParams(lp);
					coupons_layout.addView(view);
					
					} catch (JSONException e1) {
					e1.printStackTrace();
					}
				 
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view1.getLayoutParams().width, view1.getLayoutParams().height);
			// Each section keeps the width and height it was inflated with and gets a 10 dp bottom
			// gap, which is 20 pixels at density 2.
			lp.setMargins(0, 0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
			view1.setLayoutParams(lp);
			main_linear_layout_grid.addView(view1);
			// Recording the section here is what lets the next call remove it.
			allScrollViewChild.add(view1);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}
}
	}
