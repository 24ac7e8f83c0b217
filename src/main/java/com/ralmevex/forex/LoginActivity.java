/*
 * Runs the login screen: it checks the user name and password fields, starts a background request,
 * and moves to MainActivity when the server reply says the login worked. The forgot-password
 * dialog sends the entered email address as a second kind of request. Each request carries a
 * request code, 1 for login and 2 for reset, that asyncRespone gets back and uses to choose how to
 * read the reply. The two dialog fragments call back into this activity through
 * setOnSubmitListener and setOnSubmitListener2. The user fields parsed from a good login are kept
 * in public static fields that other classes can read.
 */
package com.ralmevex.forex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevex.forex.utility.GetSectionDataAsync;
import com.ralmevex.forex.utility.GetSectionDataAsync.OnAsyncRequestComplete;
import com.ralmevex.forex.utility.MyCustomDialog;
import com.ralmevex.forex.utility.MyCustomDialog.onSubmitListener;
import com.ralmevex.forex.utility.MyCustomDialog2;
import com.ralmevex.forex.utility.MyCustomProgressDialog;
import com.ralmevex.forex.utility.Social_Links;
import com.ralmevex.forex.utility.UserSessionManager;
import com.ralmevex.forex.utility.Validations;
import com.ralmevex.forex.widget.CollectionWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener,onSubmitListener, MyCustomDialog2.onSubmitListener, OnAsyncRequestComplete
{
	/**
	 * Holds the request in flight; loginsubmit and forgotpwdsubmit each replace it with a new
	 * instance before calling execute.
	 */
	GetSectionDataAsync getsectiondata;
	/**
	 * One alert dialog instance is reused for validation errors, login failures and reset results;
	 * each use calls setDialog again before show.
	 */
	MyCustomDialog fragment;
	MyCustomDialog2  fragment2;
	Button bt_login,btn_reg,btn_forpass;
	EditText et_uname,et_password;
	ImageView facebook,twitter,linkedin,youtube;
	TextView tv_contact,txt_show_hide_pwd;
	CheckBox chk_remember;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	UserSessionManager session;
	String number="18005550100";
	String str_username,str_user_pass,str_email_res,str_code,str_new_pass;
	private ProgressDialog pdialog;
	//get json data
	String status_code,message,str_result;
	/**
	 * Filled only by a successful login reply in asyncRespone; until then they hold null, or the
	 * values from an earlier login in the same process.
	 */
	public static String str_Userid,str_FullName,str_EmailId,str_AgentID,str_RoleID,str_Roledetail,str_days,str_LastChangeUserid,str_ChangePassword;
	private static final int REQUEST_PHONE_CALL = 101;
	Typeface tf,tf_bold,fontAwesomeFont;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_login);

		tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		tf_bold=Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.TTF");
		fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		fragment=new MyCustomDialog();
		fragment.mListener=this;
		fragment2=new MyCustomDialog2();
		fragment2.mListener=this;
		// Made not cancelable, so the user cannot dismiss it with back or an outside tap.
		pdialog=MyCustomProgressDialog.ctor(LoginActivity.this);
		pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pdialog.setCancelable(false);
		// Sends ACTION_APPWIDGET_UPDATE to CollectionWidget with the ids of all its placed
		// widgets; if none are placed, the array is empty.
		Intent intent = new Intent(this, CollectionWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Ask every CollectionWidget instance to update, passing all ids in EXTRA_APPWIDGET_IDS
		int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, CollectionWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);

		txt_show_hide_pwd=(TextView)findViewById(R.id.txt_show_hide_pwd);
		et_uname=(EditText)findViewById(R.id.log_uname);
		et_password=(EditText)findViewById(R.id.log_user_password);
		chk_remember=(CheckBox)findViewById(R.id.chk_rember);
		bt_login=(Button)findViewById(R.id.forex_login);

		facebook=(ImageView)findViewById(R.id.facebook);
		twitter=(ImageView)findViewById(R.id.twitter);
		linkedin=(ImageView)findViewById(R.id.linkedin);
		youtube=(ImageView)findViewById(R.id.youtube);

		tv_contact=(TextView)findViewById(R.id.tv_contact);
		btn_reg=(Button)findViewById(R.id.register);
		btn_forpass=(Button)findViewById(R.id.forgotpass);

		chk_remember.setTypeface(tf);
		bt_login.setTypeface(tf_bold);
		btn_reg.setTypeface(tf_bold);
		btn_forpass.setTypeface(tf_bold);
		txt_show_hide_pwd.setTypeface(fontAwesomeFont);


		preferences = getSharedPreferences("pref", MODE_PRIVATE);
		editor = preferences.edit();
		session = new UserSessionManager(getApplicationContext());

		// The text set here is the value returned by the put call, not the preference string
		// passed to it.
		et_uname.setText(session.getUserDetails().put("name",preferences.getString("name",null)));
		et_password.setText(session.getUserDetails().put("email",preferences.getString("email",null)));

		facebook.setOnClickListener(this);
		twitter.setOnClickListener(this);
		linkedin.setOnClickListener(this);
		youtube.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		btn_forpass.setOnClickListener(this);
		txt_show_hide_pwd.setOnClickListener(this);
		// The login button has its own listener, so the shared onClick switch has no case for it;
		// loginsubmit runs only when validate returns true.
		bt_login.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(validate())
				{
					loginsubmit();

				}
			}
		});

	}

	/**
	 * Depends on validate having filled str_username and str_user_pass first. If "remember" is
	 * off, the session gets empty strings, which replaces any saved name and password.
	 */
	private void loginsubmit()
	{
		if (chk_remember.isChecked())
		{
			session.createUserLoginSession(str_username, str_user_pass);
		}
		else
		{
			session.createUserLoginSession("", "");
		}

		// Request code 1 sends the reply to the login branch of asyncRespone.
		getsectiondata = new GetSectionDataAsync(this, "CheckLogin", "kfcauser", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", str_username, str_user_pass, "", "", "", 1, this);
		getsectiondata.execute();
	}
	private void forgotpwdsubmit()
	{

		// The email is sent with a "3~" prefix in the parameter slot; request code 2 sends the
		// reply to the reset branch of asyncRespone.
		getsectiondata = new GetSectionDataAsync(this, "GetData", "kfcauser", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "3~" + str_email_res, 2, this);
		getsectiondata.execute();
	}
	/**
	 * Reads both fields into the shared strings and checks the name before the password, so at
	 * most one error dialog is shown. Example: both fields empty gives only the "user name" error.
	 * focusView is set in every branch that sets valid to false, so requestFocus never runs on
	 * null.
	 */
	public boolean validate()
	{
		boolean valid = true;
		View focusView = null;
		str_username = et_uname.getText().toString();
		str_user_pass=et_password.getText().toString();

		if (TextUtils.isEmpty(str_username))
		{
			focusView = et_uname;
			valid = false;
			fragment.setDialog(R.layout.custom_dialog, LoginActivity.this, 2, "Validation Error!", "Please enter valid user name", "Ok", "");
			fragment.show(getFragmentManager(), "");
		}
		else if (TextUtils.isEmpty(str_user_pass))
		{
			focusView = et_password;
			valid = false;
			fragment.setDialog(R.layout.custom_dialog, LoginActivity.this, 2, "Validation Error!", "Please enter valid password", "Ok", "");
			fragment.show(getFragmentManager(), "");
		}
		if (!valid)
		{
			focusView.requestFocus();
		}
		return valid;


	}
	/**
	 * Depends on str_email_res being set by setOnSubmitListener2 first; the error text goes onto
	 * the dialog's static email field.
	 */
	public boolean validate2()
	{
		boolean flag=true;
		if (!Validations.emailValidate(str_email_res))
		{
			MyCustomDialog2.res_email.setError("Please enter valid email id");
			flag=false;
		}
		return flag;
	}
	/**
	 * Checks the code before the new password and marks only the first field that fails; the
	 * method returns true only when both checks pass.
	 */
	public boolean validate3()
	{
		boolean flag=false;
		if (!Validations.CommonValidation(str_code))
		{
			MyCustomDialog2.et_code.setError("Please enter valid code");
		}
		else if (!Validations.CommonValidation(str_new_pass))
		{
			MyCustomDialog2.et_newpass.setError("Please enter valid password");
		}
		else
			flag=true;
		return flag;
	}
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.facebook:
				Social_Links.getFacebook(LoginActivity.this);
					break;
			case R.id.twitter:
				Social_Links.getTwitter(LoginActivity.this);
				break;
			case R.id.linkedin:
				Social_Links.getLinkedIn(LoginActivity.this);
				break;
			case R.id.youtube:
				Social_Links.getYoutube(LoginActivity.this);
				break;
			case R.id.tv_contact:
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call, so this path needs no call permission.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
				break;
			case R.id.forgotpass:
				fragment2.setDialog(R.layout.reset_pass_init, LoginActivity.this, 3,"Forgot Password", "Continue","","","","");
				fragment2.show(getFragmentManager(), "");
				break;
			case R.id.register:
				Intent in=new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(in);
				break;
			case R.id.txt_show_hide_pwd:
				// If the password is shown in plain text (HideReturns), it is masked again and the
				// closed-eye icon is set; in any other state, including the first tap, it is
				// revealed.
				if(et_password.getTransformationMethod()== HideReturnsTransformationMethod.getInstance())
				{
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					txt_show_hide_pwd.setText(R.string.fa_eye_close);
				}
				else
				{
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					txt_show_hide_pwd.setText(R.string.fa_eye);

				}
				break;
		}

	}
	/**
	 * Code 4 is the code this activity passes to setDialog for the "password sent" alert;
	 * receiving it leads to MainActivity and closes this screen. Other codes are ignored.
	 */
	@Override
	public void setOnSubmitListener(int success) 
	{
		if(success == 4)
		{
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	@Override
    public void setOnSubmitListener2(int success,String mail_for_reset,String destinationDate_,String sourceDate_) 
	{
		if(success == 3)
		{
			// Acts only while the reset dialog is attached, because validate2 writes its error
			// onto that dialog's field.
			if(fragment2.isAdded())
			{
				str_email_res=mail_for_reset;
				Log.v("str_email_res",""+str_email_res);
			if(validate2())
				{
					forgotpwdsubmit();
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Sends the whole task to the background instead of finishing, so back from the login
		// screen does not return to an earlier screen in the task.
		moveTaskToBack(true);
	}
	@Override
	public void asyncRespone(String result, int from)
	{
		// from is the request code given when the request was built: 1 for login, 2 for reset.
		switch (from)
		{
			case 1:
				if(result!=null)
				{
					try
					{
						JSONObject jsonobject = new JSONObject(result);

						status_code = jsonobject.getString("stat");
						message = jsonobject.getString("msg");
						// "msg" holds a JSON array encoded as a string, so it is parsed a second
						// time; the data row is the first object of the first inner array.
						// Example: msg "[[{\"Result\":\"true\",...}]]" gives Result "true".
						JSONArray statusdata=new JSONArray(message);
						JSONArray data=statusdata.getJSONArray(0);
						JSONObject jsonobject1=data.getJSONObject(0);
						str_result = jsonobject1.getString("Result");
						// The comparison ignores case, so "TRUE" also counts as success. Any other
						// value shows the invalid-details alert with code 0.
						if (str_result.equalsIgnoreCase("true"))
						{
							str_Userid=jsonobject1.getString("Userid");
							str_FullName=jsonobject1.getString("FullName");
							str_EmailId=jsonobject1.getString("EmailId");
							str_AgentID=jsonobject1.getString("AgentID");
							str_RoleID=jsonobject1.getString("RoleID");
							str_Roledetail=jsonobject1.getString("Roledetail");
							str_days=jsonobject1.getString("days");
							str_LastChangeUserid=jsonobject1.getString("LastChangeUserid");
							str_ChangePassword=jsonobject1.getString("ChangePassword");
							Intent intent = new Intent(this,MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						else
						{
							fragment.setDialog(R.layout.custom_dialog, LoginActivity.this, 0, "Forex alert!", "Invalid User details", "Ok", "");
							fragment.show(getFragmentManager(), "");
						}





					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if(result!=null)
				{
					if(result!=null)
					{
						try
						{
							JSONObject jsonobject = new JSONObject(result);

							status_code = jsonobject.getString("stat");
							message = jsonobject.getString("msg");
							JSONArray statusdata=new JSONArray(message);
							JSONArray data=statusdata.getJSONArray(0);
							JSONObject json_2=data.getJSONObject(0);
							str_result = json_2.getString("RETURNVAL");
							// Only this exact message text, ignoring case, counts as success. It
							// closes the reset dialog and shows the server's text with code 4, so
							// dismissing it leads on to MainActivity. Any other RETURNVAL is shown
							// with code 0.
							if(str_result.equalsIgnoreCase("PASSWORD IS SENT TO YOUR EMAILID"))
							{
								fragment2.dismiss();
								fragment.setDialog(R.layout.custom_dialog, LoginActivity.this,4, "Forex alert!",str_result, "Ok", "");
								fragment.show(getFragmentManager(), "");
							}
							else
							{
								fragment.setDialog(R.layout.custom_dialog, LoginActivity.this, 0, "Forex alert!", str_result, "Ok", "");
								fragment.show(getFragmentManager(), "");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			default:
				break;
		}
	}
}
