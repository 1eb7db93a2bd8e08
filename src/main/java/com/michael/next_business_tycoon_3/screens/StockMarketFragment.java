/*
 * Shows the player's stock market screen and its actions, reading and writing game state through
 * GameUtils static fields and save calls. onCreateView inflates the layout, and onActivityCreated
 * looks up the views through the activity and wires buy and sell to BuySellStock with a type
 * extra. onResume updates prices and picks one of three states: not eligible, eligible but not
 * entered, or entered. Issuing goes from showIssueDialog to issueStocks to showIssueResult, which
 * calls refreshViews to redraw the stats and graph. setUserVisibleHint records this tab and may
 * show a one-time intro dialog.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.Formatter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.text.DecimalFormat;
import java.util.List;

public class StockMarketFragment extends Fragment {


    /**
     * View references are looked up in onActivityCreated from the activity's hierarchy. They are
     * null before that call, so onResume and refreshViews rely on it having run first.
     */
    TextView sharesText;
    TextView priceText;
    TextView ownershipText;
    TextView requirementsText;
    TextView outstandingText;


    RelativeLayout requirementsLayout;
    LinearLayout mainLayout;
    LinearLayout detailsLayout;
    RelativeLayout rootLayout;


    TextView netWorthText;
    TextView sharesOutstandingText;

    LinearLayout graphContainer;
    Button buyButton;
    Button sellButton;
    Button enterButton;
    Button issueButton;

    /**
     * Set to the host activity in onCreateView and used for dialogs, toasts, sounds and intents.
     */
    Context context;

    /**
     * Switches to the entered-market layout and fills every stat from GameUtils. It is called from
     * onResume, after entering the market, and before the issue result dialog shows. Each call
     * replaces the graph and resets the texts, so repeated calls only redraw.
     */
    private void refreshViews(){
        setupGraph();

        mainLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        requirementsLayout.setVisibility(View.GONE);

        //if issue stocks maxed
        if(GameUtils.getStockIssueLevel() >= 10){
            issueButton.setEnabled(false);
            issueButton.setText("Max!");
        }else{//issue level is ok
            //enable the ISSUE button
            issueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIssueDialog();
                }
            });
        }//end else

        //fill stats
        double stockPrice = GameUtils.getSharePrice();
        // Prices above 100 use the game's money format. Lower prices keep up to two decimals and
        // drop trailing zeros, so 7.50 shows as 7.5$.
        if(stockPrice> 100) {
            String x = GameUtils.formatMoney(stockPrice);
            priceText.setText(x+ "$");
        }else {
            String x = new DecimalFormat("##.##").format(stockPrice);
            priceText.setText(x+ "$");
        }
        sharesOutstandingText.setText(String.valueOf(GameUtils.sharesAmountOutstanding));
        sharesText.setText(GameUtils.formatMoney(GameUtils.ownedShares));
        netWorthText.setText( GameUtils.formatMoney(GameUtils.getNetWorth()));
        outstandingText.setText( GameUtils.formatMoney(GameUtils.sharesAmountOutstanding));

        // When the player holds all outstanding shares and there are some, the label reads 100%.
        // Otherwise Formatter.percentChange of outstanding and owned fills it. Either way this
        // replaces the raw count set just above.
        if(GameUtils.sharesAmountOutstanding == GameUtils.ownedShares && GameUtils.sharesAmountOutstanding >0){
            sharesOutstandingText.setText("100%");
        }else {
            sharesOutstandingText.setText(Formatter.percentChange(GameUtils.sharesAmountOutstanding, GameUtils.ownedShares)+"%");
        }
        ownershipText.setText(String.valueOf(GameUtils.ownershipPercent)+"%");
    }

    /**
     * Draws a random wait from randomInt over 8 and 18 and a random issue size over 500,000 and
     * 1,500,000. The whole size is added to the outstanding shares, but only size divided by wait
     * is added to owned shares.
     */
    private  void  issueStocks(){
        int issueRange[] = {8, 18};
        //issue ranges
        int stocksIssueRange [] = {500000, 1500000};
        //random values
        int waitHours = GameUtils.randomInt(issueRange[0], issueRange[1]);
        // perHour uses integer division, so any remainder is dropped. For example, 900,000 over 12
        // hours gives 75,000, and 1,000,000 over 18 gives 55,555.
        int issueAmount = GameUtils.randomInt(stocksIssueRange[0], stocksIssueRange[1]);
        //devide amount
        int perHour = issueAmount / waitHours;

        //add to exsisting
        GameUtils.saveLong("shares_amount_outstanding", GameUtils.sharesAmountOutstanding+issueAmount);
        // Only perHour is credited to the player, and the same value goes to the result dialog.
        // Resources are then spent with the same (0, 5, 10) arguments that the dialog's
        // checkPurchase validated. The level is raised by one, and refreshViews compares it with
        // 10.
        GameUtils.saveLong("shares_amount", GameUtils.ownedShares +perHour);
        //set cd
        GameUtils.spendResources(0, 5, 10);
        //update level
        GameUtils.saveInt("stock_market_issue_level", GameUtils.getStockIssueLevel() +1);
        //show result
        showIssueResult(GameUtils.formatAmount(issueAmount), perHour);
    }

    /**
     * Shows the current and next level and the 500,000 to 1,500,000 range. These range numbers are
     * written here separately from the ones issueStocks draws from.
     */
    private void  showIssueDialog(){
        //new dialog
        final Dialog dialog = new Dialog(context);
        //set layout
        dialog.setContentView(R.layout.dialog_stock_market_issue);
        //styles
        dialog.setTitle("ISSUE STOCKS");
        ((TextView)dialog.findViewById(R.id.currentLevelText)).setText("Level: " +GameUtils.getStockIssueLevel());
        ((TextView)dialog.findViewById(R.id.nextLevelText)).setText("Level: "+String.valueOf(GameUtils.getStockIssueLevel() +1));
        ((TextView)dialog.findViewById(R.id.issueRangeText)).setText(GameUtils.formatAmount(500000) +"-"+GameUtils.formatAmount(1500000));
        //when click issue
        ((Button)dialog.findViewById(2131296692)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //level check and waiting time check
                String error = GameUtils.checkPurchase(0, 5, 10, false);
                // An empty string from checkPurchase means the check passed, so the stocks are
                // issued and the dialog closes. Any other string is shown as a toast, and the
                // dialog stays open.
                if(error.isEmpty()){//if no error

                    //issue the stocks
                    issueStocks();
                    dialog.dismiss();

                }else{//error ( no level or on waitng time)
                    GameUtils.showToast(context, error, Toast.LENGTH_SHORT);

                }//end else
            }//end onclick
        });

        //action when dialog is shown to the user
        dialog.show();
        //check 1st time
        if(!GameUtils.issueStocksExplanationShown){
            // The help opens on top of the issue dialog when the GameUtils flag is false.
            // Afterwards the preference key is saved as true.
            GameUtils.showHelpDialog(context, "ISSUE STOCKS", HelpTexts.issueStocksHelp);
            //done
            GameUtils.saveBoolean("is_issue_stocks_explenation_shown", true);
        }
    }

    /**
     * Plays a sound and shows the issued amount and the per-hour share count passed from
     * issueStocks. It also shows their value, computed as sharesAmount times GameUtils.shareValue.
     * refreshViews runs before show, so the screen behind is redrawn first.
     */
    private void showIssueResult(String amount, long sharesAmount){
        //new dialog
        final Dialog dialog = new Dialog(context);
        GameUtils.playSound(context, "level_up");
        //remove title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set layout
        dialog.setContentView(R.layout.dialog_stock_issue_result);
        //styles
        dialog.setTitle("ISSUE STOCKS RESULT");
        ((TextView)dialog.findViewById(R.id.amountText)).setText(amount);
        ((TextView)dialog.findViewById(R.id.sharesText)).setText(GameUtils.formatMoney(sharesAmount));
        long totalYearly=0;
        try{
            // A negative product is replaced by 0. For example, 75,000 shares at a value of 20
            // gives 1,500,000.
            totalYearly = sharesAmount * GameUtils.shareValue;
            if(totalYearly<0)totalYearly=0;
        }catch(Exception e){}
        ((TextView)dialog.findViewById(R.id.revenueText)).setText(GameUtils.formatMoney(totalYearly) + "$");
        //manage button click
        ((Button)dialog.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel
                dialog.dismiss();
            }
        });//end onclick

        refreshViews();
        //action when dialog is shown to the user
        dialog.show();
    }

    /**
     * First-entry dialog listing the price, owner name, outstanding and owned shares, and the
     * owned shares' value. Its enter button and the Back key both close it and then open the stock
     * market help.
     */
    private void  showMarketDialog(){
        //new dialog
        final Dialog dialog = new Dialog(context);
        GameUtils.playSound(context, "stock_issue_first_time");
        //remove title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set layout
        dialog.setContentView(R.layout.dialog_stock_market_first_time);
        //styles
        dialog.setTitle("Stock Market");
        ((TextView)dialog.findViewById(R.id.priceText)).setText(GameUtils.formatMoney(GameUtils.getSharePrice()) + "$");
        ((TextView)dialog.findViewById(R.id.ownerText)).setText(GameUtils.ownerName);
        ((TextView)dialog.findViewById(R.id.amountText)).setText(GameUtils.formatMoney(GameUtils.sharesAmountOutstanding));
        ((TextView)dialog.findViewById(R.id.sharesText)).setText(GameUtils.formatMoney(GameUtils.ownedShares));
        ((TextView)dialog.findViewById(R.id.revenueText)).setText(GameUtils.formatMoney(GameUtils.ownedShares * GameUtils.shareValue) + "$");
        //manage button click
        ((Button)dialog.findViewById(R.id.shareButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                String linkToShare = "https://play.google.com/store/apps/details?id=com.example.tycoon";

                share.putExtra(android.content.Intent.EXTRA_TEXT, linkToShare);

                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);


                // Searches the activities that accept a plain-text send for one whose package name
                // starts with the checked prefix. The first match becomes the explicit target.
                boolean exist = false;
                for (final ResolveInfo app : activityList) {

                    if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                        share.setPackage(app.activityInfo.packageName);
                        exist = true;
                        break;
                    }//end if

                }//end for

                // With no matching app, the send intent is replaced by a view intent for the web
                // sharer URL with the link appended.
                if (!exist) {

                    String r_url ="https://www.facebook.com/sharer/sharer.php?u=";
                    r_url +=linkToShare;
                    share = new Intent(Intent.ACTION_VIEW, Uri.parse(r_url));
                }


                startActivity(share);



                dialog.dismiss();
            }//end onclick
        });
        ((Button)dialog.findViewById(R.id.enterButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel
                dialog.dismiss();
                GameUtils.showHelpDialog(context, "STOCK MARKET", HelpTexts.stockMarketHelp);
            }
        });
       dialog.setOnKeyListener(new Dialog.OnKeyListener() {
           @Override
           public boolean onKey(DialogInterface arg0, int keyCode,
                                KeyEvent event) {
               // Back also redraws the market views before closing and showing help. Returning
               // false leaves the key event to the dialog's default handling.
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                   refreshViews();
                   dialog.dismiss();
                   GameUtils.showHelpDialog(context, "STOCK MARKET", HelpTexts.stockMarketHelp);

               }
               return false;
           }
       });
    //action when dialog is shown to the user
    dialog.show();
}

    /**
     * Plots four points at x = 1 to 4: the share price three days ago, two days ago, yesterday and
     * today from GameUtils. The horizontal labels follow the same order.
     */
    void setupGraph() {
        //share prices of the last four days
        GraphViewSeries series = new GraphViewSeries(new GraphView.GraphViewData[] {
                new GraphView.GraphViewData(1, GameUtils.sharePriceThreeDaysAgo),
                new GraphView.GraphViewData(2, GameUtils.sharePriceTwoDaysAgo),
                new GraphView.GraphViewData(3, GameUtils.sharePriceYesterday),
                new GraphView.GraphViewData(4, GameUtils.sharePrice)
        });
        // Each call replaces the graph view in graphContainer.
        final GraphView graphView = new LineGraphView(getActivity(), "Stock quote");
        graphView.setHorizontalLabels(new String[] {"-3 days", "-2 days ago", "Yesterday", "today"});
        graphView.addSeries(series);
        graphView.getGraphViewStyle().setTextSize(18f);
        graphContainer.removeAllViews();
        graphContainer.addView(graphView);

    }

