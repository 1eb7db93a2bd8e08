/*
 * Lets the player read their inbox and send a private message to another company by its id. The
 * recipient comes from one of three sources: an id typed into the field, the text a lookup writes
 * there, or a company_id_str intent extra that fills and locks the field. Lookup and send both
 * write companyId and companyName. Send then builds a MessageRecord from them, plus the player's
 * own id, name and a formatted timestamp, and passes it to ServerApi. Each resume reloads game
 * data and rebuilds the inbox list from GameUtils.messages.
 */
package com.michael.next_business_tycoon_3.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.adapters.InboxAdapter;
import com.michael.next_business_tycoon_3.classes.GameUtils;
import com.michael.next_business_tycoon_3.classes.HelpTexts;
import com.michael.next_business_tycoon_3.classes.MessageRecord;
import com.michael.next_business_tycoon_3.classes.MyApplication;
import com.michael.next_business_tycoon_3.classes.Formatter;
import com.michael.next_business_tycoon_3.api.ServerApi;

public class Communication extends Activity {
    TextView titleText;
    Button backButton;
    Button lookupButton;
    Button sendButton;
    EditText companyIdField;
    EditText messageField;
    ListView messageList;
    Context context;
    /**
     * Recipient id as text, chosen by lookup, the intent preset or a typed id. The send handler
     * parses it as an integer.
     */
    String companyId = "";
    /**
     * Recipient name, filled only by a lookup result with a parenthesised name. A typed id clears
     * it.
     */
    String companyName = "";
    /**
     * Set to 1 when the intent presets the recipient. While it is 1, send keeps companyId instead
     * of rereading the field.
     */
    int hasPresetCompany = 0;


    /**
     * Rebuilds the inbox with a new adapter over GameUtils.messages. It also hides the soft
     * keyboard, using the id field's window token.
     */
    public void refreshMessages() {

        titleText.setText("Communication");

        InboxAdapter adapter =
                new InboxAdapter(Communication.this, GameUtils.messages);
        messageList.setAdapter(adapter);

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(companyIdField.getWindowToken(), 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_communication);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.communication_header);

        context = this;

        ImageView helpButton = (ImageView) findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GameUtils.showHelpDialog(context,"Communication",
                        HelpTexts.messagesHelp);

            }
        });

        titleText = (TextView) findViewById(R.id.messages_title);
        companyIdField = (EditText) findViewById(R.id.m_company_find_id);
        messageField = (EditText) findViewById(R.id.m_message);
        messageList = (ListView) findViewById(R.id.msg_list);

        backButton = (Button) findViewById(R.id.m_cancel);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                GameUtils.playSound(context, "general_button_click");
                finish();

            }
        });

        lookupButton = (Button) findViewById(R.id.m_company_lookup);

        lookupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                GameUtils.playSound(context, "general_button_click");

                // The lookup result replaces the field text. The "no company found" result is
                // still written into the field, but the handler returns before companyId or
                // companyName change, so both keep their earlier values.
                String foundCompany = GameUtils.findCompany();
                companyIdField.setText(foundCompany);

                if(foundCompany.equals("no company found")) {
                    return;
                }

                // A result of the form "<id> (<name>)" is split into id and name
                if(companyIdField.getText().toString().indexOf("(") != -1
                        && companyIdField.getText().toString().indexOf(")") != -1) {

                    // Example: a result of 123 (Acme) gives companyName Acme and, after trimming,
                    // companyId 123.
                    companyName = companyIdField.getText().toString().substring(
                            companyIdField.getText().toString().indexOf("(")+1,
                            companyIdField.getText().toString().indexOf(")"));
                    companyId = companyIdField.getText().toString().substring(0,companyIdField.getText().toString().indexOf("(")).trim();

                }else {
                    // With no parentheses, the whole trimmed text becomes the id, and companyName
                    // keeps whatever it held before.
                    companyId =  companyIdField.getText().toString().trim();
                }

            }
        });
        sendButton = (Button) findViewById(R.id.m_send);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    // The check against the player's own id is an exact string match on the field
                    // text, so the field must hold just that number, with no spaces, to be caught.
                    if (companyIdField.getText().toString().isEmpty()) {

                        GameUtils.showToast(
                                context,
                                "Please enter company id",
                                Toast.LENGTH_SHORT);

                    }else if (companyIdField.getText().toString().equals(String.valueOf(GameUtils.companyId))) {

                        GameUtils.showToast(
                                context,
                                "Do you really need to send yourself a message?",
                                Toast.LENGTH_SHORT);

                    } else {

                        // A typed id (no "(<name>)" as a lookup writes it) is sent unless the
                        // intent preset the company; a lookup's or the preset's companyId is
                        // sent otherwise.
                        if(companyIdField.getText().toString().indexOf("(") == -1 && hasPresetCompany == 0) {
                            companyId = companyIdField.getText().toString();
                            companyName = "";
                        }


                        // Integer.valueOf throws on a non-numeric id. The catch below then
                        // asks for a company id, and nothing is sent.
                        MessageRecord record =
                                new MessageRecord(
                                        Integer.valueOf(companyId),
                                        companyName,
                                        String.valueOf(GameUtils.companyId),
                                        GameUtils.companyName,
                                        messageField.getText().toString(),
                                        false,
                                        Formatter.formatDate(
                                                System.currentTimeMillis(),
                                                "date time"));

                        ServerApi.sendPrivateMessage(context, record);

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    // Any exception while building or sending the record lands here. The same
                    // company id toast is shown whatever the cause.
                    GameUtils.showToast(context, "Please enter company id", Toast.LENGTH_SHORT);

                }

            }
        });

        // Any extras at all mark the recipient as preset. The field is filled from company_id_str,
        // focus moves to the message, and both the field and the lookup button are disabled so the
        // recipient can't be changed.
        if(getIntent().getExtras()!= null) {

            companyIdField.setText(getIntent().getStringExtra("company_id_str"));
            messageField.requestFocus();

            hasPresetCompany = 1;

            companyId = getIntent().getStringExtra("company_id_str");

            lookupButton.setEnabled(false);
            companyIdField.setEnabled(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // Game data is reloaded before the inbox list is rebuilt from GameUtils.messages.
        GameUtils.loadGameData();
        refreshMessages();
    }
}
