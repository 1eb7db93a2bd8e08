/*
 * Lists research entries held as Campaign objects and opens a purchase dialog from each row.
 * rewardLevel selects the research image, its stored level and bought flag in GameUtils, and any
 * ArmyManager changes. id is the dollar price, duration is the coin price and is used when above
 * zero, imageUrl is the row's short text, and cost + 1 is the level written on purchase. getView
 * and showResearchDialog apply the same level caps: up to level 6 for entry 0, none for entries 33
 * to 35, and up to level 5 for the others. A successful purchase saves progress, spends, adds
 * income and asks the ResearchMain context to refresh.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.classes.Campaign;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.screens.ResearchMain;

import java.util.List;

/**
 * List adapter for research entries, where each row opens a purchase dialog. An entry with count 0
 * is a one-time purchase, and an entry with count 1 is levelled, reading its stored level from
 * GameUtils by rewardLevel. Every row reports as disabled, so clicks arrive only through the
 * listeners set in getView.
 */
public class ResearchAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    /**
     * The list is stored by reference. getCount treats null as empty, but getItem and getView
     * index it directly.
     */
    List<Campaign> items;

    /**
     * Builds a new dialog for one entry on each call. The buy button ends up disabled when a
     * levelled entry is at its cap or GameUtils marks the entry as bought.
     */
    public void showResearchDialog(final Context context, final Campaign campaign) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(2131492945);
        Button buyBtn = (Button) dialog.findViewById(2131296458);
        TextView currentMoney = (TextView) dialog.findViewById(2131296557);
        TextView currentDiamonds = (TextView) dialog.findViewById(2131296556);
        TextView bunkerLevelNo = (TextView) dialog.findViewById(2131296710);
        TextView bunkerName = (TextView) dialog.findViewById(2131296560);
        ImageView bunkerImg = (ImageView) dialog.findViewById(2131296968);
        TextView bunkerCost = (TextView) dialog.findViewById(2131296862);
        TextView bunkerDescription = (TextView) dialog.findViewById(2131296582);
        Button buyDiamondsBtn = (Button) dialog.findViewById(2131296971);
        currentMoney.setText("$" + GameUtils.formatMoney(GameUtils.money));
        currentDiamonds.setText(String.valueOf(GameUtils.getGoldCoins()));
        // The level is read once and used for both the level label and the description text below.
        int level = GameUtils.getResearchLevel(campaign.rewardLevel);
        // For one-time research (count 0) no level is shown and the button stays enabled unless
        // the bought check below turns it off.
        if (campaign.count == 0) {
            bunkerLevelNo.setText("");
        } else if (campaign.rewardLevel == 0) {
            // Entry 0 caps at level 6. Stored level 5 shows "Level 6", and stored level 6 shows
            // "Max" and disables buying.
            if (level <= 5) {
                bunkerLevelNo.setText("Level " + (level + 1));
            } else {
                bunkerLevelNo.setText("Max");
                buyBtn.setEnabled(false);
            }
        } else if (campaign.rewardLevel == 33 || campaign.rewardLevel == 34 || campaign.rewardLevel == 35) {
            // Research 33-35 has no level cap
            bunkerLevelNo.setText("Level " + (level + 1));
        } else if (level <= 4) {
            bunkerLevelNo.setText("Level " + (level + 1));
        } else {
            bunkerLevelNo.setText("Max reached");
            buyBtn.setEnabled(false);
        }
        bunkerName.setText(campaign.title);
        dialog.setTitle(campaign.title);
        bunkerImg.setImageResource(GameUtils.getResearchImage(campaign.rewardLevel));
        // The coin price takes priority over the dollar price. When no coin price is set, game
        // mode 6 shows a fixed 100,000,000,000 and other modes show id.
        if (campaign.duration > 0) {
            bunkerCost.setText(campaign.duration + "  coins");
        } else if (GameUtils.gameMode == 6) {
            bunkerCost.setText("$" + GameUtils.formatMoney(100000000000L));
        } else {
            bunkerCost.setText("$" + GameUtils.formatMoney(campaign.id));
        }
        bunkerDescription.setText(campaign.description);
        // Only levelled entries get extra text, and an entry at its cap keeps its plain
        // description. For entry 0 the text compares the current and next deal size from
        // GameUtils.
        if (campaign.count == 1) {
            if (campaign.rewardLevel == 0) {
                if (level <= 5) {
                    bunkerDescription.setText(campaign.description + "\n\n" + "Current deal size: " + GameUtils.formatMoney(GameUtils.getMaxDealSize()) + "\nLevel " + (campaign.cost + 1) + " Deal size: $" + GameUtils.formatMoney(GameUtils.getNextDealSize()));
                } else {
                    bunkerDescription.setText(campaign.description);
                }
            } else if (campaign.rewardLevel == 33 || campaign.rewardLevel == 34 || campaign.rewardLevel == 35) {
                bunkerDescription.setText(campaign.description + "\n\n" + "Level " + (campaign.cost + 1) + " Increase strength by additional 5%");
            } else if (level <= 4) {
                bunkerDescription.setText(campaign.description + "\n\n" + "Level " + (campaign.cost + 1) + " Increase success rate by additional 5%");
            } else {
                bunkerDescription.setText(campaign.description);
            }
        }
        // The stored bought flag disables the button whatever the level checks above decided.
        if (GameUtils.isResearchBought(campaign.rewardLevel)) {
            buyBtn.setText("bought!");
            buyBtn.setEnabled(false);
        }
        buyDiamondsBtn.setVisibility(View.GONE);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // An empty result means the purchase is allowed, otherwise it is the error to show
                String error = GameUtils.checkPurchase(campaign.id, 5, campaign.duration, false);
                // id is the dollar amount and duration the coin amount, passed to both
                // checkPurchase and spendResources.
                if (error.equals("")) {
                    // One-time research is marked as bought, levelled research stores its new level
                    if (campaign.count == 0) {
                        // One-time research is recorded only as a flag under its research key.
                        GameUtils.saveBoolean(GameUtils.getResearchBoughtKey(campaign.rewardLevel), true);
                    } else {
                        // The new level is cost + 1. For 33 and 34 it is also copied into
                        // ArmyManager, and it is always saved under the research level key.
                        int newLevel = campaign.cost + 1;
                        if (campaign.rewardLevel == 33) {
                            ArmyManager.getInstance().setGroundUpgradeLevel(newLevel);
                        }
                        if (campaign.rewardLevel == 34) {
                            ArmyManager.getInstance().setAirUpgradeLevel(newLevel);
                        }
                        // This is saved for every levelled entry, 33 and 34 included, and it is
                        // what getResearchLevel reads back for the caps.
                        GameUtils.saveInt(GameUtils.getResearchLevelKey(campaign.rewardLevel), newLevel);
                    }
                    // Entries 36 to 40 each unlock one unit in ArmyManager.
                    if (campaign.rewardLevel == 36) {
                        Log.d(GameUtils.LOG_TAG, "NAVT_SEAL");
                        ArmyManager.getInstance().setUnitActive(16, true);
                    }
                    if (campaign.rewardLevel == 37) {
                        Log.d(GameUtils.LOG_TAG, "CONCEPT_TANK");
                        ArmyManager.getInstance().setUnitActive(19, true);
                    }
                    if (campaign.rewardLevel == 38) {
                        Log.d(GameUtils.LOG_TAG, "MLRS_ARTI");
                        ArmyManager.getInstance().setUnitActive(17, true);
                    }
                    if (campaign.rewardLevel == 39) {
                        Log.d(GameUtils.LOG_TAG, "AVENGER_ANTI_AIR");
                        ArmyManager.getInstance().setUnitActive(18, true);
                    }
                    if (campaign.rewardLevel == 40) {
                        Log.d(GameUtils.LOG_TAG, "F_117_NIGHT_HAWK");
                        ArmyManager.getInstance().setUnitActive(20, true);
                    }
                    // ArmyManager is saved once, only for entries that changed it. Entry 35 is
                    // absent because its level lives only in the saveInt above.
                    if (campaign.rewardLevel == 36 || campaign.rewardLevel == 37 || campaign.rewardLevel == 38 || campaign.rewardLevel == 39 || campaign.rewardLevel == 40 || campaign.rewardLevel == 34 || campaign.rewardLevel == 33) {
                        ArmyManager.getInstance().save();
                    }
                    // Progress is saved before spendResources runs. Both use the same id and
                    // duration that checkPurchase accepted above.
                    GameUtils.spendResources(campaign.id, 5, campaign.duration);
                    GameUtils.addMoney(GameUtils.getIncome());
                    ((ResearchMain) context).refreshResearchList();
                    GameUtils.playSound(context, "buy");
                    GameUtils.showToast(context, "Upgraded successfully!", 1);
                    dialog.dismiss();
                    return;
                }
                GameUtils.showToast(context, error, 1);
            }
        });
        dialog.show();
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isEnabled(int position) {
        // Returning false for every row keeps the list from handling taps itself.
        return false;
    }

    public void onClick(View arg0) {
    }

    /**
     * Observers are not kept. After a purchase the dialog calls refreshResearchList on the context
     * instead.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    public ResearchAdapter(Context context, List<Campaign> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getItemViewType(int arg0) {
        return 0;
    }

    /**
     * Reuses convertView when one is given. If inflation throws, messageRow is still null and null
     * is returned.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View messageRow = convertView;
        if (messageRow == null) {
            try {
                messageRow = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492992, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                return messageRow;
            }
        }
        // Binding errors are printed and the partly filled row is returned.
        try {
            final Campaign campaign = this.items.get(position);
            ImageView bunkerImage = (ImageView) messageRow.findViewById(2131296444);
            TextView bunkerName = (TextView) messageRow.findViewById(2131296448);
            TextView bunkerLevel = (TextView) messageRow.findViewById(2131296526);
            TextView bunkerDescription = (TextView) messageRow.findViewById(2131296648);
            TextView unitPrice = (TextView) messageRow.findViewById(2131296449);
            ImageView arrowEnter = (ImageView) messageRow.findViewById(2131297071);
            bunkerImage.setImageResource(GameUtils.getResearchImage(campaign.rewardLevel));
            bunkerName.setText(campaign.title);
            // The row decides "bought!" from campaign.unlocked, while the dialog checks
            // GameUtils.isResearchBought.
            if (campaign.unlocked && campaign.count == 0) {
                bunkerLevel.setText("bought!");
            } else if (campaign.count == 1) {
                // These caps match the dialog's, so the row and the dialog show the same level
                // number.
                int level = GameUtils.getResearchLevel(campaign.rewardLevel);
                if (campaign.rewardLevel == 0) {
                    if (level <= 5) {
                        bunkerLevel.setText("Level " + (level + 1));
                    } else {
                        bunkerLevel.setText("Max");
                    }
                } else if (campaign.rewardLevel == 33 || campaign.rewardLevel == 34 || campaign.rewardLevel == 35) {
                    bunkerLevel.setText("Level " + (level + 1));
                } else if (level <= 4) {
                    bunkerLevel.setText("Level " + (level + 1));
                } else {
                    bunkerLevel.setText("Max");
                }
            } else {
                bunkerLevel.setText("");
            }
            // imageUrl holds the short text shown under the row title.
            bunkerDescription.setText(campaign.imageUrl);
            unitPrice.setTextSize(12.0f);
            // Coins are shown when a coin price is set, otherwise the dollar price from id.
            if (campaign.duration > 0) {
                unitPrice.setText(campaign.duration + "  coins");
            } else {
                unitPrice.setText("$" + GameUtils.formatMoney(campaign.id));
            }
            // The listener captures this row's campaign, and a new one is set on each bind so
            // recycled rows open the right entry.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View arg0) {
                    GameUtils.playSound(ResearchAdapter.this.context, "buy_sell_panel");
                    ResearchAdapter.this.showResearchDialog(ResearchAdapter.this.context, campaign);
                }
            };
            arrowEnter.setOnClickListener(listener);
            bunkerImage.setOnClickListener(listener);
            return messageRow;
        } catch (Exception e) {
            e.printStackTrace();
            return messageRow;
        }
    }

    public int getViewTypeCount() {
        return 1;
    }
}
