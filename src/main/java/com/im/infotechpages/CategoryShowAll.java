/*
 * Shows every business category in a paged grid and offers a side menu that leads to the app's
 * other screens. getAllCategories POSTs the device data and the current pageNumber, then handles
 * the reply on the UI thread. The first page builds the grid adapter and its scroll and click
 * listeners on AllCategoriesJSONArray. Later pages are appended to that same array, and the
 * adapter is told to redraw. EndlessScrollListener calls onLoadMore near the end of the grid,
 * which checks the latest paginationResult, bumps pageNumber and fetches again. The menu overlay
 * is rebuilt on each open, from the label array that matches the login state.
 */
package com.im.infotechpages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CategoryShowAll extends Activity {

	GridView grid_categories;
	TextView tv_PageTitle;
	/**
	 * AllCategoriesJSONArray accumulates the categories of every page loaded so far.
	 * CustomGridAdapter keeps this same instance, so objects put into it later appear once
	 * notifyDataSetChanged is called.
	 */
	JSONArray AllCategoriesJSONArray, popularCategoriesJSONArray;
	/**
	 * Replaced by the PaginationResult of each successful response. onLoadMore reads it to decide
	 * whether another page exists.
	 */
	JSONObject paginationResult;
	boolean iscatShowing = false, isPopShowing = true;
	RelativeLayout menu_RelativeLayout;
	CustomGridAdapter gridAdapter;
	ListView lv_menu;
	ImageLoader imageLoader;
	/**
	 * Sent as PageSize with each request. It is also used to work out the scroll position after a
	 * page is appended.
	 */
	static int pageSize = 27;
	boolean isloggedIn = false;
	/**
	 * One-based number of the page to request. Only onLoadMore increments it, just before calling
	 * getAllCategories again.
	 */
	int pageNumber = 1;
	/**
	 * Index positions must line up with the switch in populateMenu and the icon switch in
	 * MenuAdapter.getView. The two arrays differ only at index 7, which shows Login/Signup or
	 * Logout.
	 */
	String[] menuArray = { "Home", "Favourites", "Recent Searches", "Deals",
			"My Coupons", "My Profile", "Share App", "Login/Signup",
			"Report Missing Business" };
	String[] menuArray_logout = { "Home", "Favourites", "Recent Searches",
			"Deals", "My Coupons", "My Profile", "Share App", "Logout",
			"Report Missing Business" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_show_all);
		// Getting all references
		grid_categories = (GridView) findViewById(R.id.grid_popular);
		tv_PageTitle = (TextView) findViewById(R.id.tv_title);
		menu_RelativeLayout = (RelativeLayout) findViewById(R.id.menu_relative_changes);
		ImageButton btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		ImageButton btn_menu2 = (ImageButton) findViewById(R.id.btn_menu2);
		// Of the two menu buttons, only btn_menu2 is shown on this screen.
		btn_menu.setVisibility(View.GONE);
		btn_menu2.setVisibility(View.VISIBLE);

		// Sets the process-wide default font that Calligraphy applies to text views.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
				.setFontAttrId(R.attr.fontPath).build());

		// ImageLoader is a singleton, and the first init call fixes its configuration. The later
		// init calls here and in CustomGridAdapter therefore leave these memory and disk caching
		// options in effect.
		DisplayImageOptions opts = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(opts)
				.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		menu_RelativeLayout = (RelativeLayout) findViewById(R.id.menu_relative_changes);
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		ImageButton btn_menu1 = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu1.setVisibility(View.GONE);
		// pageNumber is still 1 here, so the response takes the first-page branch that creates the
		// adapter and listeners.
		getAllCategories();
	}

	/**
	 * Click handler that takes a View, not the Activity back-key override. It simply finishes this
	 * screen.
	 */
	public void onBackPressed(View view) {
		finish();
	}

	/**
	 * The menu is rebuilt on every open, so its labels and isloggedIn reflect the login state at
	 * that moment.
	 */
	public void onMenuClicked(View view) {

		// Populate the list view
		populateMenu();
		menu_RelativeLayout.setVisibility(View.VISIBLE);

		SharedPreferences preferences = getSharedPreferences(
				Config.SharedPrefsName.SHARED_USER_INFO, MODE_PRIVATE);
		if (preferences.contains(Config.SharedPrefsName.SHARED_USER_INFO_TAG)) {
		}
	}

	public void populateMenu() {

		ImageView userImageView = (ImageView) findViewById(R.id.image_user);
		TextView username = (TextView) findViewById(R.id.tv_username);
		// Greets the user by the first space-separated word of the stored name. For example, "Jane
		// Doe" becomes "Welcome Jane".
		username.setText("Welcome "
				+ PagesSingleton.getSingletonInstance()
						.getUserName(CategoryShowAll.this).split(" ")[0]);

		// Cached for the click listener below, which reads it when deciding between profile or
		// login, and between logout or login.
		isloggedIn = PagesSingleton.getSingletonInstance().isUserLoggedIn(
				CategoryShowAll.this);
		if (isloggedIn) {
			lv_menu.setAdapter(new MenuAdapter(this, menuArray_logout));
		} else {
			lv_menu.setAdapter(new MenuAdapter(this, menuArray));
		}

		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are the indexes into whichever label array the adapter was given.
				switch (position) {

				case 0:
					// Home Menu Selected
					Intent intent = new Intent(CategoryShowAll.this,
							HomeScreen.class);
					// If HomeScreen is already in the task, the activities above it are finished
					// and it is brought forward instead of a new copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 1:
					// saved Favourites
					Intent searchIntent = new Intent(CategoryShowAll.this,
							CustomListing.class);
					// CustomListing serves several listings, and the boolean extra that is set
					// picks which one.
					searchIntent.putExtra("Favorites", true);
					startActivity(searchIntent);
					break;
				case 2:
					// Search History
					Intent searchIntent1 = new Intent(CategoryShowAll.this,
							CustomListing.class);
					searchIntent1.putExtra("SearchHistory", true);
					startActivity(searchIntent1);
					break;
				case 3:
					// SHow all deals
					Intent searchIntent2 = new Intent(CategoryShowAll.this,
							CustomListing.class);
					searchIntent2.putExtra("Deals", true);
					startActivity(searchIntent2);
					break;
				case 4:
					// Show coupons
					Intent searchIntent3 = new Intent(CategoryShowAll.this,
							CustomListing.class);
					searchIntent3.putExtra("Coupons", true);
					startActivity(searchIntent3);
					break;
				case 5:
					// My profile
					if (isloggedIn) {
						Intent i = new Intent(CategoryShowAll.this,
								User_Profile.class);
						startActivity(i);
					} else {
						// Not logged in: if no stored user info exists, a toast is shown and the
						// login screen opens.
						SharedPreferences preferences = getSharedPreferences(
								Config.SharedPrefsName.SHARED_USER_INFO,
								MODE_PRIVATE);
						if (preferences
								.contains(Config.SharedPrefsName.SHARED_USER_INFO_TAG)) {
						} else {
							PagesSingleton.getSingletonInstance()
									.makeCustomToast(CategoryShowAll.this,
											"Login Required!", false);
							Intent i = new Intent(CategoryShowAll.this,
									Login.class);
							startActivity(i);

						}
					}
					break;
				case 6:
					// Share App Click
					Intent sharingIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					// The message is passed as HTML-styled text through a chooser, so the user
					// picks the sharing app.
					sharingIntent.setType("text/html");

					sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									Html.fromHtml("<p>Check out City Directory.Its a cool app for finding anything anywhere.</p>"));

					startActivity(Intent.createChooser(sharingIntent,
							"Share using"));
					break;
				case 7:
					// Login or Logout option
					if (isloggedIn) {
						// Logout user
						SharedPreferences preferences = getSharedPreferences(
								Config.SharedPrefsName.SHARED_USER_INFO,
								MODE_PRIVATE);
						if (preferences
								.contains(Config.SharedPrefsName.SHARED_USER_INFO_TAG)) {
							preferences
									.edit()
									.remove(Config.SharedPrefsName.SHARED_USER_INFO_TAG)
									.apply();
							isloggedIn = false;
							PagesSingleton
									.getSingletonInstance()
									.makeCustomToast(CategoryShowAll.this,
											"Logged Out!", true);
						}
					} else {
						Intent i = new Intent(CategoryShowAll.this,
								Login.class);
						startActivity(i);
					}
					break;
				case 8:
					Intent i = new Intent(CategoryShowAll.this,
							ReportBusiness.class);
					startActivity(i);
					break;
				case 9:
					Intent m = new Intent(CategoryShowAll.this,
							Preferences.class);
					startActivity(m);
					break;
				default:
					Toast.makeText(CategoryShowAll.this, "Coming Soon", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		});
	}

	public void onMenuBackPressed(View button) {
		menu_RelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds a body of the form {UserDevice, paginationdata:{PageNumber, PageSize}} and POSTs it
	 * to the paged categories endpoint. All handling of the reply happens in the listener.
	 */
	public void getAllCategories() {

			tv_PageTitle.setText("All Categories");
			JSONObject userDevice = PagesSingleton.getSingletonInstance()
					.MakeUserDeviceJSONwithAccessToken(CategoryShowAll.this);
			JSONObject sendingJSON = new JSONObject();
			try {
				JSONObject paginationData = new JSONObject();
				paginationData.put("PageNumber", pageNumber);
				paginationData.put("PageSize", pageSize);
				sendingJSON.put("UserDevice", userDevice);
				sendingJSON.put("paginationdata", paginationData);
				String url = Config.BusinessUrls.BUSINESS_CATEGORIES_PAGED;
				AsyncServiceCall asyncClass = new AsyncServiceCall(
						CategoryShowAll.this);

				// Pages after the first use the two-argument constructor with false instead of the
				// default one.
				if (pageNumber > 1) {
					asyncClass = new AsyncServiceCall(CategoryShowAll.this,
							false);
				}

				asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

					@Override
					public void onPreExecuteConcluded() {

					}

					@Override
					public void onPostExecuteConcluded(String result) {
						Log.d("Result in main class", result);
						// The reply arrives from the async call, and grid and adapter changes must
						// run on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject responseJson = new JSONObject(
											result);
									JSONObject accessTokenJSOnObject = responseJson
											.getJSONObject("access");

									// Get the results
									boolean isTokenValid = accessTokenJSOnObject
											.getBoolean("IsAccessTokenValid");
									// When the access token is reported invalid, nothing is saved
									// and the grid is left unchanged.
									if (isTokenValid) {
										// Save Active and AccessToken etc
										PagesSingleton.getSingletonInstance()
												.SaveRegThings(
														accessTokenJSOnObject);
										// Save Categories
										JSONArray categoriesArray = responseJson
												.getJSONArray("categories");
										// Expected to carry CurrentPageNumber and TotalPagesFound,
										// which onLoadMore parses.
										paginationResult = responseJson
												.getJSONObject("PaginationResult");
										// Start a new list on the first page,
										// otherwise append to the existing one
										if (AllCategoriesJSONArray == null
												|| pageNumber <= 1) {
											// The first page replaces the list and installs the
											// adapter and listeners. Later pages reuse both.
											AllCategoriesJSONArray = categoriesArray;
											// Initialize the grid
											gridAdapter = new CustomGridAdapter(
													CategoryShowAll.this,
													AllCategoriesJSONArray,
													paginationResult);
											// Populate the grid view adapter
											grid_categories
													.setAdapter(gridAdapter);

											grid_categories
													.setOnScrollListener(new EndlessScrollListener() {

														@Override
														public void onLoadMore(
																int page,
																int totalItemsCount) {
															try {
																// Both fields are read with getString and parsed, so
																// they work whether the server sends them as numbers
																// or strings. For example, with TotalPagesFound 3
																// and CurrentPageNumber 1, pageNumber becomes 2 and
																// the next page is fetched.
																int totPages = Integer
																		.parseInt(paginationResult
																				.getString("TotalPagesFound"));
																int currentPage = Integer
																		.parseInt(paginationResult
																				.getString("CurrentPageNumber"));
																if (currentPage < totPages) {
																	pageNumber = pageNumber + 1; // Appending
																	// the
																	// latest
																	// data
																	// in
																	// the
																	// list
																	getAllCategories();
																} else {
																	// Because no new items arrive, the scroll listener
																	// stays in its loading state, so this toast appears
																	// once rather than on every scroll.
																	PagesSingleton
																			.getSingletonInstance()
																			.makeCustomToast(
																					CategoryShowAll.this,
																					"No More Data",
																					false);
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}

														}
													});
											grid_categories
													.setOnItemClickListener(new AdapterView.OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															try {

																Intent i = new Intent(
																		CategoryShowAll.this,
																		BusinessListing.class);
																// The tapped category is handed to BusinessListing
																// as the JSON text of its object. It is looked up by
																// position in the accumulated array, not through the
																// adapter.
																i.putExtra(
																		"businessType",
																		AllCategoriesJSONArray
																				.getJSONObject(
																						position)
																				.toString());
																startActivity(i);

															} catch (Exception e) {
																e.printStackTrace();
															}

														}
													});
										} else {
											// Add this items to the array
											for (int i = 0; i < categoriesArray
													.length(); i++) {
												// Appending to the same array instance the adapter
												// holds is what makes the new cells appear after the
												// notify call.
												AllCategoriesJSONArray
														.put(categoriesArray
																.getJSONObject(i));
											}

											gridAdapter.notifyDataSetChanged();
											// Keeps the user near where they were. For example,
											// after page 2 loads, pageNumber is 2 and 27 × (2 − 1)
											// − 1 = 26, the last item of page 1.
											grid_categories
													.setSelection((pageNumber - 1)
															* pageSize - 1);

										}

									}

								} catch (Exception e) {
									// Malformed or incomplete replies are only logged. The grid
									// keeps whatever it showed before.
									e.printStackTrace();
								}

							}
						});
					}
				});
				// Arguments are the HTTP method, the endpoint and the serialized request body.
				asyncClass.execute("POST", url, sendingJSON.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	/**
	 * Calls onLoadMore at most once per growth of the item count. For example, starting with
	 * loading true and a count of 0, the first scroll with 27 items clears loading and sets
	 * currentPage to 1. With 12 visible from position 12, 27 − 12 = 15 ≤ 12 + 5 = 17, so
	 * onLoadMore(2, 27) runs and loading is set again until the count rises above 27.
	 */
	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
		// The minimum amount of items to have below your current scroll
		// position
		// before loading more.
		private int visibleThreshold = 5;
		// The current offset index of data you have loaded
		private int currentPage = 0;
		// The total number of items in the dataset after the last load
		private int previousTotalItemCount = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;
		// Sets the starting page index
		private int startingPageIndex = 0;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		public EndlessScrollListener(int visibleThreshold, int startPage) {
			this.visibleThreshold = visibleThreshold;
			this.startingPageIndex = startPage;
			this.currentPage = startPage;
		}

		// This happens many times a second during a scroll, so be wary of the
		// code you place here.
		// We are given a few useful parameters to help us work out if we need
		// to load some more data,
		// but first we check if we are waiting for the previous load to finish.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// If the total item count has dropped, assume the
			// list is invalidated and should be reset back to initial state
			if (totalItemCount < previousTotalItemCount) {
				this.currentPage = this.startingPageIndex;
				this.previousTotalItemCount = totalItemCount;
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}
			// If it’s still loading, we check to see if the dataset count has
			// changed, if so we conclude it has finished loading and update the
			// current page
			// number and total item count.
			if (loading && (totalItemCount > previousTotalItemCount)) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				currentPage++;
			}
			// If it isn’t currently loading, we check to see if we have breached
			// the visibleThreshold and need to reload more data.
			// If we do need to reload some more data, we execute onLoadMore to
			// fetch the data.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				onLoadMore(currentPage + 1, totalItemCount);
				loading = true;
			}
		}

		// Defines the process for actually loading more data based on page
		public abstract void onLoadMore(int page, int totalItemsCount);

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Don't take any action on changed
		}
	}

	/**
	 * Menu rows pair a label from the given array with an icon picked by position.
	 */
	public class MenuAdapter extends ArrayAdapter<String> {
		private String[] menuArray;
		private Activity context;

		public MenuAdapter(Activity aContext, String[] values) {
			super(aContext, R.layout.custom_menu, values);
			this.context = aContext;
			this.menuArray = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_menu, null);

				// configure view holder
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.text = (TextView) rowView.findViewById(R.id.tv_menu);
				viewHolder.image = (ImageView) rowView
						.findViewById(R.id.img_menu);
				// The holder is stored on the row so that recycled rows skip the findViewById
				// lookups.
				rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			String s = menuArray[position];
			holder.text.setText(s);

			// Icons are tied to positions, not to labels, so reordering a menu array also requires
			// changing this switch.
			switch (position) {
			case 0:
				holder.image.setImageResource(R.drawable.home);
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
			public ImageView image;
			public TextView text;
		}
	}

	/**
	 * Grid adapter backed directly by the activity's shared category array. It does not copy the
	 * data, so appends made elsewhere show up after notifyDataSetChanged.
	 */
	public class CustomGridAdapter extends BaseAdapter {
		private Context context;
		private final JSONArray gridValues;
		private JSONObject paginationResultFromService;

		public CustomGridAdapter(Context context, JSONArray gridValues,
				JSONObject paginationResult) {
			super();
			this.context = context;
			this.gridValues = gridValues;
			this.paginationResultFromService = paginationResult;
			// Also reassigns the activity's imageLoader field to the same singleton.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		@Override
		public int getCount() {
			// Every path, including a parse failure, returns gridValues.length(), so the cell
			// count always equals the number of loaded categories.
			int totalCount = 0;
			try {

				int currentPage = Integer
						.parseInt(paginationResultFromService
								.getString("CurrentPageNumber"));
				int totalPages = Integer.parseInt(paginationResultFromService
						.getString("TotalPagesFound"));
				if (currentPage == totalPages) {
					totalCount = gridValues.length();
				} else {
					totalCount = gridValues.length();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				totalCount = gridValues.length();
			}
			return totalCount;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are provided. The activity's click handler reads the category
			// from the array by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View gridView;

			// Reuses the recycled cell when one is offered. Otherwise a custom_grid layout is
			// inflated.
			if (convertView == null) {

				gridView = new View(context);
				gridView = inflater.inflate(R.layout.custom_grid, null);

			} else {
				gridView = convertView;
			}

			// check if its the last position
			if (position == gridValues.length()) {
				// Load more
				TextView textView = (TextView) gridView
						.findViewById(R.id.grid_item_label);
				ImageView imageView = (ImageView) gridView
						.findViewById(R.id.grid_item_image);
				imageView.setImageResource(R.drawable.load_more);
				textView.setText("Load more");
			} else {
				try {
					// Each category object needs Title and IconPath. A missing key is only logged,
					// leaving that cell's views as they were last set.
					JSONObject jsonObject = gridValues.getJSONObject(position);

					// set value into textview
					TextView textView = (TextView) gridView
							.findViewById(R.id.grid_item_label);
					textView.setText(jsonObject.getString("Title"));

					// load the category icon
					ImageView imageView = (ImageView) gridView
							.findViewById(R.id.grid_item_image);
					// Loads the icon asynchronously into the view, using the loader's memory and
					// disk caches.
					imageLoader.displayImage(jsonObject.getString("IconPath"),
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

}
