/*
 * Holds an account's name, type, display label and icon for showing contacts grouped by account.
 * The constructor takes an authenticator description, usually found with findDescription, and
 * resolves the label and icon from it, falling back to the bundled phone icon. keyOf builds a
 * name-plus-type string so accounts can be told apart.
 */
package com.talsavel.duplicatecontacts.Model;

import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.talsavel.duplicatecontacts.R;

public class AccountInfo {
    private String accountName;
    private String accountType;
    private CharSequence label;
    private Drawable icon;

    public AccountInfo(Context context, String name,
                       AuthenticatorDescription ad) {
        accountName = name;
        // The phone icon is set first so the account has an icon even when there is no description
        // or the description has no icon.
        icon = DrawableHelper.getDrawable(context, R.drawable.phone);

        if (ad != null) {
            accountType = ad.type;

            String pkgName = ad.packageName;
            PackageManager pm = context.getPackageManager();
            if (ad.labelId != 0)
                label = pm.getText(pkgName, ad.labelId, null);

            // A missing or unresolved label becomes an empty string instead of null.
            if (label == null) label = "";

            if (ad.iconId != 0) {
                icon = pm.getDrawable(pkgName, ad.iconId, null);

                if (icon == null) {
                    icon = DrawableHelper.getDrawable(context, R.drawable.phone);
                }
            }
        } else if ("PHONE".equals(name)) {
            // Without a description, only an account named "PHONE" gets a type; any other name
            // leaves accountType null.
            accountType = "com.android.localphone";
            icon = DrawableHelper.getDrawable(context, R.drawable.phone);
        }
    }

    public static AuthenticatorDescription findDescription(
            String type, AuthenticatorDescription[] ads) {
        // Linear search that returns the first description whose type matches, or null when none
        // does.
        int count = ads.length;
        for (int i = 0; i < count; i++) {
            if (ads[i].type.equals(type)) {
                return ads[i];
            }
        }

        return null;
    }

    public static String keyOf(AccountInfo ad) {
        return combineKey(ad.accountName, ad.accountType);
    }

    public static String combineKey(String accountName, String accountType) {
        // For example, name "me" and type "x" give "me+x", and a null type gives "me+null".
        return accountName + '+' + accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return accountName;
    }
}