/**
 * The views belong to the inflated layout but are found through getActivity().findViewById. That
 * lookup needs the fragment's view attached to the activity, which it is by this callback.
 */
@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    requirementsLayout = (RelativeLayout) getActivity().findViewById(R.id.requirementsLayout);
    mainLayout = (LinearLayout) getActivity().findViewById(R.id.mainLayout);
    detailsLayout = (LinearLayout) getActivity().findViewById(R.id.detailsLayout);

    sharesText = (TextView) getActivity().findViewById(R.id.stocksAmountText);
    priceText = (TextView) getActivity().findViewById(R.id.priceText);
    ownershipText = (TextView) getActivity().findViewById(R.id.ownershipText);
    // graphContainer refers to the same layout as detailsLayout, so setupGraph's removeAllViews
    // empties that layout before adding the graph.
    graphContainer = (LinearLayout) getActivity().findViewById(R.id.detailsLayout);

    netWorthText = (TextView) getActivity().findViewById(R.id.networthText);
    requirementsText = (TextView) getActivity().findViewById(R.id.text);
    enterButton = (Button) getActivity().findViewById(R.id.enterButton);
    rootLayout = (RelativeLayout) getActivity().findViewById(R.id.rootLayout);
    outstandingText = (TextView) getActivity().findViewById(R.id.outstandingAmountStocksText);
    sharesOutstandingText = (TextView) getActivity().findViewById(R.id.outstandingSharesText);

    buyButton = (Button) getActivity().findViewById(R.id.buyButton);
    buyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //sending type 0 for buy operations
            Bundle b = new Bundle();
            b.putInt("type", 0);
            // Both buttons open BuySellStock, and only the type extra differs between them.
            Intent intent = new Intent(context, BuySellStock.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    });
    sellButton = (Button) getActivity().findViewById(R.id.sellButton);
    sellButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //sending type 1 for sell operations
            Bundle b = new Bundle();
            b.putInt("type", 1);
            Intent intent = new Intent(context, BuySellStock.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    });

    //issue button
    issueButton = (Button)getActivity().findViewById(R.id.issueButton);
}

