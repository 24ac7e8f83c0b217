/*
 * Fragment that shows live foreign-exchange rates from three kinds of server reply, each sent
 * through GetSectionDataAsync1 with a response code that asyncRespone switches on. Code 0 fills
 * the open, high, low and close rows for four currency pairs. Code 1 fills a two-row bid and ask
 * grid and the date labels. Code 2 turns header and cell arrays into a TableView placed in
 * fragment_container. Type_Check is the reload path for the tabs, the radio group, the refresh
 * button and a 40-second Handler loop. It sends codes 0 and 1 again, then one code-2 request
 * chosen from lay_type and the checked radio button, so table state in fields is rebuilt on each
 * code-2 reply.
 */
package com.ralmevex.forex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrencoskun.tableview.TableView;
import com.ralmevex.forex.MainActivity;
import com.ralmevex.forex.R;
import com.ralmevex.forex.adapter.TableViewAdapter;
import com.ralmevex.forex.model.Cell;
import com.ralmevex.forex.model.ColumnHeader;
import com.ralmevex.forex.model.RowHeader;
import com.ralmevex.forex.model.Sample;
import com.ralmevex.forex.utility.GetSectionDataAsync1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives every reply through asyncRespone, because each request passes this fragment as its
 * completion listener.
 */
public class LiveMarkets extends Fragment implements GetSectionDataAsync1.OnAsyncRequestComplete {
    /**
     * Handler and Runnable for the reload loop; the lifecycle methods remove and repost mTicker so
     * one loop runs only while the fragment is resumed.
     */
    Handler mHandler;
    Runnable mTicker;
    View usd_inr_line, exact_mnth_cross_line;
    TextView
            tv_spot, tv_cash, tv_cashrate, tv_tom, tv_tomrate,
            tv_bid, tv_ask,
            tv_sb, tv_cb, tv_crb, tv_tb, tv_trb,
            tv_sa, tv_ca, tv_cra, tv_ta, tv_tra, tv_usd_forwd, tv_exct_mnthcross,
            date_usd_forwd, date_exct_mnthcross, tv_usd_vs_inr_date;
    /**
     * Holds "usd_forwd" or "exct_mnthcross", set by the two tab layouts; Type_Check combines it
     * with the checked radio button to pick the table request.
     */
    String lay_type="usd_forwd";
    RadioButton mnth_end, exact_mnth;
    LinearLayout lay_usd_forwd, lay_exct_mnthcross;
    /**
     * Points only at the most recently started request; each Get method overwrites it, so earlier
     * requests keep running untracked.
     */
    GetSectionDataAsync1 getsectiondata;
    String status_code, message;
    /**
     * Parsed table rows of the current code-2 reply, flattened into listOfLists and then into
     * cells_data.
     */
    ArrayList<Sample> celldata2 = new ArrayList<>();
    TextView lm_open, lm_high, lm_low, lm_close,
            usdinr, usdinr_open, usdinr_high, usdinr_low, usdinr_close,
            eurinr, eurinr_open, eurinr_high, eurinr_low, eurinr_close,
            gbpinr, gbpinr_open, gbpinr_high, gbpinr_low, gbpinr_close,
            jpyinr, jpyinr_open, jpyinr_high, jpyinr_low, jpyinr_close;
    ScrollView scrollView;
    /**
     * Public static copies of the bid-row values from the code-1 reply, written each time that
     * reply is parsed.
     */
    public static String
            R1Cell0,
            R1Cell1,
            R1Cell2,
            R1Cell3,
            R1Cell4;
    /**
     * Public static copies of the ask-row values from the code-1 reply, written alongside the bid
     * row.
     */
    public static String
            R2Cell0,
            R2Cell1,
            R2Cell2,
            R2Cell3,
            R2Cell4;
    /**
     * 0 until Type_Check first runs, then 1; loadData only removes an old table once this is 1.
     */
    int ckeck = 0;
    String file_date;
    RadioGroup rg_live;
    /**
     * Set from the lengths of the header arrays in case 2 and read by initData and the list
     * builders, so they describe the latest table reply only.
     */
    int COLUMN_SIZE;
    int ROW_SIZE;
    /**
     * Lists handed to the adapter by setAllItems; initData replaces them with new empty lists
     * before each load.
     */
    private List<RowHeader> m_jRowHeaderList;
    private List<ColumnHeader> m_jColumnHeaderList;
    private List<List<Cell>> m_jCellList;
    private TableView m_iTableView;
    List<List<String>> listOfLists = new ArrayList<>();
    /**
     * Lists from the last getCellList, getRowHeaderList and getColumnHeaderList calls; loadData
     * clears them when it tears down the previous table.
     */
    List<List<Cell>> listcell;
    List<RowHeader> listrowheader;
    List<ColumnHeader> listcolumheader;
    private TableViewAdapter m_iTableViewAdapter;
    /**
     * Header and cell arrays parsed from the latest code-2 reply and passed into loadData.
     */
    String[][] cells_data;
    String[] columns;
    String[] rows;
    RelativeLayout fragment_container;

        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching to container, as the fragment manager attaches
        // the returned view itself.
        View fragmentView = inflater.inflate(R.layout.livemarkets, container, false);

