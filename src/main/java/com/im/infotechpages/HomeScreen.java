/*
 * Runs a home screen that loads paged lists of business categories from a web service into a grid,
 * adds horizontal rows of featured deals, and offers a search field and a slide-in menu. onCreate
 * sizes the grid, requests page 1 of popular categories, builds the menu and reads the login
 * state. Each service reply is handled on the UI thread: if the access token is valid, the token
 * is saved through PagesSingleton and the page either replaces the grid's JSON array or, when
 * pageNumber is above 1, is appended to it. The fields pageNumber, isPopShowing and iscatShowing
 * decide which endpoint the next request uses. The grid adapter's getCount shows or hides
 * btn_load_more from the service's pagination data. Login state comes from the INFO entry of the
 * USER_INFO preferences, and from PagesSingleton in some places.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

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
 * All screen state lives in instance fields. The inner adapters read and assign several of them
 * directly, such as imageLoader and btn_load_more, so changing those fields affects the adapters
 * as well.
 */
public class HomeScreen extends Activity {

	
	Button btn_categories, btn_popular, btn_Search, btn_load_more,
			btn_login_top;

	GridView grid_categories;


	/**
	 * Holds the accumulated all-categories list. It is replaced on page 1 and grows in place on
	 * later pages, and the current CustomGridAdapter reads this same array object.
	 */
	JSONArray AllCategoriesJSONArray;

	/**
	 * A 1-based page index sent as PageNumber. Switching tabs resets it to 1, and load-more
	 * actions increment it before the request is sent.
	 */
	int pageNumber = 1;
	/**
	 * Static, so every instance asks for 9 items per page; with the 3 columns used in the height
	 * math, that fills 3 grid rows.
	 */
	static int pageSize = 9;
	/**
	 * onCategoriesClicked and onPopularClicked always flip these two flags together, so exactly
	 * one is true after any tab switch. The screen starts on the popular tab.
	 */
	boolean iscatShowing = false;
	boolean isPopShowing = true;
	/**
	 * Written by checkLogin from preferences and by populateMenu from PagesSingleton. The menu
	 * click handler reads whichever value was written last.
	 */
	boolean isloggedIn = false;

	JSONArray popularCategoriesJSONArray;

	int myLastVisiblePos;
	/**
	 * The array index is the menu position used by populateMenu's switch and MenuAdapter's icons.
	 * The two arrays differ only at index 7, where the entry is the login or logout action.
	 */
	String[] menuArray = { "Home", "Favourites", "Recent Searches", "Deals",
			"My Coupons", "My Profile", "Share App", "Login/Signup",
			"Report Missing Business" };

	String[] menuArray_logout = { "Home", "Favourites", "Recent Searches",
			"Deals", "My Coupons", "My Profile", "Share App", "Logout",
			"Report Missing Business" };

	/**
	 * Static value that is reset to 0 whenever the active tab changes.
	 */
	static int totalHeight1 = 0;

	EditText et_search;

	ImageLoader imageLoader;
	RelativeLayout main_RelativeLayout, menu_RelativeLayout;
	LinearLayout main_linear_layout_grid;
	CustomGridAdapter gridAdapter;

	TextView tv_PageTitle;
	LinearLayout neighbourhood_deals;

	/**
	 * Static and public. onCreate checks it before calling showAds().
	 */
	public static boolean showAds = true;

	LinearLayout linearLayout_coupons, menu_layout;
	HorizontalScrollView horizontalScrollView_coupons;
	ListView lv_menu, lv_neighbourhood_deals;

	ImageButton btn_back;
	/**
	 * Set to true only while the category grid is flinging, and to false for any other non-idle
	 * scroll state.
	 */
	private boolean shouldscroll = false;
	private int previousDistanceFromFirstCellToTop;
	private int mLastFirstVisibleItem;

	public void showAds() {

	}

