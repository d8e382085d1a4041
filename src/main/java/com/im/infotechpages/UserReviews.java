/*
 * Lists the reviews of one business, whose id arrives in the "BusinessID" intent extra. onCreate
 * passes that id to getReviews, which POSTs it together with the device JSON. On a reply,
 * getReviews stores the access data and, when the response flags allow, hands the review array to
 * showReviews. showReviews builds a ProductsListAdapter whose rows take their text and star rating
 * directly from that array by position.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserReviews extends Activity{
ListView lv_reviews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reviews);
		lv_reviews = (ListView)findViewById(R.id.list_reviews);
		TextView tv_pageTitle = (TextView)findViewById(R.id.tv_title);
		tv_pageTitle.setText("Reviews");
		
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
		.setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
		.setFontAttrId(R.attr.fontPath)
		.build()
		);
		ImageButton btn_menu = (ImageButton)findViewById(R.id.btn_menu2);
		btn_menu.setVisibility(View.INVISIBLE);
		
		// The business id must come in the "BusinessID" extra; it is the only input getReviews
		// receives.
		Bundle bundle = getIntent().getExtras();
		final String BusinessIDfromIntent = bundle.getString("BusinessID");
		getReviews(BusinessIDfromIntent);
	}
	
@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	public void onBackPressed(View v){
		finish();
	}
	
	public void getReviews(String businessID){
		JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
		JSONObject sendingJSON = new JSONObject();
		// The body has the form {"UserDevice": {...}, "BusinessId": id}. If a put throws, the
		// catch at the end skips the request entirely.
		try {
			sendingJSON.put("UserDevice", userDevice);
			sendingJSON.put("BusinessId", businessID);
			String url = "https://api.listings.example/api/Businesses/GetBusinessReviews";
			AsyncServiceCall asyncClass = new AsyncServiceCall(this);
			asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() { 
				public void onPreExecuteConcluded() {}
				public void onPostExecuteConcluded(final String result) {
					Log.d("Result in main class", result);
					UserReviews.this.runOnUiThread(new Runnable() {
					    public void run() {
					    	try 
					    	{
					    		Log.d("JSONNNN",result);
					    		JSONObject jsonObject = new JSONObject(result);
					    		// getBoolean throws when "IsDeviceFound" is absent, so a response
					    		// without it shows no reviews even if they are present, and an error.
					    		if(jsonObject.getBoolean("IsDeviceFound"))
					        	{
					        		JSONObject accessObject = jsonObject.getJSONObject("access");
					        		PagesSingleton.getSingletonInstance().SaveRegThings(accessObject);
					        	}
					        	// Reviews are shown only when "IsReviewsFound" exists and both it
					        	// and "IsDeviceFound" are true; otherwise the list keeps its
					        	// current adapter, or none.
					        	if(jsonObject.has("IsReviewsFound"))
					        	{
					        		if(jsonObject.getBoolean("IsReviewsFound") && jsonObject.getBoolean("IsDeviceFound")){
					        			
					        			JSONArray reviewsArray = jsonObject.getJSONArray("BusinessReviews");
					        			showReviews(reviewsArray);
					        		}
					        	}
					    	} 
					    	catch (Exception e) {
					    		e.printStackTrace();
					    		PagesSingleton.getSingletonInstance().makeToast(UserReviews.this, "Some Exception Occured");
					    	}
					    }
					});
				    }
				});
				asyncClass.execute("POST", url,
						sendingJSON.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

public void showReviews(JSONArray reviewsArray)
{
	// This array only sizes the adapter, with one empty placeholder per review. getView reads the
	// real data from reviewsArray at the same position, so both must have the same length.
	Object[] reviews = new Object[reviewsArray.length()];
	for(int i =0;i<reviewsArray.length();i++)
	{
		reviews[i]="";
	}
	lv_reviews.setAdapter(new ProductsListAdapter(UserReviews.this, reviews,reviewsArray,UserReviews.this));
}

/**
 * An adapter over placeholder objects whose rows are filled, by position, from the JSON array of
 * reviews.
 */
public class ProductsListAdapter  extends ArrayAdapter<Object>  {