            scrollView = (ScrollView) fragmentView.findViewById(R.id.scrollView);
            // Posting defers the scroll until after the first layout pass, when the ScrollView has
            // content to scroll.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            rg_live = (RadioGroup) fragmentView.findViewById(R.id.rg_live);
            mnth_end = (RadioButton) fragmentView.findViewById(R.id.month_end);
            exact_mnth = (RadioButton) fragmentView.findViewById(R.id.exact_month);
            lay_usd_forwd = (LinearLayout) fragmentView.findViewById(R.id.lay_usd_forwd);
            lay_exct_mnthcross = (LinearLayout) fragmentView.findViewById(R.id.lay_exct_mnthcross);
            tv_usd_forwd = (TextView) fragmentView.findViewById(R.id.tv_usd_forwd);
            date_usd_forwd = (TextView) fragmentView.findViewById(R.id.date_usd_forwd);
            tv_exct_mnthcross = (TextView) fragmentView.findViewById(R.id.tv_exct_mnthcross);
            date_exct_mnthcross = (TextView) fragmentView.findViewById(R.id.date_exct_mnthcross);
            tv_usd_vs_inr_date = (TextView) fragmentView.findViewById(R.id.usd_vs_inr_date);
            usd_inr_line = fragmentView.findViewById(R.id.usd_inr_line);
            exact_mnth_cross_line = fragmentView.findViewById(R.id.exact_mnth_cross_line);
            lm_open = (TextView) fragmentView.findViewById(R.id.lm_open);
            lm_high = (TextView) fragmentView.findViewById(R.id.lm_high);
            lm_low = (TextView) fragmentView.findViewById(R.id.lm_low);
            lm_close = (TextView) fragmentView.findViewById(R.id.lm_close);
            usdinr = (TextView) fragmentView.findViewById(R.id.usdinr);
            usdinr_open = (TextView) fragmentView.findViewById(R.id.usdinr_open);
            usdinr_high = (TextView) fragmentView.findViewById(R.id.usdinr_high);
            usdinr_low = (TextView) fragmentView.findViewById(R.id.usdinr_low);
            usdinr_close = (TextView) fragmentView.findViewById(R.id.usdinr_close);
            eurinr = (TextView) fragmentView.findViewById(R.id.eurinr);
            eurinr_open = (TextView) fragmentView.findViewById(R.id.eurinr_open);
            eurinr_high = (TextView) fragmentView.findViewById(R.id.eurinr_high);
            eurinr_low = (TextView) fragmentView.findViewById(R.id.eurinr_low);
            eurinr_close = (TextView) fragmentView.findViewById(R.id.eurinr_close);
            gbpinr = (TextView) fragmentView.findViewById(R.id.gbpinr);
            gbpinr_open = (TextView) fragmentView.findViewById(R.id.gbpinr_open);
            gbpinr_high = (TextView) fragmentView.findViewById(R.id.gbpinr_high);
            gbpinr_low = (TextView) fragmentView.findViewById(R.id.gbpinr_low);
            gbpinr_close = (TextView) fragmentView.findViewById(R.id.gbpinr_close);
            jpyinr = (TextView) fragmentView.findViewById(R.id.jpyinr);
            jpyinr_open = (TextView) fragmentView.findViewById(R.id.jpyinr_open);
            jpyinr_high = (TextView) fragmentView.findViewById(R.id.jpyinr_high);
            jpyinr_low = (TextView) fragmentView.findViewById(R.id.jpyinr_low);
            jpyinr_close = (TextView) fragmentView.findViewById(R.id.jpyinr_close);
            tv_spot = (TextView) fragmentView.findViewById(R.id.spot);
            tv_cash = (TextView) fragmentView.findViewById(R.id.cash);
            tv_cashrate = (TextView) fragmentView.findViewById(R.id.cashrate);
            tv_tom = (TextView) fragmentView.findViewById(R.id.tom);
            tv_tomrate = (TextView) fragmentView.findViewById(R.id.tomrate);
            tv_bid = (TextView) fragmentView.findViewById(R.id.bid);
            tv_ask = (TextView) fragmentView.findViewById(R.id.ask);
            tv_sb = (TextView) fragmentView.findViewById(R.id.sb);
            tv_cb = (TextView) fragmentView.findViewById(R.id.cb);
            tv_crb = (TextView) fragmentView.findViewById(R.id.crb);
            tv_tb = (TextView) fragmentView.findViewById(R.id.tb);
            tv_trb = (TextView) fragmentView.findViewById(R.id.trb);
            tv_sa = (TextView) fragmentView.findViewById(R.id.sa);
            tv_ca = (TextView) fragmentView.findViewById(R.id.ca);
            tv_cra = (TextView) fragmentView.findViewById(R.id.cra);
            tv_ta = (TextView) fragmentView.findViewById(R.id.ta);
            tv_tra = (TextView) fragmentView.findViewById(R.id.tra);

