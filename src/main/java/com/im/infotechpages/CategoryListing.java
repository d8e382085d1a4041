/*
 * Shows business categories in a paged grid. onCreate sets up the image loader and calls
 * getCategoryStuff, which posts the device/token object and page request through AsyncServiceCall.
 * The reply callback checks the access token, then stores or appends the categories in
 * AllCategoriesJSONArray and rebuilds CustomGridAdapter. While more pages remain, the adapter adds
 * a 'Load more' cell. Tapping it bumps pageNumber and requests again; tapping a category opens
 * BusinessListing with that category's JSON. pageNumber and AllCategoriesJSONArray are shared by
 * the callback, the click handler and the adapter.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListing extends Activity {

    GridView grid_categories;
    TextView tv_PageTitle;

    /**
     * Each screen starts at the first page. Page size is 20 categories per request.
     */
    int pageNumber=1;
    static int pageSize=20;

    /**
     * Holds every category loaded so far, across all pages; cell positions index into it.
     */
    JSONArray AllCategoriesJSONArray;
    CustomGridAdapter gridAdapter;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_listing);


        tv_PageTitle=(TextView)findViewById(R.id.tv_title);
        grid_categories=(GridView)findViewById(R.id.grid_popular);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(defaultOptions)
                .build();
        // The singleton is initialized with caching options first and is initialized again on the
        // next lines and in each adapter constructor.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        getCategoryStuff();
    }

    /**
     * Sends the request for the current pageNumber; the grid is filled only when the asynchronous
     * reply arrives.
     */
    public void getCategoryStuff()
    {
        tv_PageTitle.setText("All Categories");

        // The request nests this device/token object under UserDevice and the page number and size
        // under paginationdata.
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(CategoryListing.this);

        JSONObject sendingJSON = new JSONObject();

        try {

            JSONObject paginationData = new JSONObject();
            paginationData.put("PageNumber", pageNumber);
            paginationData.put("PageSize",pageSize);

            sendingJSON.put("UserDevice",userDevice);
            sendingJSON.put("paginationdata",paginationData);

            String getCatFromServiceURL="https://api.directory.example/api/Businesses/GetAllBusinessCategoriesPagedData";

            AsyncServiceCall asyncClass = new AsyncServiceCall(this);
            // Pages after the first use a task without a progress dialog, so loading more shows no
            // dialog.
            if(pageNumber>1)
            {
                asyncClass = new AsyncServiceCall(this,false);
            }

            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
                @Override
                public void onPreExecuteConcluded() {

                }

                @Override
                public void onPostExecuteConcluded(String result) {
                    Log.d("Result in main class", result);

                    // The reply is handled on the UI thread, where the grid is changed.
                    CategoryListing.this.runOnUiThread(new Runnable(){
                        public void run() {

                            try{
                                // A non-JSON result such as "Error", or a missing access,
                                // categories or PaginationResult key, throws here and is caught
                                // below, leaving the grid as it was.
                                JSONObject responseJson = new JSONObject(result);
                                JSONObject accessTokenJSOnObject = responseJson.getJSONObject("access");

                                // Only a reply whose token is valid is applied; otherwise nothing
                                // on screen changes.
                                if(accessTokenJSOnObject.getBoolean("IsAccessTokenValid"))
                                {
                                    PagesSingleton.getSingletonInstance().SaveRegThings(accessTokenJSOnObject);

                                    JSONArray categoriesArray = responseJson.getJSONArray("categories");
                                    JSONObject paginationResult = responseJson.getJSONObject("PaginationResult");

                                    // From the second page on, new categories are appended. On the
                                    // first load, or if nothing was stored yet, the reply array
                                    // replaces the list.
                                    if(AllCategoriesJSONArray!=null && pageNumber>1)
                                    {
                                        for (int i=0;i<categoriesArray.length();i++){
                                            AllCategoriesJSONArray.put(categoriesArray.getJSONObject(i));
                                        }
                                    }
                                    else
                                    {
                                        AllCategoriesJSONArray = categoriesArray;
                                    }

                                    // Each reply gets a fresh adapter over the full accumulated
                                    // array, with that reply's pagination data.
                                    gridAdapter = new CustomGridAdapter(CategoryListing.this,AllCategoriesJSONArray,paginationResult);

                                    grid_categories.setAdapter(gridAdapter);

                                    grid_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                            try{
                                                // The 'Load more' cell after the categories asks for the next page.
                                                if(position==AllCategoriesJSONArray.length())
                                                {
                                                    // Incremented before the call, so the request asks
                                                    // for the next page and the reply is appended.
                                                    pageNumber++;
                                                    getCategoryStuff();
                                                    return;
                                                }
                                                Intent i = new Intent(CategoryListing.this, BusinessListing.class);
                                                // The category is passed as JSON text under
                                                // businessType.
                                                i.putExtra("businessType", AllCategoriesJSONArray.getJSONObject(position).toString());
                                                startActivity(i);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }});
                }
            });
            asyncClass.execute("POST", getCatFromServiceURL, sendingJSON.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one cell per category plus an optional trailing 'Load more' cell, depending on the
     * pagination data it was built with.
     */
    public class CustomGridAdapter extends BaseAdapter
    {
        private Context context;
        private final JSONArray gridValues;
        private JSONObject paginationResultFromService;

        //Constructor to initialize values
        public CustomGridAdapter(Context context, JSONArray values,JSONObject paginationResult) {

            this.context = context;
            this.gridValues = values;
            this.paginationResultFromService = paginationResult;

            // Assigns the activity's imageLoader field, which getView uses to load icons.
            imageLoader=ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        @Override //Number of times getView method call depends upon gridValues.length
        public int getCount()
        {

            // Returns the number of loaded categories, plus the 'Load more' cell while pages remain; a
            // missing pagination field falls back to the loaded count.
            int totalCount=0;
            try {
                // Both values are read as strings and parsed. A non-numeric value throws
                // NumberFormatException, which this catch does not handle.
                int currentPage = Integer.parseInt(paginationResultFromService.getString("CurrentPageNumber"));
                int totalPages= Integer.parseInt(paginationResultFromService.getString("TotalPagesFound"));

                // With 20 categories loaded on page 1 of 3, getCount returns 21. With 45 loaded on
                // page 3 of 3, it returns 45.
                if(currentPage==totalPages)
                {
                    totalCount=gridValues.length();
                }
                else{
                    totalCount=gridValues.length()+1;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                totalCount=gridValues.length();
            }

            return totalCount;
        }

        /**
         * The click listener reads AllCategoriesJSONArray by position, so items are never looked
         * up through the adapter.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override //Return the View to be displayed
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView;

            //It is used on scroll
            if(convertView==null)
            {
                //Inflating the customGrid layout
                gridView=new View(context);

                //Accessing the View defined in customGrid layout
                gridView=inflater.inflate(R.layout.custom_grid, null);
            }
            else
            {
                // A reused cell may have shown either kind of item before, so the branches below
                // overwrite both the label and the image.
                gridView=convertView;
            }

            //Locating the TextView in customGrid layout
            if(position==gridValues.length())
            {
                // This position exists only when getCount added the extra cell.
                TextView tv=(TextView)gridView.findViewById(R.id.grid_item_label);
                ImageView img=(ImageView)gridView.findViewById(R.id.grid_item_image);
                img.setImageResource(R.drawable.load_more);
                tv.setText("Load more");
            }
            else{

                try {
                    // Each category needs Title and IconPath. A missing key throws and leaves
                    // whatever the reused cell showed before.
                    JSONObject jsonObject=gridValues.getJSONObject(position);

                    //Locating the TextView in customGrid layout
                    TextView tv=(TextView)gridView.findViewById(R.id.grid_item_label);
                    tv.setText(jsonObject.getString("Title"));

                    //Locating the ImageView in customGrid layout
                    ImageView img=(ImageView)gridView.findViewById(R.id.grid_item_image);
                    imageLoader.displayImage(jsonObject.getString("IconPath"), img);

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception ae){
                    ae.printStackTrace();
                }

            }

            //Returning customGrid layout
            return gridView;
        }
    }
}
