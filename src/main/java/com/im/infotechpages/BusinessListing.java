/*
 * Shows the businesses of one category, passed in as JSON, as a paged list, with a map marker for
 * each bound row that has coordinates. Page 1 is requested at start and again after a filter
 * change through getBusinessForSelectedCatID, which posts the category, page and filter flags. Its
 * callback stores the response and hands it to populateList, which merges the rows into
 * businessArray and builds a fresh ListAdapter over them. When the adapter binds the trailing
 * placeholder row, it advances pageNumber and requests the next page, so scrolling to the end
 * drives paging. pageNumber, businessArray, businessList, markedRows and mMap are shared by all
 * these steps, and a menu overlay and a filter screen sit beside them.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BusinessListing extends FragmentActivity {

	ListView lv_businesses;
	/**
	 * Latest response from the service. After each load its businesses array is replaced by the
	 * merged rows, and it is the only list state written by onSaveInstanceState.
	 */
	JSONObject businessList;
	/**
	 * Every row loaded so far for the current filters, in display order. It is null until the
	 * first response, grows page by page, and is replaced when a page 1 arrives. List positions
	 * index straight into it.
	 */
	JSONArray businessArray = null;
	String businessId;
	ImageLoader imageLoader;
	TextView tv_PageTitle;
	RelativeLayout menu_RelativeLayout, main_topbar;
	ListView lv_menu;
	/**
	 * Copied by ListAdapter from the pagination block of the latest response each time the
	 * placeholder row is bound.
	 */
	int list_currentPage, list_totalPages;
	ImageButton btn_menu;
	
	ObservableScrollView scroll_view_list;
	
	/**
	 * pageNumber is the page most recently requested, starting at 1. pageSize rows are asked for
	 * per page, and the same value places the selection after an append.
	 */
	int pageNumber = 1, pageSize = 15;
	
	/**
	 * Filter flags exchanged with the Preferences screen. Any true flag switches requests to the
	 * filtered endpoint and adds the filtersdata block.
	 */
	boolean isVideos = false, isImages = false, isReviews = false, isDeals = false;
	
	/**
	 * Tags the filter screen request so onActivityResult can tell its result apart.
	 */
	static int FILTER_REQUEST_CODE = 1000;
	
	JSONArray featuredBusinessArray;
	
	 private GoogleMap mMap;
	 /**
	  * List positions that already have a map marker, so rebinding a recycled row adds no second
	  * one. It is cleared together with the map when a page 1 is loaded.
	  */
	 HashSet<Integer> markedRows = new HashSet<Integer>();
	 /**
	  * Category JSON from the launching intent. Its Id goes with every request and its Title heads
	  * the screen.
	  */
	 JSONObject selectedBusinessType;
	 ListAdapter listAdapter;
	 
	 /**
	  * The two arrays differ only at position 7, Login/Signup versus Logout. Their order must
	  * match both the switch in populateMenu and the icon switch in MenuAdapter.
	  */
	 String[] menuArray = { "Home", "Favourites", "Recent Searches", "My Deals",
	 		"My Coupons", "My Profile", "Share App", "Login/Signup", "Report Missing Business"};
	 String[] menuArray_logout = { "Home", "Favourites", "Recent Searches", "My Deals",
		 		"My Coupons", "My Profile", "Share App", "Logout", "Report Missing Business"};
		 
	 /**
	  * Obtains the map once from the fragment with id map. getMap can return null while the map is
	  * unavailable, so this runs again from onResume and keeps the first non-null result. The
	  * click listener only logs the tapped coordinates.
	  */
	 private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
		// Try to obtain the map from the SupportMapFragment.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map); 
		SupportMapFragment supportMapFragment = (SupportMapFragment) fragment;
		mMap = supportMapFragment.getMap();
		if (mMap != null)
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng point) {
		Log.d("arg0", point.latitude + "-" + point.longitude);
		}
		});
		if (mMap == null) {
		}
		}
	}
	/**
	 * Retries the map lookup in case it was still null during onCreate.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		setUpMapIfNeeded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_business_listing);
		
		lv_businesses = (ListView)findViewById(R.id.lv_businesses);
		tv_PageTitle = (TextView)findViewById(R.id.tv_title);
		lv_menu = (ListView)findViewById(R.id.lv_menu);
		menu_RelativeLayout = (RelativeLayout)findViewById(R.id.menu_relative_changes);
		
		// tv_title is the same view as tv_PageTitle. The added rule places the title to the right
		// of the back button.
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_title.getLayoutParams();
		params.addRule(RelativeLayout.RIGHT_OF, R.id.btn_back);
		tv_title.setLayoutParams(params);
		
		
		main_topbar = (RelativeLayout)findViewById(R.id.top_bar);
		
		// Rows bound while mMap is still null get no marker yet; they are marked when bound again
		// after the map is available.
		setUpMapIfNeeded();
		
		// Sets the default font that Calligraphy applies through the context wrapped in
		// attachBaseContext.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
	    .setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
	    .setFontAttrId(R.attr.fontPath)
	    .build());
		
		
		
		// The top bar's menu button is reused here as the filter button, with the filter icon.
		btn_menu = (ImageButton)findViewById(R.id.btn_menu);
		btn_menu.setVisibility(View.VISIBLE);	
		btn_menu.setImageResource(R.drawable.filter);
		
		btn_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFiltersClicked(v);
			}
		});
		
		ImageButton btn_menu2 = (ImageButton) findViewById(R.id.btn_menu2);
		btn_menu2.setVisibility(View.VISIBLE);
		
	
		
		try {
					// The extra holds the category as JSON text with Id and Title. Bad JSON or a
					// missing Id or Title ends in the catch before any fetch, so the screen stays
					// empty.
					String business = getIntent().getExtras().getString("businessType");
					
					selectedBusinessType = new JSONObject(business);
					
					Log.d("Business Selected", PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this).toString());
					
					businessId = selectedBusinessType.getString("Id");
					
					tv_PageTitle.setText(selectedBusinessType.getString("Title"));
					
					// On recreation the fetch is left to onRestoreInstanceState, which either
					// reuses the saved rows or fetches page 1 itself.
					if(savedInstanceState == null)
						getBusinessForSelectedCatID(businessId,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	
	public void onMenuClicked(View v)
	{		
		// The menu is rebuilt on every opening so its labels follow the current login state.
		populateMenu();
		menu_RelativeLayout.setVisibility(View.VISIBLE);
		
		SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		
		if(sharedPreferences.contains("INFO"))
		{
		}
	}
	
	public void populateMenu()
	{
		ImageView img_view = (ImageView)findViewById(R.id.image_user);
		TextView tv_username = (TextView)findViewById(R.id.tv_username);
		
		// Only the first space-separated word of the stored user name is shown.
		tv_username.setText("Welcome " +  PagesSingleton.getSingletonInstance().getUserName(BusinessListing.this).split(" ")[0]);
		
		// Held in a one-element array so the anonymous listener below can change it after a
		// logout.
		final boolean[] isloggedIn = {PagesSingleton.getSingletonInstance().isUserLoggedIn(BusinessListing.this)};
				
		if(isloggedIn[0])
		{
			lv_menu.setAdapter(new MenuAdapter(BusinessListing.this, menuArray_logout));
		}
		else
		{
			lv_menu.setAdapter(new MenuAdapter(BusinessListing.this, menuArray));
		}
		
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				switch (position) {
				
				case 0:
				{
					// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing HomeScreen
					// in the task, so Back from home does not return here.
					Intent home_intent = new Intent(BusinessListing.this,HomeScreen.class);
					home_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home_intent);
					
					break;
				}
				case 1:
				{
					// Cases 1 to 4 open the same CustomListing screen, and a single boolean extra
					// tells it which list to show.
					Intent intent = new Intent(BusinessListing.this, CustomListing.class);
					intent.putExtra("Favorites", true);
					startActivity(intent);
					break;
				}
				case 2:
				{
					Intent intent = new Intent(BusinessListing.this, CustomListing.class);
					intent.putExtra("SearchHistory", true);
					startActivity(intent);
					break;
				}
				case 3:
				{
					Intent intent = new Intent(BusinessListing.this, CustomListing.class);
					intent.putExtra("Deals", true);
					startActivity(intent);		
					break;
				}
				case 4:
				{
					Intent intent = new Intent(BusinessListing.this, CustomListing.class);
					intent.putExtra("Coupons", true);
					startActivity(intent);	
					break;
				}
				case 5:
				{
					
					// A logged-out user with no INFO entry in USER_INFO is sent to Login. If INFO
					// is present but the user does not count as logged in, nothing happens.
					if(isloggedIn[0])
					{
						Intent intent = new Intent(BusinessListing.this, User_Profile.class);
						startActivity(intent);
					}
					else
					{
						SharedPreferences sharedPreferences = BusinessListing.this.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
						
						if(!sharedPreferences.contains("INFO"))
						{
							PagesSingleton.getSingletonInstance().makeCustomToast(BusinessListing.this, "Login Required!", false);
							Intent i = new Intent(BusinessListing.this, Login.class);
							startActivity(i);
						}
					}
					
					break;
				}
				
				case 6:
				{
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/html");
			        // Html.fromHtml turns the paragraph into styled text before the chooser offers
			        // it to other apps.
			        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + "Check out City Directory." + "Its a cool app for finding anything anywhere." + "</p>"));
			        startActivity(Intent.createChooser(sharingIntent, "Share using"));
			        
					break;
				}
				
				case 7:
				{
					// Logging out removes INFO and clears the flag, so another tap on this row
					// while the menu stays open goes to Login. The row labels change only when
					// populateMenu builds a new adapter.
					if(isloggedIn[0])
					{
						SharedPreferences sharedPreferences = BusinessListing.this.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
						
						if(sharedPreferences.contains("INFO"))
						{
							sharedPreferences.edit().remove("INFO").apply();
							
							isloggedIn[0] = false;
							
							PagesSingleton.getSingletonInstance().makeCustomToast(BusinessListing.this, "Logged Out!", true);
						}
					}
					else
					{
						Intent i = new Intent(BusinessListing.this, Login.class);
						startActivity(i);
					}
					break;
				}
				
				case 8:
				{
					Intent i = new Intent(BusinessListing.this, ReportBusiness.class);
					startActivity(i);
					break;
				}
				case 9:			
				{
					Intent i = new Intent(BusinessListing.this, Preferences.class);
					startActivity(i);
					break;
				}
				
				default:
					Toast.makeText(BusinessListing.this, "Coming Soon", Toast.LENGTH_LONG).show();
					break;
				}
				
			}
		});
	}
	
	public void onMenuBackPressed(View v)
	{
		// Hides the overlay and leaves its adapter in place for the next opening.
		menu_RelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Draws each menu row from custom_menu and reuses row views through a ViewHolder kept as the
	 * tag. Icons are chosen by position, not by label, so position 7 shows the login icon whether
	 * it reads Login/Signup or Logout.
	 */
	public class MenuAdapter extends ArrayAdapter<String>
	{

		private final Activity context;
		private final String[] menuArray;
		
		public MenuAdapter(Activity context, String[] values) {
			super(context, R.layout.custom_menu, values);
			this.context = context;
			this.menuArray = values;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			if(rowView == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_menu, null);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = (TextView)rowView.findViewById(R.id.tv_menu);
				viewHolder.image = (ImageView)rowView.findViewById(R.id.img_menu);
				rowView.setTag(viewHolder);
			}
			
			// New and recycled rows both reach this point with a holder in their tag.
			ViewHolder holder = (ViewHolder)rowView.getTag();
			String string = menuArray[position];
			
			holder.text.setText(string);
			
			switch (position) {
			
			case 0:
			{
				holder.image.setImageResource(R.drawable.home);						
				break;
			}
			case 1:
			{
				holder.image.setImageResource(R.drawable.favourites);						
				break;
			}
			case 2:
			{
				holder.image.setImageResource(R.drawable.recent_search);
				break;
			}

			case 3:
			{
				holder.image.setImageResource(R.drawable.my_deals);
				break;
			}
			case 4:
			{
				holder.image.setImageResource(R.drawable.my_coupens);				
				break;
			}
			case 5:
			{
				holder.image.setImageResource(R.drawable.my_profile);	
				break;
			}
			
			case 6:
			{
				holder.image.setImageResource(R.drawable.share_app);
				break;
			}
			
			case 7:
			{
				holder.image.setImageResource(R.drawable.login);
				break;
			}
			
			case 8:
			{
				holder.image.setImageResource(R.drawable.report);					
				break;
			}
			case 9:
			{
				holder.image.setImageResource(R.drawable.report);
				break;
			}
				
			default:
				holder.image.setImageResource(R.drawable.filter);
				break;
			}
			return rowView;
		}
		
		class ViewHolder
		{
			public ImageView image;
			public TextView text;
		}		
	}
	
	protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
	
	public void onFiltersClicked(View v)
	{
		// Passes the flags in force to the filter screen. The keys must match the ones read back
		// in onActivityResult.
		Intent i = new Intent(BusinessListing.this,Preferences.class);
		i.putExtra("Videos", isVideos);
		i.putExtra("Pictures", isImages);
		i.putExtra("Deals", isDeals);
		i.putExtra("Reviews", isReviews);		
		
		startActivityForResult(i, FILTER_REQUEST_CODE);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The last response is saved, holding every row loaded so far. If nothing has arrived yet,
		// the key is absent and restore falls back to fetching.
		if(businessList != null)
			outState.putString("businesses", businessList.toString());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Runs after onCreate, so businessId is already set from the intent. With no saved
		// response, the first page is fetched again; otherwise the saved rows are shown without a
		// request, and paging goes on from the last page loaded.
		String savedBusinesses = savedInstanceState.getString("businesses");
		
		if(savedBusinesses == null)
		{
			// nothing had been loaded when the state was saved, so load it now
			getBusinessForSelectedCatID(businessId,true);
			return;
		}
		
		try {
			businessList = new JSONObject(savedBusinesses);
			// Resuming at the saved page keeps ListAdapter's pageNumber == cPage check true, so
			// the placeholder can still ask for the next page. For example, a saved
			// CurrentPageNumber of 3 makes the next request page 4.
			pageNumber = businessList.getJSONObject("PaginationResult").getInt("CurrentPageNumber");
			// businessArray is null in the new instance, so populateList takes the saved merged
			// array whole instead of appending to it.
			populateList(businessList,businessId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A confirmed filter change starts over at page 1 with the loading dialog, and the page 1
		// response replaces businessArray and clears the markers. A cancel keeps the current list
		// and flags.
		if(requestCode == FILTER_REQUEST_CODE && resultCode == RESULT_OK)
		{
			isImages = data.getExtras().getBoolean("Pictures");
			isDeals = data.getExtras().getBoolean("Deals");
			isReviews = data.getExtras().getBoolean("Reviews");
			isVideos = data.getExtras().getBoolean("Videos");
			pageNumber = 1;
			
			getBusinessForSelectedCatID(businessId,true);
		}
		else if(requestCode == FILTER_REQUEST_CODE && resultCode == RESULT_CANCELED)
		{
			
		}
	}
	
	public void onBackPressed(View v)
	{
		// This overload takes a View, so it does not replace the system back handling; it just
		// closes this screen.
		finish();
	}
	
	/**
	 * Encodes each flag as the string 1 or 0 under its own key. It is built on every request but
	 * sent only when at least one flag is set.
	 */
	public JSONObject makeFiltersJSON()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			
			if(isImages)
				jsonObject.put("IsShowOnlyImagesResultOn", "1");
			else
				jsonObject.put("IsShowOnlyImagesResultOn", "0");
			
			if(isVideos)
				jsonObject.put("IsShowOnlyVideosResultOn", "1");
			else
				jsonObject.put("IsShowOnlyVideosResultOn", "0");
			
			if(isReviews)
				jsonObject.put("IsShowOnlyReviewsResultOn", "1");
			else
				jsonObject.put("IsShowOnlyReviewsResultOn", "0");
			
			if(isDeals)
				jsonObject.put("IsShowOnlyDealsResultOn", "1");
			else
				jsonObject.put("IsShowOnlyDealsResultOn", "0");
			
			return jsonObject;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Posts one page request for category Id. The body holds UserDevice (the device JSON from
	 * PagesSingleton plus BusinessCategoryID), paginationdata with pageNumber and pageSize as
	 * strings, and filtersdata when a flag is set. For example, page 2 sends PageNumber "2" and
	 * PageSize "15". ListAdapter passes showLoading false for background page loads.
	 */
	public void getBusinessForSelectedCatID(String Id,boolean showLoading)
	{
		
		JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(BusinessListing.this);
		
		try {
			
			
			userDevice.put("BusinessCategoryID", Id);
			
			Log.d("USERDEVICE", userDevice.toString());
			
			JSONObject paginationJSON = new JSONObject();
			
			paginationJSON.put("PageNumber", pageNumber + "");
			paginationJSON.put("PageSize", pageSize + "");
			
			JSONObject filterJSON = makeFiltersJSON();
			
			JSONObject sendingJSON = new JSONObject();
			
			sendingJSON.put("UserDevice", userDevice);
			sendingJSON.put("paginationdata", paginationJSON);
			
			Log.d("Sending JSON", sendingJSON.toString());
			
			
			String url = "https://api.business-directory.example/api/Businesses/GetBusinessesInCategoryPagedDataWithDynamicFilters";
			
			// The filtered endpoint is the default and is swapped for the plain paged one when no
			// filter is on.
			if(isImages || isVideos || isDeals || isReviews)
			{
				sendingJSON.put("filtersdata", filterJSON);
			}
			else
			{
				url = "https://api.business-directory.example/api/Businesses/GetBusinessesInCategoryPagedData";
			}
			
			AsyncServiceCall asyncServiceCall = new AsyncServiceCall(BusinessListing.this, showLoading);
			
			asyncServiceCall.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
				
				@Override
				public void onPreExecuteConcluded() {
				
				}
				
				@Override
				public void onPostExecuteConcluded(String result) {
					Log.d("Result in main class", result);
					
					// runOnUiThread keeps the parsing and view updates on the main thread
					// whichever thread delivers the result, since populateList touches the list,
					// adapter and map.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try
							{
								Log.d("JSONNNN", result);
								JSONObject jsonObject = new JSONObject(result);
								
								// Only a response carrying an access block is used, and that block
								// is stored through SaveRegThings. Any other response, or text
								// that fails to parse, leaves the list as it was.
								if(jsonObject.has("access"))
								{
									JSONObject accessObject = jsonObject.getJSONObject("access");
									
									PagesSingleton.getSingletonInstance().SaveRegThings(accessObject);
									
									// businessList keeps this latest response with the merged
									// rows. It is what gets saved with the instance state.
									businessList = jsonObject;
									
									populateList(jsonObject,Id);																
									// This must follow populateList, which reads this response's
									// own businesses before they are overwritten with the merged
									// array. For example, after pages 1 and 2 of 15 rows, the
									// stored response holds 30.
									businessList.put("businesses", businessArray);
								}	
								
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					});						
					
				}
			});
			
			asyncServiceCall.execute("POST", url, sendingJSON.toString());
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		
	}
	
	
	/**
	 * Merges one response into businessArray and rebuilds the list over it. A later page is
	 * appended to the rows already held. Page 1 replaces them and clears markedRows and the map,
	 * so a filter change starts fresh.
	 */
	public void populateList(JSONObject jsonObject,String Id)
	{
		try {
			
		
		
		
		JSONArray tempJSONArry = jsonObject.getJSONArray("businesses");
		

		
		if(businessArray != null)
		{
			// Appends this page's rows after those already held; for example, 30 rows held plus a
			// page of 15 gives 45.
			for (int i = 0; i < tempJSONArry.length(); i++) {
				businessArray.put(tempJSONArry.getJSONObject(i));
			}
		}
		else
		{
			businessArray = tempJSONArry;
		}
		
		JSONObject paginationResult = jsonObject.getJSONObject("PaginationResult");
		
		String currentPage = paginationResult.getString("CurrentPageNumber");
		String totalPages = paginationResult.getString("TotalPagesFound");
		
		// Page 1 overrides the append above, so the first page after a filter change shows only
		// its own rows.
		if(currentPage.equalsIgnoreCase("1"))
		{
			businessArray = tempJSONArry;
			// the markers of the old rows go too
			markedRows.clear();
			if (mMap != null)
				mMap.clear();
		}

		// Non-numeric page counts throw here and land in the outer catch, leaving the previous
		// adapter on screen.
		int cPage = Integer.parseInt(currentPage);
		int tPage = Integer.parseInt(totalPages);		
		
		
		// one extra row acts as the "Loading more Data" placeholder while pages remain
		Object[] objects;		
		if(cPage < tPage)
		{
			// For example, page 1 of 3 with 15 rows gives 16 entries, and position 15 is the
			// placeholder; on the last page the count equals the rows. The entries are empty
			// strings that only set the adapter's count, and getView reads businessArray instead.
			objects = new Object[businessArray.length() + 1];
			
			for (int i = 0; i < businessArray.length() + 1; i++) {
				objects[i] = "";
			}
		}
		else
		{
			objects = new Object[businessArray.length()];
			
			for (int i = 0; i < businessArray.length() ; i++) {
				objects[i] = "";
			}
		}
		
		// Both branches build a new adapter and item click listener in the same way; only a later
		// page also moves the selection.
		if(pageNumber == 1)
		{						
			listAdapter = new ListAdapter(BusinessListing.this, R.layout.custom_business_cat, R.id.tv_description, objects,businessArray,BusinessListing.this,Id,paginationResult);
			lv_businesses.setAdapter(listAdapter);
			
			
			setListViewHeightBasedOnChildren(lv_businesses);
			
			lv_businesses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent i = new Intent(BusinessListing.this, BusinessDetails.class);
					
					try {
						// Position indexes businessArray directly. The placeholder position has no
						// entry, so getJSONObject throws and the tap is logged and ignored.
						i.putExtra("Business_Details", businessArray.getJSONObject(position).toString());
						startActivity(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		else
		{						
			listAdapter = new ListAdapter(BusinessListing.this, R.layout.custom_business_cat, R.id.tv_description, objects,businessArray,BusinessListing.this,Id,paginationResult);
			lv_businesses.setAdapter(listAdapter);
			
			setListViewHeightBasedOnChildren(lv_businesses);
			
			lv_businesses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent i = new Intent(BusinessListing.this, BusinessDetails.class);
					
					try {
						i.putExtra("Business_Details", businessArray.getJSONObject(position).toString());
						startActivity(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			});			
			
			// A fresh adapter shows the list from the top, so the selection is set near the join.
			// With pageSize 15, page 2 selects row 5 and page 3 row 20, ten rows above the first
			// new one when earlier pages were full.
			if(pageNumber > 1)
				lv_businesses.setSelection((pageNumber - 1) * pageSize - 10);
			
		}
		
		lv_businesses.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		
		} catch (Exception ae) {
			ae.printStackTrace();
		}
	}
	
    public static void setListViewHeightBasedOnChildren(ListView listView) {
    }
	
	
	
	/**
	 * Binds business rows from businessArray by position and treats any position past its end as
	 * the loading placeholder. Each instance keeps the array and the pagination block of the
	 * response it was built for. It calls back into the activity to request more pages and to
	 * place map markers.
	 */
	public class ListAdapter extends ArrayAdapter
	{
		class ViewHolder
		{
			public TextView heading;
			public ImageView businessImae;
			public TextView description;
			public LinearLayout star_view;
			public ImageButton star1, star2, star3, star4, star5;
			public ImageView iv_pic, iv_video, iv_review, iv_deal;	
			public TextView distance;
			public ImageButton call_btn;
			
			public RelativeLayout relativeLayout_main;
		}
		
		Activity context;
		private JSONArray businessArray;
		public String businessID;
		
		private JSONObject pagingJSON;
		
		public ListAdapter(Context context, int resource,
				int textViewResourceId, Object[] objects,JSONArray businessjson, Activity activity,String Id,JSONObject pagingJSONObject) 
		{
			super(context, resource, textViewResourceId, objects);
			
			businessArray = businessjson;
			
			this.context = activity;
			businessID = Id;
			
			pagingJSON = pagingJSONObject;
			
			DisplayImageOptions opts;
			opts = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(opts).build();
			
			// ImageLoader is a process-wide singleton whose init takes effect only on the first
			// call; later calls are ignored with a warning. The memory and disk caching set on the
			// first construction therefore stays in force.
			ImageLoader.getInstance().init(config);
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
		
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			
			View rowView = convertView;
			ViewHolder holder;
			
			try {
			
			// A new row looks up its child views once and keeps them in a ViewHolder tag. Recycled
			// rows reuse it, which is why each branch below sets visibility and background
			// explicitly.
			if(rowView == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_business_cat, null);
				
				holder = new ViewHolder();
				
				holder.relativeLayout_main = (RelativeLayout)rowView.findViewById(R.id.relative_layout_main);
				holder.heading = (TextView)rowView.findViewById(R.id.tv_heading);				
				holder.businessImae = (ImageView)rowView.findViewById(R.id.image_list);
				holder.description = (TextView)rowView.findViewById(R.id.tv_description);
				holder.star_view = (LinearLayout)rowView.findViewById(R.id.star_view); 
				holder.star1 = (ImageButton)rowView.findViewById(R.id.star1);
				holder.star2 = (ImageButton)rowView.findViewById(R.id.star2);
				holder.star3 = (ImageButton)rowView.findViewById(R.id.star3);
				holder.star4 = (ImageButton)rowView.findViewById(R.id.star4);
				holder.star5 = (ImageButton)rowView.findViewById(R.id.star5);
				
				
				holder.iv_pic = (ImageView)rowView.findViewById(R.id.picture_contains);
				holder.iv_deal = (ImageView)rowView.findViewById(R.id.deal_contains);
				holder.iv_review = (ImageView)rowView.findViewById(R.id.reviews_contains);
				holder.iv_video = (ImageView)rowView.findViewById(R.id.video_contains);
				
				holder.distance = (TextView)rowView.findViewById(R.id.tv_distance);
				
				holder.call_btn = (ImageButton)rowView.findViewById(R.id.call_btn);
				
				rowView.setTag(holder);
			
			}
			else 
			{
				holder = (ViewHolder)rowView.getTag();
			}
			
		
				Log.d("POS", "" + position);
				
				// A position past the last business is the placeholder, which exists only while
				// pages remain.
				if(position >= businessArray.length())
				{
			
				
					String currentPage = pagingJSON.getString("CurrentPageNumber");
					String totalPages = pagingJSON.getString("TotalPagesFound");
					
					int cPage = Integer.parseInt(currentPage);
					int tPage = Integer.parseInt(totalPages);
					
					list_currentPage = cPage;
					list_totalPages = tPage;
					
					if(cPage < tPage)
					{
						Log.d("POS", "" + position);	
						
						// The placeholder gets a centred heading, no background and every other
						// part hidden. The normal branch below restores these because the same
						// view may be recycled for a business.
						holder.heading.setText("Loading more Data");
						holder.heading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						
						
						holder.relativeLayout_main.setBackgroundResource(0);
						
						
						
						holder.description.setVisibility(View.GONE);
						holder.businessImae.setVisibility(View.GONE);
						holder.star_view.setVisibility(View.GONE);
						holder.distance.setVisibility(View.GONE);
						
						holder.iv_deal.setVisibility(View.GONE); 
						holder.iv_pic.setVisibility(View.GONE);
						holder.iv_review.setVisibility(View.GONE);
						holder.iv_video.setVisibility(View.GONE);
						
						// Advancing pageNumber here is what makes the next request ask for the
						// following page. populateList then treats any page above 1 as an append.
						// The request runs without the loading dialog so scrolling is not
						// interrupted. A row bound again while that page is on its way asks for
						// nothing more.
						if(pageNumber == cPage)
						{
							pageNumber = pageNumber + 1;						
							getBusinessForSelectedCatID(businessId,false);
						}
					}
				
					
				}
				else
				{
					
					holder.heading.setGravity(Gravity.LEFT);
					holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
					
					
					holder.description.setVisibility(View.VISIBLE);
					holder.businessImae.setVisibility(View.VISIBLE);
					holder.star_view.setVisibility(View.VISIBLE);
					holder.distance.setVisibility(View.VISIBLE);
					
					holder.iv_deal.setVisibility(View.VISIBLE); 
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.iv_review.setVisibility(View.VISIBLE);
					holder.iv_video.setVisibility(View.VISIBLE);
					
					final JSONObject tempJsonObject = businessArray.getJSONObject(position);
					
					// A row without BusinessName ends in the outer catch, so the rest of its
					// binding is skipped.
					holder.heading.setText("" + tempJsonObject.getString("BusinessName"));
					
				
					// Address parts are joined with spaces, skipping any that read null, which is
					// how getString renders a JSON null. For example, address null and city Leeds
					// gives " Leeds". City, Province and Pincode are read only when
					// BusinessAddress is present.
					if(tempJsonObject.has("BusinessAddress"))
					{
						
						String businessAdd = tempJsonObject.getString("BusinessAddress");
						
						String displayString = "";
						
						if(!businessAdd.equalsIgnoreCase("null"))
							displayString = tempJsonObject.getString("BusinessAddress");
						
						
						if(tempJsonObject.has("City"))
						{
							String businessCity = tempJsonObject.getString("City");
							
							if(!businessCity.equalsIgnoreCase("null"))
								displayString = displayString + " " + tempJsonObject.getString("City");
						}
						
						if(tempJsonObject.has("Province"))
						{
							String businessProvince = tempJsonObject.getString("Province");
							
							if(!businessProvince.equalsIgnoreCase("null"))
								displayString = displayString + " " + tempJsonObject.getString("Province");
						}
						
						if(tempJsonObject.has("Pincode"))
						{
							String businessPin = tempJsonObject.getString("Pincode");
							
							if(!businessPin.equalsIgnoreCase("null"))
								displayString = displayString + " " + tempJsonObject.getString("Pincode");			
						}
						
				
						if(!displayString.equalsIgnoreCase(""))
							holder.description.setText(displayString);
						else
							holder.description.setText("");
						
					}
					
					// Binding a row the first time also places that business on the map and
					// centres the camera on it at zoom 12. The camera therefore follows the row
					// that was first shown most recently.
					if(tempJsonObject.has("Lati") && tempJsonObject.has("Longi") && mMap != null && markedRows.add(position))
					{
						
						// markedRows.add is evaluated last in the condition above, so a position
						// is recorded only when a marker is really added.
						double lat = Double.parseDouble(tempJsonObject.getString("Lati"));
						double longi = Double.parseDouble(tempJsonObject.getString("Longi"));
						
						// create marker
						LatLng latLng = new LatLng(lat, longi);
						

						
					    mMap.addMarker(new MarkerOptions()
					    		.position(latLng)
					    		.title(tempJsonObject.getString("BusinessName"))
					    		.flat(true)
					    		.draggable(false));
												
					    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,12));
					}
					
					
						if(tempJsonObject.has("Rating"))
						{							
							
							// The five stars go in display order so handleRating can light the
							// first n.
							ImageButton[] starsArray = new ImageButton[5];
							
							starsArray[0] = holder.star1;
							starsArray[1] = holder.star2;
							starsArray[2] = holder.star3;
							starsArray[3] = holder.star4;
							starsArray[4] = holder.star5;
							
							
							
							String rating = tempJsonObject.getString("Rating");
							
							handleRating(starsArray, rating);
						}
						

						// Featured businesses show their icon and others hide the image view.
						// Without both keys, the view stays visible as set above.
						if(tempJsonObject.has("IconImage") && tempJsonObject.has("IsFeatured"))
						{
							
							if(tempJsonObject.getBoolean("IsFeatured"))
							{
								holder.businessImae.setVisibility(View.VISIBLE);
								String iconImage = tempJsonObject.getString("IconImage");									
								imageLoader.displayImage(iconImage, holder.businessImae);
								
							}
							else
							{
								holder.businessImae.setVisibility(View.GONE);
							}
									
						}	
						
						
						// The call button is shown only for featured businesses with a phone.
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call. Without BusinessPhone, the button keeps its previous
						// visibility.
						if(tempJsonObject.has("BusinessPhone"))
						{
							
							if(tempJsonObject.has("IsFeatured"))
							{
								if(tempJsonObject.getBoolean("IsFeatured"))
								{
									final String phone = tempJsonObject.getString("BusinessPhone");	
									
									holder.call_btn.setVisibility(View.VISIBLE);
									
									holder.call_btn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
											
											startActivity(callIntent);
										}
									});
								}
								else
								{
									holder.call_btn.setVisibility(View.GONE);
								}
							}
							else
							{
								holder.call_btn.setVisibility(View.GONE);
							}						
						}
														
						
						if(tempJsonObject.has("Miles"))
						{
							
							// Miles arrives as text and is shown to two decimals, for example
							// 3.456 becomes "3.46 Km". Featured rows get the red background and an
							// AD prefix; others get the plain background and black text.
							Float mile = Float.parseFloat(tempJsonObject.getString("Miles"));
							
							if(tempJsonObject.has("IsFeatured"))
							{
								if(tempJsonObject.getBoolean("IsFeatured"))
								{
									holder.relativeLayout_main.setBackgroundResource(R.drawable.red_bg);						
									holder.distance.setText( String.format("AD\t\t\t%.2f Km  ",mile) );
									
								}
								else
								{
									holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
									holder.heading.setTextColor(Color.BLACK);
									holder.description.setTextColor(Color.BLACK);
									holder.distance.setTextColor(Color.BLACK);
							
									holder.distance.setText( String.format("%.2f Km  ",mile));
								}
							}
							else
							{
								holder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
								holder.heading.setTextColor(Color.BLACK);
								holder.description.setTextColor(Color.BLACK);
								holder.distance.setTextColor(Color.BLACK);
						
								holder.distance.setText( String.format("%.2f Km  ",mile));
							}								
						}
				
						// Each media icon here and below is shown only when its flag is present
						// and true, and hidden otherwise.
						if(tempJsonObject.has("IsImagesAvailable"))
						{
							if(tempJsonObject.getBoolean("IsImagesAvailable"))
							{
								holder.iv_pic.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.iv_pic.setVisibility(View.GONE);
							}
						}
						else
						{
							holder.iv_pic.setVisibility(View.GONE);
						}
						
	
						// Loads the icon for every row that has one, featured or not, but it shows
						// only where the image view is still visible.
						if(tempJsonObject.has("IconImage"))
						{
							{
								String iconImage = tempJsonObject.getString("IconImage");
								
								if(iconImage != null)
								{
									imageLoader.displayImage(iconImage, holder.businessImae);
								}
							}
						}
						
						
						if(tempJsonObject.has("IsVideosAvailable"))
						{
							if(tempJsonObject.getBoolean("IsVideosAvailable"))
							{
								holder.iv_video.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.iv_video.setVisibility(View.GONE);
							}
						}
						else
						{
							holder.iv_video.setVisibility(View.GONE);
						}
						
						if(tempJsonObject.has("IsReviewsAvailable"))
						{
							if(tempJsonObject.getBoolean("IsReviewsAvailable"))
							{
								holder.iv_review.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.iv_review.setVisibility(View.GONE);
							}
						}
						else
						{
							holder.iv_review.setVisibility(View.GONE);
						}
						
						if(tempJsonObject.has("IsDealsAvailable"))
						{
							if(tempJsonObject.getBoolean("IsDealsAvailable"))
							{
								holder.iv_deal.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.iv_deal.setVisibility(View.GONE);
							}
						}
						else
						{
							holder.iv_deal.setVisibility(View.GONE);
						}
						

					
				}	
				
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
			// Returned even after a JSON error, so the list gets a view for every position.
			return rowView;
		}	
	}
	
	/**
	 * Sets all five stars off, then lights the first n stars for a rating n from 1 to 5, so a
	 * recycled row shows no stars of its last business. Non-numeric text throws inside the try and
	 * is ignored, leaving all five off.
	 */
	public void handleRating(ImageButton[] star, String rate)
	{
		try
		{
			for (ImageButton button : star)
				button.setImageResource(R.drawable.star_off);
			// Decimal text such as 3.5 also fails to parse and is ignored the same way.
			int rating = Integer.parseInt(rate);
			
			Log.d("Rating given",rating + "" );
			
			switch (rating) {
			
			case 0:
				break;
			case 1:
				star[0].setImageResource(R.drawable.star_on);
				break;
			case 2:
				star[0].setImageResource(R.drawable.star_on);
				star[1].setImageResource(R.drawable.star_on);
				break;
			case 3:
				star[0].setImageResource(R.drawable.star_on);
				star[1].setImageResource(R.drawable.star_on);
				star[2].setImageResource(R.drawable.star_on);
				break;
			case 4:
				star[0].setImageResource(R.drawable.star_on);
				star[1].setImageResource(R.drawable.star_on);
				star[2].setImageResource(R.drawable.star_on);
				star[3].setImageResource(R.drawable.star_on);
				break;
			case 5:
				star[0].setImageResource(R.drawable.star_on);
				star[1].setImageResource(R.drawable.star_on);
				star[2].setImageResource(R.drawable.star_on);
				star[3].setImageResource(R.drawable.star_on);
				star[4].setImageResource(R.drawable.star_on);
				break;
			
			// Ratings outside 0 to 5, such as 6 or -1, land here and leave all stars off.
			default:
				star[0].setImageResource(R.drawable.star_off);
				star[1].setImageResource(R.drawable.star_off);
				star[2].setImageResource(R.drawable.star_off);
				star[3].setImageResource(R.drawable.star_off);
				star[4].setImageResource(R.drawable.star_off);
				break;
			}
		}
		catch (Exception e) {
			
		}

	}
}