	private JSONArray businessArray;
	Activity context;
	public ProductsListAdapter(final Context context, Object[] objects, JSONArray businessjson,Activity activity) {
		// The layout and view id passed to super are not used for rows, because getView inflates
		// custom_comment itself and never calls super.getView.
		super(context, R.layout.custom_business_cat, R.id.relative_layout_main, objects);
		businessArray = businessjson;
		this.context = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		// A recycled row already carries its ViewHolder tag, so inflation and view lookups happen
		// only for new rows.
		if (rowView == null) {
			rowView = context.getLayoutInflater().inflate(R.layout.custom_comment, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.heading = (TextView) rowView.findViewById(R.id.tv_heading);
			viewHolder.businessImae = (ImageView) rowView.findViewById(R.id.image_list);
			viewHolder.description = (TextView) rowView.findViewById(R.id.tv_description);
			viewHolder.star_view = (LinearLayout)rowView.findViewById(R.id.star_view);
			viewHolder.star1 = (ImageButton)rowView.findViewById(R.id.star1);
			viewHolder.star2 = (ImageButton)rowView.findViewById(R.id.star2);
			viewHolder.star3 = (ImageButton)rowView.findViewById(R.id.star3);
			viewHolder.star4 = (ImageButton)rowView.findViewById(R.id.star4);
			viewHolder.star5 = (ImageButton)rowView.findViewById(R.id.star5);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();

		JSONObject tempJsonObject;
		try {
			tempJsonObject = businessArray.getJSONObject(position);
			
			holder.star_view.setVisibility(View.VISIBLE);
			holder.businessImae.setImageResource(R.drawable.avtar);

			//set heading
			holder.heading.setText(tempJsonObject.getString("Review"));
			// The description set next keeps only the text before the first "T" of "ReviedOn", so
			// a value of the form dateTtime shows just its date part.
			holder.heading.setGravity(Gravity.CENTER_VERTICAL);
			
			//set description
			holder.description.setText("Date of Review: "+tempJsonObject.getString("ReviedOn").split("T")[0]);

			//set stars upto the ratings
			final int rating = Integer.parseInt(tempJsonObject.getString("RatingGiven"));
			// "RatingGiven" is read as a string and parsed to an int; for example, "3" becomes 3.
			Log.d("RATING",""+rating);
			// Every case sets all five stars, because a recycled row still holds the star images
			// of the review it showed before. For example, rating 3 turns on stars one to three
			// and turns off stars four and five.
			switch(rating)
			{
			case 0:
				holder.star1.setImageResource(R.drawable.star_off);
				holder.star2.setImageResource(R.drawable.star_off);
				holder.star3.setImageResource(R.drawable.star_off);
				holder.star4.setImageResource(R.drawable.star_off);
				holder.star5.setImageResource(R.drawable.star_off);
				break;
			case 1:
				holder.star1.setImageResource(R.drawable.star_on);
				holder.star2.setImageResource(R.drawable.star_off);
				holder.star3.setImageResource(R.drawable.star_off);
				holder.star4.setImageResource(R.drawable.star_off);
				holder.star5.setImageResource(R.drawable.star_off);
				break;
			case 2:
				holder.star1.setImageResource(R.drawable.star_on);
				holder.star2.setImageResource(R.drawable.star_on);
				holder.star3.setImageResource(R.drawable.star_off);
				holder.star4.setImageResource(R.drawable.star_off);
				holder.star5.setImageResource(R.drawable.star_off);
				break;
			case 3:
				holder.star1.setImageResource(R.drawable.star_on);
				holder.star2.setImageResource(R.drawable.star_on);
				holder.star3.setImageResource(R.drawable.star_on);
				holder.star4.setImageResource(R.drawable.star_off);
				holder.star5.setImageResource(R.drawable.star_off);
				break;
			case 4:
				holder.star1.setImageResource(R.drawable.star_on);
				holder.star2.setImageResource(R.drawable.star_on);
				holder.star3.setImageResource(R.drawable.star_on);
				holder.star4.setImageResource(R.drawable.star_on);
				holder.star5.setImageResource(R.drawable.star_off);
				break;
			case 5:
				holder.star1.setImageResource(R.drawable.star_on);
				holder.star2.setImageResource(R.drawable.star_on);
				holder.star3.setImageResource(R.drawable.star_on);
				holder.star4.setImageResource(R.drawable.star_on);
				holder.star5.setImageResource(R.drawable.star_on);
				break;
			}

		} catch (JSONException e) {
			// When a key is missing, the row is still returned with whatever fields were set
			// before the exception.
			e.printStackTrace();
		}
		return rowView;

	}
	/**
	 * Holds the child views found once per inflated row, stored as that row's tag.
	 */
	class ViewHolder {
		public ImageView iv_video;
		public ImageView iv_deal;
		public ImageView iv_pic;
		public ImageView iv_review;
		public LinearLayout star_view;
		public TextView distance;
		public TextView heading;
		public ImageView businessImae;
		public ImageView goIcon;
		public TextView description;
		public ImageButton star1,star2,star3,star4,star5;
	}
}
}
