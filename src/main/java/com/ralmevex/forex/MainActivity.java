/*
 * Runs the main screen of the app. onCreate sets up the toolbar, a three-tab pager, click handlers
 * for the social icons and the contact line, and five city clocks that a Handler refreshes every
 * second. It also starts an async request for ad data. The result comes back through asyncRespone,
 * which parses the JSON and hands it to disply_add to show a one-off image dialog. A single
 * MyCustomDialog instance serves both the logout prompt and the exit prompt, and
 * setOnSubmitListener tells the two apart by request code 4 or 5.
 */
package com.ralmevex.forex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.forex.adapter.TabsPagerAdapter;
import com.ralmevex.forex.utility.GetSectionDataAsync;
import com.ralmevex.forex.utility.MyCustomDialog;
import com.ralmevex.forex.utility.Social_Links;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is the listener for three sources: view clicks arrive in onClick, confirmations from
 * the custom dialog arrive in setOnSubmitListener, and network results from GetSectionDataAsync
 * arrive in asyncRespone.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MyCustomDialog.onSubmitListener, GetSectionDataAsync.OnAsyncRequestComplete {

    private static final int REQUEST_PHONE_CALL = 101;
	/**
	 * These public static view fields are reassigned on every onCreate, so they always point at
	 * the views of the most recently created instance.
	 */
	public static ImageView refresh;
    /**
     * The tab-styling loop reads titles[i] for each tab, so this array needs an entry for every
     * tab added below, in the same order; a fourth tab without a fourth title would overflow it.
     */
    String[] titles = { "Live Markets","Research","Calculator"};

    ImageView twitter,facebook,linkedin,youtube;
    TextView tv_contact;

    TextView tv_hk,tv_mum,tv_dubai,tv_london,tv_newyork;
    /**
     * These fields are overwritten on every GetTimezone tick and keep only the latest reading.
     */
    String time_hk,time_mum,time_dubai,time_london,time_ny;
    Calendar c_hk,c_mum,c_ny,c_london,c_dubai;
    TimeZone tz_hk,tz_mum,tz_ny,tz_london,tz_dubai;
    /**
     * One dialog instance is reused for both prompts; the request code passed to setDialog decides
     * what setOnSubmitListener does after the user confirms.
     */
    MyCustomDialog fragment;
    GetSectionDataAsync getsectiondata;

    String current_date;
    /**
     * Holds the position last passed to onTabSelected. Being a static int, it starts at 0.
     */
    public static int Index;

    Typeface tf,tf_bold;
    public static ProgressBar preloader;
    Handler ha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Builds a thread policy that permits all operations and applies it to the current thread,
        // so StrictMode flags nothing here.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        tf = Typeface.createFromAsset(getAssets(),
                "fonts/arial.ttf");
        tf_bold= Typeface.createFromAsset(getAssets(),
                "fonts/ARIALBD.TTF");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);

       final Calendar c=Calendar.getInstance();
        // current_date must be set before the async response reaches disply_add, which parses it
        // with the same MM-dd-yyyy pattern to compare against the expiry date.
        current_date=new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());

        // Only starts the request here; the ad dialog appears later, once asyncRespone receives
        // the result.
        get_add_display();


        refresh=(ImageView)findViewById(R.id.refresh);
        preloader=(ProgressBar)findViewById(R.id.preloader);

        facebook=(ImageView)findViewById(R.id.facebook);
        twitter=(ImageView) findViewById(R.id.twitter);
        linkedin=(ImageView)findViewById(R.id.linkedin);
        youtube=(ImageView)findViewById(R.id.youtube);
        tv_contact=(TextView)findViewById(R.id.tv_contact);

        tv_hk=(TextView)findViewById(R.id.hk_time);
        tv_mum=(TextView)findViewById(R.id.mumbai_time);
        tv_dubai=(TextView)findViewById(R.id.dubai_time);
        tv_london=(TextView)findViewById(R.id.london_time);
        tv_newyork=(TextView)findViewById(R.id.newyork_time);



        fragment=new MyCustomDialog();
        // Setting mListener routes the dialog's confirmation back into setOnSubmitListener.
        fragment.mListener=this;
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        linkedin.setOnClickListener(this);
        youtube.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
       // This runs once right away so the clocks show a time before the first delayed tick. It has
       // to come after the five clock TextViews are looked up.
       GetTimezone();

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout); // fetches id of the tabLayout

        tabLayout.addTab(tabLayout.newTab().setText("Live Markets")); // sets tab names
        tabLayout.addTab(tabLayout.newTab().setText("Research"));
        tabLayout.addTab(tabLayout.newTab().setText("Calculator"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL); // sets tab alignment

        // Replaces each tab's default label with a custom TextView so the bold asset font can be
        // applied.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
           TextView tv = new TextView(this);

            tv.setText(titles[i].toUpperCase());
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTypeface(tf_bold, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager); // fetches id of the viewPager

        final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()); // sends the tab counts to the adapter method in TabsPagerAdapter class
        viewPager.setAdapter(adapter); // sets the apater to the viewPager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)); // changes the fragment on swipe to right and left.

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition()); // on tab selection changes the fragment
                Index=tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // The runnable reposts itself every 1000 ms, so the clocks refresh each second on the main
        // thread until onDestroy removes it.
        ha=new Handler();
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                GetTimezone();
                ha.postDelayed(this, 1000);
            }
        }, 1000);

    }

    private void get_add_display() {
        // asyncRespone only acts on request code 1, and this call passes 1 just before handing
        // itself over as the listener.
        getsectiondata = new GetSectionDataAsync(this, "GetData", "demo_user",
                "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", ""
                , "", "", "5", 1, this);
        getsectiondata.execute();
    }

    /**
     * Takes the current instant in each of five zones and formats it as zero-padded HH:mm:ss. For
     * example, 9 h 5 m 3 s becomes "09:05:03".
     */
    private void GetTimezone() {

        tz_hk= TimeZone.getTimeZone("Asia/Hong_Kong");
         c_hk = Calendar.getInstance(tz_hk);
        time_hk = String.format("%02d",c_hk.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",c_hk.get(Calendar.MINUTE)) + ":"
                + String.format("%02d",c_hk.get(Calendar.SECOND));
        tv_hk.setText(time_hk);

        // This is a fixed offset rather than a region ID, so the Mumbai clock never shifts for
        // daylight saving, while the region IDs around it follow their own rules.
        tz_mum= TimeZone.getTimeZone("GMT+05:30");
         c_mum = Calendar.getInstance(tz_mum);
        time_mum = String.format("%02d",c_mum.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",c_mum.get(Calendar.MINUTE)) + ":"
                + String.format("%02d",c_mum.get(Calendar.SECOND));
        tv_mum.setText(time_mum);

        tz_dubai= TimeZone.getTimeZone("Asia/Dubai");
         c_dubai = Calendar.getInstance(tz_dubai);
        time_dubai = String.format("%02d",c_dubai.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",c_dubai.get(Calendar.MINUTE)) + ":"
                + String.format("%02d",c_dubai.get(Calendar.SECOND));
        tv_dubai.setText(time_dubai);


        tz_london= TimeZone.getTimeZone("Europe/London");
         c_london = Calendar.getInstance(tz_london);
        time_london = String.format("%02d",c_london.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",c_london.get(Calendar.MINUTE)) + ":"
                + String.format("%02d",c_london.get(Calendar.SECOND));
        tv_london.setText(time_london);


        tz_ny= TimeZone.getTimeZone("America/New_York");
         c_ny = Calendar.getInstance(tz_ny);
        time_ny = String.format("%02d",c_ny.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",c_ny.get(Calendar.MINUTE)) + ":"
                + String.format("%02d",c_ny.get(Calendar.SECOND));
        tv_newyork.setText(time_ny);

    }

    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        getMenuInflater().inflate(R.menu.main, menu);
	        // Returning true makes the inflated menu visible.
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId())
            {
                // After the profile case breaks, the method still falls through to the superclass
                // call below. The logout case returns true directly.
                case R.id.action_profile:
                    Intent intent=new Intent(this,ProfileActivity.class);
                    startActivity(intent);
                    break;
                case R.id.action_logout:
                    // Request code 4 means confirming leads setOnSubmitListener to open
                    // LoginActivity.
                    fragment.setDialog(R.layout.custom_dialog, this, 4, "Forex Alert!", "Are you sure want to Logout", "Ok", "");
                    fragment.show(getFragmentManager(), "");
                    return true;
            }

	        return super.onOptionsItemSelected(item);
	    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.facebook:
        Social_Links.getFacebook(this);
                break;
            case R.id.twitter:
        Social_Links.getTwitter(this);
                break;
            case R.id.linkedin:
        Social_Links.getLinkedIn(this);
                break;
            case R.id.youtube:
        Social_Links.getYoutube(this);
                break;
            case R.id.tv_contact:
                    Intent intent1 = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent1.setData(Uri.parse("tel:1800 555 0100"));
                    startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A null token clears every pending callback and message on ha, so no clock tick runs
        // against the destroyed views.
        ha.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly. The
        // activity finishes only when the user confirms, through request code 5.
        fragment.setDialog(R.layout.custom_dialog, this, 5, "Forex Alert!", "Are you sure want to close this application", "Ok", "");
        fragment.show(getFragmentManager(), "");
    }

    @Override
    public void setOnSubmitListener(int _requestcode) {

        // Code 4 opens the login screen, code 5 finishes this activity, and any other code does
        // nothing.
        if (_requestcode == 4){

            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);

        }else if (_requestcode== 5){
            MainActivity.this.finish();
        }

    }

    @Override
    public void asyncRespone(String response, int _requestcode) {
        // Responses with other request codes are ignored, and so is a null response. Malformed
        // JSON, missing keys or an unparsable date throw inside the try and are only printed, so
        // no dialog appears.
        if (_requestcode == 1) {
            System.out.println("response" + response);
            if (response != null) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // "stat" is matched ignoring case, so "OK" and "ok" both pass. Any other value
                    // shows nothing.
                    if (jobj.getString("stat").equalsIgnoreCase("Ok")){

                        JSONArray jsonArray = jobj.getJSONArray("msg");
                        // "msg" holds nested arrays, and only the first object of the first inner
                        // array is used. An empty array throws and is caught below.
                        JSONObject jobj1 = jsonArray.getJSONArray(0).getJSONObject(0);

                        disply_add(jobj1.getString("ImagePath"),jobj1.getString("ImageUrl"),jobj1.getString("ExpiryDate"),jobj1.getString("IsActive"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the ad only when is_active equals "1" and today is not after expiryDate. When the
     * expiry date is today, after() returns false, so the ad still shows on its last day.
     */
    private void disply_add(final String imagePath, final String imageUrl, String expiryDate,String is_active) throws ParseException {

        if(is_active.equalsIgnoreCase("1")) {
            // Compares the dates themselves, so an expiry in a later year counts as later. expiryDate
            // must be in the same MM-dd-yyyy form as current_date.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
            if (!format.parse(current_date).after(format.parse(expiryDate))) {

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.add_display);
                // Because the dialog is not cancelable, back presses and outside touches leave it
                // open; only the close icon dismisses it.
                dialog.setCancelable(false);
                ImageView sdlgBack = (ImageView) dialog.findViewById(R.id.image_iv_close);
                ImageView adimage = (ImageView) dialog.findViewById(R.id.display_image);
                // A transparent window background lets the add_display layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Picasso loads imagePath asynchronously, so the dialog is shown before the image
                // arrives and fills in once loading finishes.
                Picasso.with(this)
                        .load(imagePath).into(adimage, new com.squareup.picasso.Callback() {


                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // On a load failure a short toast appears and the dialog stays open with
                        // an empty image.
                        Toast.makeText(MainActivity.this, "ggg", Toast.LENGTH_SHORT).show();

                    }
                });

                sdlgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                adimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the image opens imageUrl in whatever app handles ACTION_VIEW.
                        // The dialog is not dismissed, so it is still there when the user comes
                        // back.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
                        startActivity(intent);
                    }
                });

                dialog.show();
            }
        }


    }
}