	/**
	 * Finds the views first and then runs the setup calls in order. populatehalfScreenGrid reads
	 * the layout params of grid_categories, and checkLogin writes to btn_login_top, so both need
	 * their views found beforehand.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		
		

		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative_changes);
		menu_RelativeLayout = (RelativeLayout) findViewById(R.id.menu_relative_changes);

		main_linear_layout_grid = (LinearLayout) findViewById(R.id.main_linear_layout_grid);
		grid_categories = (GridView) findViewById(R.id.grid_popular);

		lv_menu = (ListView) findViewById(R.id.lv_menu);

		et_search = (EditText) findViewById(R.id.et_Search);
		btn_Search = (Button) findViewById(R.id.btn_Search);

		// Run the search from the keyboard's search action
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Returning true only for the search action leaves every other IME action to the
				// default handling. btn_Search is passed along, but onFindClicked does not read
				// its argument.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// clicked on Search
					onFindClicked(btn_Search);
					handled = true;
				}
				return handled;
			}
		});

		// Show ads if enabled
		if (showAds) {
			showAds();
		}

		btn_load_more = (Button) findViewById(R.id.btn_load_more);
		btn_login_top = (Button) findViewById(R.id.btn_login_top);
		horizontalScrollView_coupons = (HorizontalScrollView) findViewById(R.id.horizontal_couponsanddeals);
		linearLayout_coupons = (LinearLayout) findViewById(R.id.linear_couponsanddeals);
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);

		btn_categories = (Button) findViewById(R.id.btn_category);
		btn_popular = (Button) findViewById(R.id.btn_popular);

		tv_PageTitle = (TextView) findViewById(R.id.tv_title);
		lv_neighbourhood_deals = (ListView) findViewById(R.id.list_neighbourhood);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setImageResource(R.drawable.s_logo);
		btn_back.setVisibility(View.VISIBLE);

		// Sets the default font that CalligraphyContextWrapper applies through attachBaseContext.
		// Views can choose a different font through the fontPath attribute given here.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
				.setFontAttrId(R.attr.fontPath).build());

		// btn_Search is visible only while the field has focus. onFindClicked and the grid's
		// scroll listener both clear focus, which hides the button again.
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					btn_Search.setVisibility(View.VISIBLE);
				} else {

					btn_Search.setVisibility(View.GONE);
				}
			}
		});

		// Bool1 is the marker written by onSaveInstanceState. Here it only triggers a log line,
		// and the fetch calls below run whether or not the activity is being recreated.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("Bool1")) {

				Log.d("Instance", "ONCREATE");
			}
		}
		// At this point pageNumber is 1 and isPopShowing is true, so the first request loads page
		// 1 of popular categories.
		populatehalfScreenGrid();
		getPopularBusinessCategories();
		populateMenu();
		checkLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again each time the activity returns to the front, for example after Login
		// finishes, so the top button label follows the stored preference.
		checkLogin();
	}

	// Check if user is logged in
	public void checkLogin() {

		SharedPreferences shared = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		if (shared.contains("INFO")) {
			JSONObject infoJson;
			try {
				infoJson = new JSONObject(shared.getString("INFO", ""));

				if (infoJson.length() > 0) {
					isloggedIn = true;
					btn_login_top.setText("Logout");

				} else {
					isloggedIn = false;
					btn_login_top.setText("Login");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isloggedIn = false;
				btn_login_top.setText("Login");
			}
		} else {
			isloggedIn = false;
			btn_login_top.setText("Login");
		}

	}

	// attaches the fontpath for the changes in font
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only this marker is saved. pageNumber, the active tab and the loaded arrays are not
		// kept, so a recreated activity starts again from page 1 of popular categories.
		outState.putBoolean("Bool1", true);
		Log.d("Instance", "SaveInstance");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("Instance", "RestoreInstance");
	}

	// start a search listing for the entered text
	public void onFindClicked(View button) {
		String searchString = et_search.getText().toString().trim();

		// Input made only of spaces trims to length 0 and goes to the toast branch.
		if (searchString.length() > 0) {
			// clear text boxes and hide keyboard
			et_search.clearFocus();
			et_search.setText("");

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getApplicationWindowToken(),
					0);

			Intent searchIntent = new Intent(HomeScreen.this,
					CustomListing.class);
			searchIntent.putExtra("Search", true);
			searchIntent.putExtra("SearchString", searchString);
			startActivity(searchIntent);
		} else {
			LayoutInflater li = getLayoutInflater();
			// Getting the View object as defined in the custom_toast.xml file
			View layout = li.inflate(R.layout.custom_toast,
					(ViewGroup) findViewById(R.id.custom_toast_layout));

			// Setting the text of the layout
			TextView tv = (TextView) layout
					.findViewById(R.id.custom_toast_message);
			tv.setText("Please enter Text to Search");

			// A Toast built with its own view needs setView; the inflated layout carries the
			// message TextView set above.
			Toast toast = new Toast(HomeScreen.this);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}

	}

	public void onAdClicked(View button) {

		// The choice uses PagesSingleton.isUserLoggedIn, while the label on the top button comes
		// from checkLogin's preference test. If the two disagree, the tap follows PagesSingleton.
		Boolean isPersonLoggedIn = PagesSingleton.getSingletonInstance()
				.isUserLoggedIn(this);

		if (isPersonLoggedIn) {
			buttonBasedLoginLogout(1);
		} else {
			buttonBasedLoginLogout(0);
		}

	}

	/**
	 * Logs user in or out depending on current user state and button click.
	 */
	public void buttonBasedLoginLogout(final int login_logout) {
		// login_logout = 0 => Login
		// login_logout = 1 => Logout
		if (login_logout == 0) {
			Intent i = new Intent(this, Login.class);
			startActivity(i);
		} else {
			// Logout
			SharedPreferences shared = getSharedPreferences("USER_INFO", MODE_PRIVATE);
			// Logging out removes only the INFO key. If it is already absent, nothing changes and
			// no toast is shown.
			if (shared.contains("INFO")) {
				// apply updates the in-memory preferences at once, so the checkLogin call below
				// already sees INFO as gone.
				shared.edit().remove("INFO").apply();
				isloggedIn = false;
				
				PagesSingleton.getSingletonInstance().makeCustomToast(this,	
						"Logged Out!", true);
			
			}
		}
		// Runs for both branches. After Login closes, onResume runs checkLogin again to pick up
		// the new state.
		checkLogin();
	}