/**
 * Inflates without attaching, since the fragment framework adds the view itself. It also stores
 * the activity as context. View lookups are left to onActivityCreated.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    //inflating the layout
    View rootView = inflater.inflate(R.layout.stockmarketfragment, container, false);
    //get activity
    context = getActivity();
    return rootView;
}

    @Override
    public void onResume() {
        // Runs on every return to this screen, including after BuySellStock, so prices are updated
        // each time. The three conditions below cover disjoint combinations of eligible and
        // entered, so exactly one branch runs.
        super.onResume();

        //update prices
        GameUtils.updateStockPrices();
        //if player is not eliegable for shock market
        if(!GameUtils.stockMarketEligible){
            try {
                // Any exception from setText is swallowed, so the layout switch below still
                // happens.
                requirementsText.setText("STOCK MARKET REQUIREMENTS:" + "\n\n- Company level 5 or higher" + "\n" + "- Net worth of at least 30,000,000$");
            }catch (Exception e){}
            mainLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            requirementsLayout.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.GONE);
        }
        //if eligible but not entered the stock market yet
        if(GameUtils.stockMarketEligible && !GameUtils.stockMarketEntered){
            mainLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
            requirementsText.setText("ELIGIBLE FOR STOCK MARKET!!");
            //set click action for the button
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //level check and waiting time check
                    String error = GameUtils.checkPurchase(0, 0, 10, false);
                    // Entering is checked with checkPurchase(0, 0, 10) and then paid with the same
                    // numbers. After enterStockMarket, the first-time dialog opens and
                    // refreshViews shows the market layout beneath it.
                    if(error.isEmpty()){//if no error
                        //set cd
                        GameUtils.spendResources(0, 0, 10);
                        //update flag
                        GameUtils.enterStockMarket();
                        //show first time dialog
                        showMarketDialog();
                        //refresh everything
                        refreshViews();
                    }else{//error ( no level or on waitng time)
                        GameUtils.showToast(context, error, Toast.LENGTH_SHORT);
                    }//end else
                }
            });//end click
        }//end if

        //if its elgible for stock market and 1st time passed
        if(GameUtils.stockMarketEligible && GameUtils.stockMarketEntered){
            // Resource id 0 removes the root background before the market layout is shown.
            rootLayout.setBackgroundResource(0);
            mainLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            requirementsLayout.setVisibility(View.GONE);
             //show layout
            refreshViews();
        }

    }//end onres
    /**
     * Shows a dialog at the bottom of whichever activity MyApplication reports as current, and
     * does nothing when there is none. Proceed marks the tutorial as shown, selects action bar
     * navigation item 5, and closes the dialog.
     */
    public void showSocialDialog(String title, String text){
        Activity activity=null;
        if(MyApplication.getCurrentActivity() != null){
            activity = MyApplication.getCurrentActivity();
        }
        if(activity != null){
            final Activity dialogActivity = activity;
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_social);
            //play
            GameUtils.playSound(activity, "social");
            ((TextView)dialog.findViewById(R.id.title)).setText(title);
            ((TextView)dialog.findViewById(2131296398)).setText(text);
            Button button = (Button)dialog.findViewById(R.id.button);
            button.setText("Proceed");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.tutorialShown = true;
                    dialogActivity.getActionBar().setSelectedNavigationItem(5);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // With both flags off, Back and outside touches leave the dialog open, and Proceed
            // closes it.
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this tab becomes visible, it stores 7 in HomeActivity.pendingTab. The intro flag is
        // cleared before the dialog is shown, so the intro appears once each time the flag is set.
        if (isVisibleToUser) {
            HomeActivity.pendingTab = 7;
            if (MyApplication.stockMarketIntroPending) {
                MyApplication.stockMarketIntroPending = false;
                showSocialDialog("Stock Market", "You can issue your company stocks in the stock market\n\n"+
                        "Your share price will rise or fall according to your company performance "+
                        "mainly net-worth and action-income\n\n"+
                        "Stock market is a great tool to raise funding for your company growth and business developement");
            }
        }
    }

}//end class
