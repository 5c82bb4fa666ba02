/*
 * Builds the account choice at run time: an All accounts button plus one button per entry in
 * ContactActivity.accountMap, all in one RadioGroup so that checking one unchecks the others. Each
 * listener writes straight into the static fields, which live only in memory and reset when the
 * process restarts.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.talsavel.duplicatecontacts.Model.AccountInfo;
import com.talsavel.duplicatecontacts.R;

/**
 * Options read by the duplicate scan: whether numbers are compared in normalized form, and which
 * account's contacts are scanned (null = all accounts).
 */
public class SettingsActivity extends AppCompatActivity {
    public static boolean normalizeNumbers = false;
    public static String selectedAccountKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);

        CheckBox normalize = findViewById(R.id.setting);
        normalize.setChecked(normalizeNumbers);
        normalize.setOnCheckedChangeListener((button, checked) -> normalizeNumbers = checked);

        RadioGroup accounts = findViewById(R.id.radioGroup);
        RadioButton all = new RadioButton(this);
        all.setText("All accounts");
        accounts.addView(all);
        // The checked state is restored from the current selection each time the screen opens;
        // null stands for all accounts.
        all.setChecked(selectedAccountKey == null);
        all.setOnCheckedChangeListener((button, checked) -> {
            if (checked) selectedAccountKey = null;
        });
        // The accounts that ContactActivity found on its last scan.
        for (AccountInfo info : ContactActivity.accountMap.values()) {
            String key = AccountInfo.keyOf(info);
            RadioButton button = new RadioButton(this);
            // A non-empty label is appended, e.g. account name Ann with label Work shows as "Ann
            // (Work)".
            button.setText(info.getLabel() != null && info.getLabel().length() > 0
                    ? info.getAccountName() + " (" + info.getLabel() + ")" : info.getAccountName());
            accounts.addView(button);
            // key is the receiver, so a null selection leaves every account button unchecked.
            button.setChecked(key.equals(selectedAccountKey));
            button.setOnCheckedChangeListener((b, checked) -> {
                if (checked) selectedAccountKey = key;
            });
        }
    }
}