	/**
	 * Requests the current page of all categories. With a valid token it either appends the page
	 * to the existing grid, or, on page 1 or a first load, builds a new adapter, new deal rows and
	 * a new click handler.
	 */
	public void getBusinessCategories() {

		tv_PageTitle.setText("All Categories");
		JSONObject UserDevice = PagesSingleton.getSingletonInstance()
				.MakeUserDeviceJSONwithAccessToken(this);

		JSONObject sendingJSON = new JSONObject();
		JSONObject paginatingJSON;
		try {
			paginatingJSON = new JSONObject();

			// The request body is {"UserDevice": <device JSON>, "paginationdata": {"PageNumber":
			// n, "PageSize": 9}}.
			paginatingJSON.put("PageNumber", pageNumber);
			paginatingJSON.put("PageSize", pageSize);

			sendingJSON.put("UserDevice", UserDevice);
			sendingJSON.put("paginationdata", paginatingJSON);

			String url = "https://api.directory.example/api/Businesses/GetAllBusinessCategoriesPagedData";
			AsyncServiceCall asyncClass = new AsyncServiceCall(this);

			// Pages after the first use the two-argument constructor with false; page 1 uses the
			// one-argument constructor.
			if (pageNumber > 1) {
				asyncClass = new AsyncServiceCall(this, false);
			}

			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
				@Override
				public void onPreExecuteConcluded() {

				}

				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);

					// runOnUiThread runs the block at once when already on the main thread and
					// posts it otherwise, so views are changed only on the UI thread.
					HomeScreen.this.runOnUiThread(new Runnable() {
						public void run() {

							try {
								JSONObject responseJson = new JSONObject(result);
								JSONObject accessTokenJSOnObject = responseJson
										.getJSONObject("access");
								// If access.IsAccessTokenValid is false, the response is dropped
								// without notice. A missing key throws JSONException, caught
								// below, and the grid stays as it was.
								if (accessTokenJSOnObject
										.getBoolean("IsAccessTokenValid")) {
									PagesSingleton.getSingletonInstance()
											.SaveRegThings(
													accessTokenJSOnObject);
									JSONArray categoriesArray = responseJson
											.getJSONArray("categories");
									JSONObject paginationResult = responseJson
											.getJSONObject("PaginationResult");

									// Append path. The adapter holds the same array object, so
									// putting items into it and calling notifyDataSetChanged is
									// enough. The adapter keeps the PaginationResult it was built
									// with.
									if (AllCategoriesJSONArray != null
											&& pageNumber > 1) {
										for (int i = 0; i < categoriesArray
												.length(); i++) {
											AllCategoriesJSONArray
													.put(categoriesArray
															.getJSONObject(i));
										}

										gridAdapter.notifyDataSetChanged();

										// The height must be measured after the grid lays out its
										// new children. The listener removes itself first, so it
										// runs only once per change.
										grid_categories
												.getViewTreeObserver()
												.addOnGlobalLayoutListener(
														new OnGlobalLayoutListener() {

															@Override
															public void onGlobalLayout() {

																grid_categories.getViewTreeObserver().removeOnGlobalLayoutListener(this);
																setListViewHeightBasedOnChildren(
																		grid_categories,
																		3);

															}
														});
									} else {

										// Replace path. The new page becomes both the field and
										// the adapter's data, and the featured-deal rows are
										// rebuilt only on this path, never on appended pages.
										AllCategoriesJSONArray = categoriesArray;
										gridAdapter = new CustomGridAdapter(
												HomeScreen.this,
												AllCategoriesJSONArray,
												paginationResult);
										JSONArray featuredBusiness = responseJson
												.getJSONArray("FeaturedBusiness");
										showNeighbourhoodDeals(featuredBusiness);

										grid_categories
												.setAdapter(gridAdapter);

										grid_categories
												.getViewTreeObserver()
												.addOnGlobalLayoutListener(
														new OnGlobalLayoutListener() {

															@Override
															public void onGlobalLayout() {

																grid_categories.getViewTreeObserver().removeOnGlobalLayoutListener(this);
																setListViewHeightBasedOnChildren(
																		grid_categories,
																		3);
															}
														});

										// Also called right away, before layout, so the grid has a
										// height at once; the layout listener corrects it once the
										// cells exist.
										setListViewHeightBasedOnChildren(
												grid_categories, 3);
										grid_categories
												.setOnItemClickListener(new OnItemClickListener() {

													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position,
															long id) {

														try {
															// An index equal to the array length is treated as
															// the load-more cell. pageNumber goes up, the tapped
															// cell shows Loading.., and then onPopularClicked or
															// getBusinessCategories runs, depending on
															// isPopShowing.
															if (position == AllCategoriesJSONArray
																	.length()) {
																pageNumber++;

																view.findViewById(
																		R.id.grid_item_image)
																		.setVisibility(
																				View.GONE);
																((TextView) view
																		.findViewById(R.id.grid_item_label))
																		.setText("Loading..");
																if (isPopShowing) {
																	onPopularClicked(null);
																} else {
																	getBusinessCategories();
																}
																Log.d("PAGING",
																		"PAGING");

															} else {

																// Any other index opens BusinessListing, with the
																// chosen category object serialized as the
																// businessType extra.
																Intent i = new Intent(
																		HomeScreen.this,
																		BusinessListing.class);

																i.putExtra(
																		"businessType",
																		AllCategoriesJSONArray
																				.getJSONObject(
																						position)
																				.toString());
																startActivity(i);

															}
														} catch (Exception e) {

															e.printStackTrace();
														}

													}
												});

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			});

			// The arguments are method, URL and body, in that order; the listener above receives
			// the reply text.
			asyncClass.execute("POST", url, sendingJSON.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the same request shape as getBusinessCategories, to the popular-categories endpoint.
	 * With a valid token it passes the whole response to populateCategoryStuff and stores it in
	 * categoryStuff.
	 */
	public void getPopularBusinessCategories() {
		tv_PageTitle.setText("Popular Categories");
		JSONObject UserDevice = PagesSingleton.getSingletonInstance()
				.MakeUserDeviceJSONwithAccessToken(this);

		JSONObject paginatingJSON = new JSONObject();
		JSONObject sendingJSON = new JSONObject();

		try {
			paginatingJSON.put("PageNumber", pageNumber);
			paginatingJSON.put("PageSize", pageSize);

			sendingJSON.put("UserDevice", UserDevice);
			sendingJSON.put("paginationdata", paginatingJSON);

			String url = "https://api.directory.example/api/Businesses/GetAllPopularBusinessCategoriesPagedData";
			AsyncServiceCall asyncClass = new AsyncServiceCall(this);

			if (pageNumber > 1) {
				asyncClass = new AsyncServiceCall(this, false);

			}

			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
				@Override
				public void onPreExecuteConcluded() {

				}

				@Override
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);

					HomeScreen.this.runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONObject responseJson = new JSONObject(result);
								JSONObject accessTokenJSOnObject = responseJson
										.getJSONObject("access");
								if (accessTokenJSOnObject
										.getBoolean("IsAccessTokenValid")) {

									// Update Data from servers

									PagesSingleton.getSingletonInstance()
											.SaveRegThings(
													accessTokenJSOnObject);
									populateCategoryStuff(responseJson);
									// Assigned after rendering, so it always holds the response
									// whose page the grid is currently showing.
									categoryStuff = responseJson;

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});
				}
			});

			asyncClass.execute("POST", url, sendingJSON.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the all-categories path, every response here rebuilds the deal rows and creates a new
	 * adapter, even when appending. The grid is therefore re-bound with the merged array and the
	 * newest PaginationResult, so the load-more button is updated for every page.
	 */
	public void populateCategoryStuff(JSONObject responseJson) {
		try {

			JSONArray featuredBusiness = responseJson
					.getJSONArray("FeaturedBusiness");
			showNeighbourhoodDeals(featuredBusiness);

			JSONArray categoriesArray = responseJson
					.getJSONArray("categories");
			JSONObject paginationResult = responseJson
					.getJSONObject("PaginationResult");
			// When pageNumber is above 1 and an array exists, the page is appended. Otherwise the
			// page replaces the array, as after onPopularClicked resets pageNumber to 1.
			if (popularCategoriesJSONArray != null && pageNumber > 1) {
				for (int i = 0; i < categoriesArray.length(); i++) {
					popularCategoriesJSONArray.put(categoriesArray
							.getJSONObject(i));
				}
			} else {
				popularCategoriesJSONArray = categoriesArray;
			}

			gridAdapter = new CustomGridAdapter(this,
					popularCategoriesJSONArray, paginationResult);

			grid_categories.setAdapter(gridAdapter);

			// Recomputes the height once the newly bound adapter's cells are laid out, then
			// removes itself. The direct call below gives the grid a height in the meantime.
			grid_categories.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {

							grid_categories.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							setListViewHeightBasedOnChildren(grid_categories, 3);
						}
					});

			setListViewHeightBasedOnChildren(grid_categories, 3);
			grid_categories.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Mirrors the all-categories handler, with the two tab methods swapped.
						if (position == popularCategoriesJSONArray.length()) {
							pageNumber++;

							view.findViewById(R.id.grid_item_image)
									.setVisibility(View.GONE);
							((TextView) view.findViewById(R.id.grid_item_label))
									.setText("Loading..");
							if (isPopShowing) {
								getPopularBusinessCategories();
							} else {
								onCategoriesClicked(null);
							}
							Log.d("PAGING", "PAGING");

						} else {

							Intent i = new Intent(HomeScreen.this,
									BusinessListing.class);

							i.putExtra("businessType",
									popularCategoriesJSONArray.getJSONObject(
											position).toString());
							startActivity(i);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			myLastVisiblePos = grid_categories.getFirstVisiblePosition();
			// Any scroll movement clears focus from the search field and hides the keyboard, which
			// also hides btn_Search. shouldscroll records whether the movement is a fling.
			grid_categories.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScroll(AbsListView absListView,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(AbsListView absListView,
						int scrollState) {
					if (scrollState != SCROLL_STATE_IDLE) {

						et_search.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								et_search.getWindowToken(), 0);

						if (scrollState == SCROLL_STATE_FLING) {
							shouldscroll = true;
						} else {
							shouldscroll = false;
						}
					}
				}
			});

		} catch (Exception ae) {

			ae.printStackTrace();
		}
	}

