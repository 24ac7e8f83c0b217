/*
 * Runs a multi-step account sign-up in which each server reply starts the next request. A register
 * tap validates the four input fields, then asyncRespone receives each GetSectionDataAsync result
 * tagged with a step number from 1 to 6 and either shows an alert or starts the next step:
 * registration, mobile OTP request, mobile OTP check, email OTP request, email OTP check, then a
 * final SetData call with the new user id. The two dialog callbacks pass user input back into that
 * chain, and str_phno, str_email and str_userid carry values from one step to the next. An SMS
 * receiver, registered only while the activity is started, can fill the OTP box without typing.
 */
package com.ralmevex.forex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevex.forex.utility.GetSectionDataAsync;
import com.ralmevex.forex.utility.MyCustomDialog;
import com.ralmevex.forex.utility.MyCustomDialog2;
import com.ralmevex.forex.utility.MyCustomProgressDialog;
import com.ralmevex.forex.utility.Social_Links;
import com.ralmevex.forex.utility.Validations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener, MyCustomDialog.onSubmitListener,MyCustomDialog2.onSubmitListener,GetSectionDataAsync.OnAsyncRequestComplete {
	
	Typeface tf,tf_bold;
	EditText et_name,et_email,et_mobile,et_password;
	Button bt_register;
	ImageView facebook,twitter,linkedin,youtube;
	
	TextView tv_contact;
	/**
	 * Opened through ACTION_DIAL when the contact text is tapped, so the dialer only shows the
	 * number prefilled and no call permission is used on this path.
	 */
	String number = "18000000000";
	
	
	/**
	 * Filled by validate and by the OTP dialogs; later steps build their request strings from
	 * these, so a second validate call overwrites what any step still pending will send.
	 */
	String str_name,str_phno,str_email,str_user_pass,str_userid,status_code,
    message,input_string,str_otp;
	/**
	 * fragment shows one-button alerts, and its method-1 submit starts the last step; fragment2
	 * collects an OTP and is given 3 or 4 in setDialog, the same values setOnSubmitListener2
	 * branches on.
	 */
	MyCustomDialog fragment;
	MyCustomDialog2 fragment2;
	/**
	 * Replaced by each datasubmit call, so only the most recently started task is referenced.
	 */
	GetSectionDataAsync getsectiondata;
	
	private ProgressDialog pdialog;
	private static final int REQUEST_PHONE_CALL=101;
	
	boolean resultsmsread;
	/**
	 * One receiver instance is reused across every onStart/onStop cycle.
	 */
	IncomingSms incomingSms = new IncomingSms();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen window, with the soft keyboard kept hidden when the screen opens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_register);
		
		tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		tf_bold=Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.TTF");
		et_name=(EditText) findViewById(R.id.reg_name);
		et_email=(EditText) findViewById(R.id.reg_email);
		et_mobile=(EditText) findViewById(R.id.reg_mobile_no);
		et_password=(EditText) findViewById(R.id.reg_user_password);
		bt_register=(Button) findViewById(R.id.forex_signup);
		bt_register.setTypeface(tf_bold);
		
		
		facebook=(ImageView) findViewById(R.id.facebook);
		twitter=(ImageView) findViewById(R.id.twitter);
		linkedin=(ImageView) findViewById(R.id.linkedin);
		youtube=(ImageView) findViewById(R.id.youtube);
		tv_contact=(TextView) findViewById(R.id.tv_contact);
		
		facebook.setOnClickListener(this);
		twitter.setOnClickListener(this);
		linkedin.setOnClickListener(this);
		youtube.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		
		fragment = new MyCustomDialog();
		// Dialog callbacks reach this activity only through mListener, so it is set before either
		// dialog can be shown.
		fragment.mListener = this;

		fragment2 = new MyCustomDialog2();
		fragment2.mListener = this;
		
		// Transparent background, and back press cannot dismiss it.
		pdialog = MyCustomProgressDialog.ctor(RegisterActivity.this);
		pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		pdialog.setCancelable(false);
		
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so SMS are read only while the screen is started;
		// the pair must stay balanced because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		registerReceiver(incomingSms, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}
	@Override
	public void onStop() {
		unregisterReceiver(incomingSms);
		super.onStop();
	}
	
	// Puts the digits of an SMS from the OTP sender into the OTP field.
	public class IncomingSms extends BroadcastReceiver {
		 
        final SmsManager sms = SmsManager.getDefault();
        private String otpRecived;

        /**
         * Private, so only the enclosing activity's field creates the receiver.
         */
        private IncomingSms() {}

        @Override
        public void onReceive(Context context, Intent intent) {
 
            // Retrieves a map of extended data from the intent.
            final Bundle bundle = intent.getExtras();
 
            // Any exception, such as a missing "pdus" extra leaving the array null, is caught and
            // printed, so a malformed broadcast does not crash the activity.
            try {
 
                if (bundle != null) {
 
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");
 
                    // A long SMS can arrive as several PDUs; each is handled on its own, so each
                    // matching part writes its digits and the last one wins.
                    for (int i = 0; i < pdusObj.length; i++) {
 
                        SmsMessage currentMessage = SmsMessage
 .createFromPdu((byte[]) pdusObj[i]);
                        String phoneNumber = currentMessage
                                .getDisplayOriginatingAddress();
 
                        String message = currentMessage.getDisplayMessageBody();
                        // Every run of non-digits is removed and the digits are joined, e.g. "OTP
                        // is 4821." gives "4821", while "OTP 4821 valid 10 min" gives "482110".
                        String newString =message.replaceAll("\\D+","");

                        // Only senders whose address ends in that suffix are used; et_otp is a
                        // static field of MyCustomDialog2, so this writes to whichever OTP view it
                        // currently holds.
                        if (phoneNumber.endsWith("EXMPLT")) {
                    	MyCustomDialog2.et_otp.setText(newString);	
                        }
                    }
 
                }
 
            } catch (Exception e) {
                e.printStackTrace();
 
            }
 
        }
	}

	/**
	 * Copies all four fields into the str_ fields, then checks them in a fixed order: name, phone,
	 * email, password. Only the first failure shows a dialog and takes focus, e.g. a bad name plus
	 * a bad email shows only the name message. Every failing branch sets requestFocusView, so it
	 * is non-null whenever valid is false.
	 */
	public boolean validate(){
		boolean valid = true;
		View requestFocusView = null;

		str_name=et_name.getText().toString();
		str_email=et_email.getText().toString();
		str_phno=et_mobile.getText().toString();
		str_user_pass=et_password.getText().toString();

		if (! Validations.lnameValidate(str_name)){
			valid = false;
			requestFocusView = et_name;
			fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 2, "Validation Error!", "Please enter valid name", "Ok", "");
			fragment.show(getFragmentManager(), "");
		}
		else if (! Validations.PhoneValidation(str_phno)){
			valid = false;
			requestFocusView = et_mobile;
			fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 2, "Validation Error!", "Please enter valid phone number", "Ok", "");
			fragment.show(getFragmentManager(), "");
		}
		else if (! Validations.emailValidate(str_email)){
			valid = false;
			requestFocusView = et_email;
			fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 2, "Validation Error!", "Please enter valid email id", "Ok", "");
			fragment.show(getFragmentManager(), "");
		}
		else if (TextUtils.isEmpty(str_user_pass)){
			valid = false;
			requestFocusView = et_password;
			fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 2, "Validation Error!", "Please enter valid password", "Ok", "");
			fragment.show(getFragmentManager(), "");
		}
		if( !valid){
			requestFocusView.requestFocus();
		}

		return valid;
	}
	/**
	 * Checks the OTP stored by setOnSubmitListener2 and marks the OTP field with an inline error
	 * instead of opening an alert.
	 */
	public boolean validate2(){
		boolean valid = true;
		
		if (! Validations.CommonValidation(str_otp)){
			valid = false;
			MyCustomDialog2.et_otp.setError("Please enter OTP");
		}
		return valid;
	}
	
	
	@Override
	public void onClick(View v) {
		// Social icons open links through Social_Links, the contact text opens the dialer, and the
		// sign-up button starts step 1 only after validate passes.
		switch(v.getId()){
		case R.id.facebook:
			Social_Links.getFacebook(RegisterActivity.this);
			break;
		case R.id.twitter:
			Social_Links.getTwitter(RegisterActivity.this);
			break;	
			
		case R.id.linkedin:
			Social_Links.getLinkedIn(RegisterActivity.this);
			break;
		case R.id.youtube:
			Social_Links.getYoutube(RegisterActivity.this);
			break;
			
		case R.id.tv_contact:
			Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+number));
			startActivity(i);
			break;
		case R.id.forex_signup:
			// register
			if (validate()) {
				// Starts the chain; the reply returns to asyncRespone with num 1.
				datasubmit1();
			}
			
		default:
			break;
		}
	}
	
	
	/*********************************** Connect to server api 1*******************************************/
	private void datasubmit1() {
		// Only the Registration call sends the profile fields; steps 2 to 6 send them empty and
		// carry their request in the '~'-separated string. The trailing int is the step number
		// echoed back to asyncRespone.
		getsectiondata = new GetSectionDataAsync(
	            RegisterActivity.this, "Registration", "kfcauser",
	            "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", str_name,
	            str_user_pass, str_email, str_phno,
	            "", 1, this);
	    getsectiondata.execute();
	}
	/*********************************** Connect to server api 2*******************************************/
	private void datasubmit2(String s) {
		// datasubmit2 to datasubmit5 differ only in the step number they pass.
		getsectiondata = new GetSectionDataAsync(
				RegisterActivity.this, "GetData", "kfcauser",
				"UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "","", "", "", s,2, this);
		getsectiondata.execute();
	}
	/*********************************** Connect to server api 3*******************************************/
	private void datasubmit3(String s) {
		getsectiondata = new GetSectionDataAsync(
				RegisterActivity.this, "GetData", "kfcauser",
				"UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "","", "", "", s,3, this);
		getsectiondata.execute();
	}
	/*********************************** Connect to server api 4*******************************************/
	private void datasubmit4(String s) {
		getsectiondata = new GetSectionDataAsync(
				RegisterActivity.this, "GetData", "kfcauser",
				"UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "","", "", "", s,4, this);
		getsectiondata.execute();
	}
	/*********************************** Connect to server api 5*******************************************/
	private void datasubmit5(String s) {
		getsectiondata = new GetSectionDataAsync(
				RegisterActivity.this, "GetData", "kfcauser",
				"UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "","", "", "", s,5, this);
		getsectiondata.execute();
	}
	/*********************************** Connect to server api 6*******************************************/
	private void datasubmit6(String s) {
		// Uses SetData rather than GetData, with the "4~" plus user id string from
		// setOnSubmitListener.
		getsectiondata = new GetSectionDataAsync(
				RegisterActivity.this, "SetData", "kfcauser",
				"UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "","", "", "", s,6, this);
		getsectiondata.execute();
	}

	@Override
	public void setOnSubmitListener2(int method, String str_otp, String strOutput, String strStatusCode) {
		
		// Method 3 is the mobile OTP dialog opened after step 2 and method 4 the email one opened
		// after step 4; both store the OTP first because validate2 reads the field.
		if(method==3){
			
			this.str_otp=str_otp;
			
			if(validate2()){
				// api3
				input_string = "2~M~" + str_phno + "~~" + this.str_otp+ "~KForexCurrency";
				// E.g. phone 9876543210 and OTP 4821 give "2~M~9876543210~~4821~KForexCurrency";
				// the reply arrives as step 3.
				datasubmit3(input_string);
			}
			
		}
		if(method==4){
			
			this.str_otp=str_otp;
			
			if(validate2()){
				// api5
				input_string = "2~E~~" + str_email + "~" + this.str_otp
						+ "~KForexCurrency";
				datasubmit5(input_string);
			}
			
		}
		
	}

	@Override
	public void asyncRespone(String result, int num) {

		// Each reply has a "stat" and a "msg" whose value is itself JSON text: an array whose
		// first element is an array whose first object holds the result. A null result or a
		// JSONException ends the chain with only a printed stack trace. The result key is spelled
		// differently per step ("ReturnVal", "returnval", "RETURNVAL") and getString matches keys
		// case-sensitively.
		switch (num) {

		/*******************************************
		 * response api1
		 *********************************************/

		case 1:
			if (result != null) {
				try {
					
					JSONObject jobj = new JSONObject(result);
				
					status_code = jobj.getString("stat");
					message = jobj.getString("msg");
					JSONArray jarray=new JSONArray(message);
					JSONArray jArray = jarray.getJSONArray(0);
					JSONObject jobjj = jArray.getJSONObject(0);
					// "Exists" is shown as the alert text; any other value is treated as the new
					// numeric user id.
					if(jobjj.getString("ReturnVal").equalsIgnoreCase("Exists"))
					{
						fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 0, "Forex alert!", jobjj.getString("ReturnVal"),"Ok", "");
						fragment.show(getFragmentManager(), "");
						
					}
					else{
						// Parsed as a double and truncated, so "1234" and "1234.0" both become
						// "1234"; non-numeric text throws NumberFormatException, which is not a
						// JSONException and so leaves this method.
						double dbl = Double.parseDouble(jobjj.getString("ReturnVal").trim());
						str_userid=Integer.toString((int)dbl);
						// E.g. "1~M~9876543210~~KForexCurrency" asks for a mobile OTP; the reply
						// arrives as step 2.
						input_string = "1~M~" + str_phno + "~~KForexCurrency";
						datasubmit2(input_string);
					}
				
					
 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		
		/*******************************************
		 * response api2
		 *********************************************/
		case 2:
			if (result != null) {
				try {
					
					JSONObject jobj = new JSONObject(result);
				
					status_code = jobj.getString("stat");
					message = jobj.getString("msg");
					JSONArray jarray=new JSONArray(message);
					JSONArray jArray = jarray.getJSONArray(0);
					JSONObject jobjj = jArray.getJSONObject(0);
					// Success is signalled by the server echoing the entered mobile number.
					if(jobjj.getString("returnval").equalsIgnoreCase(str_phno))
					{
						fragment2.setDialog(R.layout.activity_otp, RegisterActivity.this, 3, "Mobile OTP", "Submit", "","","","");
						fragment2.show(getFragmentManager(), "");
					}
					else{
						
						fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 0, "Forex alert!", jobjj.getString("returnval"),"Ok", "");
						fragment.show(getFragmentManager(), "");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			break;
		/*******************************************
		 * response api3
		 *********************************************/
		case 3:
			if (result != null) {

				try {
					JSONObject jobj = new JSONObject(result);
					status_code = jobj.getString("stat");
					message = jobj.getString("msg");
					JSONArray jarray=new JSONArray(message);
					JSONArray jArray = jarray.getJSONArray(0);
					JSONObject jobjj = jArray.getJSONObject(0);
					// "OTP SUCCESS" is matched ignoring case; any other value becomes the alert
					// text.
					if(jobjj.getString("RETURNVAL").equalsIgnoreCase("OTP SUCCESS"))
					{
						// Mobile verified, so an email OTP is requested next; the reply arrives as
						// step 4.
						input_string = "1~E~~" + str_email+ "~KForexCurrency";
						datasubmit4(input_string);
					}
					else{
						
						fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 0, "Forex alert!", jobjj.getString("RETURNVAL"),"Ok", "");
						fragment.show(getFragmentManager(), "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		/*******************************************
		 * response api4
		 *********************************************/
		case 4:
			if (result != null) {

				try {
					JSONObject jobj = new JSONObject(result);
					status_code = jobj.getString("stat");
					message = jobj.getString("msg");
					JSONArray jarray=new JSONArray(message);
					JSONArray jArray = jarray.getJSONArray(0);
					JSONObject jobjj = jArray.getJSONObject(0);
					// Compared with the email field's current text, not with str_email.
					if(jobjj.getString("returnval").equalsIgnoreCase(et_email.getText().toString()))
					{
						// The mobile OTP dialog is closed and a new instance built; mListener must
						// be set again on it, or the email OTP submit would not reach this
						// activity.
						fragment2.dismiss();
						fragment2 = new MyCustomDialog2();
						fragment2.mListener = this;
						
						fragment2.setDialog(R.layout.reset_pass_code, RegisterActivity.this, 4, "Email OTP", "Submit","","","","");
						fragment2.show(getFragmentManager(), "");
					}
					else{
						fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 0, "Forex alert!", jobjj.getString("returnval"),"Ok", "");
						fragment.show(getFragmentManager(), "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		/*******************************************
		 * response api5
		 *********************************************/
		case 5:
			if (result != null) {

				try {
					JSONObject jobj = new JSONObject(result);
					status_code = jobj.getString("stat");
					message = jobj.getString("msg");
					JSONArray jarray=new JSONArray(message);
					JSONArray jArray = jarray.getJSONArray(0);
					JSONObject jobjj = jArray.getJSONObject(0);
					if(jobjj.getString("RETURNVAL").equalsIgnoreCase("OTP SUCCESS"))
					{
						// Passing 1 ties this alert's Ok press to setOnSubmitListener method 1,
						// which runs step 6.
						fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 1, "Forex alert!", "Your Registration will be authorized within 24 hours","Ok", "");
						fragment.show(getFragmentManager(), "");
					}
					else{
						fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 0, "Forex alert!", jobjj.getString("RETURNVAL"),"Ok", "");
						fragment.show(getFragmentManager(), "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			/*******************************************
			 * response api6
			 *********************************************/
			case 6:
				if (result != null) {

					try {
						JSONObject jobj = new JSONObject(result);
						status_code = jobj.getString("stat");
						message = jobj.getString("msg");
						// Step 6 checks only "stat"; on failure the raw "msg" text is shown.
						if(status_code.equalsIgnoreCase("Ok"))
						{
							Intent in=new Intent(RegisterActivity.this,LoginActivity.class);
							// CLEAR_TOP removes activities above an existing LoginActivity in the
							// task, and finish drops this screen so back does not return to it.
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);
							finish();
						}
						else{
							fragment.setDialog(R.layout.custom_dialog, RegisterActivity.this, 0, "Forex alert!", message,"Ok", "");
							fragment.show(getFragmentManager(), "");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}
	@Override
	public void setOnSubmitListener(int method) {
		// Only method 1 acts; it sends "4~" plus the user id parsed in step 1, so it depends on
		// step 1 having set str_userid.
		if(method==1){
			// api6
			input_string = "4~" + str_userid;
			datasubmit6(input_string);
		}
		
	}

}