                // Initial load sends all three codes; the code-2 request here is the month-end
                // one, matching the default lay_type of "usd_forwd".
                GetDataOHLC();
                GetUsdInrData();
                GetUsdInrMonthEndData();
            // refresh and preloader are static views owned by MainActivity and shared with
            // whatever else uses them.
            MainActivity.refresh.setVisibility(View.VISIBLE);
            // The refresh button hides itself and shows the preloader at zero; case 2 of
            // asyncRespone brings the button back when the table reply ends.
            MainActivity.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.preloader.setVisibility(View.VISIBLE);
                    MainActivity.preloader.setProgress(0);
                    MainActivity.refresh.setVisibility(View.GONE);

                    if (celldata2 != null) {
                        celldata2.clear();
                        listOfLists.clear();
                    }
                    Type_Check();
                }
            });

            // The same two radio buttons serve both tabs; each tab only relabels them and moves
            // the underline, so four request choices come from two tabs times two buttons.
            lay_usd_forwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lay_type = "usd_forwd";
                    tv_usd_forwd.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tv_exct_mnthcross.setTextColor(getResources().getColor(R.color.black));
                    mnth_end.setText("Month End");
                    exact_mnth.setText("Exact Month");
                    usd_inr_line.setVisibility(View.VISIBLE);
                    exact_mnth_cross_line.setVisibility(View.GONE);
                    Type_Check();
                }
            });

            // Selecting the cross-rates tab relabels the first button as INR crosses and the
            // second as USD crosses before reloading.
            lay_exct_mnthcross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lay_type = "exct_mnthcross";
                    tv_exct_mnthcross.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tv_usd_forwd.setTextColor(getResources().getColor(R.color.black));
                    mnth_end.setText("INR Crosses");
                    exact_mnth.setText("USD Crosses");
                    usd_inr_line.setVisibility(View.GONE);
                    exact_mnth_cross_line.setVisibility(View.VISIBLE);
                    Type_Check();
                }
            });
            // Any change in the radio group recolors the checked button red and the other black,
            // then reloads for the new choice.
            rg_live.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i)
                {
                    if(mnth_end.isChecked())
                    {
                        mnth_end.setTextColor(getResources().getColor(R.color.red));
                        exact_mnth.setTextColor(getResources().getColor(R.color.black));
                        Type_Check();
                    }
                    else
                    {
                        exact_mnth.setTextColor(getResources().getColor(R.color.red));
                        mnth_end.setTextColor(getResources().getColor(R.color.black));
                        Type_Check();
                    }
                }
            });

            fragment_container = (RelativeLayout) fragmentView.findViewById(R.id.fragment_container);

            // Periodically reload all data every 40 seconds
            mHandler = new Handler();
            // The ticker clears the parsed rows, reloads, then reposts itself, so it repeats every
            // 40000 ms until a callback removal stops it.
            mTicker  = new Runnable() {
                public void run() {
                    if (celldata2 != null) {
                        celldata2.clear();
                        listOfLists.clear();
                    }
                    Type_Check();
                    mHandler.postDelayed(this, 40000);
            }
            };
            // First scheduling of the loop; onResume, which runs after this, removes and reposts
            // it.
            mHandler.postDelayed(mTicker, 40000);
        return fragmentView;
    }
    @Override
    public void onPause() {
        // This stops the reload loop while the fragment is paused. onResume posts it again.
        mHandler.removeCallbacks(mTicker);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps one pending ticker, since onCreateView has already posted
        // one when onResume first runs.
        mHandler.removeCallbacks(mTicker);
        mHandler.postDelayed(mTicker, 40000);
    }
    @Override
    public void onDestroy() {
        // Stops the loop so the Handler holds no pending ticker after the fragment is gone.
        mHandler.removeCallbacks(mTicker);
        super.onDestroy();
    }
    /**
     * Shows the preloader, resends codes 0 and 1, then sends one code-2 request chosen by tab and
     * radio button.
     */
    private void Type_Check() {
        MainActivity.preloader.setVisibility(View.VISIBLE);
        MainActivity.preloader.setProgress(0);
        MainActivity.refresh.setVisibility(View.GONE);
        GetDataOHLC();
        GetUsdInrData();


        // Set before the table request so the reply's loadData removes the table built by an
        // earlier load.
        ckeck = 1;
        // Case 2 of asyncRespone appends to these lists, after clearing them itself.
        celldata2.clear();
        listOfLists.clear();
        // Choice table: "usd_forwd" with the first button gives month-end data, with the second
        // exact-month data; "exct_mnthcross" with the first gives INR crosses, with the second USD
        // crosses. With neither button checked no table request is sent.
        if (lay_type.equalsIgnoreCase("usd_forwd") && mnth_end.isChecked()) {
            GetUsdInrMonthEndData();
        } else if (lay_type.equalsIgnoreCase("usd_forwd") && exact_mnth.isChecked()) {
            GetUsdInrExactMonthData();
        } else if (lay_type.equalsIgnoreCase("exct_mnthcross") && mnth_end.isChecked()) {
            GetExactMonthINRCrossesData();
        } else if (lay_type.equalsIgnoreCase("exct_mnthcross") && exact_mnth.isChecked()) {
            GetExactMonthUSDCrossesData();
        }
    }

    /**
     * Requests the OHLC section with code 0, which routes the reply to the four currency-pair
     * rows.
     */
    private void GetDataOHLC() {
        getsectiondata = new GetSectionDataAsync1(getActivity(), "GetDataOHLC", "api_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 0, LiveMarkets.this);
        getsectiondata.execute();
    }

    /**
     * Requests the USD/INR grid with code 1, which fills the bid and ask rows and the date labels.
     */
    private void GetUsdInrData() {
        getsectiondata = new GetSectionDataAsync1(getActivity(), "GetUsdInrData", "api_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 1, LiveMarkets.this);
        getsectiondata.execute();
    }

    /**
     * Code 2 makes this reply build the table; the other three table requests share code 2 and so
     * the same parsing path.
     */
    private void GetUsdInrMonthEndData() {
        getsectiondata = new GetSectionDataAsync1(getActivity(), "GetUsdInrMonthEndData", "api_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 2, LiveMarkets.this);
        getsectiondata.execute();
    }

    /**
     * Exact-month USD/INR table, parsed like every other code-2 reply.
     */
    private void GetUsdInrExactMonthData() {
        getsectiondata = new GetSectionDataAsync1(getActivity(), "GetUsdInrExactMonthData", "api_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 2, LiveMarkets.this);
        getsectiondata.execute();
    }

    /**
     * INR crosses table for the cross-rates tab with the first button checked.
     */
    private void GetExactMonthINRCrossesData() {
        getsectiondata = new GetSectionDataAsync1(getActivity(), "GetExactMonthINRCrossesData", "api_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 2, LiveMarkets.this);
        getsectiondata.execute();
    }

    /**
     * USD crosses table for the cross-rates tab with the second button checked.
     */
    private void GetExactMonthUSDCrossesData() {
        getsectiondata = new GetSectionDataAsync1(getActivity(), "GetExactMonthUSDCrossesData", "api_user", "UzJGeWRubEFNVEl6Um05eVpYZ2tOVFkzUTNWeWNtVnVZM2tqSkRjNE9VRndjQT09", "", "", "", "", "", 2, LiveMarkets.this);
        getsectiondata.execute();
    }

    /*
    * Create a TableView.
    * */
    private TableView createTableView() {

        // Create TableView
        TableView tableView = new TableView(getContext());
        // Hiding the preloader here means each table build ends the loading state shown by
        // Type_Check.
        MainActivity.preloader.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.VISIBLE);
        // Create an adapter for the TableView
        m_iTableViewAdapter = new TableViewAdapter(getContext());

        // Set this adapter to the our TableView
        m_iTableViewAdapter.notifyDataSetChanged();
        // The adapter is attached empty; loadData supplies its items through setAllItems after
        // adding the view.
        tableView.setAdapter(m_iTableViewAdapter);
        // Fills fragment_container in both directions.
        tableView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return tableView;
    }

    /**
     * Builds fresh empty header lists and ROW_SIZE empty cell rows; loadData then fills row jRow
     * by index, so ROW_SIZE must already hold the new reply's row count.
     */
    private void initData() {

        // Create Row Header List
        m_jRowHeaderList = new ArrayList<>();

        // Create Column Header List
        m_jColumnHeaderList = new ArrayList<>();

        // Create Cell List
        m_jCellList = new ArrayList<>();


		/* ## CELL LIST ##

        CELL | CELL | CELL | CELL ...
         |        |      |      |
        CELL | CELL | CELL | CELL ...
         |        |      |      |
        CELL | CELL | CELL | CELL ...
         |        |      |      |
        ...      ...    ...    ...

         */
        for (int jRow = 0; jRow < ROW_SIZE; jRow++) {
            // Each row starts empty and receives its cells in loadData.
            List<Cell> iCellList = new ArrayList<>();


            // Add to Cell List
            m_jCellList.add(iCellList);
        }

    }

    /*
    * Load all data to the table.
    * */
    private void loadData(String[] columns, String[] rows, String[][] cells_data) {
        // This tears down the table from the previous load so only one TableView sits in
        // fragment_container. A reload sent before the first table was built has none to remove.
        if(ckeck==1 && m_iTableView != null) {
            listcolumheader.clear();
            listrowheader.clear();
            listcell.clear();
            m_iTableViewAdapter.notifyDataSetChanged();
            fragment_container.removeView(m_iTableView);
        }

        // Create the all data
        m_jColumnHeaderList.addAll(getColumnHeaderList(columns));
        // Headers are added to the lists initData just created, so no entries from an earlier load
        // remain.
        m_jRowHeaderList.addAll(getRowHeaderList(rows));
        // cellList has ROW_SIZE rows, the same count initData created, so every index in the loop
        // below exists in m_jCellList.
        List<List<Cell>> cellList = getCellList(cells_data, columns);
        for (int jRow = 0; jRow < cellList.size(); jRow++) {
            m_jCellList.get(jRow).addAll(cellList.get(jRow));
        }

        // Load all data to the TableView
        m_iTableView = createTableView();
        fragment_container.addView(m_iTableView);
        m_iTableViewAdapter.notifyDataSetChanged();
        // Items are set after the view is in the container, handing the adapter the column, row
        // and cell lists just filled.
        m_iTableViewAdapter.setAllItems(m_jColumnHeaderList, m_jRowHeaderList, m_jCellList);
    }

    /*
    * Creates the Row Header List objects
    * */
    private List<RowHeader> getRowHeaderList(String[] rows) {
        // Reads exactly ROW_SIZE names; case 2 sets ROW_SIZE to rows.length, so each index is
        // filled.
        listrowheader = new ArrayList<>();
        for (int jRow = 0; jRow < ROW_SIZE; jRow++) {
            RowHeader iRowHeader = new RowHeader(jRow, rows[jRow]);
            listrowheader.add(iRowHeader);
        }
        return listrowheader;
    }

    /*
    * Creates the Column Header List objects
    * */
    private List<ColumnHeader> getColumnHeaderList(String[] columns) {

        listcolumheader = new ArrayList<>();
        // Stops at COLUMN_SIZE-1 because case 2 fills all but the last slot; for a header object
        // with 6 keys, columns has 6 slots, SubHead0 to SubHead4 fill slots 0 to 4, slot 5 stays
        // null and 5 headers are made.
        for (int jColumn = 0; jColumn < COLUMN_SIZE-1; jColumn++) {
            ColumnHeader iColumnHeader = new ColumnHeader(jColumn, columns[jColumn]);
            listcolumheader.add(iColumnHeader);

        }

        return listcolumheader;
    }

    /*
    * Creates the Cell List objects
    * */
    private List<List<Cell>> getCellList(String[][] cells_data, String[] columns) {
        // create cell list from 0 to last
        listcell = new ArrayList<>();
        for (int jRow = 0; jRow < ROW_SIZE; jRow++) {
            List<Cell> cellList = new ArrayList<>();
            listcell.add(cellList);
            // Uses columns.length - 1 cells per row to match the header count; with 6 column
            // slots, cells 0 to 4 are kept and CellValue5 is dropped. cells_data needs at least
            // ROW_SIZE rows, or the lookup throws and the catch in asyncRespone swallows it.
            for (int jColumn = 0; jColumn < columns.length - 1; jColumn++) {

                Cell cell = new Cell(jColumn, cells_data[jRow][jColumn]);
                cellList.add(cell);
            }
        }

        return listcell;
    }
    /**
     * Dispatches each reply on the code its request sent; every case expects a JSON object whose
     * "msg" value is itself a JSON array written as a string.
     */
    @Override
    public void asyncRespone(String output, int ResponceCode) {
        // Next row index into cells_data while case 2 copies listOfLists into it.
        int l = 0;
        switch (ResponceCode) {
            case 0:
                Log.v("live000", ""+output);
                try {
                    // A null reply is skipped, leaving the views as they were.
                    if (output != null) {
                        // "stat" and "msg" are read from the outer object; "msg" is parsed a
                        // second time below as an array.
                        JSONObject mainobj = new JSONObject(output);
                        status_code = mainobj.getString("stat");
                        message = mainobj.getString("msg");
                        JSONArray array = new JSONArray(message);
                        // Element 0 holds column subheadings and elements 1 to 4 the four pairs in
                        // fixed order; a shorter array throws at the missing index, leaving the
                        // views already set in place.
                        JSONObject obj1 = array.getJSONObject(0);
                        lm_open.setText(obj1.getString("SubHead1"));
                        lm_high.setText(obj1.getString("SubHead2"));
                        lm_low.setText(obj1.getString("SubHead3"));
                        lm_close.setText(obj1.getString("SubHead4"));
                        JSONObject obj2 = array.getJSONObject(1);
                        usdinr.setText(obj2.getString("Heading"));
                        usdinr_open.setText(obj2.getString("Open"));
                        usdinr_high.setText(obj2.getString("High"));
                        usdinr_low.setText(obj2.getString("Low"));
                        usdinr_close.setText(obj2.getString("Close"));
                        JSONObject obj3 = array.getJSONObject(2);
                        eurinr.setText(obj3.getString("Heading"));
                        eurinr_open.setText(obj3.getString("Open"));
                        eurinr_high.setText(obj3.getString("High"));
                        eurinr_low.setText(obj3.getString("Low"));
                        eurinr_close.setText(obj3.getString("Close"));
                        JSONObject obj4 = array.getJSONObject(3);
                        gbpinr.setText(obj4.getString("Heading"));
                        gbpinr_open.setText(obj4.getString("Open"));
                        gbpinr_high.setText(obj4.getString("High"));
                        gbpinr_low.setText(obj4.getString("Low"));
                        gbpinr_close.setText(obj4.getString("Close"));
                        JSONObject obj5 = array.getJSONObject(4);
                        jpyinr.setText(obj5.getString("Heading"));
                        jpyinr_open.setText(obj5.getString("Open"));
                        jpyinr_high.setText(obj5.getString("High"));
                        jpyinr_low.setText(obj5.getString("Low"));
                        jpyinr_close.setText(obj5.getString("Close"));
                    }
                } catch (Exception e) {
                    // Any parse failure is only printed, so the screen keeps its previous values.
                    e.printStackTrace();
                }
                break;
            case 1:
                Log.v("live111", ""+output);
                try {
                    if (output != null) {
                        JSONObject mainobj = new JSONObject(output);
                        status_code = mainobj.getString("stat");
                        message = mainobj.getString("msg");
                        JSONArray array = new JSONArray(message);
                        JSONObject obj1 = array.getJSONObject(0);
                        // Element 0 gives the five column headings of the grid.
                        tv_spot.setText(obj1.getString("SubHead1"));
                        tv_cash.setText(obj1.getString("SubHead2"));
                        tv_cashrate.setText(obj1.getString("SubHead3"));
                        tv_tom.setText(obj1.getString("SubHead4"));
                        tv_tomrate.setText(obj1.getString("SubHead5"));
                        JSONObject obj2 = array.getJSONObject(1);
                        // Bid values are stored in the static fields and then shown in the bid
                        // row.
                        R1Cell0 = obj2.getString("R1CellValue1");
                        R1Cell1 = obj2.getString("R1CellValue2");
                        R1Cell2 = obj2.getString("R1CellValue3");
                        R1Cell3 = obj2.getString("R1CellValue4");
                        R1Cell4 = obj2.getString("R1CellValue5");
                        tv_bid.setText(obj2.getString("RowHead1"));
                        tv_sb.setText(R1Cell0);
                        tv_cb.setText(R1Cell1);
                        tv_crb.setText(R1Cell2);
                        tv_tb.setText(R1Cell3);
                        tv_trb.setText(R1Cell4);
                        JSONObject obj3 = array.getJSONObject(2);
                        // Ask values come from element 2 under R2 keys, mirroring the bid row.
                        R2Cell0 = obj3.getString("R2CellValue1");
                        R2Cell1 = obj3.getString("R2CellValue2");
                        R2Cell2 = obj3.getString("R2CellValue3");
                        R2Cell3 = obj3.getString("R2CellValue4");
                        R2Cell4 = obj3.getString("R2CellValue5");
                        tv_ask.setText(obj3.getString("RowHead2"));
                        tv_sa.setText(R2Cell0);
                        tv_ca.setText(R2Cell1);
                        tv_cra.setText(R2Cell2);
                        tv_ta.setText(R2Cell3);
                        tv_tra.setText(R2Cell4);
                        JSONObject obj4 = array.getJSONObject(3);
                        // Element 3 carries the modification date; backslashes are removed and a
                        // trailing "GMT+0530 (India Standard Time)" is cut off, so text before
                        // that suffix stays, with its trailing space.
                        file_date = obj4.getString("modifiedDate");
                        file_date = file_date.replace("\\", "").replace("GMT+0530 (India Standard Time)", "");
                        // The same date is shown under both tabs and on the USD versus INR block.
                        date_usd_forwd.setText(file_date);
                        date_exct_mnthcross.setText(file_date);
                        tv_usd_vs_inr_date.setText(file_date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Log.v("live222", ""+output);
                try {
                    JSONArray json=null;
                    if (output != null) {
                        JSONObject obj = new JSONObject(output);
                        status_code = obj.getString("stat");
                        message = obj.getString("msg");
                        json=new JSONArray(message);
                        JSONObject table = json.getJSONObject(0);
                        // Array is sized to the key count, but the loop fills one fewer slot,
                        // reading SubHead0 upward, which leaves the last slot null.
                        columns=new String[table.length()];
                        for (int i = 0; i < table.length()-1; i++) {
                            String k1  = "SubHead" +i;
                            columns[i] = table.getString(k1);

                        }
                        COLUMN_SIZE = columns.length;
                        JSONObject table1 = json.getJSONObject(1);
                        rows=new String[table1.length()];
                        // Every row slot is filled from RowHead0 upward, so a header object with 4
                        // keys needs RowHead0 to RowHead3 or getString throws.
                        for (int i = 0; i <table1.length(); i++) {
                            String k1  = "RowHead" +i;
                            rows[i] = table1.getString(k1);
                        }
                        ROW_SIZE = rows.length;
                        // Rows of an earlier reply, such as one that was still in flight, are
                        // dropped so only this reply's rows make the table.
                        celldata2.clear();
                        listOfLists.clear();
                        // Element 2 is an array of row objects, each needing all six keys
                        // CellValue0 to CellValue5, or getString throws.
                        JSONArray table2 =json.getJSONArray(2);
                        for(int j=0;j<table2.length();j++) {
                            JSONObject jObj = table2.getJSONObject(j);
                            Sample sample = new Sample();
                            sample.setCellValue0(jObj.getString("CellValue0"));
                            sample.setCellValue1(jObj.getString("CellValue1"));
                            sample.setCellValue2(jObj.getString("CellValue2"));
                            sample.setCellValue3(jObj.getString("CellValue3"));
                            sample.setCellValue4(jObj.getString("CellValue4"));
                            sample.setCellValue5(jObj.getString("CellValue5"));

                            celldata2.add(sample);
                        }
                        // Each row becomes a list of six strings in key order, ready for the array
                        // conversion below.
                        for(int m=0;m<celldata2.size();m++){
                            List<String> list = new ArrayList<String>();
                            list.add(celldata2.get(m).getCellValue0());
                            list.add(celldata2.get(m).getCellValue1());
                            list.add(celldata2.get(m).getCellValue2());
                            list.add(celldata2.get(m).getCellValue3());
                            list.add(celldata2.get(m).getCellValue4());
                            list.add(celldata2.get(m).getCellValue5());
                            listOfLists.add(list);
                        }

                        // One array per row; cells_data ends with as many rows as element 2 had,
                        // independent of ROW_SIZE.
                        cells_data = new String[listOfLists.size()][];
                        for (List<String> row : listOfLists) {
                            cells_data[l] = row.toArray(new String[row.size()]);
                            l++;
                        }


                        // initData must run first, since loadData adds into the lists it creates.
                        initData();
                        loadData(columns, rows, cells_data);
                        createTableView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or empty reply ends the load too, so the user can refresh again.
                MainActivity.preloader.setVisibility(View.GONE);
                MainActivity.refresh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
