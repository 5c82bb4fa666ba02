/*
 * Records acceptance of the terms and moves on to ChooseActivity, or opens the privacy screen or
 * the terms page; the stored flag is what AppPref.IsTermsAccept reads later.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talsavel.duplicatecontacts.AppPref;
import com.talsavel.duplicatecontacts.R;

/**
 * Shown by the splash until the user accepts the terms: says what the app does with contacts and
 * links to the privacy policy and the terms.
 */
public class DuplicateContactDisclosure extends AppCompatActivity {
    public static String strPrivacyUri = "http://www.policyhost.example/privacy_policy/index.html";
    public static String strTermsUri = "http://www.policyhost.example/terms_of_service/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclosur);

        findViewById(R.id.agreeAndContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved through AppPref's SharedPreferences before leaving, so the choice survives
                // restarts.
                AppPref.setTermsAccept(DuplicateContactDisclosure.this, true);
                startActivity(new Intent(DuplicateContactDisclosure.this, ChooseActivity.class));
                // Finishing removes this screen from the back stack, so Back from ChooseActivity
                // does not return here.
                finish();
            }
        });
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DuplicateContactDisclosure.this, PrivacyPolicyActivity.class));
            }
        });
        findViewById(R.id.termsOfService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strTermsUri is handed to whichever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strTermsUri)));
            }
        });
    }
}
