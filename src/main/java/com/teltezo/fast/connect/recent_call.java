/*
 * Lists the device call log, newest first, with a type icon, cached name, number, date and
 * duration on each row, and ties two interstitial ads to navigation. onCreate loads a banner and
 * two interstitials, queries the call log provider and hands the cursor to the inner
 * CursorAdapter, which inflates and fills each row. Tapping a row opens a WhatsApp send link for
 * that row's number. This happens at once, or after the first interstitial is shown and closed if
 * it is loaded. The home item follows the same show-then-finish pattern with the second
 * interstitial. onDestroy hands the adapter a null cursor.
 */
package com.teltezo.fast.connect;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Date;

public class recent_call extends AppCompatActivity {
    ListView callLogListView;
    callLogAdapter adp;
    /**
     * Shown before a chat is opened from a row tap, then reloaded after each close.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Shown when the home item is selected; the activity finishes once it closes.
     */
    private InterstitialAd mInterstitialAdback;
    AdView mAdView1;
    /**
     * Replaced with a new list on every bindView call, so it holds only the number of the row
     * bound last.
     */
    ArrayList<String> number;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_call);
        // Initializes the Mobile Ads SDK with the app id before any banner or interstitial is
        // loaded.
        MobileAds.initialize(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);

         mInterstitialAd = new InterstitialAd(this);
         mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAdback = new InterstitialAd(this);
        mInterstitialAdback.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        mInterstitialAdback.loadAd(new AdRequest.Builder().build());
        //Action bar

        if (getSupportActionBar () != null) {
            getSupportActionBar ().setDisplayHomeAsUpEnabled ( true );
            getSupportActionBar ().setDisplayShowHomeEnabled ( true );
        }
        //Find list View
        callLogListView = findViewById(R.id.callLogsList);

        //Execute query to fetching call log details
        Cursor callCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,null,null,null,CallLog.Calls.DATE+" DESC");

        //move the cursor to the first row
        callCursor.moveToFirst();
        //creating the adapter

        adp = new callLogAdapter(this,callCursor);

        //setting the adapter
        callLogListView.setAdapter(adp);


        callLogListView.setOnItemClickListener ( new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A loaded ad is shown and the chat waits for its close callback; otherwise the
                // chat opens immediately.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }

                else {
                    // The number is read from the tapped row's TextView, not from the cursor.
                    String num=((TextView)view.findViewById(R.id.call_number)).getText().toString();
                    // A leading plus sign is dropped, so "+15551234567" becomes "15551234567".
                    String url = "https://api.whatsapp.com/send?phone="+num.replaceFirst("^\\+", "")+"&text=";

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                // The listener is set on every tap and replaces the previous one. It captures this
                // tap's view, so closing the ad opens the chat for the row tapped last.
                mInterstitialAd.setAdListener ( new AdListener () {
                    @Override
                    public void onAdClosed() {
                        String num=((TextView)view.findViewById(R.id.call_number)).getText().toString();
                        String url = "https://api.whatsapp.com/send?phone="+num.replaceFirst("^\\+", "")+"&text=";

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        Log.i ( "Ads", "onAdClosed" );
                        // Load the next interstitial.
                        mInterstitialAd.loadAd ( new AdRequest.Builder ().build () );
                    }
                } );

            }
        } );
    }
       @Override
       public boolean onOptionsItemSelected (final MenuItem item){

           // If the ad is loaded it is shown, and the close callback finishes the activity.
           // Otherwise the home item finishes at once.
           if (mInterstitialAdback.isLoaded()) {

               mInterstitialAdback.show ();

           } else {
               if (item.getItemId () == android.R.id.home) {
                   this.finish ();
               }
           }
           mInterstitialAdback.setAdListener ( new AdListener () {
               @Override
               public void onAdClosed() {
                   if (item.getItemId () == android.R.id.home) {
                       recent_call.this.finish ();
                   }
                   Log.i ( "Ads", "onAdClosed" );
                   // Load the next interstitial.
                   mInterstitialAdback.loadAd ( new AdRequest.Builder ().build () );
               }
           } );
           // The result comes from the superclass for every item, including home.
           return super.onOptionsItemSelected ( item );
       }

    @Override
    protected void onDestroy() {
        // CursorAdapter.changeCursor closes the old cursor when it swaps in the new one, so the
        // call log cursor is released here.
        adp.changeCursor(null);
        super.onDestroy();
    }

    //Custom adapter
    public class callLogAdapter extends CursorAdapter{

        public callLogAdapter(Context mContext, Cursor c) {
            // Passing true enables auto-requery, so the list refreshes when the call log content
            // changes.
            super(mContext, c,true);
        }
        @Override
        public View newView(Context context,final Cursor cursor,ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds each row view itself.
            return inflater.inflate(R.layout.listview, parent,false);
        }
        @Override
        public void bindView(View view,Context context, Cursor cursor) {
            ImageView imageViewType = view.findViewById(R.id.img_call);
            TextView textViewName = view.findViewById(R.id.call_name);
            TextView textViewNumber=view.findViewById(R.id.call_number);
            TextView textViewTime = view.findViewById(R.id.call_time);
            number = new ArrayList<String>();

            //Set call log type image
            int callType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
            // Call types other than outgoing, incoming and missed show no icon.
            switch (callType){
                case CallLog.Calls.OUTGOING_TYPE:
                    imageViewType.setImageResource(R.drawable.call_outgoing);
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    imageViewType.setImageResource(R.drawable.call_incoming);
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    imageViewType.setImageResource(R.drawable.call_missed);
                    break;
                default:
                    // Row views are recycled, so the icon is cleared here; otherwise a reused row
                    // would keep the previous row's icon.
                    imageViewType.setImageDrawable(null);
            }

            //set name
            String callerName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            // A null cached name means the call log stored no contact name for the number, and the
            // row shows "Unknown" instead.
            if(callerName == null){
                textViewName.setText("Unknown");
            }else{
                textViewName.setText(callerName);
            }

            String n = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            // String.valueOf turns a null number into the text "null" rather than failing.
            number.add(String.valueOf(n));

            textViewNumber.setText(n);


            //Set log date & time
            String strDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            String duration=cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
            // DATE holds epoch milliseconds and is shown through Date.toString. DURATION is in
            // seconds, so a value of "45" produces "<date> ,45Secs".
            textViewTime.setText(new Date(Long.valueOf(strDate)) +" ,"+duration + "Secs");

        }

    }
}
