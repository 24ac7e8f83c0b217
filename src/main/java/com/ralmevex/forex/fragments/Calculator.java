/*
 * Computes a currency forward rate and its annualized premium from a forward date the user picks,
 * using a rate table fetched from a server. onCreateView fills the trade and spot dates and routes
 * the forward-date field and the calculate button to onClick. On calculate, validate copies the
 * inputs into fields, the spot-to-forward day count is stored, and an async request starts whose
 * reply arrives in asyncRespone. There the row labels pass through setContractDate, getDateNearest
 * and compareDatesByCalendarMethods, which leave the chosen row index and the spot-to-contract day
 * count in fields; the cell table then supplies the spot rate and contract value. The fields carry
 * state between these calls, so validate, onClick and asyncRespone must run in that order.
 */
package com.ralmevex.forex.fragments;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralmevex.forex.MainActivity;
import com.ralmevex.forex.R;
import com.ralmevex.forex.model.Sample;
import com.ralmevex.forex.utility.GetSectionDataAsync1;
import com.ralmevex.forex.utility.MyCustomDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Calculator extends Fragment implements View.OnClickListener,MyCustomDialog.onSubmitListener, GetSectionDataAsync1.OnAsyncRequestComplete{

	Spinner sp_cover_type,sp_currency;
	EditText et_frwd_date,et_trade_date,et_spot_date,et_spot_rate,et_frwd_rate,et_annualized;
	Button calculate;
	ArrayList<Sample> celldata2 = new ArrayList<Sample>();
	Typeface tf_bold;
	/**
	 * Row labels from the reply, each holding a day and an English month abbreviation that
	 * getDateNearest searches; the chosen index also selects the matching row of listOfLists.
	 */
	String[] rows;
	int ROW_SIZE;
	/**
	 * One list of six cell strings per data row of the reply, rebuilt on each response; row 0 is
	 * read as bid quotes and row 1 as ask quotes.
	 */
	List<List<String>> listOfLists= new ArrayList<List<String>>();
	/**
	 * Public and static; holds the data row at cont_date_pos from the last response.
	 */
	public static List<String> row_cell;
	String message;
	JSONArray jarray;
	DatePickerDialog datePickerDialog;
    Calendar cal;
    SimpleDateFormat sdf, sdf1, sdays, syear;
    /**
     * year1 is always set to year plus one, and year holds the spot date's year once
     * setContractDate has run.
     */
    private int year,year1;
    private int month;
    private int day;
    int daysInMonth;
    Date Spot_Date, Forward_Date;
    String str_spot_date2,str_forward_date2,str_cover_type,str_currency,str_frwd_date,trade_date,spot_date;
    /**
     * cont_date_pos is the chosen row index, frwd_days and frwd_year the forward date's day and
     * year, and contr_days the day part of the last matched label.
     */
    int cont_date_pos,frwd_days,frwd_year,contr_days;
    Handler mHandler;
    Runnable mTicker;
    MyCustomDialog fragment;
    /**
     * Calendar days from spot to forward and from spot to contract date; together they pro-rate
     * the contract premium.
     */
    long numberOfDays=0,numberOfContractDays=0;
    String contract_date,status_code,contract_value,str_contract_date1;
    Float spot_rate,contract_value1,day_premium,month_premium,day_premium1,premium,premium1,forward_rate;
    GetSectionDataAsync1 getsectiondata;
    /**
     * Static copies of listOfLists rows 0 and 1 from the last response, indexed by currency
     * column.
     */
    public static List<String> arr_bid = null;
    public static List<String> arr_ask = null;
    String str_annual_val;
    Float annual_val,annual_val1,annual_val2,annual_val3,annualized_val;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		v=inflater.inflate(R.layout.calculator, container,false);
		// Loaded from the app assets on each view creation and applied only to the calculate
		// button.
		tf_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ARIALBD.TTF");
		et_frwd_date=(EditText)v.findViewById(R.id.et_frwd_date);
		calculate=(Button)v.findViewById(R.id.calculate);
		
		sp_cover_type = (Spinner)v.findViewById(R.id.sp_cover_type);
		sp_currency = (Spinner)v.findViewById(R.id.sp_currency);
		et_trade_date=(EditText)v.findViewById(R.id.et_trade_date);
		et_spot_date=(EditText)v.findViewById(R.id.et_spot_date);
		et_spot_rate=(EditText)v.findViewById(R.id.et_spot_rate);
		et_annualized=(EditText)v.findViewById(R.id.et_annualized);
		et_frwd_rate=(EditText)v.findViewById(R.id.et_frwd_rate);
		
		calculate.setTypeface(tf_bold);
		
		// Hides a refresh control held in a static field of MainActivity.
		MainActivity.refresh.setVisibility(View.GONE);
		/*
		 * TRADE DATE (weekends roll back to Friday)
		 */
		cal = Calendar.getInstance();
		sdf = new SimpleDateFormat("dd-MM-yyyy");
		// Saturday goes back one day and Sunday two, so cal lands on the Friday; cal keeps that
		// trade date for the spot step below.
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) 
        {   
            cal.add(Calendar.DAY_OF_MONTH, -1);
            String output = sdf.format(cal.getTime());
            et_trade_date.setText(output);
            et_trade_date.setFocusable(false);
        }
		else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 
        {   
            cal.add(Calendar.DAY_OF_MONTH, -2);
            String output = sdf.format(cal.getTime());
            et_trade_date.setText(output);
            et_trade_date.setFocusable(false);
        }
		else
		{
			trade_date = sdf.format(cal.getTime());
			et_trade_date.setText(trade_date);
			et_trade_date.setFocusable(false);
		}
		
		/*
		 * SPOT DATE (trade date plus two working days)
		 */
		if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) 
        {   
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			{
	            cal.add(Calendar.DAY_OF_MONTH, 3);
	            String output = sdf.format(cal.getTime());
	            et_spot_date.setText(output);
	            et_spot_date.setFocusable(false);
			}
			else
			{
				// Monday to Wednesday: two calendar days are two working days, so a Monday gives a
				// Wednesday.
				cal.add(Calendar.DAY_OF_MONTH, 2);
				String output = sdf.format(cal.getTime());
	            et_spot_date.setText(output);
	            et_spot_date.setFocusable(false);
			}
        }
		else
		{
            // Thursday and Friday step over the weekend: Thursday plus four is Monday, and Friday
            // plus four is Tuesday.
            cal.add(Calendar.DAY_OF_MONTH, 4);
            String output = sdf.format(cal.getTime());
            et_spot_date.setText(output);
            et_spot_date.setFocusable(false);
		}
		
		// One dialog instance is built here and reused by validate for every error; its submit
		// callback returns to setOnSubmitListener.
		fragment = new MyCustomDialog();
	    fragment.mListener = this;
		// Both views share onClick, which switches on the view id.
		et_frwd_date.setOnClickListener(this);
		calculate.setOnClickListener(this);
		return v;
	}
	
	
	/**
	 * Copies the cover type, currency, spot date and forward date into fields that onClick,
	 * setContractDate and asyncRespone read later, so it must run before them. Checks run in a
	 * fixed order and stop at the first failure, which shows the shared dialog and moves focus to
	 * that view; an unchosen cover type is reported even when the date is empty too. Returns true
	 * only when all three checks pass.
	 */
	public boolean validate()
	{
		str_cover_type=sp_cover_type.getSelectedItem().toString();
		str_currency=sp_currency.getSelectedItem().toString();
		spot_date=et_spot_date.getText().toString();
		str_frwd_date=et_frwd_date.getText().toString();
		
	     boolean cancel = false;
         View focusView = null;
         
         // Placeholder entries are matched as text, ignoring case, so changing the spinner prompt
         // strings means changing these too.
         if(str_cover_type.equalsIgnoreCase("Select Import/Export"))
         {
        	focusView=sp_cover_type;
        	cancel=true;
        	fragment.setDialog(R.layout.custom_dialog, getActivity(), 2, "Validation Error!",
  	        		"Please select cover type", "Ok", "");
        	fragment.show((getActivity()).getFragmentManager(), "");
         }
         else if(str_currency.equalsIgnoreCase("Select Currency"))
         {
        	focusView=sp_currency;
        	cancel=true;
        	fragment.setDialog(R.layout.custom_dialog, getActivity(), 2, "Validation Error!",
  	        		"Please select currency", "Ok", "");
        	fragment.show((getActivity()).getFragmentManager(), "");
         }
         else if (TextUtils.isEmpty(str_frwd_date)) 
         {
        	 focusView=et_frwd_date;
        	 cancel=true;
        	 fragment.setDialog(R.layout.custom_dialog, getActivity(), 2, "Validation Error!",
    	        		"Please enter valid forward date", "Ok", "");
         	fragment.show((getActivity()).getFragmentManager(), "");
         }
         // Each failing branch sets both cancel and focusView, so focusView is non-null here.
         if (cancel)
         {  
            focusView.requestFocus();
            return false;
         }
         else
         {
            return true;
         }
	}
	

	/**
	 * Opens the forward-date picker, or runs validation and starts the rate request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_frwd_date:
			// Get Current Date
			final Calendar cal = Calendar.getInstance();
			// The year the date picker opens on; setContractDate sets it to the spot date's year.
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
             
			// The picker writes day-month-year without zero padding; SimpleDateFormat ignores the
			// letter count when parsing numbers, so dd-MM-yyyy still reads it.
			datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        et_frwd_date.setText( dayOfMonth+"-"+(monthOfYear + 1 ) +"-"+year );
                    }
            }, year, month, day);
             
            daysInMonth = cal.getActualMaximum(Calendar.DATE);
            // cal moves a year ahead only after it has seeded the picker, so the picker opens on
            // today and its upper bound is today plus one year.
            cal.add(Calendar.YEAR, 1);
            // Set Minimum Date as Current
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1001);
            /*
             * Max Date for forward date should be one year
             */
            datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
            datePickerDialog.show();
            break;
		case R.id.calculate:
			// The calculation starts only when validate passes; the day difference is taken now,
			// before any network reply.
			if(validate())
			{
				try 
				{
					Spot_Date=sdf.parse(spot_date);
					Forward_Date=sdf.parse(str_frwd_date);
					  // Whole days from spot to forward, rounded so that a daylight-saving hour
					  // between them counts no day less. On a parse failure numberOfDays keeps its previous value.
					  long  diff = Forward_Date.getTime() - Spot_Date.getTime();
					  numberOfDays = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
					  System.out.println("(A)numberOfDays: "+numberOfDays);
				}
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				
				// USD uses the USD/INR table and every other currency the INR crosses table; both
				// replies return under request code 1.
				if(str_currency.equalsIgnoreCase("USD"))
				{
					GetUsdInrExactMonthData();
				}
				else
				{
					GetExactMonthINRCrossesDatacal();
				}
			}
			break;
		}
	}
	
	private void GetUsdInrExactMonthData() 
	{
        	// Runs the named request with this fragment as listener; asyncRespone receives its
        	// reply with request code 1.
        	getsectiondata = new GetSectionDataAsync1(getActivity(), "GetUsdInrExactMonthData", "demo_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 1, this); 
        	getsectiondata.execute();
    }
    
    private void GetExactMonthINRCrossesDatacal() 
    {
            getsectiondata = new GetSectionDataAsync1(getActivity(), "GetExactMonthINRCrossesData", "demo_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 1, this); 
            getsectiondata.execute();
    }

    @Override
    public void asyncRespone(String response, int RequestCode) 
    {
            switch (RequestCode) {
            case 1:
                    // A null response leaves every field untouched.
                    if(response !=null)
                    {
                    	try 
        				{
        					System.out.println("responsesssaaa"+response);
        					// The reply is an object whose msg string itself holds a JSON array:
        					// element 1 maps RowHead0, RowHead1 and so on to row labels, and
        					// element 2 holds the data rows.
        					JSONObject json = new JSONObject(response);

        					status_code=json.getString("stat");
        					
        					message=json.getString("msg");
        					
        					jarray=new JSONArray(message);
        					
        					JSONObject json1=jarray.getJSONObject(1);
        					// The label count is the key count of element 1, so its keys must run
        					// from RowHead0 to RowHead(n-1) with no others, or getString throws.
        					rows=new String[json1.length()];
        					for (int i=0; i<rows.length; i++)
        					{
        						rows[i] = json1.getString("RowHead"+i);
        					}
        					
        					//	crt the contract date with following fn call
        					ROW_SIZE=rows.length;
        					// Must come before the table is read: it sets cont_date_pos and
        					// numberOfContractDays used below, and any exception it throws lands
        					// in the catch.
        					setContractDate(rows);

        					// Old rows are dropped so the indexes refer only to this reply.
        					if(celldata2!=null)
        					{
        						celldata2.clear();
        						listOfLists.clear();
        					}
        					JSONArray jsn = jarray.getJSONArray(2);
        						
        					// Each data row must carry CellValue0 to CellValue5; a missing key
        					// throws and aborts the update.
        					for (int i = 0; i < jsn.length(); i++) 
        					{
        						JSONObject jsonObject = jsn.getJSONObject(i);
        						Sample sample = new Sample();
        						sample.setCellValue0(jsonObject.getString("CellValue0"));
        						sample.setCellValue1(jsonObject.getString("CellValue1"));
        						sample.setCellValue2(jsonObject.getString("CellValue2"));
        						sample.setCellValue3(jsonObject.getString("CellValue3"));
        						sample.setCellValue4(jsonObject.getString("CellValue4"));
        						sample.setCellValue5(jsonObject.getString("CellValue5"));
        						celldata2.add(sample);
        					}
        						
        					for (int i = 0; i < celldata2.size(); i++) 
        					{
        						ArrayList<String> rowsList = new ArrayList<String>();
        	                    rowsList.add(celldata2.get(i).getCellValue0());
        	                    rowsList.add(celldata2.get(i).getCellValue1());
        	                    rowsList.add(celldata2.get(i).getCellValue2());
        	                    rowsList.add(celldata2.get(i).getCellValue3());
        	                    rowsList.add(celldata2.get(i).getCellValue4());
        	                    rowsList.add(celldata2.get(i).getCellValue5());
        	                    listOfLists.add(rowsList);
        				    }

        					MainActivity.preloader.setVisibility(View.GONE);
        					
        					// Picks the data row for the chosen contract date; an index past the
        					// table's end throws into the catch.
        					row_cell=listOfLists.get(cont_date_pos);
        					/*
        					 * crt spot rate	and contract value
        					 */
        					if(str_currency.equalsIgnoreCase("USD") && str_cover_type.equalsIgnoreCase("Import"))
        					{
        						// USD spot comes from static quotes in LiveMarkets, not from this
        						// table; Import reads column 3 and Export column 0 of the chosen
        						// row.
        						et_spot_rate.setText(LiveMarkets.R2Cell0);
        						contract_value=row_cell.get(3);
        					}
        					else if(str_currency.equalsIgnoreCase("USD") && str_cover_type.equalsIgnoreCase("Export"))
        					{
        						et_spot_rate.setText(LiveMarkets.R1Cell0);
        						contract_value=row_cell.get(0);
        					}
        					
        					// Rows 0 and 1 are read for every currency, so a reply with fewer than
        					// two data rows throws even for USD.
        					arr_bid=listOfLists.get(0);
        					arr_ask=listOfLists.get(1);
        					
        					// Crosses map currency to column: EUR 0, GBP 1, JPY 2, CAD 3, CHF 4,
        					// AUD 5. Import takes spot from the ask row and Export from the bid
        					// row, and both take the contract value from that column of the chosen
        					// row.
        					if(str_cover_type.equalsIgnoreCase("Import") && str_currency.equalsIgnoreCase("EUR"))
        					{
        						et_spot_rate.setText(arr_ask.get(0));
        						contract_value=row_cell.get(0);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Import") && str_currency.equalsIgnoreCase("GBP"))
        					{
        						et_spot_rate.setText(arr_ask.get(1));
        						contract_value=row_cell.get(1);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Import") && str_currency.equalsIgnoreCase("JPY"))
        					{
        						et_spot_rate.setText(arr_ask.get(2));
        						contract_value=row_cell.get(2);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Import") && str_currency.equalsIgnoreCase("CAD"))
        					{
        						et_spot_rate.setText(arr_ask.get(3));
        						contract_value=row_cell.get(3);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Import") && str_currency.equalsIgnoreCase("CHF"))
        					{
        						et_spot_rate.setText(arr_ask.get(4));
        						contract_value=row_cell.get(4);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Import") && str_currency.equalsIgnoreCase("AUD"))
        					{
        						et_spot_rate.setText(arr_ask.get(5));
        						contract_value=row_cell.get(5);
        					}
        					// FOR EXPORT
        					else if(str_cover_type.equalsIgnoreCase("Export") && str_currency.equalsIgnoreCase("EUR"))
        					{
        						et_spot_rate.setText(arr_bid.get(0));
        						contract_value=row_cell.get(0);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Export") && str_currency.equalsIgnoreCase("GBP"))
        					{
        						et_spot_rate.setText(arr_bid.get(1));
        						contract_value=row_cell.get(1);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Export") && str_currency.equalsIgnoreCase("JPY"))
        					{
        						et_spot_rate.setText(arr_bid.get(2));
        						contract_value=row_cell.get(2);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Export") && str_currency.equalsIgnoreCase("CAD"))
        					{
        						et_spot_rate.setText(arr_bid.get(3));
        						contract_value=row_cell.get(3);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Export") && str_currency.equalsIgnoreCase("CHF"))
        					{
        						et_spot_rate.setText(arr_bid.get(4));
        						contract_value=row_cell.get(4);
        					}
        					else if(str_cover_type.equalsIgnoreCase("Export") && str_currency.equalsIgnoreCase("AUD"))
        					{
        						et_spot_rate.setText(arr_bid.get(5));
        						contract_value=row_cell.get(5);
        					}
        					 
        					/*
        					 * crt forward rate	and annualized premium
        					*/
        					contract_value1=Float.parseFloat(contract_value);
        					// The spot rate is read back from the field just set, so it must be a
        					// plain decimal string or parseFloat throws.
        					spot_rate=Float.parseFloat(et_spot_rate.getText().toString());
        					
        					// For USD the contract value is a premium for the whole
        					// spot-to-contract period: it is spread per day, scaled to the forward
        					// days and divided by 100. For example, 50 over 25 contract days is 2
        					// a day; 10 forward days give 20, divided by 100 gives 0.2, so spot 83
        					// gives 83.2.
        					if(str_currency.equalsIgnoreCase("USD"))
        					{
        					   day_premium=contract_value1/numberOfContractDays;
        					   premium=(day_premium*numberOfDays)/100;
        					   forward_rate=premium+spot_rate;
        					   et_frwd_rate.setText(forward_rate.toString());
        					}
        					else
        					{
    						   // For crosses the contract value is an outright rate, so the
    						   // premium is its gap to spot, pro-rated by days. For example, spot
    						   // 90 and contract 90.6 over 30 contract days give 0.02 a day; 15
    						   // forward days give 0.3 and a forward rate of 90.3.
    						   month_premium=contract_value1- spot_rate;
    						   day_premium1=month_premium/numberOfContractDays;
    						   premium1=day_premium1*numberOfDays;
    						   forward_rate=premium1+spot_rate;
    						   et_frwd_rate.setText(forward_rate.toString());
        					}
        					
							// Annualized premium in percent: (forward - spot) / spot * 100 * 365 /
							// days. With the cross example, 0.3 / 90 * 100 = 0.333, times 365 =
							// 121.67, divided by 15 = 8.11.
							annual_val= forward_rate-spot_rate;
							annual_val1= annual_val/ spot_rate;
							annual_val2= annual_val1*100;
							annual_val3= annual_val2*365;
							// All operands are floats, so a zero day count yields Infinity or NaN
							// rather than an exception, and that text is shown.
							annualized_val= annual_val3/ numberOfDays; 
							// Formats with the default locale, so the decimal separator follows
							// the device settings.
							str_annual_val=String.format("%.02f", annualized_val);
							
							et_annualized.setText(str_annual_val);
        				} 
        				catch (Exception e)
        				{
        					// Any missing key, bad index or number-format error ends the whole
        					// update here. The results are cleared so no earlier value reads as current.
        					e.printStackTrace();
        					MainActivity.preloader.setVisibility(View.GONE);
        					et_spot_rate.setText("");
        					et_frwd_rate.setText("");
        					et_annualized.setText("");
        				}
                    }
                    break;
            default:
                    break;
            }

    }
    

	/**
	 * Derives the contract row and the spot-to-contract day count from the row labels and the
	 * dates validate stored. It saves the forward date's month abbreviation, day and year and the
	 * spot month and year in fields, lets getDateNearest pick the row, then has
	 * compareDatesByCalendarMethods add a year and count the days. A null date from a failed parse
	 * makes the later format call throw, and that exception reaches asyncRespone's catch.
	 */
	public void setContractDate(String rows[]) 
	{                          
              // Shadows the field sdf with the same pattern.
              SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
              Date date_forward_date = null, date_spot_date=null;
              // English month abbreviations, so the text is the same under any device locale.
              sdf1 = new SimpleDateFormat("MMM", Locale.ENGLISH);
              sdays = new SimpleDateFormat("dd");
              syear= new SimpleDateFormat("yyyy");

               try {                  
                        date_forward_date = sdf.parse(str_frwd_date);
                        date_spot_date=sdf.parse(spot_date);
               } catch (ParseException e) {
                        e.printStackTrace();
               }
               
               
          str_forward_date2 = sdf1.format(date_forward_date);
          String day = sdays.format(date_forward_date);
          String year = syear.format(date_forward_date);
          frwd_days=Integer.parseInt(day);
          frwd_year=Integer.parseInt(year);
          
          // The spot date's month, which getDateNearest compares with the forward month.
          str_spot_date2 = sdf1.format(date_spot_date);
          this.year = Integer.parseInt(syear.format(date_spot_date));

         getDateNearest(rows, str_forward_date2);
          
          //compare spot date month and forward date month
          try {
                // Parsing a bare month abbreviation sets only the month and leaves the other
                // fields at the parser's defaults, so the comparison is month against month.
                DateFormat dateFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
                java.util.Date date1 = dateFormat.parse(str_spot_date2);
                java.util.Date date2 = dateFormat.parse(str_forward_date2);
                compareDatesByCalendarMethods(dateFormat, date1, date2);
          } catch (ParseException e) {
                   e.printStackTrace();
          }
    }


         /**
          * Scans every label containing the forward month abbreviation without stopping, so the
          * last matching label decides. If none matches, contract_date and cont_date_pos keep
          * their previous values; the return value equals the contract_date field.
          */
         private String getDateNearest(String rows[], String date2) {


              for (int i = 0; i < rows.length; i++) {
            	  
                     if (rows[i].contains(date2)) 
                     {
                    	 contract_date=rows[i];
                    	 cont_date_pos=i;
                    	 // The day is the label's first two characters with a dash removed, so a
                    	 // one-digit day written as 9- gives 9 and 27 stays 27; contr_days stays
                    	 // set for compareDatesByCalendarMethods.
                    	 contr_days=Integer.parseInt(contract_date.substring(0,2).replace("-",""));
                    	 /*
                    	  * FORWARD DAY IS LESS THAN OR EQUAL TO CONTRACT DAY
                    	  */
                    	 if(frwd_days<=contr_days)
                    		 {
                    		 	// A forward date on or before this label's day uses this row.
                    		 	contract_date=rows[i];
                    		 	cont_date_pos=i;
                    		 }
                    	 else if(frwd_days>contr_days)
                    	 {
                    		 /*
                    		  * Spot date falls in the forward month: the first row is taken as contract date
                    		  */
                    		 if(str_spot_date2.equalsIgnoreCase(date2))
                    		 {
                    			 contract_date=rows[0];
                        		 cont_date_pos=0;
                    		 }
                    		 else
                    		 {
                    			//FORWARD DAY IS GRTR THAN CONTRACT DAY: take the next row, or this one if it is the last
                    			 cont_date_pos=Math.min(i+1, rows.length-1);
                    			 // For example, forward day 20 against a matched label at index 3
                    			 // with day 15, in a month other than the spot month, moves to
                    			 // index 4; at the last index it stays put.
                    			 contract_date=rows[cont_date_pos];
                    		 }
                    	 }
                     }
              }

              return contract_date;
       }

           /**
            * cal1 holds the spot month and cal2 the forward month. The branches add a year to
            * contract_date: the next year (year1) when the forward month has wrapped past the spot
            * month, otherwise the spot date's year.
            */
           public void compareDatesByCalendarMethods(DateFormat df, Date date1,Date date2) 
           {
                 // The two dates differ only in their month fields, so equals, before and after
                 // compare months within the year.
                 Calendar cal1 = Calendar.getInstance();
                 Calendar cal2 = Calendar.getInstance();
                 
                 cal1.setTime(date1);
                 cal2.setTime(date2);
                 
            	 year1=year+1;
            	             	
                 if (cal1.equals(cal2)) 
                 {
                	// Same month: a Dec forward month or a forward date in the next year gives the
                	// label year1; otherwise USD falls back to row 0 with the spot year.
                	if(str_currency.equalsIgnoreCase("USD"))
                	{
                		if(str_forward_date2.equalsIgnoreCase("Dec"))
                			contract_date = contract_date+"-"+year1;
                		else if(frwd_year==year1)
                			contract_date = contract_date+"-"+year1;
                		else
                		{
                			contract_date = rows[0]+"-"+year;
                			cont_date_pos=0;
                		}
                	}
                	else
                	{
                		// For crosses the Dec test and the next-year test are separate statements;
                		// when frwd_year is not year1, the label becomes row 2 with the spot year,
                		// whatever the first test did.
                		if(str_forward_date2.equalsIgnoreCase("Dec"))
                			contract_date = contract_date+"-"+year1;
                		
                		if(frwd_year==year1)
                			contract_date = contract_date+"-"+year1;
                		else
                		{
                			contract_date = rows[2]+"-"+year;
                			cont_date_pos=2;
                		}
                	}                	
                 }
                 if (cal1.before(cal2))
                 {
                	 // A Dec forward date past the label's day takes year1; all other later
                	 // forward months take the spot year.
                	 if(str_forward_date2.equalsIgnoreCase("Dec") && frwd_days>contr_days)
                 		contract_date = contract_date+"-"+year1;
                	 else
                		contract_date = contract_date+"-"+year;
                 }
                  if (cal1.after(cal2)) 
                  {
                	  // A forward month earlier in the calendar than the spot month means the
                	  // forward date lies in the following year.
                	  contract_date = contract_date+"-"+year1;
                  }
                  
              // The label must now read day, English abbreviation and year; if parsing fails,
              // numberOfContractDays keeps its old value.
              SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
              Date date_contract_date = null;
                
              try 
              {
	              date_contract_date = format1.parse(contract_date);
	              SimpleDateFormat s1=new SimpleDateFormat("dd-MM-yyyy");
	              str_contract_date1 =s1.format(date_contract_date);
	              
	  			 // Uses the field sdf set in onCreateView, so that method must have run first.
	  			 Date date_spot_date=sdf.parse(spot_date);
				  long  diff = sdf.parse(str_contract_date1).getTime() - date_spot_date.getTime();
				  // For example, a contract date 30 days after spot gives 30, the divisor for the
				  // per-day premium in asyncRespone.
				  numberOfContractDays = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
				  System.out.println("(B)ContractDays: "+numberOfContractDays);
                  
              } catch (ParseException e) 
              {
                   e.printStackTrace();
              }     
          }

	
	/**
	 * Submitting the dialog triggers no action; it only shows messages.
	 */
	@Override
	public void setOnSubmitListener(int state){}

}
