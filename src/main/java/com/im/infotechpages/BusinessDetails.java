/*
 * Shows the full page for one business, built from JSON that a web service returns. onCreate binds
 * the views and reads a business id from the JSON string passed in the intent, then
 * getBusinessDetails posts that id. The response comes back through an AsyncServiceCall listener
 * and is stored in businessDetails before showStuff fills the page. showStuff hands each section
 * to a helper (images, videos, reviews, deals, timings, services) and fills the related-business
 * lists through ListAdapter_relatedUnrelated. The favorite button, the rating dialog and the
 * slide-in menu also talk to the service or start other activities, and the saved-state bundle
 * carries the last response so a recreated activity can redraw without fetching again.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.sephiroth.android.library.floatingmenu.FloatingActionItem;
import it.sephiroth.android.library.floatingmenu.FloatingActionMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BusinessDetails extends FragmentActivity {
    /**
     * View references bound once in onCreate. tv_address is bound to the R.id.tv_description view,
     * and showStuff writes the composed address, website and phone text into it.
     */
    TextView tv_heading, txt_languages, txt_description, mon_time, mon_open, tue_time, tue_open, wed_time, wed_open,
            thu_time, thu_open, fri_time, fri_open, sat_time, sat_open, sun_time, sun_open, tv_address, tv_PageTitle,
            tv_products;
    /**
     * Rating stars in the page header, filled by handleRating(String). onReviewClicked declares
     * local variables with the same names for the dialog's stars, and those hide these fields
     * inside that method.
     */
    ImageButton star1, star2, star3, star4, star5, btn_menu;
    /**
     * The three day rows and the coupon and video containers are hidden by the Show* helpers when
     * they have nothing to show. No code here makes them visible again.
     */
    LinearLayout star_view, lay_mon, lay_tue, lay_wed, lay_thu, lay_fri, lay_sat, lay_sun, coupons_Layout, Videos_Layout, linearLayout_coupons;
    Button btn_website, btn_phone, btn_directions;
    ListView review_list, related_business_list, unrelated_business_list, lv_menu;
    Dialog dialog;
    RelativeLayout menu_RelativeLayout;
    ImageView businessImage;
    HorizontalScrollView imagesScrollView, VideosScrollView;
    LinearLayout images_Layout, images_horizontal_layout, business_timings_layout, business_timings_tag, relatedTag, unrelatedTag;
    LinearLayout coupons_horizontal, videos_horizontal_layout, business_products_tag, business_languages_tag;
    ScrollView scrollView_detail_page;
    /**
     * Kept as a field so the related-list click listener can look up the tapped position after
     * showStuff has returned.
     */
    JSONArray related_businessArray = null;
    /**
     * The single non-related featured business from the response. showStuff wraps it in a
     * one-element array before handing it to the list adapter.
     */
    JSONObject unrelated_businessObject = null;
    /**
     * business_detail_from_previous_activity is the parsed intent extra. businessDetails is the
     * whole service response, and it is what onSaveInstanceState writes out. business_details is
     * that response's inner "BusinessDetails" object. It stays null until showStuff runs, so the
     * floating menu checks it before use.
     */
    JSONObject business_detail_from_previous_activity, businessDetails, business_details;
    /**
     * Chooses between setFavorite and setUnFavorite when the header button is tapped. It changes
     * only when the service confirms the change or when the response says the business is already
     * a favorite.
     */
    boolean isfav;
    /**
     * Star count picked in the rating dialog. Only the dialog's star listeners write it, and the
     * Save button reads it.
     */
    int stars = 0;
    /**
     * businessID comes from the intent extra and goes into every service request. postalCode is
     * set in showStuff when a Pincode is present, and the add-to-contact action reads it.
     */
    String businessID, postalCode = null;
    /**
     * Both arrays have the same length and order and differ only at index 7 (login versus logout).
     * populateMenu's switch and MenuAdapter's icons both key on these positions, so reordering
     * entries means changing both.
     */
    String[] menuArray = {"Home","Favourites", "Recent Searches", "My Deals", "My Coupons","My Profile", "Share App","Login/Signup", "Report Missing Business"};
    String[] menuArray_logout = {"Home","Favourites", "Recent Searches", "My Deals", "My Coupons","My Profile", "Share App","Logout", "Report Missing Business"};

    /**
     * Null until setUpMapIfNeeded gets a map from the fragment. showStuff adds the marker only
     * when this is non-null.
     */
    private GoogleMap mMap;
    FloatingActionMenu mFloatingMenu;
    /**
     * Shared by the page's own images, the deal icons and the related-list adapter. The adapter's
     * constructor reassigns it to the library singleton.
     */
    private ImageLoader imageLoader;
    GoogleAnalytics analytics;
    Tracker tracker;

    /**
     * Fetches the map from the layout's SupportMapFragment only once. While getMap keeps returning
     * null, later calls from onResume try again, so the map can still be attached after the first
     * attempt.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment supportmapfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // getMap may return null when the map is not available yet. The null check below keeps
            // the listener off a null map.
            mMap = supportmapfragment.getMap();
            if (mMap != null)
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng arg0) {
                    // Map taps are only logged as "lat-long". They do not change the marker or the
                    // camera.
                    Log.d("arg0", arg0.latitude + "-" + arg0.longitude);

                }

            });

            // Check if we were successful in obtaining the map.
            if (mMap == null) {


            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_details);

        // The tracker's screen name is set here. showStuff later sends an "open" event labelled
        // with the business name.
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");// Replace with actual tracker/property Id
        tracker.setScreenName("Business Detail screen");

        tv_address = (TextView) findViewById(R.id.tv_description);
        tv_heading = (TextView) findViewById(R.id.tv_heading);
        star_view = (LinearLayout) findViewById(R.id.star_view);
        star1 = (ImageButton) star_view.findViewById(R.id.star1);
        star2 = (ImageButton) star_view.findViewById(R.id.star2);
        star3 = (ImageButton) star_view.findViewById(R.id.star3);
        star4 = (ImageButton) star_view.findViewById(R.id.star4);
        star5 = (ImageButton) star_view.findViewById(R.id.star5);
        lay_mon = (LinearLayout) findViewById(R.id.lay_mon);
        lay_tue = (LinearLayout) findViewById(R.id.lay_tue);
        lay_wed = (LinearLayout) findViewById(R.id.lay_wed);
        lay_thu = (LinearLayout) findViewById(R.id.lay_thu);
        lay_fri = (LinearLayout) findViewById(R.id.lay_fri);
        lay_sat = (LinearLayout) findViewById(R.id.lay_sat);
        lay_sun = (LinearLayout) findViewById(R.id.lay_sun);
        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_languages = (TextView) findViewById(R.id.txt_language);
        btn_website = (Button) findViewById(R.id.btn_website);
        btn_phone = (Button) findViewById(R.id.btn_phone);
        btn_directions = (Button) findViewById(R.id.btn_directions);
        tv_PageTitle = (TextView) findViewById(R.id.tv_title);
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        review_list = (ListView) findViewById(R.id.reviews_list);
        related_business_list = (ListView) findViewById(R.id.related_business_list);
        unrelated_business_list = (ListView) findViewById(R.id.unrelated_business_list);
        relatedTag = (LinearLayout) findViewById(R.id.related_business_tag);
        unrelatedTag = (LinearLayout) findViewById(R.id.unrelated_business_tag);
        // The title is placed right of the back button by adding a layout rule at runtime to the
        // existing params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_PageTitle.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.btn_back);
        tv_PageTitle.setLayoutParams(params);
        business_timings_tag = (LinearLayout) findViewById(R.id.business_timings_tag);
        business_languages_tag = (LinearLayout) findViewById(R.id.business_languages_tag);
        mon_time = (TextView) findViewById(R.id.monday_time);
        mon_open = (TextView) findViewById(R.id.monday_openNow);
        tue_time = (TextView) findViewById(R.id.tuesday_time);
        tue_open = (TextView) findViewById(R.id.tuesday_openNow);
        wed_time = (TextView) findViewById(R.id.wednesday_time);
        wed_open = (TextView) findViewById(R.id.wednesday_openNow);
        thu_time = (TextView) findViewById(R.id.thursday_time);
        thu_open = (TextView) findViewById(R.id.thursday_openNow);
        fri_time = (TextView) findViewById(R.id.friday_time);
        fri_open = (TextView) findViewById(R.id.friday_openNow);
        sat_time = (TextView) findViewById(R.id.saturday_time);
        sat_open = (TextView) findViewById(R.id.saturday_openNow);
        sun_time = (TextView) findViewById(R.id.sunday_time);
        sun_open = (TextView) findViewById(R.id.sunday_openNow);
        businessImage = (ImageView) findViewById(R.id.image_list);
        menu_RelativeLayout = (RelativeLayout) findViewById(R.id.menu_relative_changes);

        // The images, videos and deals sections appear to reuse one included layout. For that
        // reason, the inner ids horizontal_scroll, images_layout and txt_title are looked up
        // inside each section's own container to get the right copy.
        imagesScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll);
        images_horizontal_layout = (LinearLayout) findViewById(R.id.images_horizontal_layout);
        images_Layout = (LinearLayout) images_horizontal_layout.findViewById(R.id.images_layout);
        scrollView_detail_page = (ScrollView) findViewById(R.id.scrollView_detail_page);

        videos_horizontal_layout = (LinearLayout) findViewById(R.id.videos_horizontal_layout);
        coupons_horizontal = (LinearLayout) findViewById(R.id.coupons_horizontal);
        // These come from inside videos_horizontal_layout, so they are different views from the
        // image-section views found by the same ids above.
        VideosScrollView = (HorizontalScrollView) videos_horizontal_layout.findViewById(R.id.horizontal_scroll);
        Videos_Layout = (LinearLayout) videos_horizontal_layout.findViewById(R.id.images_layout);
        // Deal cards are added to this inner layout, while hiding an empty deals section acts on
        // the outer coupons_horizontal.
        coupons_Layout = (LinearLayout) coupons_horizontal.findViewById(R.id.images_layout);
        // The header menu button is reused as the favorite toggle. Its icon is favorite when the
        // business is not a favorite and favorite1 when it is.
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        btn_menu.setVisibility(View.VISIBLE);
        btn_menu.setImageResource(R.drawable.favorite);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the request from the current flag. The flag flips only after the service
                // replies, so a second tap before the reply sends the same request again.
                if (!isfav)
                    setFavorite();
                else
                    setUnFavorite();

            }
        });
        // The second header button is only made visible here. Its tap handling, if any, is not set
        // in this method.
        ImageButton btn_menu1 = (ImageButton) findViewById(R.id.btn_menu2);
        btn_menu1.setVisibility(View.VISIBLE);

        // Starts unfavorited. showStuff switches this to true if the response marks the business
        // as a favorite for this device.
        isfav = false;
        // Sets up the image loader singleton with the library's default configuration before any
        // image URL is displayed.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(BusinessDetails.this));

        business_products_tag = (LinearLayout) findViewById(R.id.business_products_tag);
        tv_products = (TextView) findViewById(R.id.tv_products);
        // Sets the default font for Calligraphy. attachBaseContext wraps the context with
        // CalligraphyContextWrapper so inflated views use it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );


        // Built before the details arrive. Its listener returns early while business_details is
        // still null.
        showFloatingMenu();
        setUpMapIfNeeded();
        try {
            // The caller must supply a "Business_Details" string extra holding a JSON object. A
            // malformed string ends in the catch below, which leaves businessID null and skips the
            // fetch.
            String business_detail = this.getIntent().getExtras().getString("Business_Details");
            business_detail_from_previous_activity = new JSONObject(business_detail);
            // Key precedence is BusinessId, then Business_Id, then Id. For example, {"Id":"42"}
            // gives businessID "42", while {"BusinessId":"7","Id":"42"} gives "7".
            if (business_detail_from_previous_activity.has("BusinessId"))
                businessID = business_detail_from_previous_activity.getString("BusinessId");
            else if (business_detail_from_previous_activity.has("Business_Id"))
                businessID = business_detail_from_previous_activity.getString("Business_Id");
            else if (business_detail_from_previous_activity.has("Id"))
                businessID = business_detail_from_previous_activity.getString("Id");
            // On recreation the bundle is non-null and the fetch is skipped here.
            // onRestoreInstanceState then reuses the saved response or fetches again.
            if (savedInstanceState == null)
                getBusinessDetails(businessID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Click handler for the menu button. It rebuilds the menu first, so the adapter reflects the
     * current login state each time the overlay opens.
     */
    public void onMenuClicked(View v) {
        populateMenu();
        menu_RelativeLayout.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        if(sharedPreferences.contains("INFO"))
        {

        }
    }

    /**
     * Fills the slide-in menu's header and list, and binds each list position to an action.
     */
    public void populateMenu() {
        ImageView view = (ImageView) findViewById(R.id.image_user);
        TextView username = (TextView) findViewById(R.id.tv_username);
        // Greets the user with the first word of the stored user name. For example, a stored name
        // "A B" shows "Welcome A".
        username.setText("Welcome " + PagesSingleton.getSingletonInstance().getUserName(BusinessDetails.this).split(" ")[0]);
        // A one-element array, because the anonymous listener can only read final locals. Wrapping
        // the flag lets the logout branch update it in place.
        final boolean [] isloggedIn = {PagesSingleton.getSingletonInstance().isUserLoggedIn(BusinessDetails.this)};
        if(isloggedIn[0])
        {
            // When logged in, the logout label appears at position 7. Either way, positions 0 to 8
            // mean the same actions.
            lv_menu.setAdapter(new MenuAdapter(BusinessDetails.this,menuArray_logout));
        }
        else
        {
            lv_menu.setAdapter(new MenuAdapter(BusinessDetails.this,menuArray));
        }
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the menu arrays. Each case starts an activity or
                // acts in place.
                switch (position)
                {
                    case 0:
                        // With FLAG_ACTIVITY_CLEAR_TOP, if HomeScreen is already in the task, the
                        // activities above it (including this one) are finished and that instance
                        // is brought forward.
                        Intent intent = new Intent(BusinessDetails.this,HomeScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 1:
                        // CustomListing is reused for several lists. The boolean extra selects
                        // which one it shows: favorites, search history, deals or coupons.
                        Intent searchIntent = new Intent(BusinessDetails.this, CustomListing.class);
                        searchIntent.putExtra("Favorites", true);
                        startActivity(searchIntent);
                        break;
                    case 2:
                        Intent searchIntent_rs = new Intent(BusinessDetails.this, CustomListing.class);
                        searchIntent_rs.putExtra("SearchHistory",true);
                        startActivity(searchIntent_rs);
                        break;
                    case 3:
                        Intent searchIntent_deals = new Intent(BusinessDetails.this, CustomListing.class);
                        searchIntent_deals.putExtra("Deals",true);
                        startActivity(searchIntent_deals);
                        break;

                    case 4:
                        Intent searchIntent_coupons = new Intent(BusinessDetails.this, CustomListing.class);
                        searchIntent_coupons.putExtra("Coupons",true);
                        startActivity(searchIntent_coupons);
                        break;

                    case 5:
                        // A logged-in user goes to the profile. A logged-out user with no stored
                        // "INFO" preference is told to log in and sent to Login. A logged-out user
                        // who does have "INFO" stored gets no action.
                        if(isloggedIn[0])
                        {
                            Intent i = new Intent(BusinessDetails.this,User_Profile.class);
                            startActivity(i);
                        }
                        else
                        {
                            SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO",MODE_PRIVATE);
                            if(!sharedPreferences.contains("INFO"))
                            {
                                PagesSingleton.getSingletonInstance().makeCustomToast(BusinessDetails.this, "Login Required!",false);
                                Intent i = new Intent(BusinessDetails.this,Login.class);
                                startActivity(i);
                            }
                        }
                        break;
                    case 6:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/html");
                        // Html.fromHtml turns the paragraph markup into styled text before it is
                        // handed to the share chooser.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Check out Area Guide.Its a cool app for finding anything anywhere.</p>"));
                        startActivity(Intent.createChooser(sharingIntent, "Share using"));
                        break;
                    case 7:
                        // Logging out removes the stored "INFO" preference and flips the shared
                        // flag. The visible labels stay until onMenuClicked rebuilds the adapter.
                        if(isloggedIn[0])
                        {
                            SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO",MODE_PRIVATE);
                            if(sharedPreferences.contains("INFO"))
                            {
                                sharedPreferences.edit().remove("INFO").apply();
                                isloggedIn[0] =false;
                                PagesSingleton.getSingletonInstance().makeCustomToast(BusinessDetails.this,"Logged Out!",true);
                            }
                        }
                        else
                        {
                            Intent i = new Intent(BusinessDetails.this,Login.class);
                            startActivity(i);
                        }
                        break;
                    case 8:
                        // Opens the screen for reporting a missing business. The empty image and
                        // video sections open the same screen.
                        Intent i = new Intent(BusinessDetails.this,ReportBusiness.class);
                        startActivity(i);
                        break;
                    case 9:
                        i = new Intent(BusinessDetails.this,Preferences.class);
                        startActivity(i);
                        break;
                    default:
                        Toast.makeText(BusinessDetails.this, "Coming Soon", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }


    /**
     * Click handler that only hides the menu overlay. The adapter stays set for the next time it
     * opens.
     */
    public void onMenuBackPressed(View button) {
        menu_RelativeLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The "bDetails" key written here is the one onRestoreInstanceState checks to decide
        // between redrawing and fetching again.
        super.onSaveInstanceState(outState);
        // Nothing is saved before the details arrive; restore then asks for them again.
        if (businessDetails != null)
            outState.putString("bDetails", businessDetails.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!savedInstanceState.containsKey("bDetails")) {
            getBusinessDetails(businessID);
            return;
        }
        try {
            // The saved string is the full service response, so showStuff gets the same input it
            // got from the live fetch, and businessDetails is filled again for the next save.
            businessDetails = new JSONObject(savedInstanceState.getString("bDetails"));
            showStuff(businessDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a two-item floating menu. The builder ids 0 and 1 are the values the click listener
     * receives as i. The 0 and 50 delays stagger the items' entry animation.
     */
    public void showFloatingMenu() {
        FloatingActionItem item1 = new FloatingActionItem.Builder(0)
                .withResId(R.drawable.add_to_contact2)
                .withDelay(0)
                .withPadding(10)
                .build();
        FloatingActionItem item2 = new FloatingActionItem.Builder(1)
                .withResId(R.drawable.share)
                .withDelay(50)
                .withPadding(10)
                .build();

        mFloatingMenu = new FloatingActionMenu.Builder(this)
                .addItem(item1)
                .addItem(item2)
                .withGravity(10)
                .withDirection(FloatingActionMenu.Direction.Vertical)
                .animationDuration(300)
                .animationInterpolator(new OvershootInterpolator())
                .visible(true)
                .build();
        mFloatingMenu.setOnItemClickListener(new FloatingActionMenu.OnItemClickListener() {

            @Override
            public void onItemClick(FloatingActionMenu floatingActionMenu, int i) {
                // Both items need the details, which may not have arrived yet.
                if (business_details == null)
                    return;
                // Item 0 adds the business to the device contacts. A missing BusinessPhone or
                // BusinessName throws, and the catch means nothing opens.
                if (i == 0) {
                    try {
                        String phone = business_details.getString("BusinessPhone");
                        String businessName = business_details.getString("BusinessName");
                        AddBusinesstoContact(businessName, phone, postalCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Item 1 shares a one-line HTML message naming the business through the system
                // chooser.
                if (i == 1) {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/html");
                    try {
                        String businessName = business_details.getString("BusinessName");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Check out " + businessName + " on AreaGuide app.</p>"));

                        startActivity(Intent.createChooser(sharingIntent, "Share using"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public void onMenuClicked2(View button) {
    }


    /**
     * Posts the user-device JSON and business id to save a favorite. The reply must hold an
     * "access" object, which is saved before the result flag is read. If "access" is missing or
     * the reply is not JSON, the exception is caught and the icon and flag stay unchanged.
     */
    public void setFavorite() {
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(BusinessDetails.this);
        final JSONObject sendingJSON = new JSONObject();
        try {
            sendingJSON.put("UserDevice", userDevice);
            sendingJSON.put("BusinessId", businessID);
            String url = "https://api.directory.example/api/Users/SaveFavouriteBusiness";
            final AsyncServiceCall asyncClass = new AsyncServiceCall(BusinessDetails.this);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

                @Override
                public void onPreExecuteConcluded() {

                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    Log.d("Result in main class", result);
                    // The view changes are posted through runOnUiThread, so they run on the main
                    // thread whichever thread calls the listener.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject accessToken = jsonObject.getJSONObject("access");
                                PagesSingleton.getSingletonInstance().SaveRegThings(accessToken);
                                // Only a true IsFavouriteSaved switches the icon to favorite1 and
                                // sets isfav. Otherwise a toast is shown and the state stays
                                // unfavorited.
                                if (jsonObject.getBoolean("IsFavouriteSaved")) {
                                    btn_menu.setImageResource(R.drawable.favorite1);
                                    isfav = true;
                                } else
                                    PagesSingleton.getSingletonInstance().makeToast(BusinessDetails.this, "Error Setting Favorite");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });

            // All service calls here pass the arguments as method, URL, request body.
            asyncClass.execute("POST", url, sendingJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            PagesSingleton.getSingletonInstance().makeToast(BusinessDetails.this, "Some Exception Occured");
        }
    }

    /**
     * Mirror of setFavorite against the remove endpoint. Success is read from IsFavouriteUnset,
     * and on success the icon goes back to favorite and isfav to false.
     */
    public void setUnFavorite() {
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(BusinessDetails.this);
        final JSONObject sendingJSON = new JSONObject();
        try {
            sendingJSON.put("UserDevice", userDevice);
            sendingJSON.put("BusinessId", businessID);
            String url = "https://api.directory.example/api/Users/RemoveFavouriteBusiness";
            final AsyncServiceCall asyncClass = new AsyncServiceCall(BusinessDetails.this);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

                @Override
                public void onPreExecuteConcluded() {

                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    Log.d("Result in main class", result);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject accessToken = jsonObject.getJSONObject("access");
                                PagesSingleton.getSingletonInstance().SaveRegThings(accessToken);
                                if (jsonObject.getBoolean("IsFavouriteUnset")) {
                                    btn_menu.setImageResource(R.drawable.favorite);
                                    isfav = false;
                                } else
                                    PagesSingleton.getSingletonInstance().makeToast(BusinessDetails.this, "Error Setting Favorite");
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
            PagesSingleton.getSingletonInstance().makeToast(BusinessDetails.this, "Some Exception Occured");
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Fills every section from one response object. Each optional part is guarded by has(). A
     * string equal to "null" is treated as absent, because org.json's getString returns that text
     * for a JSON null. The whole body is one try block, so a JSONException from a required key
     * stops all the sections after it.
     */
    public void showStuff(JSONObject business_detail_object) {
        try {
            // Set first, because the floating menu, the image viewer and the phone section all
            // read the inner object.
            business_details = business_detail_object.getJSONObject("BusinessDetails");
            // IsSetAsFavouriteforGivenDevice must be present. A missing key throws and ends the
            // method before anything else is filled.
            if (business_detail_object.getBoolean("IsSetAsFavouriteforGivenDevice")) {
                btn_menu.setImageResource(R.drawable.favorite1);
                isfav = true;
            }
            if (business_details.has("BusinessDescription")) {
                // A "null" description shows a placeholder. Any other value is rendered as HTML,
                // so tags in the text become styling.
                if (business_details.getString("BusinessDescription").equalsIgnoreCase("null"))
                    txt_description.setText("No Description Available");
                else {
                    String description = business_details.getString("BusinessDescription");
                    txt_description.setText(Html.fromHtml(description));
                }
            }
            // Both the label and its heading are shown or hidden together, depending on whether
            // the language string is "null".
            if (business_details.has("BusinessLanguages")) {
                String languages = business_details.getString("BusinessLanguages");
                if (!languages.equalsIgnoreCase("null")) {
                    txt_languages.setVisibility(View.VISIBLE);
                    business_languages_tag.setVisibility(View.VISIBLE);
                    txt_languages.setText(languages);
                } else {
                    txt_languages.setVisibility(View.GONE);
                    business_languages_tag.setVisibility(View.GONE);
                }
            }
            // The name fills both the heading and the page title, and it labels the analytics
            // "open" event.
            if (business_details.has("BusinessName")) {
                tv_heading.setText(business_details.getString("BusinessName"));
                tv_PageTitle.setText(business_details.getString("BusinessName"));
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Bussiness Opened (Android)")
                        .setAction("open")
                        .setLabel(business_details.getString("BusinessName")).build());
            } else
                tv_heading.setText("Business Name not defined");
            if (business_details.has("IconImage")) {
                imageLoader.displayImage(business_details.getString("IconImage"), businessImage);
            }
            // Builds the address from the parts that are not "null", separated by single spaces.
            // For example, address "12 Main St", City "Springfield", Province "null" and Pincode
            // "12345" give "12 Main St Springfield 12345". If only the address is "null", the
            // result starts with a space.
            String displayString = "";
            if (business_details.has("BusinessAddress")) {
                if (!business_details.getString("BusinessAddress").equalsIgnoreCase("null")) {
                    displayString = business_details.getString("BusinessAddress");
                }
                if (business_details.has("City")) {
                    String businessCity = business_details.getString("City");
                    if (!businessCity.equalsIgnoreCase("null"))
                        displayString += " " + business_details.getString("City");
                }
                if (business_details.has("Province")) {
                    String businessProvince = business_details.getString("Province");
                    if (!businessProvince.equalsIgnoreCase("null"))
                        displayString += " " + business_details.getString("Province");
                }
                if (business_details.has("Pincode")) {
                    String businessPin = business_details.getString("Pincode");
                    if (!businessPin.equalsIgnoreCase("null")) {
                        // Stored so the add-to-contact action can pass it along.
                        postalCode = business_details.getString("Pincode");
                        displayString += " " + business_details.getString("Pincode");
                    }
                }
                // Written here and again after the website and phone lines are added, so the later
                // write decides the final text.
                if (!displayString.equalsIgnoreCase(""))
                    tv_address.setText(displayString);
                else
                    tv_address.setText("");
            }
            if (business_details.has("Rating")) {
                // The rating string is parsed as an integer by handleRating. A value such as "4.5"
                // fails to parse and is ignored, which leaves the stars as the layout drew them.
                if (business_details.get("Rating") != null) {
                    star_view.setVisibility(View.VISIBLE);
                    String business_rating = business_details.getString("Rating");
                    handleRating(business_rating);
                } else
                    star_view.setVisibility(View.INVISIBLE);
            }
            // ArrayAdapter takes its row count from the placeholder Object[], while each row's
            // data comes from the JSONArray at the same position. The two must have the same
            // length. For example, 3 related businesses give 3 empty strings and 3 rows.
            if (business_detail_object.has("RelatedFeaturedBusinesses")) {
                try {
                    related_businessArray = business_detail_object.getJSONArray("RelatedFeaturedBusinesses");
                    if (related_businessArray == null || related_businessArray.length() == 0) {
                        relatedTag.setVisibility(View.GONE);
                        related_business_list.setVisibility(View.GONE);
                    } else {
                        Object[] objects = new Object[related_businessArray.length()];
                        for (int i = 0; i < related_businessArray.length(); i++)
                            objects[i] = "";
                        ListAdapter_relatedUnrelated listAdapter_relatedUnrelated = new ListAdapter_relatedUnrelated(BusinessDetails.this, R.layout.custom_business_cat, R.id.tv_description, objects, related_businessArray, BusinessDetails.this);
                        related_business_list.setAdapter(listAdapter_relatedUnrelated);
                        // Sets the list's height to the sum of its rows, so every row shows inside
                        // the page's scroll view.
                        setListViewHeightBasedOnChildren(related_business_list);
                        related_business_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens another instance of this screen with the tapped business
                                // as the extra. That object must hold one of the id keys onCreate
                                // looks for.
                                Intent i = new Intent(BusinessDetails.this, BusinessDetails.class);
                                try {
                                    i.putExtra("Business_Details", related_businessArray.getJSONObject(position).toString());
                                    startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (Exception ae) {
                    relatedTag.setVisibility(View.GONE);
                    related_business_list.setVisibility(View.GONE);
                    ae.printStackTrace();
                }
            }
            if (business_detail_object.has("NonRelatedFeaturedBusiness")) {
                try {
                    unrelated_businessObject = business_detail_object.getJSONObject("NonRelatedFeaturedBusiness");
                    if (unrelated_businessObject == null || unrelated_businessObject.length() == 0) {
                        unrelatedTag.setVisibility(View.GONE);
                        unrelated_business_list.setVisibility(View.GONE);
                    } else {
                        // The single object is wrapped in a one-element array and paired with a
                        // one-slot placeholder array, so the same adapter and click handling as
                        // the related list can be reused.
                        final JSONArray sendingArray = new JSONArray();
                        sendingArray.put(unrelated_businessObject);
                        Object[] objects = new Object[1];
                        for (int i = 0; i < 1; i++)
                            objects[i] = "";
                        ListAdapter_relatedUnrelated listAdapter_relatedUnrelated = new ListAdapter_relatedUnrelated(BusinessDetails.this, R.layout.custom_business_cat, R.id.tv_description, objects, sendingArray, BusinessDetails.this);
                        unrelated_business_list.setAdapter(listAdapter_relatedUnrelated);
                        setListViewHeightBasedOnChildren(unrelated_business_list);
                        unrelated_business_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent i = new Intent(BusinessDetails.this, BusinessDetails.class);
                                try {
                                    i.putExtra("Business_Details", sendingArray.getJSONObject(position).toString());
                                    startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (Exception ae) {
                    unrelatedTag.setVisibility(View.GONE);
                    unrelated_business_list.setVisibility(View.GONE);
                    ae.printStackTrace();
                }
                // After the lists are filled and sized, the page is moved back to the top 20 ms
                // later. This runs only when the response has a NonRelatedFeaturedBusiness key.
                scrollView_detail_page.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView_detail_page.setSmoothScrollingEnabled(true);
                        scrollView_detail_page.scrollTo(0, 0);
                        scrollView_detail_page.smoothScrollTo(-10, 0);
                    }
                }, 20);
            }
            // With no website, or the text "null", the button shows a placeholder and has no click
            // action. Otherwise the website is added to the address text and the button opens it.
            if (business_details.has("BusinessWebsite")) {
                if (business_details.get("BusinessWebsite") == null && business_details.get("BusinessWebsite").toString().equalsIgnoreCase("null")) {
                    btn_website.setText("No Website Available");
                    btn_website.setOnClickListener(null);
                } else {
                    final String website = business_details.getString("BusinessWebsite");
                    if (website.equalsIgnoreCase("null")) {
                        btn_website.setText("No Website Available");
                        btn_website.setTextSize(12f);
                        btn_website.setOnClickListener(null);
                    } else {
                        displayString += "\nWebsite: " + website;
                        btn_website.setVisibility(View.VISIBLE);
                        btn_website.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String website_show = website;
                                if (!website.contains("://"))
                                    website_show = "http://" + website;
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website_show));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }
            } else {
                btn_website.setText("No Website Available");
                btn_website.setOnClickListener(null);
            }
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            // The number is also added to the address text. BusinessName is read here as well, so
            // a missing name throws and ends the method.
            if (business_details.has("BusinessPhone")) {
                final String phone;
                if (business_details.get("BusinessPhone") != null) {
                    phone = business_details.getString("BusinessPhone");
                    displayString += "\nPhone: " + phone;
                    final String businessName = business_details.getString("BusinessName");
                    btn_phone.setVisibility(View.VISIBLE);
                    final String postalCode = this.postalCode;
                    btn_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + phone));
                            startActivity(callIntent);

                        }
                    });
                } else
                    btn_phone.setVisibility(View.GONE);
            } else
                btn_phone.setVisibility(View.GONE);
            // Final address text. With the example above, a website and phone give three lines:
            // the address line, then "Website: …", then "Phone: …".
            if (!displayString.equalsIgnoreCase(""))
                tv_address.setText(displayString);
            else
                tv_address.setText("");
            // Directions, deals and the map marker are all inside this branch, so a response
            // without both Lati and Longi shows none of them. The directions link joins the user's
            // stored coordinates and the business's "lat,long", and opens in the in-app
            // CommonWebview.
            if (business_details.has("Lati") && business_details.has("Longi")) {
                String lati = business_details.getString("Lati");
                String longi = business_details.getString("Longi");
                final String userLatiLongi = PagesSingleton.getSingletonInstance().getUserLatiLongi(BusinessDetails.this);
                final String destinationLatiLongi = lati + "," + longi;
                btn_directions.setVisibility(View.VISIBLE);
                btn_directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://maps.google.com/maps?saddr=" + userLatiLongi + "&daddr=" + destinationLatiLongi;
                        Intent intent = new Intent(BusinessDetails.this, CommonWebview.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                });
                // When Deals is present, CouponsOptedSoFar and MaxFreeCouponsAllowed are required.
                // A Deals value that is not an array is replaced by an empty one, which hides the
                // deals section.
                if (business_detail_object.has("Deals")) {
                    final boolean isRegistered = PagesSingleton.getSingletonInstance().isUserLoggedIn(BusinessDetails.this);
                    String couponsUsed = business_detail_object.getString("CouponsOptedSoFar");
                    String couponsAllowed = business_detail_object.getString("MaxFreeCouponsAllowed");
                    if (business_detail_object.get("Deals") instanceof JSONArray) {
                        JSONArray deals = business_detail_object.getJSONArray("Deals");
                        ShowCoupons(deals, isRegistered, couponsUsed, couponsAllowed);
                    } else {
                        JSONArray deals = new JSONArray();
                        ShowCoupons(deals, isRegistered, couponsUsed, couponsAllowed);
                    }
                } else {
                    JSONArray deals = new JSONArray();
                    ShowCoupons(deals, false, "", "");
                }
                // The marker and a camera move at zoom level 15 happen only once the map exists.
                // Without a map, the coordinates are still parsed but nothing is drawn.
                double lat = Double.parseDouble(lati);
                double longitude = Double.parseDouble(longi);
                LatLng latLng = new LatLng(lat, longitude);
                if (mMap != null) {
                mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(business_details.getString("BusinessName"))
                                .draggable(false)
                );
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, 15));
                }

            } else {
                btn_directions.setVisibility(View.GONE);
            }
            // Timings, services and reviews follow the same pattern: a value that is not a
            // JSONArray becomes an empty array, which makes each helper hide or skip its section.
            if (business_detail_object.has("BusinessTimings")) {
                if (business_detail_object.get("BusinessTimings") instanceof JSONArray) {
                    JSONArray businessTimings = business_detail_object.getJSONArray("BusinessTimings");
                    ShowBusinessTimings(businessTimings);
                } else {
                    JSONArray businessTimings = new JSONArray();
                    ShowBusinessTimings(businessTimings);
                }
            }
            if (business_detail_object.has("BusinessServices")) {
                if (business_detail_object.get("BusinessServices") instanceof JSONArray) {
                    JSONArray businessServices = business_detail_object.getJSONArray("BusinessServices");
                    ShowBusinessServices(businessServices);
                } else {
                    JSONArray businessServices = new JSONArray();
                    ShowBusinessServices(businessServices);
                }
            }
            if (business_detail_object.has("BusinessReviews")) {
                if (business_detail_object.get("BusinessReviews") instanceof JSONArray) {
                    JSONArray businessReviews = business_detail_object.getJSONArray("BusinessReviews");
                    ShowReviews(businessReviews);
                } else {
                    JSONArray businessReviews = new JSONArray();
                    ShowReviews(businessReviews);
                }

            }
            // If ShowImages throws on the real array, it is called again with an empty array,
            // which adds the "No Pictures" button to whatever was already added.
            if (business_details.has("AllImages")) {
                if (business_details.get("AllImages") instanceof JSONArray) {
                    JSONArray imagesArray = business_details.getJSONArray("AllImages");
                    try {
                        ShowImages(imagesArray);
                    } catch (Exception e) {
                        JSONArray imagesArray1 = new JSONArray();
                        ShowImages(imagesArray1);
                    }

                } else {
                    JSONArray imagesArray = new JSONArray();
                    ShowImages(imagesArray);
                }
            }
            // The videos section uses the same fallback pattern as the images section.
            if (business_details.has("Allvideos")) {
                if (business_details.get("Allvideos") instanceof JSONArray) {
                    JSONArray videosArray = business_details.getJSONArray("Allvideos");
                    try {
                        ShowVideos(videosArray);
                    } catch (Exception e) {
                        JSONArray videosarray = new JSONArray();
                        ShowVideos(videosarray);
                    }

                } else {
                    JSONArray videosArray = new JSONArray();
                    ShowVideos(videosArray);
                }

            }


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * ACTION_INSERT_OR_EDIT lets the user pick an existing contact or create a new one, prefilled
     * with the name and phone. The postal code is added only when one was found.
     */
    public void AddBusinesstoContact(String businessName, String phone, String postal) {
        Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        i.putExtra(ContactsContract.Intents.Insert.NAME, businessName);
        i.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        if (postal != null)
            i.putExtra("postal", postal);
        startActivity(i);
    }

    /**
     * Adds one 200×200 px button per image to the horizontal strip, each showing a loading
     * drawable until the image arrives. An empty array instead adds a transparent 600×75 px button
     * that opens ReportBusiness. The sizes are raw pixels, not dp.
     */
    public void ShowImages(final JSONArray imagesArray) {
        if (imagesArray.length() == 0) {
            Button button = new Button(BusinessDetails.this);
            RelativeLayout.LayoutParams shareParams_button = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            shareParams_button.width = 600;
            shareParams_button.height = 75;
            button.setLayoutParams(shareParams_button);
            button.setText("No Pictures Available. Click here to add Pictures");
            button.setBackgroundColor(Color.parseColor("#00000000"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(BusinessDetails.this,ReportBusiness.class);
                    startActivity(i);
                }
            });
            images_Layout.addView(button);
        }
        for (int i = 0; i < imagesArray.length(); i++) {
            try {
                final JSONObject tempJSONObject = imagesArray.getJSONObject(i);
                ImageButton image = new ImageButton(BusinessDetails.this);
                RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                shareParams.width = 200;
                shareParams.height = 200;
                image.setLayoutParams(shareParams);
                image.setImageResource(R.drawable.image_loading);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setBackgroundColor(getResources().getColor(R.color.app_clear_color));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every thumbnail opens ImageViewer with the whole image array and the
                        // business name, not the index of the tapped image. business_details is
                        // already set by showStuff by then.
                        try {
                            Intent i = new Intent(BusinessDetails.this, ImageViewer.class);
                            i.putExtra("Images", imagesArray.toString());
                            i.putExtra("BName", business_details.getString("BusinessName"));
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The loader fetches the image in the background and replaces the loading drawable
                // when it arrives. An entry without ImagePath throws and is skipped.
                imageLoader.displayImage(tempJSONObject.getString("ImagePath"), image);
                images_Layout.addView(image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same strip pattern as ShowImages, in the videos copy of the shared layout. The title is set
     * to "VIDEOS" because that layout is shared.
     */
    public void ShowVideos(final JSONArray videosArray) {

        TextView tv_title = (TextView) videos_horizontal_layout.findViewById(R.id.txt_title);
        tv_title.setText("VIDEOS");
        if (videosArray.length() == 0) {
            Button button = new Button(BusinessDetails.this);
            RelativeLayout.LayoutParams shareParams_button = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            shareParams_button.width = 600;
            shareParams_button.height = 75;
            button.setLayoutParams(shareParams_button);
            button.setText("No Videos Available. Click here to add Videos");
            button.setBackgroundColor(Color.parseColor("#00000000"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(BusinessDetails.this,ReportBusiness.class);
                    startActivity(i);
                }
            });
            Videos_Layout.addView(button);
        }
        for (int i = 0; i < videosArray.length(); i++) {
            try {
                final JSONObject tempJSONObject = videosArray.getJSONObject(i);
                ImageButton image = new ImageButton(BusinessDetails.this);
                RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                shareParams.width = 200;
                shareParams.height = 200;
                image.setLayoutParams(shareParams);
                image.setBackgroundResource(R.drawable.blur);
                image.setImageResource(R.drawable.play);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setBackgroundColor(getResources().getColor(R.color.app_clear_color));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(BusinessDetails.this, VideoPlayer.class);
                            i.putExtra("URL", tempJSONObject.getString("VideoPath"));
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Once the thumbnail arrives, it replaces the play icon set above. Tapping the
                // button sends that entry's VideoPath to VideoPlayer.
                imageLoader.displayImage(tempJSONObject.getString("VideoThumb"), image);

                Videos_Layout.addView(image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one extra row at the end for "View All Reviews". For example, 3 reviews give 4 rows,
     * and tapping position 3 opens UserReviews for this business. With no reviews, the list is
     * left as it is.
     */
    public void ShowReviews(final JSONArray reviewsArray) {
        if (reviewsArray.length() >= 1) {
            Object[] reviews = new Object[reviewsArray.length() + 1]; //To show last item containing View all reviews.
            for (int i = 0; i < reviewsArray.length() + 1; i++)
                reviews[i] = "";
            review_list.setAdapter(new ProductsListAdapter(BusinessDetails.this, reviews, reviewsArray, BusinessDetails.this));
            setListViewHeightBasedOnChildren(review_list);
            review_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the extra last row reacts to taps. Positions below
                    // reviewsArray.length() are individual reviews and do nothing.
                    if (i == reviewsArray.length()) {
                        Intent reviewsInent = new Intent(BusinessDetails.this, UserReviews.class);
                        reviewsInent.putExtra("BusinessID", businessID);
                        startActivity(reviewsInent);
                    }
                }
            });
        }
    }

    /**
     * Shows one card per deal. An empty array hides the whole deals section. Tapping a card asks
     * for confirmation: a user who is not registered is sent to Login, and a registered user goes
     * to CouponGeneration with the deal id and the user id.
     */
    public void ShowCoupons(JSONArray dealsArray, final boolean isRegistered, final String couponsUsed, final String couponsAllowed) {

        TextView tv_title = (TextView) coupons_horizontal.findViewById(R.id.txt_title);
        tv_title.setText("Deals");
        if (dealsArray.length() == 0)
            coupons_horizontal.setVisibility(View.GONE);
        for (int i = 0; i < dealsArray.length(); i++) {
            try {
                final JSONObject tempJSONObject_coupons = dealsArray.getJSONObject(i);
                // The deal id must be present. A missing Id skips the card through the outer
                // catch.
                final String dealID = tempJSONObject_coupons.getString("Id");
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The container is passed only to supply layout parameters. The view is not
                // attached there, and it is later given explicit LinearLayout params and added to
                // coupons_Layout.
                View view = inflater.inflate(R.layout.custom_coupons, coupons_horizontal, false);
                try {
                    String text_to_show = tempJSONObject_coupons.getString("BusinessName") + "\n" + tempJSONObject_coupons.getString("Conditions");
                    TextView tv_heading = (TextView) view.findViewById(R.id.tv_coupons_title);
                    tv_heading.setText(text_to_show);
                    if (tempJSONObject_coupons.has("BusinessIcon")) {
                        ImageView image_bg = (ImageView) view.findViewById(R.id.tv_coupons_image);
                        String iconImage = tempJSONObject_coupons.getString("BusinessIcon");
                        if (iconImage != null)
                            imageLoader.displayImage(iconImage, image_bg);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent couponIntent = new Intent(BusinessDetails.this, BusinessDetails.class);
                            try {
                                AlertDialog.Builder alert = new AlertDialog.Builder(BusinessDetails.this);
                                alert.setTitle("Area Guide");
                                String message;
                                if (!isRegistered)
                                    message = "You need to register with Area Guide before you can generate a coupon.";
                                else
                                    message = "You have generated " + couponsUsed + "/" + couponsAllowed + ".Every coupon is valid for next 24 hours. Do you want to generate this coupon?";
                                alert.setMessage(message);
                                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (!isRegistered) {
                                            Intent loginIntent = new Intent(BusinessDetails.this, Login.class);
                                            startActivity(loginIntent);
                                        } else {
                                            final String userID = PagesSingleton.getSingletonInstance().getUserID(BusinessDetails.this);
                                            Log.d("UID", userID);
                                            Intent couponIntent = new Intent(BusinessDetails.this, CouponGeneration.class);
                                            couponIntent.putExtra("DealID", dealID);
                                            couponIntent.putExtra("UserID", userID);
                                            startActivity(couponIntent);
                                        }
                                    }
                                });
                                alert.setNegativeButton("No", null);
                                AlertDialog alertDialog = alert.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Converts 150 × 170 dp to pixels for this screen. For example, at density 2.0
                    // a card is 300 × 340 px.
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150, getResources().getDisplayMetrics());
                    int Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,170,getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, Height);
                    lp.setMargins(3, 1, 3, 1);
                    view.setLayoutParams(lp);
                    coupons_Layout.addView(view);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click handler that opens a rating dialog. Tapping star n lights stars 1 to n and sets the
     * stars field to n. The dialog is not cancelable, so only Cancel or a successful save in
     * BusinessRating closes it.
     */
    public void onReviewClicked(View button) {
        ///////////////CUSTOM DIALOG///////////////
        dialog = new Dialog(BusinessDetails.this);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.setTitle("Rate the Business");
        // Copies the window's current attributes and then widens the dialog to the full screen
        // width with content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        final EditText et_review = (EditText) dialog.findViewById(R.id.et_review);
        final ImageButton star1 = (ImageButton) dialog.findViewById(R.id.star1);
        final ImageButton star2 = (ImageButton) dialog.findViewById(R.id.star2);
        final ImageButton star3 = (ImageButton) dialog.findViewById(R.id.star3);
        final ImageButton star4 = (ImageButton) dialog.findViewById(R.id.star4);
        final ImageButton star5 = (ImageButton) dialog.findViewById(R.id.star5);
        star1.setImageResource(R.drawable.star_off_large);
        star2.setImageResource(R.drawable.star_off_large);
        star3.setImageResource(R.drawable.star_off_large);
        star4.setImageResource(R.drawable.star_off_large);
        star5.setImageResource(R.drawable.star_off_large);
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.star_on_large);
                star2.setImageResource(R.drawable.star_off_large);
                star3.setImageResource(R.drawable.star_off_large);
                star4.setImageResource(R.drawable.star_off_large);
                star5.setImageResource(R.drawable.star_off_large);
                stars = 1;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.star_on_large);
                star2.setImageResource(R.drawable.star_on_large);
                star3.setImageResource(R.drawable.star_off_large);
                star4.setImageResource(R.drawable.star_off_large);
                star5.setImageResource(R.drawable.star_off_large);
                stars = 2;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.star_on_large);
                star2.setImageResource(R.drawable.star_on_large);
                star3.setImageResource(R.drawable.star_on_large);
                star4.setImageResource(R.drawable.star_off_large);
                star5.setImageResource(R.drawable.star_off_large);
                stars = 3;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.star_on_large);
                star2.setImageResource(R.drawable.star_on_large);
                star3.setImageResource(R.drawable.star_on_large);
                star4.setImageResource(R.drawable.star_on_large);
                star5.setImageResource(R.drawable.star_off_large);
                stars = 4;
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.star_on_large);
                star2.setImageResource(R.drawable.star_on_large);
                star3.setImageResource(R.drawable.star_on_large);
                star4.setImageResource(R.drawable.star_on_large);
                star5.setImageResource(R.drawable.star_on_large);
                stars = 5;
            }
        });
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_save);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the rating
                BusinessRating(stars, et_review.getText().toString());
            }
        });

        Button dialogButton_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        dialogButton_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * Posts the rating and comment. Nothing happens on the screen unless the reply's access object
     * says the token is valid. Then the token is saved, and IsRatingSaved chooses between the
     * success toast (which also closes the dialog) and the retry toast.
     */
    public void BusinessRating(int rating, String review) {
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(BusinessDetails.this);
        JSONObject sendingJsonObject = new JSONObject();
        try {
            sendingJsonObject.put("UserDevice", userDevice);
            sendingJsonObject.put("BusinessId", businessID);
            sendingJsonObject.put("BusinessRating", rating);
            sendingJsonObject.put("UserComment", review);
            String url = "https://api.directory.example/api/Users/SaveBusinessRating";
            final AsyncServiceCall asyncClass = new AsyncServiceCall(BusinessDetails.this);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

                @Override
                public void onPreExecuteConcluded() {

                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    Log.d("Result in main class", result);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                JSONObject responseJson = new JSONObject(result);
                                JSONObject accessTokenJSOnObject = responseJson.getJSONObject("access");
                                if (accessTokenJSOnObject.getBoolean("IsAccessTokenValid")) {
                                    PagesSingleton.getSingletonInstance().SaveRegThings(accessTokenJSOnObject);
                                    if (responseJson.getBoolean("IsRatingSaved")) {
                                        LayoutInflater li = getLayoutInflater();
                                        View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                                        TextView tv_message = (TextView) layout.findViewById(R.id.custom_toast_message);
                                        ImageView iv_icon = (ImageView) layout.findViewById(R.id.custom_toast_image);
                                        tv_message.setText("Rating saved Successfully. Thanks for Rating");
                                        iv_icon.setImageResource(R.drawable.tick);
                                        Toast toast = new Toast(BusinessDetails.this);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();
                                        // Uses the dialog field set by onReviewClicked. That is
                                        // what closes the rating dialog after a successful save.
                                        dialog.dismiss();
                                    } else {
                                        LayoutInflater li = getLayoutInflater();
                                        View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                                        TextView tv_message = (TextView) layout.findViewById(R.id.custom_toast_message);
                                        ImageView iv_icon = (ImageView) layout.findViewById(R.id.custom_toast_image);
                                        tv_message.setText("Could not save Rating. Please try again!");
                                        iv_icon.setImageResource(R.drawable.tick);
                                        Toast toast = new Toast(BusinessDetails.this);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                }
            });
            asyncClass.execute("POST", url, sendingJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the products section depending on whether there are any items, then writes
     * one entry per item as "► Title", a newline, three tabs and the description. For example,
     * Title "Repair" with Description "Phones" gives "► Repair\n\t\t\tPhones\n". An item missing
     * either key is skipped.
     */
    public void ShowBusinessServices(JSONArray servicesArray) {
        if (servicesArray.length() == 0) {
            business_products_tag.setVisibility(View.GONE);
            tv_products.setVisibility(View.GONE);
        } else {
            business_products_tag.setVisibility(View.VISIBLE);
            tv_products.setVisibility(View.VISIBLE);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < servicesArray.length(); i++) {
            try {
                JSONObject tempObject = servicesArray.getJSONObject(i);
                String product = tempObject.getString("Title");
                String description = tempObject.getString("Description");
                stringBuilder.append("\u25BA " + product);
                stringBuilder.append("\n" + "\t\t\t" + description + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tv_products.setText(stringBuilder.toString());

    }

    /**
     * Each day row stays visible only if an entry for that weekday (compared without regard to
     * case) has a FromTime other than "null" and IsOpenToday true. Rows are only ever hidden here.
     * When one day has several entries, the last one sets both the text and the flag. An entry
     * missing any key is skipped, so its day is hidden.
     */
    public void ShowBusinessTimings(JSONArray timingsArray) {
        if (timingsArray.length() == 0)
            business_timings_tag.setVisibility(View.GONE);
        Boolean isMon = false, isTues = false, isWed = false, isThurs = false, isFri = false, isSat = false, isSun = false;
        for (int i = 0; i < timingsArray.length(); i++) {
            try {
                JSONObject tempJsonObject = timingsArray.getJSONObject(i);
                String weekday = tempJsonObject.getString("WeekDay");
                String fromTime = tempJsonObject.getString("FromTime");

                String toTime = tempJsonObject.getString("ToTime");

                // For example, FromTime "09:00" and ToTime "17:00" show "09:00 to 17:00", and the
                // open-now label appears when IsCurrentTime is true.
                String time_displayString = fromTime + " to " + toTime;
                boolean iscurrent = tempJsonObject.getBoolean("IsCurrentTime");
                boolean isopentoday = tempJsonObject.getBoolean("IsOpenToday");

                if (weekday.equalsIgnoreCase("monday")) {
                    mon_time.setText(time_displayString);
                    if (iscurrent)
                        mon_open.setVisibility(View.VISIBLE);
                    else
                        mon_open.setVisibility(View.GONE);

                    isMon = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isMon = false;
                    if (!isopentoday)
                        isMon = false;

                }
                if (weekday.equalsIgnoreCase("tuesday")) {
                    tue_time.setText(time_displayString);
                    if (iscurrent)
                        tue_open.setVisibility(View.VISIBLE);
                    else
                        tue_open.setVisibility(View.GONE);

                    isTues = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isTues = false;
                    if (!isopentoday)
                        isTues = false;
                }
                if (weekday.equalsIgnoreCase("wednesday")) {
                    wed_time.setText(time_displayString);
                    if (iscurrent)
                        wed_open.setVisibility(View.VISIBLE);
                    else
                        wed_open.setVisibility(View.GONE);
                    isWed = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isWed = false;
                    if (!isopentoday)
                        isWed = false;
                }
                if (weekday.equalsIgnoreCase("thursday")) {
                    thu_time.setText(time_displayString);
                    if (iscurrent)
                        thu_open.setVisibility(View.VISIBLE);
                    else
                        thu_open.setVisibility(View.GONE);
                    isThurs = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isThurs = false;
                    if (!isopentoday)
                        isThurs = false;
                }
                if (weekday.equalsIgnoreCase("friday")) {
                    fri_time.setText(time_displayString);
                    if (iscurrent)
                        fri_open.setVisibility(View.VISIBLE);
                    else
                        fri_open.setVisibility(View.GONE);
                    isFri = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isFri = false;
                    if (!isopentoday)
                        isFri = false;
                }
                if (weekday.equalsIgnoreCase("saturday")) {
                    sat_time.setText(time_displayString);
                    if (iscurrent)
                        sat_open.setVisibility(View.VISIBLE);
                    else
                        sat_open.setVisibility(View.GONE);
                    isSat = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isSat = false;
                    if (!isopentoday)
                        isSat = false;
                }
                if (weekday.equalsIgnoreCase("sunday")) {
                    sun_time.setText(time_displayString);
                    if (iscurrent)
                        sun_open.setVisibility(View.VISIBLE);
                    else
                        sun_open.setVisibility(View.GONE);
                    isSun = true;
                    if (fromTime.equalsIgnoreCase("null"))
                        isSun = false;
                    if (!isopentoday)
                        isSun = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!isMon)
            lay_mon.setVisibility(View.GONE);
        if (!isTues)
            lay_tue.setVisibility(View.GONE);
        if (!isWed)
            lay_wed.setVisibility(View.GONE);
        if (!isThurs)
            lay_thu.setVisibility(View.GONE);
        if (!isFri)
            lay_fri.setVisibility(View.GONE);
        if (!isSat)
            lay_sat.setVisibility(View.GONE);
        if (!isSun)
            lay_sun.setVisibility(View.GONE);
    }

    /**
     * Reads the first two characters as a 24-hour hour and appends the rest after a colon. For
     * example, "0930" gives "9:30 AM", "1215" gives "12:15 PM", "1545" gives "3:45 PM" and "2400"
     * gives "12:00 AM". Input that is shorter or not numeric comes back unchanged.
     */
    public String convertTime(String timed) {
        String time_return = timed;
        try {
            int time = Integer.parseInt(timed.substring(0, 2));
            String secondhalf = timed.substring(2, timed.length());
            if (time <= 12) {
                if (time == 12)
                    time_return = time + ":" + secondhalf + " PM";
                else
                    time_return = time + ":" + secondhalf + " AM";
            } else {
                int exactTime = time - 12;
                if (exactTime == 12)
                    time_return = exactTime + ":" + secondhalf + " AM";
                else
                    time_return = exactTime + ":" + secondhalf + " PM";
            }
        } catch (Exception e) {
            time_return = timed;
        }
        return time_return;
    }

    /**
     * Lights stars 1 to n for ratings 1 to 5 without turning off the others, so it assumes the
     * stars start dark. 0 changes nothing, other integers turn all five off, and a non-integer is
     * ignored.
     */
    public void handleRating(String stars) {
        try {
            int rating = Integer.parseInt(stars);
            switch (rating) {
                case 0:
                    break;
                case 1:
                    star1.setImageResource(R.drawable.star_on);
                    break;
                case 2:
                    star1.setImageResource(R.drawable.star_on);
                    star2.setImageResource(R.drawable.star_on);
                    break;
                case 3:
                    star1.setImageResource(R.drawable.star_on);
                    star2.setImageResource(R.drawable.star_on);
                    star3.setImageResource(R.drawable.star_on);
                    break;
                case 4:
                    star1.setImageResource(R.drawable.star_on);
                    star2.setImageResource(R.drawable.star_on);
                    star3.setImageResource(R.drawable.star_on);
                    star4.setImageResource(R.drawable.star_on);
                    break;
                case 5:
                    star1.setImageResource(R.drawable.star_on);
                    star2.setImageResource(R.drawable.star_on);
                    star3.setImageResource(R.drawable.star_on);
                    star4.setImageResource(R.drawable.star_on);
                    star5.setImageResource(R.drawable.star_on);
                    break;
                default:
                    star1.setImageResource(R.drawable.star_off);
                    star2.setImageResource(R.drawable.star_off);
                    star3.setImageResource(R.drawable.star_off);
                    star4.setImageResource(R.drawable.star_off);
                    star5.setImageResource(R.drawable.star_off);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sums the measured height of every row plus the dividers between them, and stores the total
     * in the list's layout params. For example, 3 rows of 100 px with a 2 px divider give 300 +
     * 2×2 = 304 px. An empty adapter gives a height of minus the divider height, and a missing
     * adapter returns early.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so the adapters here reuse one row
            // view for every measurement.
            view = listAdapter.getView(i, view, listView);
            // Rows inflated with a null parent have no layout params. Only the first call can
            // return a new view, so setting params once covers every later pass.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    }


    public void onBackPressed(View v) {
        finish();
    }


    /**
     * Posts the user device (with the user id added) and the business id. The reply's access data
     * is saved when IsDeviceFound is true. The page is filled only when IsDetailsFound and
     * IsDeviceFound are both true, and otherwise it stays empty. A reply missing IsDeviceFound
     * throws and is caught.
     */
    public void getBusinessDetails(final String BusinessID) {
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(BusinessDetails.this);
        try {
            final String userID = PagesSingleton.getSingletonInstance().getUserID(BusinessDetails.this);
            userDevice.put("UserId", userID);
            final JSONObject sendingJSON = new JSONObject();
            sendingJSON.put("UserDevice", userDevice);
            sendingJSON.put("BusinessId", BusinessID);
            Log.d("USERDEVICE", userDevice.toString());
            String url = "https://api.directory.example/api/Businesses/GetBusinessDetail";
            final AsyncServiceCall asyncClass = new AsyncServiceCall(BusinessDetails.this);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {

                @Override
                public void onPreExecuteConcluded() {

                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    Log.d("Result in main class", result);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Log.d("JSONNNN", result);
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getBoolean("IsDeviceFound")) {
                                    JSONObject accessObject = jsonObject.getJSONObject("access");
                                    PagesSingleton.getSingletonInstance().SaveRegThings(accessObject);
                                }
                                if (jsonObject.has("IsDetailsFound") && jsonObject.getBoolean("IsDetailsFound") && jsonObject.getBoolean("IsDeviceFound")) {
                                    // Stored before drawing so onSaveInstanceState can write it
                                    // out even if showStuff stops partway through.
                                    businessDetails = jsonObject;
                                    showStuff(jsonObject);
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
     * Turns every star off first, so the result does not depend on what a recycled row showed
     * before. That matters because the related-list adapter calls this for rows it reuses. Any
     * exception, such as a non-integer rating, is ignored.
     */
    public void handleRating(ImageButton[] starArray, String stars) {
        try {
            for (ImageButton star : starArray)
                star.setImageResource(R.drawable.star_off);
            int rating = Integer.parseInt(stars);
            Log.d("Rating given", "" + rating);
            switch (rating) {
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
     * Row adapter for the related and non-related business lists. It is an inner class, so it uses
     * the activity's imageLoader and startActivity. The row count comes from the placeholder array
     * and each row's data from businessArray at the same position.
     */
    public class ListAdapter_relatedUnrelated extends ArrayAdapter {
        private JSONArray businessArray = null;
        Activity context;

        public ListAdapter_relatedUnrelated(Context context, int resource, int textViewResourceId, Object[] objects, JSONArray businessjson, Activity activity) {
            super(context, resource, textViewResourceId, objects);
            this.businessArray = businessjson;
            this.context = activity;
            DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            // Configures the image loader singleton with memory and disk caching, then points the
            // activity's imageLoader field at that singleton.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(opts).build();
            ImageLoader.getInstance().init(config);
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            try {
                // Looks up the row's views once, then keeps them in a tag for recycled rows.
                if (rowView == null) {
                    LayoutInflater inflater = this.context.getLayoutInflater();
                    rowView = inflater.inflate(R.layout.custom_business_cat, null);
                    viewHolder = new ViewHolder();
                    viewHolder.relativeLayout_main = (RelativeLayout) rowView.findViewById(R.id.relative_layout_main);
                    viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
                    viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
                    viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
                    viewHolder.star_view = (LinearLayout) rowView.findViewById(R.id.star_view);
                    viewHolder.star1 = (ImageButton) rowView.findViewById(R.id.star1);
                    viewHolder.star2 = (ImageButton) rowView.findViewById(R.id.star2);
                    viewHolder.star3 = (ImageButton) rowView.findViewById(R.id.star3);
                    viewHolder.star4 = (ImageButton) rowView.findViewById(R.id.star4);
                    viewHolder.star5 = (ImageButton) rowView.findViewById(R.id.star5);
                    viewHolder.iv_pic = (ImageView) rowView.findViewById(R.id.picture_contains);
                    viewHolder.iv_deal = (ImageView) rowView.findViewById(R.id.deal_contains);
                    viewHolder.iv_review = (ImageView) rowView.findViewById(R.id.reviews_contains);
                    viewHolder.iv_video = (ImageView) rowView.findViewById(R.id.video_contains);
                    viewHolder.distance = (TextView) rowView.findViewById(R.id.tv_distance);
                    viewHolder.call_btn = (ImageButton) rowView.findViewById(R.id.call_btn);
                    rowView.setTag(viewHolder);
                }
                // fill data
                viewHolder = (ViewHolder) rowView.getTag();
                // Recycled rows may carry visibility and background from an earlier business, so
                // they are reset before this row's data is applied.
                viewHolder.heading.setGravity(Gravity.LEFT);
                viewHolder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
                viewHolder.description.setVisibility(View.VISIBLE);
                viewHolder.businessImae.setVisibility(View.VISIBLE);
                viewHolder.star_view.setVisibility(View.VISIBLE);
                viewHolder.distance.setVisibility(View.VISIBLE);
                viewHolder.iv_deal.setVisibility(View.VISIBLE);
                viewHolder.iv_pic.setVisibility(View.VISIBLE);
                viewHolder.iv_review.setVisibility(View.VISIBLE);
                viewHolder.iv_video.setVisibility(View.VISIBLE);
                // If this row's object is missing or lacks BusinessName, the catch returns the row
                // with whatever the reset left in it.
                final JSONObject tempJsonObject = businessArray.getJSONObject(position);
                viewHolder.heading.setText("" + tempJsonObject.getString("BusinessName"));
                // Same address composition as in showStuff: parts equal to "null" are skipped and
                // the rest are joined with spaces.
                if (tempJsonObject.has("BusinessAddress")) {
                    String businessAdd = tempJsonObject.getString("BusinessAddress");
                    String displayString = "";
                    if (!businessAdd.equalsIgnoreCase("null")) {
                        displayString = tempJsonObject.getString("BusinessAddress");
                    }
                    if (tempJsonObject.has("City")) {
                        String businessCity = tempJsonObject.getString("City");
                        if (!businessCity.equalsIgnoreCase("null"))
                            displayString += " " + tempJsonObject.getString("City");
                    }
                    if (tempJsonObject.has("Province")) {
                        String businessProvince = tempJsonObject.getString("Province");
                        if (!businessProvince.equalsIgnoreCase("null"))
                            displayString += " " + tempJsonObject.getString("Province");
                    }
                    if (tempJsonObject.has("Pincode")) {
                        String businessPin = tempJsonObject.getString("Pincode");
                        if (!businessPin.equalsIgnoreCase("null"))
                            displayString += " " + tempJsonObject.getString("Pincode");
                    }
                    if (!displayString.equalsIgnoreCase(""))
                        viewHolder.description.setText(displayString);
                    else
                        viewHolder.description.setText("");
                }


                if (tempJsonObject.has("Rating")) {
                    ImageButton[] starsArray = new ImageButton[5];
                    starsArray[0] = viewHolder.star1;
                    starsArray[1] = viewHolder.star2;
                    starsArray[2] = viewHolder.star3;
                    starsArray[3] = viewHolder.star4;
                    starsArray[4] = viewHolder.star5;
                    String rating = tempJsonObject.getString("Rating");
                    handleRating(starsArray, rating);
                }

                // The icon shows only for rows with IsFeaturedBusiness equal to 1. A row with an
                // icon but no featured flag keeps the visibility set by the reset above.
                if (tempJsonObject.has("IconImage")) {
                    if (tempJsonObject.has("IsFeaturedBusiness")) {
                        if (tempJsonObject.getInt("IsFeaturedBusiness") == 1) {
                            viewHolder.businessImae.setVisibility(View.VISIBLE);
                            String iconImage = tempJsonObject.getString("IconImage");
                            imageLoader.displayImage(iconImage, viewHolder.businessImae);
                        } else
                            viewHolder.businessImae.setVisibility(View.GONE);
                    }

                } else
                    viewHolder.businessImae.setVisibility(View.GONE);
                // The call button appears only for featured businesses and opens the dialer with
                // their number.
                if (tempJsonObject.has("BusinessPhone")) {
                    if (tempJsonObject.has("IsFeaturedBusiness")) {
                        if (tempJsonObject.getInt("IsFeaturedBusiness") == 1) {
                            final String phone = tempJsonObject.getString("BusinessPhone");
                            viewHolder.call_btn.setVisibility(View.VISIBLE);
                            viewHolder.call_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    startActivity(callIntent);
                                }
                            });
                        } else
                            viewHolder.call_btn.setVisibility(View.GONE);
                    } else
                        viewHolder.call_btn.setVisibility(View.GONE);
                }

                // The "miles" value is parsed as a float and shown with two decimals and a "Km"
                // suffix. Featured rows get "AD" in front and a red background. For example,
                // "3.456" shows "3.46 Km  ", or for a featured row "AD\t\t\t3.46 Km  ".
                if (tempJsonObject.has("miles")) {
                    Float mile = Float.parseFloat(tempJsonObject.getString("miles"));
                    if (tempJsonObject.has("IsFeaturedBusiness")) {
                        if (tempJsonObject.getInt("IsFeaturedBusiness") == 1) {
                            viewHolder.relativeLayout_main.setBackgroundResource(R.drawable.red_bg);
                            viewHolder.distance.setText(String.format("AD\t\t\t%.2f Km  ", mile));
                        } else {
                            viewHolder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
                            viewHolder.heading.setTextColor(Color.BLACK);
                            viewHolder.description.setTextColor(Color.BLACK);
                            viewHolder.distance.setTextColor(Color.BLACK);
                            viewHolder.distance.setText(String.format("%.2f Km  ", mile));
                        }
                    } else {
                        viewHolder.relativeLayout_main.setBackgroundResource(R.drawable.recent_searches_bg);
                        viewHolder.heading.setTextColor(Color.BLACK);
                        viewHolder.description.setTextColor(Color.BLACK);
                        viewHolder.distance.setTextColor(Color.BLACK);
                        viewHolder.distance.setText(String.format("%.2f Km  ", mile));
                    }

                }

                // Each availability icon shows only when its flag is present and true. A missing
                // flag hides it.
                if (tempJsonObject.has("IsImagesAvailable")) {
                    if (tempJsonObject.getBoolean("IsImagesAvailable"))
                        viewHolder.iv_pic.setVisibility(View.VISIBLE);
                    else
                        viewHolder.iv_pic.setVisibility(View.GONE);
                } else
                    viewHolder.iv_pic.setVisibility(View.GONE);

                // Loads the icon whenever one is given. The featured check above still decides
                // whether it is visible.
                if (tempJsonObject.has("IconImage")) {
                    String iconImage = tempJsonObject.getString("IconImage");
                    if (iconImage != null)
                        imageLoader.displayImage(iconImage, viewHolder.businessImae);
                }

                if (tempJsonObject.has("IsVideosAvailable")) {
                    if (tempJsonObject.getBoolean("IsVideosAvailable"))
                        viewHolder.iv_video.setVisibility(View.VISIBLE);
                    else
                        viewHolder.iv_video.setVisibility(View.GONE);
                } else
                    viewHolder.iv_video.setVisibility(View.GONE);

                if (tempJsonObject.has("IsReviewsAvailable")) {
                    if (tempJsonObject.getBoolean("IsReviewsAvailable"))
                        viewHolder.iv_review.setVisibility(View.VISIBLE);
                    else
                        viewHolder.iv_review.setVisibility(View.GONE);
                } else
                    viewHolder.iv_review.setVisibility(View.GONE);

                if (tempJsonObject.has("IsDealsAvailable")) {
                    if (tempJsonObject.getBoolean("IsDealsAvailable"))
                        viewHolder.iv_deal.setVisibility(View.VISIBLE);
                    else
                        viewHolder.iv_deal.setVisibility(View.GONE);
                } else
                    viewHolder.iv_deal.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rowView;
        }

        /**
         * Holds the views of one row so recycled rows skip the lookups.
         */
        class ViewHolder {
            public ImageView businessImae, iv_pic, iv_video, iv_deal, iv_review;
            public TextView heading, description, distance;
            public ImageButton star1, star2, star3, star4, star5, call_btn;
            public LinearLayout star_view;
            public RelativeLayout relativeLayout_main;
        }
    }

    /**
     * Row adapter for reviews. It is given one more placeholder than there are reviews, and any
     * position past the end of the array is drawn as the "View All Reviews" footer. Rows are
     * inflated from custom_comment in getView, whatever layout the constructor passes to the
     * parent class.
     */
    public class ProductsListAdapter extends ArrayAdapter {
        private JSONArray businessArray = null;
        Activity context;

        public ProductsListAdapter(Context context, Object[] objects, JSONArray businessjson, Activity activity) {
            super(context, R.layout.custom_business_cat, R.id.relative_layout_main, objects);
            this.businessArray = businessjson;
            this.context = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            if (rowView == null) {
                LayoutInflater inflater = this.context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.custom_comment, null);
                viewHolder = new ViewHolder();
                viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
                viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
                viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
                viewHolder.star_view = (LinearLayout) rowView.findViewById(R.id.star_view);
                viewHolder.star1 = (ImageButton) rowView.findViewById(R.id.star1);
                viewHolder.star2 = (ImageButton) rowView.findViewById(R.id.star2);
                viewHolder.star3 = (ImageButton) rowView.findViewById(R.id.star3);
                viewHolder.star4 = (ImageButton) rowView.findViewById(R.id.star4);
                viewHolder.star5 = (ImageButton) rowView.findViewById(R.id.star5);
                rowView.setTag(viewHolder);
            }

            // fill data
            viewHolder = (ViewHolder) rowView.getTag();
            try {
                // Footer row: the stars and avatar are hidden and the text is centered
                // horizontally.
                if (position >= businessArray.length()) {
                    viewHolder.star_view.setVisibility(View.GONE);
                    viewHolder.businessImae.setVisibility(View.GONE);
                    viewHolder.businessImae.setImageResource(R.drawable.star_on_large);
                    viewHolder.heading.setText("View All Reviews");
                    viewHolder.heading.setGravity(Gravity.CENTER_HORIZONTAL);
                    viewHolder.description.setText("Click here to see all reviews");
                    viewHolder.description.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    final JSONObject tempJsonObject = businessArray.getJSONObject(position);
                    viewHolder.star_view.setVisibility(View.VISIBLE);
                    viewHolder.businessImae.setImageResource(R.drawable.avtar);
                    viewHolder.heading.setText(tempJsonObject.getString("Review"));
                    viewHolder.heading.setGravity(Gravity.CENTER_VERTICAL);
                    // Keeps the date part before "T" and reorders "YYYY-MM-DD" to "MM-DD-YYYY". A
                    // value that does not split into three parts is shown as it is.
                    String date = tempJsonObject.getString("ReviedOn").split("T")[0];
                    String[] dateArray = date.split("-");
                    String showingDate = date;
                    if (dateArray.length > 2)
                        showingDate = dateArray[1] + "-" + dateArray[2] + "-" + dateArray[0];
                    viewHolder.description.setText("Date of Review: " + showingDate);

                    // Sets each of the five stars explicitly for ratings 0 to 5. Other values
                    // match no case, so the stars keep what the recycled row last showed.
                    int rating = Integer.parseInt(tempJsonObject.getString("RatingGiven"));
                    Log.d("RATING", rating + "");
                    switch (rating) {
                        case 0:
                            viewHolder.star1.setImageResource(R.drawable.star_off);
                            viewHolder.star2.setImageResource(R.drawable.star_off);
                            viewHolder.star3.setImageResource(R.drawable.star_off);
                            viewHolder.star4.setImageResource(R.drawable.star_off);
                            viewHolder.star5.setImageResource(R.drawable.star_off);
                            break;
                        case 1:
                            viewHolder.star1.setImageResource(R.drawable.star_on);
                            viewHolder.star2.setImageResource(R.drawable.star_off);
                            viewHolder.star3.setImageResource(R.drawable.star_off);
                            viewHolder.star4.setImageResource(R.drawable.star_off);
                            viewHolder.star5.setImageResource(R.drawable.star_off);
                            break;
                        case 2:
                            viewHolder.star1.setImageResource(R.drawable.star_on);
                            viewHolder.star2.setImageResource(R.drawable.star_on);
                            viewHolder.star3.setImageResource(R.drawable.star_off);
                            viewHolder.star4.setImageResource(R.drawable.star_off);
                            viewHolder.star5.setImageResource(R.drawable.star_off);
                            break;
                        case 3:
                            viewHolder.star1.setImageResource(R.drawable.star_on);
                            viewHolder.star2.setImageResource(R.drawable.star_on);
                            viewHolder.star3.setImageResource(R.drawable.star_on);
                            viewHolder.star4.setImageResource(R.drawable.star_off);
                            viewHolder.star5.setImageResource(R.drawable.star_off);
                            break;
                        case 4:
                            viewHolder.star1.setImageResource(R.drawable.star_on);
                            viewHolder.star2.setImageResource(R.drawable.star_on);
                            viewHolder.star3.setImageResource(R.drawable.star_on);
                            viewHolder.star4.setImageResource(R.drawable.star_on);
                            viewHolder.star5.setImageResource(R.drawable.star_off);
                            break;
                        case 5:
                            viewHolder.star1.setImageResource(R.drawable.star_on);
                            viewHolder.star2.setImageResource(R.drawable.star_on);
                            viewHolder.star3.setImageResource(R.drawable.star_on);
                            viewHolder.star4.setImageResource(R.drawable.star_on);
                            viewHolder.star5.setImageResource(R.drawable.star_on);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rowView;
        }

        /**
         * Row view lookups for the review list. The adapter above uses only heading, image,
         * description and stars.
         */
        class ViewHolder {
            public ImageView businessImae, iv_pic, iv_video, iv_deal, iv_review, goIcon;
            public TextView heading, description, distance;
            public ImageButton star1, star2, star3, star4, star5;
            public LinearLayout star_view;
        }
    }
    /**
     * Draws the slide-in menu rows: each label comes from the given array and each icon from the
     * row position.
     */
    public class MenuAdapter extends ArrayAdapter<String> {

        private Activity context;
        private String[] menuArray;

        public MenuAdapter(Activity context, String[] values) {
            super(context, R.layout.custom_menu, values);
            this.context = context;
            this.menuArray = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            if (rowView == null) {
                LayoutInflater inflater = this.context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.custom_menu, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) rowView.findViewById(R.id.tv_menu);
                viewHolder.image = (ImageView) rowView.findViewById(R.id.img_menu);
                rowView.setTag(viewHolder);
            }
            // fill data
            viewHolder = (ViewHolder) rowView.getTag();
            String s = menuArray[position];
            viewHolder.text.setText(s);
            // The icons follow the order of the menu arrays, so changing that order means changing
            // these cases too.
            switch (position) {
                case 0:
                    viewHolder.image.setImageResource(R.drawable.home);
                    break;
                case 1:
                    viewHolder.image.setImageResource(R.drawable.favourites);
                    break;
                case 2:
                    viewHolder.image.setImageResource(R.drawable.recent_search);
                    break;
                case 3:
                    viewHolder.image.setImageResource(R.drawable.my_deals);
                    break;
                case 4:
                    viewHolder.image.setImageResource(R.drawable.my_coupens);
                    break;
                case 5:
                    viewHolder.image.setImageResource(R.drawable.my_profile);
                    break;
                case 6:
                    viewHolder.image.setImageResource(R.drawable.share_app);
                    break;
                case 7:
                    viewHolder.image.setImageResource(R.drawable.login);
                    break;
                case 8:
                    viewHolder.image.setImageResource(R.drawable.report);
                    break;
                case 9:
                    viewHolder.image.setImageResource(R.drawable.report);
                    break;
                default:
                    // Positions without a case of their own fall back to the filter icon.
                    viewHolder.image.setImageResource(R.drawable.filter);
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
