/*
 * Shows the attack unit groups in a list and opens an attack dialog for each unlocked group.
 * getView rebinds the army_unit_view row. A group whose level is above GameUtils.level is grayed
 * out with a level notice, and any other group has its image, container and transfer image wired
 * to showAttackDialog. The dialog fills its cost, time and bonus fields from the group and from
 * computeAttack. It disables the attack button when getUnmetRequirements returns text, and on a
 * valid target builds an AttackRequest for ServerApi.performAttack. A non-empty presetId fixes the
 * target field to that id.
 */
package com.michael.next_business_tycoon_3.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.classes.ArmyManager;
import com.michael.next_business_tycoon_3.classes.AttackRequest;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.Stats;
import com.michael.next_business_tycoon_3.classes.TimeRange;
import com.michael.next_business_tycoon_3.classes.UnitBonus;
import com.michael.next_business_tycoon_3.classes.UnitGroup;
import com.michael.next_business_tycoon_3.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * No row is ever enabled, so selection never happens and clicks come only from listeners set on
 * each row's views. Observer registration does nothing, so the list changes only when its views
 * are rebound.
 */
public class AttackTargetAdapter implements ListAdapter, View.OnClickListener {
    List<UnitGroup> items;
    Context context;

    /**
     * Target company id to write into the dialog; an empty string leaves the field editable.
     */
    String presetId = "";

