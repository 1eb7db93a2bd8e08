/*
 * Fills the finance screen's text views with money figures read from GameUtils, each shown with a
 * leading dollar sign through GameUtils.formatMoney. onActivityCreated looks the views up in the
 * fragment's own view, and onResume calls updateValues, so figures refresh every time the screen
 * resumes. When the tab becomes visible and the "first_time_finance" preference is still true, its
 * default, a first-time dialog is posted after 500 ms. Its Proceed button clears that preference
 * and, 500 ms later, switches the action bar to navigation item 5.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.AnalyticsTracker;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.MyApplication;

import java.util.HashMap;

public class FinanceFragment extends Fragment {

    Context context;
    TextView cashView;
    TextView bankView;
    TextView incomeView;
    TextView expenseView;
    TextView loanView;
    TextView balanceView;
    TextView salesView;
    TextView profitView;
    TextView costView;
    TextView taxView;
    TextView revenueView;
    TextView reserveView;
    TextView assetsView;
    TextView totalView;
    TextView netView;
    TextView debtView;
    TextView bonusView;
    TextView dailyView;
    LinearLayout bonusLayout;

    /**
     * Reads every figure fresh from GameUtils on each call; several views show the same source,
     * such as bankView and debtView both showing getDebt, and incomeView and profitView both
     * showing getIncome.
     */
    private void updateValues() {
        long cash = GameUtils.money;
        long bank = GameUtils.getDebt();
        String cashDisplay = "$" + GameUtils.formatMoney(cash);
        String bankDisplay = "$" + GameUtils.formatMoney(bank);
        cashView.setText(cashDisplay);
        bankView.setText(bankDisplay);
        long income = GameUtils.getIncome();
        long expenses = GameUtils.getExpenses();
        String incomeDisplay = "$" + GameUtils.formatMoney(income);
        String expenseDisplay = "$" + GameUtils.formatMoney(expenses);
        incomeView.setText(incomeDisplay);
        expenseView.setText(expenseDisplay);
        // The bonus row is filled only above level 5; at level 5 or below the bonus views keep the
        // visibility set in the layout.
        if(GameUtils.level > 5){
            double bonusMoney = 0;
            // bonusRate is expressed in hundredths of a percent
            if(GameUtils.bonusRate>0)
                bonusMoney = (GameUtils.bonusRate/10000d)*((double) income + cash);
            bonusLayout.setVisibility(View.VISIBLE);
            bonusView.setVisibility(View.VISIBLE);
            bonusView.setText("$"+GameUtils.formatMoney((long)bonusMoney));
        }
        // Total is revenue minus cost plus daily income, for example 1000 minus 400 plus 50 shows
        // $650.
        String totalDisplay = "$" + GameUtils.formatMoney(GameUtils.getRevenue() - GameUtils.getCost() + GameUtils.getDailyIncome());
        String netProfitDisplay = "$" + GameUtils.formatMoney(GameUtils.getNetProfit());
        totalView.setText(totalDisplay);
        netView.setText(netProfitDisplay);
        String salesDisplay = "$" + GameUtils.formatMoney(GameUtils.getRevenue());
        String taxDisplay = "$" + GameUtils.formatMoney(GameUtils.taxAmount);
        String profitDisplay = "$" + GameUtils.formatMoney(GameUtils.getIncome());
        salesView.setText(salesDisplay);
        taxView.setText(taxDisplay);
        profitView.setText(profitDisplay);
        String costsDisplay = "$" + GameUtils.formatMoney(GameUtils.getCost());
        String revenuDisplay = "$" + GameUtils.formatMoney(GameUtils.getRevenue());
        costView.setText(costsDisplay);
        revenueView.setText(revenuDisplay);
        String reserveDisplay = "$" + GameUtils.formatMoney(GameUtils.getReserve());
        reserveView.setText(reserveDisplay);
        String dailyIncomeDisplay = "$" + GameUtils.formatMoney(GameUtils.getDailyIncome());
        dailyView.setText(dailyIncomeDisplay);
        if(GameUtils.getLoanBalance()<0) {
            String loanDisplay = "$" + GameUtils.formatMoney(GameUtils.getLoanBalance());
            loanView.setText(loanDisplay);
        }
        else {
            String loanDisplay = "$" + GameUtils.formatMoney(GameUtils.getLoanBalance());
            loanView.setText(loanDisplay);
        }
        String balanceDisplay = "$" + GameUtils.formatMoney(GameUtils.getBalance());
        balanceView.setText(balanceDisplay);
        String assetsDisplay = "$" + GameUtils.formatMoney(GameUtils.getAssets());
        assetsView.setText(assetsDisplay);
        String debtDisplay = "$" + GameUtils.formatMoney(GameUtils.getDebt());
        debtView.setText(debtDisplay);
    }

    /**
     * Uses the context field set in onActivityCreated; the dialog cannot be cancelled, so Proceed
     * is the only way out.
     */
    public void showFirstTimeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GameUtils.playSound(context, "social");
        TextView header = dialog.findViewById(R.id.headerText);
        header.setText("Finance screen");
        TextView messageText = dialog.findViewById(R.id.messageText);
        messageText.setText("You can see your company income and outcome on this screen\n\nMake sure your company stay profitable");
        final Button okButton = dialog.findViewById(R.id.okButton);
        okButton.setText("Proceed");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes false so the visibility check in setUserVisibleHint stops posting this
                // dialog.
                GameUtils.getPreferences().edit().putBoolean("first_time_finance", false).apply();
                navigateToMarket();
                HashMap<String, String> params = new HashMap<>();
                params.put("screen", "FinanceFragement_showFinanceFirstTimeDialog_proceed");
                dialog.dismiss();
            }
        });
        HashMap<String, String> params2 = new HashMap<>();
        params2.put("screen", "FinanceFragement_showFinanceFirstTimeDialog");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Logs the "finance_screen" event each time the dialog is shown.
        AnalyticsTracker.getInstance().logEvent("finance_screen");
        // After 4 seconds the Proceed button is animated with the wobble animation, set to repeat
        // 3 times, using the current activity to load it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.wobble);
                anim.setRepeatCount(3);
                okButton.startAnimation(anim);
            }
        }, 4000);
    }

    /**
     * After 500 ms records 5 in HomeActivity.pendingTab and then selects navigation item 5 on the
     * activity's action bar.
     */
    protected void navigateToMarket() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.pendingTab = 5;
                getActivity().getActionBar().setSelectedNavigationItem(5);
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Unlike the other tabs, views are found through getView, the fragment's own hierarchy;
        // note that taxView is bound to R.id.costValue and costView to R.id.TextView20.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        cashView = (TextView) getView().findViewById(R.id.CashAmount);
        bankView = (TextView) getView().findViewById(R.id.BankAmount);
        incomeView = (TextView) getView().findViewById(R.id.incomeText);
        expenseView = (TextView) getView().findViewById(R.id.expensesText);
        salesView = (TextView) getView().findViewById(R.id.SalesValue);
        totalView = (TextView) getView().findViewById(R.id.totalValue);
        netView = (TextView) getView().findViewById(R.id.netProfit);
        profitView = (TextView) getView().findViewById(R.id.ProfitValue);
        taxView = (TextView) getView().findViewById(R.id.costValue);
        costView = (TextView) getView().findViewById(R.id.TextView20);
        revenueView = (TextView) getView().findViewById(R.id.TextView22);
        reserveView = (TextView) getView().findViewById(R.id.reservedMoney);
        assetsView = (TextView) getView().findViewById(R.id.TextView13);
        debtView = (TextView) getView().findViewById(R.id.TextView15);
        bonusView = (TextView) getView().findViewById(R.id.bonusValue);
        bonusLayout = (LinearLayout) getView().findViewById(R.id.bonusLayout);
        dailyView = (TextView) getView().findViewById(R.id.DailyIncome);
        loanView = (TextView) getView().findViewById(R.id.LoanValue);
        balanceView = (TextView) getView().findViewById(R.id.balanceValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.finance_main, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateValues();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // The preference is checked on every visibility change, so until Proceed is pressed
            // the dialog is posted again each time the tab is shown.
            if(GameUtils.getPreferences().getBoolean("first_time_finance", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFirstTimeDialog();
                    }
                }, 500);
            }

        }
    }

}
