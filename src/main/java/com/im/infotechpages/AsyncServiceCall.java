/*
 * Runs one HTTP request off the UI thread and hands the reply string back to a listener. A caller
 * sets a listener, then calls execute with a method, a URL and, for POST, a body. onPreExecute
 * shows the optional progress dialog and notifies the listener. doInBackground sends GET through
 * ServiceCallingClass.GET and POST through postData. onPostExecute dismisses the dialog and passes
 * the result to the listener.
 */
package com.im.infotechpages;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AsyncServiceCall extends AsyncTask<String, String, String> {

    /**
     * Both callbacks run on the UI thread. The result is the reply JSON, an {"ErrorCode":n}
     * object, or "Error".
     */
    public static interface MyAsyncTaskListener {
        public void onPreExecuteConcluded();
        public void onPostExecuteConcluded(String result);
    }

    private Context context;
    private MyAsyncTaskListener mListener;

    /**
     * When false, mProgressDialog is never created and stays null, so every use of the dialog is
     * guarded by this flag.
     */
    private boolean showLoading=true;

    private ProgressDialog mProgressDialog;

    /**
     * This constructor always shows a dialog that the user cannot cancel.
     */
    public AsyncServiceCall(Context c) {
        context = c;
        mProgressDialog = new ProgressDialog(c);
        mProgressDialog.setMessage("Loading..");
        mProgressDialog.setCancelable(false);
    }


    /**
     * Passing false gives a silent request with no dialog.
     */
    public AsyncServiceCall(Context c, boolean shouldShow)
    {
        context = c;
        showLoading=shouldShow;
        if(showLoading)
        {
            mProgressDialog = new ProgressDialog(c);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setCancelable(false);
        }

    }


    /**
     * Must be called before execute, or neither callback fires.
     */
    public final void setListener(MyAsyncTaskListener listener) {
        mListener = listener;
    }

    protected void onPreExecute(){
        super.onPreExecute();
        if(showLoading) {
            mProgressDialog.show();
        }
        if (mListener != null) {
            mListener.onPreExecuteConcluded();
        }
    }


    @Override
    protected String doInBackground(String... aurl) {
        // aurl[0] is the request method, aurl[1] the URL, aurl[2] the POST body

        String method=aurl[0];

        String jsonResult = null;
        // The method name is matched case-insensitively; any method other than GET or POST leaves
        // jsonResult null.
        if(method.equalsIgnoreCase("GET")){
            jsonResult = ServiceCallingClass.GET(aurl[1]);
            Log.d("response from service", "" + jsonResult);
        }
        else if(method.equalsIgnoreCase("POST")){
            try {
                jsonResult =postData(aurl[1],aurl[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Turns every failure into "Error", so the listener never receives null.
        if(jsonResult==null){
            jsonResult="Error";
        }
        return jsonResult;
    }

    /**
     * Sends data as a JSON body. A 200 reply is parsed and re-serialized as a JSON object; any
     * other status becomes an error object; protocol and I/O errors end in null.
     */
    public String postData(String url,String data) throws JSONException {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {

            StringEntity json=new StringEntity(data);
            httppost.setEntity(json);
            httppost.setHeader("Content-type", "application/json");
            httppost.setHeader("Accept", "application/json");

            HttpResponse response =httpclient.execute(httppost);

            Log.d("RETURN" , "" + response.getStatusLine().getStatusCode());

            // The whole body is read, so a JSON reply may span several lines.
            if (response.getStatusLine().getStatusCode()==200)
            {
                String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d("RETURN" , response + responseString);
                JSONTokener tokener = new JSONTokener(responseString);
                // A body that is not a JSON object throws JSONException to doInBackground, which
                // leaves the result null, so the listener gets "Error".
                JSONObject finalResult = new JSONObject(tokener);
                return finalResult.toString();
            }
            else
            {
                JSONObject returnObject = new JSONObject();
                // A 500 reply, for example, yields {"ErrorCode":500}.
                returnObject.put("ErrorCode", response.getStatusLine().getStatusCode());
                return returnObject.toString();
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Reached only after a ClientProtocolException or IOException, both of which are caught
        // silently.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if(showLoading) {
            mProgressDialog.dismiss();
        }
        if (mListener != null) {
            mListener.onPostExecuteConcluded(result);
        }
    }


}