	/**
	 * Builds one captioned row per category in the array, with a fixed-size card for each deal,
	 * and adds the rows to main_linear_layout_grid after removing the rows added by the previous
	 * call.
	 */
	public void showNeighbourhoodDeals(JSONArray categoryDeals) {
		// These options turn on memory and disk caching for images shown through the shared
		// ImageLoader singleton.
		DisplayImageOptions opts = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(opts)
				.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// allScrollViewChild holds exactly the rows this method added, so only those are removed
		// and the layout's other children stay.
		if (allScrollViewChild != null) {
			for (int i = 0; i < allScrollViewChild.size(); i++) {
				main_linear_layout_grid.removeView(((View) allScrollViewChild
						.get(i)));
			}

		}
		allScrollViewChild = new ArrayList();
		// An empty array adds no rows. A category without CategoryTitle or Deals is skipped by the
		// outer catch before its row is added.
		for (int j = 0; j < categoryDeals.length(); j++) {

			View view1 = null;
			LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view1 = inflater1.inflate(R.layout.neighbourhood_deals,
					main_linear_layout_grid, false);

			final TextView tv_caption = (TextView) view1
					.findViewById(R.id.txt_caption);
			LinearLayout coupons_layout = (LinearLayout) view1
					.findViewById(R.id.linear_couponsanddeals);

			try {
				JSONObject innerJSONObject = categoryDeals.getJSONObject(j);
				tv_caption.setText("Coupons for "
						+ innerJSONObject.getString("CategoryTitle"));
				JSONArray jsonArray_Deals = innerJSONObject
						.getJSONArray("Deals");
				for (int i = 0; i < jsonArray_Deals.length(); i++) {
					View view = null;
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated against linearLayout_coupons only to get layout params; the card is
					// added to this row's own coupons_layout.
					view = inflater.inflate(R.layout.custom_coupons,
							linearLayout_coupons, false);

					JSONObject tempJsonObject;
					try {
						tempJsonObject = jsonArray_Deals.getJSONObject(i);

						// The card text is the business name and its conditions on two lines. A
						// deal missing either key throws, and the inner catch skips only that
						// card.
						String text_to_show = tempJsonObject
								.getString("BusinessName")
								+ "\n"
								+ tempJsonObject
										.getString("Conditions");

						((TextView) view.findViewById(R.id.tv_coupons_title))
								.setText(text_to_show);
						if (tempJsonObject.has("BusinessIcon")) {
							ImageView image_bg = (ImageView) view
									.findViewById(R.id.tv_coupons_image);
							String iconImage = tempJsonObject
									.getString("BusinessIcon");

							if (iconImage != null) {

								imageLoader.displayImage(iconImage, image_bg);
							}
						}
						// Captured as final so the click listener can pass this deal's JSON to
						// BusinessDetails.
						final JSONObject finalTempJsonObject = tempJsonObject;
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(HomeScreen.this,
										BusinessDetails.class);
								try {
									i.putExtra(
											"Business_Details",
											finalTempJsonObject.toString());
									startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// Converts 150 by 170 dp to pixels for the current density; at a density
						// of 2.0 that gives 300 by 340 px. The margins of 3 and 1 are raw pixels,
						// not dp.
						int width = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 150,
								getResources().getDisplayMetrics());
						int Height = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 170,
								getResources().getDisplayMetrics());

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								width, Height);
						lp.setMargins(3, 1, 3, 1);

						view.setLayoutParams(lp);

						coupons_layout.addView(view);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				// The row received layout params because it was inflated against
				// main_linear_layout_grid. Its width and height are kept, and a 10 dp bottom
				// margin spaces the rows apart.
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						view1.getLayoutParams().width,
						view1.getLayoutParams().height);
				lp1.setMargins(
						0,
						0,
						0,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()));
				view1.setLayoutParams(lp1);

				main_linear_layout_grid.addView(view1);

				allScrollViewChild.add(view1);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		}

	}

	/**
	 * A raw list of the deal rows currently inserted. It is null until the first call to
	 * showNeighbourhoodDeals.
	 */
	ArrayList allScrollViewChild = null;

	JSONObject categoryStuff;

	/**
	 * This is not the Activity back-key override, since it takes a View. Its body is empty, so it
	 * does not change system back-key behavior.
	 */
	public void onBackPressed(View v) {

	}

	public void onMenuClicked(View v) {
		// Rebuilds the menu adapter so the login or logout entry matches the current state, then
		// shows the menu overlay. onMenuBackPressed hides it again.
		populateMenu();
		menu_RelativeLayout.setVisibility(View.VISIBLE);
		SharedPreferences shared = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		if (shared.contains("INFO")) {
		}
	}

	/**
	 * Sizes the grid so every row shows without inner scrolling: one measured cell height plus 12,
	 * multiplied by the row count when there is more than one row. Example: 9 items, 3 columns and
	 * a 100 px cell give rows = ceil(9/3) = 3 and height = (int)(112 × 3.005) = 336. Because
	 * columns is a float, 10 items give ceil(3.33) = 4 rows.
	 */
	public void setListViewHeightBasedOnChildren(GridView gridView, float columns) {
		ListAdapter listAdapter = gridView.getAdapter();
		// With no adapter, as before the first response arrives, the current height is kept.
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		View view = null;
		int items = listAdapter.getCount();

		int rows = 0;

		view = listAdapter.getView(0, null, gridView);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so the cell reports its natural
		// size. Cell 0 stands in for the height of every cell.
		view.measure(0, 0);
		totalHeight = view.getMeasuredHeight();
		totalHeight += 12;

		if (items > columns) {
			rows = (int) Math.ceil(items / columns);

			totalHeight = (int) (totalHeight * (rows + 0.005));

		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();

		params.height = totalHeight;

		gridView.setLayoutParams(params);

	}

	/**
	 * Sets the grid's initial height to one third of the display's heightPixels, before any data
	 * arrives; for example, a 1920 px tall display gives 640 px.
	 */
	public void populatehalfScreenGrid() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int width = displaymetrics.heightPixels;
		int buttonWidth = width / 3;
		ViewGroup.LayoutParams params = grid_categories.getLayoutParams();

		params.height = buttonWidth;

		grid_categories.setLayoutParams(params);

	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; 10 dp at a density
	 * of 1.5 gives 15 px.
	 */
	public static int convertDpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics);
		return px;
	}

	public void onCategoriesClicked(View button) {

		// Only a switch from the other tab resets paging and fetches page 1; tapping the active
		// tab just restyles the buttons. The request is asynchronous, so its reply sees the flags
		// set right after the call.
		if (!iscatShowing) {
			pageNumber = 1;
			totalHeight1 = 0;
			getBusinessCategories();
			iscatShowing = true;
			isPopShowing = false;
		}
		// The text colors and top icons mark the active tab: theme color for the active one, black
		// for the other.
		btn_popular.setTextColor(Color.BLACK);
		btn_categories.setTextColor(getResources().getColor(R.color.app_theme_color));

		Drawable top = getResources().getDrawable(R.drawable.categories1);
		Drawable top_popular = getResources().getDrawable(R.drawable.popular);

		btn_popular.setCompoundDrawablesWithIntrinsicBounds(null, top_popular,
				null, null);

		btn_categories.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
				null);

	}

	public void onPopularClicked(View button) {

		// Symmetric to onCategoriesClicked: the fetch runs only when switching away from the
		// categories tab.
		if (!isPopShowing) {
			pageNumber = 1;
			totalHeight1 = 0;
			getPopularBusinessCategories();
			isPopShowing = true;
			iscatShowing = false;

		}
		btn_categories.setTextColor(Color.BLACK);
		btn_popular.setTextColor(getResources().getColor(R.color.app_theme_color));

		Drawable top = getResources().getDrawable(R.drawable.categories);
		Drawable top_popular = getResources().getDrawable(R.drawable.popular1);

		btn_popular.setCompoundDrawablesWithIntrinsicBounds(null, top_popular,
				null, null);

		btn_categories.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
				null);

	}

	public void onLoadMoreClicked(View button) {

		// In popular mode it fetches the next page and disables the button. getCount of the next
		// adapter enables it again or hides it. In categories mode it opens CategoryShowAll
		// instead, and isPopular is always false there.
		if (isPopShowing) {
			Button btn = (Button) button;
			pageNumber++;
			btn.setText("Loading..");
			btn.setEnabled(false);
			getPopularBusinessCategories();
		} else {

			Intent i = new Intent(HomeScreen.this, CategoryShowAll.class);
			i.putExtra("isPopular", isPopShowing);
			startActivity(i);
		}

	}

	public void onDealsClicked(View button) {
		Intent searchIntent = new Intent(HomeScreen.this, CustomListing.class);
		searchIntent.putExtra("Deals", true);
		startActivity(searchIntent);
	}

	public void onMenuBackPressed(View button) {
		menu_RelativeLayout.setVisibility(View.GONE);

	}

	/**
	 * Fills the menu header and picks the item array by PagesSingleton's login state. It also
	 * overwrites isloggedIn, which the click handler below reads later.
	 */
	public void populateMenu() {

		ImageView view1 = (ImageView) findViewById(R.id.image_user);

		TextView username = (TextView) findViewById(R.id.tv_username);
		// Only the first space-separated word of the user name is shown; a name without spaces is
		// shown whole.
		username.setText("Welcome "
				+ PagesSingleton.getSingletonInstance().getUserName(this)
						.split(" ")[0]);

		isloggedIn = PagesSingleton.getSingletonInstance().isUserLoggedIn(this);

		if (isloggedIn) {
			lv_menu.setAdapter(new MenuAdapter(this, menuArray_logout));
		} else {
			lv_menu.setAdapter(new MenuAdapter(this, menuArray));
		}

		// Each tap hides the menu overlay first, then routes by position. The cases follow the
		// menu array indices, so reordering the arrays needs matching changes here and in
		// MenuAdapter's icons.
		lv_menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				onMenuBackPressed(view);
				Intent i = null;

				switch (position) {
				case 0:
					break;
				case 1:
					// Favorites
					Intent searchIntent = new Intent(HomeScreen.this,
							CustomListing.class);

					searchIntent.putExtra("Favorites", true);

					startActivity(searchIntent);
					break;
				case 2:
					// Recent Search

					Intent searchIntent2 = new Intent(HomeScreen.this,
							CustomListing.class);

					searchIntent2.putExtra("SearchHistory", true);

					startActivity(searchIntent2);

					break;
				case 3:
					Intent searchIntent3 = new Intent(HomeScreen.this,
							CustomListing.class);

					searchIntent3.putExtra("Deals", true);
					startActivity(searchIntent3);
					break;
				case 4:
					Intent searchIntent4 = new Intent(HomeScreen.this,
							CustomListing.class);

					searchIntent4.putExtra("Coupons", true);
					startActivity(searchIntent4);

					break;
				case 5:

					// The profile opens only when logged in. Otherwise a toast and Login appear
					// only if no INFO preference exists; if INFO exists while isloggedIn is false,
					// the tap only closes the menu.
					if (isloggedIn) {

						i = new Intent(HomeScreen.this, User_Profile.class);
						startActivity(i);

					} else {
						SharedPreferences shared = getSharedPreferences("USER_INFO", MODE_PRIVATE);

						if (!shared.contains("INFO")) {

							PagesSingleton.getSingletonInstance()
									.makeCustomToast(HomeScreen.this,
											"Login Required!", false);

							i = new Intent(HomeScreen.this, Login.class);
							startActivity(i);
						}

					}

					break;
				case 6:

					// Shares a fixed message through the system chooser; Html.fromHtml turns the
					// paragraph markup into styled text.
					Intent sharingIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/html");
					sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									Html.fromHtml("<p>Check out Infotech Pages.Its a cool app for finding anything anywhere.</p>"));

					startActivity(Intent.createChooser(sharingIntent,
							"Share using"));

					break;
				case 7:
					// Logout removes INFO and refreshes the top button. The menu still shows the
					// Logout label until populateMenu runs again, on the next onMenuClicked.
					if (isloggedIn) {
						SharedPreferences shared = getSharedPreferences("USER_INFO", MODE_PRIVATE);
						if (shared.contains("INFO")) {
							shared.edit().remove("INFO").apply();
							checkLogin();
							PagesSingleton.getSingletonInstance().makeCustomToast(HomeScreen.this,	
									"Logged Out!", true);
						}

					} else {
						Intent i2 = new Intent(HomeScreen.this, Login.class);
						startActivity(i2);
					}
					
					break;
				case 8:
					// Report a missing business

					Intent i6 = new Intent(HomeScreen.this, ReportBusiness.class);
					startActivity(i6);

					break;
				case 9:
					Intent preference = new Intent(HomeScreen.this,
							Preferences.class);
					startActivity(preference);
					break;
				default:
					Toast.makeText(HomeScreen.this, "Coming Soon",
							Toast.LENGTH_LONG).show();
					break;
				}

			}
		});

	}

	/**
	 * Turns all stars off, then turns on the first N for a whole-number rating from 0 to 5; any
	 * other number leaves all of them off. Text such as 3.5 throws NumberFormatException inside
	 * the try, so the stars also stay off.
	 */
	public void handleRating(ImageButton starArray[], String stars) {

		try {

			for (ImageButton star : starArray)
				star.setImageResource(R.drawable.star_off);
			int avg = Integer.parseInt(stars);

			switch (avg) {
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

		} catch (Exception e) {

		}
	}

	/**
	 * Row adapter for business entries. The superclass counts rows from the objects array, while
	 * each row's data is read from businessArray at the same position.
	 */
	public class ListAdapter1 extends ArrayAdapter {

		Activity context;
		private JSONArray businessArray;

		public ListAdapter1(Context currentContext, int resource,
				int textViewResourceId, Object[] objects,
				JSONArray businessjson, Activity activity) {
			super(currentContext, resource, textViewResourceId, objects);
			businessArray = businessjson;
			context = activity;

			DisplayImageOptions opts = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).defaultDisplayImageOptions(opts)
					.build();

			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));

		}

		// ViewHolder pattern based getView implementation.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			View rowView = convertView;

			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_business_cat, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.heading = (TextView) rowView
						.findViewById(R.id.tv_heading);
				viewHolder.businessImae = (ImageView) rowView
						.findViewById(R.id.image_list);
				viewHolder.description = (TextView) rowView
						.findViewById(R.id.tv_description);
				viewHolder.star_view = (LinearLayout) findViewById(R.id.star_view);
				viewHolder.star1 = (ImageButton) rowView
						.findViewById(R.id.star1);

				viewHolder.star2 = (ImageButton) rowView
						.findViewById(R.id.star2);

				viewHolder.star3 = (ImageButton) rowView
						.findViewById(R.id.star3);

				viewHolder.star4 = (ImageButton) rowView
						.findViewById(R.id.star4);

				viewHolder.star5 = (ImageButton) rowView
						.findViewById(R.id.star5);

				viewHolder.iv_pic = (ImageView) rowView
						.findViewById(R.id.picture_contains);
				viewHolder.iv_deal = (ImageView) rowView
						.findViewById(R.id.deal_contains);
				viewHolder.iv_review = (ImageView) rowView
						.findViewById(R.id.reviews_contains);
				viewHolder.iv_video = (ImageView) rowView
						.findViewById(R.id.video_contains);
				viewHolder.distance = (TextView) rowView
						.findViewById(R.id.tv_distance);

				rowView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();
			JSONObject tempJsonObject;
			try {
				tempJsonObject = businessArray.getJSONObject(position);
				// BusinessName and ContactPerson are read first. If either is missing, the
				// JSONException skips every later field, so a recycled row keeps its earlier icons
				// and flags.
				holder.heading.setText("" + tempJsonObject.getString("BusinessName"));
				holder.description.setText("Contact Person: "
						+ tempJsonObject.getString("ContactPerson"));

				if (tempJsonObject.has("Rating")) {
					ImageButton starsArray[] = { holder.star1, holder.star2,
							holder.star3, holder.star4, holder.star5 };
					String rating = tempJsonObject.getString("Rating");
					handleRating(starsArray, rating);
				}

				// The value is parsed as a float and shown with two decimals, so 3.14159 appears
				// as 3.14 miles.
				if (tempJsonObject.has("Miles")) {

					String miles = tempJsonObject.getString("Miles");

					Float mile = Float.parseFloat(miles);

					holder.distance.setText(String.format("%.2f miles  ",
							mile));

				}

				if (tempJsonObject.has("IconImage")) {

					String iconImage = tempJsonObject.getString("IconImage");

					imageLoader.displayImage(iconImage, holder.businessImae);
				}

				// Each availability icon shows only when its key is present and true. An absent
				// key hides it, which also resets icons left on recycled rows.
				if (tempJsonObject.has("IsImagesAvailable")) {
					boolean is_pic = tempJsonObject
							.getBoolean("IsImagesAvailable");
					if (is_pic) {
						holder.iv_pic.setVisibility(View.VISIBLE);
					} else {
						holder.iv_pic.setVisibility(View.GONE);
					}
				} else {
					holder.iv_pic.setVisibility(View.GONE);
				}

				if (tempJsonObject.has("IconImage")) {

					ImageView image_bg = holder.businessImae;

					String iconImage = tempJsonObject.getString("IconImage");

					if (iconImage != null) {

						imageLoader.displayImage(iconImage, image_bg);
					}

				}

				if (tempJsonObject.has("IsVideosAvailable")) {
					boolean is_pic = tempJsonObject
							.getBoolean("IsVideosAvailable");
					if (is_pic) {
						holder.iv_video.setVisibility(View.VISIBLE);
					} else {
						holder.iv_video.setVisibility(View.GONE);
					}
				} else {
					holder.iv_video.setVisibility(View.GONE);
				}

				if (tempJsonObject.has("IsReviewsAvailable")) {
					boolean is_pic = tempJsonObject
							.getBoolean("IsReviewsAvailable");
					if (is_pic) {
						holder.iv_review.setVisibility(View.VISIBLE);
					} else {
						holder.iv_review.setVisibility(View.GONE);
					}
				} else {
					holder.iv_review.setVisibility(View.GONE);
				}

				if (tempJsonObject.has("IsDealsAvailable")) {
					boolean is_pic = tempJsonObject
							.getBoolean("IsDealsAvailable");
					if (is_pic) {
						holder.iv_deal.setVisibility(View.VISIBLE);
					} else {
						holder.iv_deal.setVisibility(View.GONE);

					}
				} else {
					holder.iv_deal.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return rowView;
		}

		class ViewHolder {
			public TextView heading;
			public TextView description;
			public LinearLayout star_view;
			public ImageButton star1, star2, star3, star4, star5;
			public ImageView businessImae, iv_pic, iv_deal, iv_review,
					iv_video;
			public TextView distance;
		}
	}

	/**
	 * A grid adapter over a category array shared with the activity. getCount also sets the
	 * visibility of btn_load_more from the service's pagination data.
	 */
	public class CustomGridAdapter extends BaseAdapter {
		private Context context;
		private final JSONArray gridValues;
		private JSONObject paginationResultFromService;

		public CustomGridAdapter(Context context, JSONArray gridValues,
				JSONObject paginationResult) {
			this.context = context;
			this.gridValues = gridValues;
			this.paginationResultFromService = paginationResult;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		@Override
		public int getCount() {
			// Compares CurrentPageNumber with TotalPagesFound, both read as strings and parsed.
			// Page 2 of 5 shows an enabled Load More button, and page 5 of 5 hides it. The count
			// is the array length in every case; if a key is missing, the button is left as it
			// was.
			int rectCount = 0;
			try {
				int currentPage = Integer
						.parseInt(paginationResultFromService
								.getString("CurrentPageNumber"));
				int totalPages = Integer
						.parseInt(paginationResultFromService
								.getString("TotalPagesFound"));

				if (currentPage >= totalPages) {
					btn_load_more.setVisibility(View.GONE);
					rectCount = gridValues.length();
				} else {
					btn_load_more.setVisibility(View.VISIBLE);
					btn_load_more.setText("Load More");
					btn_load_more.setEnabled(true);
					rectCount = gridValues.length();

				}
			} catch (JSONException e) {

				e.printStackTrace();
				return gridValues.length();
			}

			return rectCount;
		}

		/**
		 * Items are not looked up through the adapter; the click handlers read the JSON arrays
		 * directly by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// Get a View that displays the data at the specified
		// position in the data set.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View gridView;

			// A recycled cell is reused as is, and only its label and image are rewritten below.
			if (convertView == null) {
				// If it's not recycled, initialize some
				// attributes.
				gridView = new View(context);
				gridView = inflater.inflate(R.layout.custom_grid, null);

			} else {
				gridView = convertView;
			}

			// An index equal to the array length draws the load-more cell. Since getCount equals
			// the length, this happens only when a caller asks for that index directly, as
			// setListViewHeightBasedOnChildren does for position 0 of an empty array.
			if (position == gridValues.length()) {

				TextView textView = (TextView) gridView
						.findViewById(R.id.grid_item_label);
				ImageView imageView = (ImageView) gridView
						.findViewById(R.id.grid_item_image);
				imageView.setImageResource(R.drawable.load_more);
				textView.setText("Load more");

			} else {
				try {

					JSONObject jsonObject = gridValues.getJSONObject(position);

					TextView textView = (TextView) gridView
							.findViewById(R.id.grid_item_label);
					textView.setText(jsonObject.getString("Title"));
					ImageView imageView = (ImageView) gridView
							.findViewById(R.id.grid_item_image);

					// IconPath is loaded into the cell asynchronously. If Title is missing, the
					// recycled cell keeps its old label and image; if only IconPath is missing, it
					// keeps the old image.
					imageLoader
							.displayImage(jsonObject.getString("IconPath"),
									imageView);
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (Exception ae) {

					ae.printStackTrace();
				}
			}

			return gridView;
		}
	}

	/**
	 * Menu row adapter. The icon is chosen by position, so an entry at the same index gets the
	 * same icon in both menu arrays.
	 */
	public class MenuAdapter extends ArrayAdapter<String> {

		private Activity context;
		private String[] menuArray;

		public MenuAdapter(Activity context, String[] menuArray) {
			super(context, R.layout.custom_menu, menuArray);

			this.context = context;
			this.menuArray = menuArray;
		}

		// ViewHolder pattern based getView implementation.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_menu, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = (TextView) rowView.findViewById(R.id.tv_menu);
				viewHolder.image = (ImageView) rowView
						.findViewById(R.id.img_menu);
				rowView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();
			String s = menuArray[position];
			holder.text.setText(s);

			// Position 0 also gets the theme color on its icon background and text, and the app
			// text color as its row background.
			switch (position) {
			case 0:
				holder.image.setImageResource(R.drawable.home);
				holder.image.setBackgroundColor(getResources().getColor(
						R.color.app_theme_color));
				holder.text
						.setTextColor(getResources().getColor(
								R.color.app_theme_color));
				rowView.setBackgroundColor(getResources().getColor(
						R.color.app_text_color));

				break;
			case 1:
				holder.image.setImageResource(R.drawable.favourites);
				break;
			case 2:
				holder.image.setImageResource(R.drawable.recent_search);

				break;

			case 3:
				holder.image.setImageResource(R.drawable.my_deals);
				break;
			case 4:

				holder.image.setImageResource(R.drawable.my_coupens);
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

		class ViewHolder {
			public TextView text;
			public ImageView image;
		}
	}
}