    public AttackTargetAdapter(Context context, ArrayList<UnitGroup> units, String presetId) {
        this.context = context;
        this.items = units;
        this.presetId = presetId;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) { return false; }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) { }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) { }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) { return items.get(i); }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, and hasStableIds is false, so the list cannot track rows by id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Marks a locked row; saturation 0 draws the image in grayscale.
     */
    private void grayOut(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);

        imageView.setImageAlpha(128); // 50% transparency (max 255)
    }

    /**
     * Undoes grayOut; needed because a recycled convertView may still carry the filter and alpha
     * of a locked row it showed before.
     */
    private void restoreColor(ImageView imageView) {
        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // Inflates only when there is no view to recycle; otherwise the old row is rebound in
            // place.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.army_unit_view, parent, false);
            }

            UnitGroup unitGroup = items.get(i);

            TextView countView = view.findViewById(R.id.count);
            TextView costView = view.findViewById(R.id.cost);
            TextView captionView = view.findViewById(R.id.buttonCaption);

            RelativeLayout relativeLayout = view.findViewById(R.id.imageContainer);
            ImageView imageView = view.findViewById(R.id.image);
            TextView nameView = view.findViewById(R.id.name);
            ImageView imageButton = view.findViewById(R.id.transferImage);


            // The army_unit_view layout is shared with UnitListAdapter, which shows these fields;
            // here they are hidden on every bind.
            countView.setVisibility(View.GONE);
            captionView.setVisibility(View.GONE);

            // One listener serves the image, transfer image and container, so tapping any of them
            // opens the dialog for this row's group.
            View.OnClickListener clickListener = v -> {
                GameUtils.playSound(context,"buy_sell_panel");
                showAttackDialog(context, unitGroup);
            };

            // unitGroup.id is passed directly as a drawable resource id.
            imageView.setImageResource(unitGroup.id);
            // The group is locked only when its level is above the player's; an equal level
            // unlocks it. Example: a level 5 group with player level 4 reads "Require level 5" and
            // gets null handlers, which also drops handlers left from a recycled row.
            if (unitGroup.level > GameUtils.level) {
                grayOut(imageView);
                imageView.setOnClickListener(null);
                imageButton.setOnClickListener(null);
                relativeLayout.setOnClickListener(null);
                costView.setText("Require level " + unitGroup.level);
            } else {
                restoreColor(imageView);
                imageView.setOnClickListener(clickListener);
                imageButton.setOnClickListener(clickListener);
                relativeLayout.setOnClickListener(clickListener);
                costView.setText(unitGroup.description);
            }

            nameView.setText(unitGroup.name);
            costView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


        } catch (Exception e) {
            // Any exception while binding is printed and the view is still returned, so the list
            // keeps drawing.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getItemViewType(int i) { return 0; }

    @Override
    public int getViewTypeCount() { return 1; }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Returns one "Require: label" line per unmet bonus. An empty string means all are met.
     * bonus.kind selects the check and bonus.amount is the threshold: 0 compares against the
     * owned count of unit type bonus.unitType, 1 against total.first, 2 against total.fourth. Other
     * values add nothing. Example: kind 0, amount 10, unitType 3 with 4 units of type 3 owned
     * adds a line.
     */
    private String getUnmetRequirements(UnitGroup unit) {
        String text = "";
        for(UnitBonus bonus: unit.bonuses) {

            if(bonus.kind == 0){
                if(bonus.amount > ArmyManager.getInstance().getUnitCount(bonus.unitType))
                text += "Require: " + bonus.label + "\n";
            }

            Stats total = ArmyManager.getInstance().getTotalPower();

            if(bonus.kind == 2) {
                if (bonus.amount > total.fourth) {
                    text += "Require: " + bonus.label + "\n";
                }
            }
            if(bonus.kind == 1) {
                if (bonus.amount > total.first) {
                    text += "Require: " + bonus.label + "\n";
                }
            }
        }

        return text;
    }

    /**
     * Each call builds a new Dialog from attack_dialog. The listeners below capture unitGroup,
     * timeRange and this dialog, so a click acts on the group shown when the dialog opened.
     */
    public void showAttackDialog(Context context, UnitGroup unitGroup) {
        // Initialize the dialog
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.attack_dialog);
        dialog.setTitle("Initiate Attack");


        TextView title = dialog.findViewById(R.id.Heathb);
        TextView attackPower = dialog.findViewById(R.id.attackPower);
        ImageView imageView = dialog.findViewById(R.id.imageView3);
        TextView description = dialog.findViewById(R.id.description);
        EditText accountId = dialog.findViewById(R.id.attackTargetId);
        Button autoId = dialog.findViewById(R.id.autoId);
        Button attackTwo = dialog.findViewById(R.id.attackTwo);
        ImageButton cancelButton = dialog.findViewById(R.id.imageButton);
        TextView textView2 = dialog.findViewById(R.id.textView2);
        TextView unitNames = dialog.findViewById(R.id.unitNames);
        TextView baseImageName = dialog.findViewById(R.id.baseImageName);
        TextView remainingSeconds = dialog.findViewById(R.id.remainingSeconds);
        TextView airAttackBonus = dialog.findViewById(R.id.airAttackBonus);
        TextView attackCost = dialog.findViewById(R.id.attackCost);

        // Set unit details
        attackCost.setText("COST: ");
        // Cost text is built by appending. Example: count 3, tier 2 gives "COST: 3 actions,2 gold
        // coins"; count 0, tier 2 gives "COST: ,2 gold coins".
        if (unitGroup.count> 0)
            attackCost.setText(attackCost.getText()  + "" + unitGroup.count + " actions");

        if (unitGroup.tier > 0)
            attackCost.setText(attackCost.getText()+ "," + unitGroup.tier + " gold coins");

        // computeAttack runs once per dialog. Its start feeds both the time field and the
        // AttackRequest, and its end is the commander bonus.
        TimeRange timeRange =  unitGroup.computeAttack();

        // Shows start minus end; example: start 60, end 15 shows 45.
        remainingSeconds.setText("" +(timeRange.start - timeRange.end));

        // The bonus line appears only for a positive end. isAirAttack() == 1 labels it air and any
        // other value ground; example: end 15 on an air group reads "+15(air commander)".
        if (timeRange.end > 0) {
            airAttackBonus.setText("+" + timeRange.end);
            if (unitGroup.isAirAttack() == 1) {
                airAttackBonus.setText(airAttackBonus.getText() + "(air commander)");
            } else {
                airAttackBonus.setText(airAttackBonus.getText() + "(ground commander)");
            }
        } else
           airAttackBonus.setVisibility(View.GONE);

        unitNames.setText(unitGroup.getUnitNames());
        baseImageName.setText(unitGroup.imageName);
        title.setText(unitGroup.name);
        imageView.setImageResource(unitGroup.id);
        String req = getUnmetRequirements(unitGroup);

        // Any unmet requirement shows the list in red, blanks the attack power and disables the
        // attack button at half opacity. Because the dialog is new on each call, the button starts
        // enabled otherwise.
        if (!req.isEmpty()) {
            textView2.setText(req);
            textView2.setTextColor(context.getResources().getColor(R.color.red));

            attackPower.setText("");
            attackTwo.setEnabled(false);
            attackTwo.setAlpha(0.5f);

        } else {
            textView2.setText("SUCCESSFUL ATTACK POINTS:");
            attackPower.setText("+" + unitGroup.cost);
        }

        description.setText(unitGroup.description);


        // A non-empty presetId fills the target field and disables it.
        if (!presetId.isEmpty()) {
            accountId.setText(presetId);
            accountId.setEnabled(false);
        }


        autoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(context,"general_button_click");

                // Fills the target field with the id returned by GameUtils.getRandomCompanyId.
                String randomCompanyID = GameUtils.getRandomCompanyId();
                accountId.setText(randomCompanyID);

            }
        });


        attackTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty target shows a toast and stops before any check or request.
                if(accountId.getText().toString().isEmpty())
                {
                    GameUtils.showToast(context, "Please enter company id", 1);
                }
                else{

                    try{

                        // checkPurchase gets 0 money plus the group's count and tier. An empty
                        // returned string means the check passed; any other text is shown as a
                        // toast.
                        String message = GameUtils.checkPurchase(0, unitGroup.count , unitGroup.tier,
                                false);


                        if(message.isEmpty()){

                            String id = "";
                            String commander = "";
                            // Input such as "1234 (Rex)" is split into the trimmed id "1234" and
                            // the commander "Rex", taken between the first "(" and the first ")".
                            // Without both brackets, the whole trimmed text is the id and the
                            // commander stays empty. A ")" before "(" makes substring throw, which
                            // the catch below reports.
                            if((accountId.getText().toString().indexOf("(") != -1) &&
                                    (accountId.getText().toString().indexOf(")") != -1)){

                                commander = accountId.getText().toString().substring(
                                        accountId.getText().toString().indexOf("(") + 1,
                                        accountId.getText().toString().indexOf(")"));

                                id = accountId.getText().toString().substring(
                                        0, accountId.getText().toString().indexOf("(")
                                ).trim();


                            }else{
                                id = accountId.getText().toString().trim();
                            }

                            // Compares the parsed id with GameUtils.companyId as strings and
                            // refuses a match; the dialog stays open.
                            if(id.equals(String.valueOf(GameUtils.companyId)))
                            {
                                GameUtils.showToast(context, "I wont allow attack on our company!", 0);
                            }
                            else{
                                GameUtils.playSound(context,"attack_button");
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // id, which lands in the catch below.
                                AttackRequest attackRequest = new AttackRequest(GameUtils.companyId,
                                    GameUtils.companyName ,Integer.valueOf(id) ,
                                    commander,unitGroup.type , 0 ,
                                    timeRange.start);

                                ServerApi.performAttack(context, attackRequest, unitGroup.group, unitGroup);

                            // The dialog closes only on this path. Refused or failed attempts keep
                            // it open so the input can be corrected.
                            dialog.dismiss();
                            }

                        }else {

                            GameUtils.showToast(context, message, 1);

                        }

                    }catch (Exception ex)
                    {
                        // Any exception from parsing, checking or sending is printed and reported
                        // with one generic toast.
                        ex.printStackTrace();
                        GameUtils.showToast(context, "Error occurred please check the detailed you enterd", 1);

                    }
                }

            }
        });


        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Does nothing; clicks are handled by the listeners set in getView and in the dialog.
     */
    @Override
    public void onClick(View v) { }
}
