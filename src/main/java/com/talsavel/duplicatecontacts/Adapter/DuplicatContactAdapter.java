/*
 * update rebuilds shown from scratch whenever the mode or the query changes, keeping a row only if
 * it passes both the duplicates filter and the text match, and then tells the list view to redraw.
 * The positions the list view uses are indexes into shown, so getItem and getOriginalPosition
 * translate them to the shared list. Changes made to that list from outside are not seen until a
 * public method runs update again.
 */
package com.talsavel.duplicatecontacts.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.talsavel.duplicatecontacts.Activity.ContactActivity;
import com.talsavel.duplicatecontacts.Model.Contact;
import com.talsavel.duplicatecontacts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of ContactActivity's list. It shows all contacts or only merged ones, narrowed by the search
 * text; shown holds the indexes into the given list of the rows on screen. The check of a row is
 * the contact's selected flag, which deletion reads.
 */
public class DuplicatContactAdapter extends BaseAdapter {
    private final ContactActivity activity;
    private final ArrayList<Contact> list;
    private final ArrayList<Integer> shown = new ArrayList<>();
    private boolean duplicatesOnly = false;
    private String query = "";

    public DuplicatContactAdapter(ContactActivity activity, ArrayList<Contact> list) {
        this.activity = activity;
        this.list = list;
        update();
    }

    public void showDuplicatesOnly() {
        duplicatesOnly = true;
        update();
    }

    public void showContactList() {
        duplicatesOnly = false;
        update();
    }

    /**
     * Keeps the rows whose name or one of whose numbers contains the text, ignoring case.
     */
    public void getFilter(String text) {
        // Lowercased once here; null or empty text matches every contact, since contains("") is
        // true.
        query = text == null ? "" : text.toLowerCase(Locale.getDefault());
        update();
    }

    /**
     * For example, with shown holding [1, 4], screen row 1 gives list index 4.
     */
    public int getOriginalPosition(int shownIndex) {
        return shown.get(shownIndex);
    }

    private void update() {
        shown.clear();
        for (int i = 0; i < list.size(); i++) {
            Contact contact = list.get(i);
            if ((!duplicatesOnly || contact.isMerged()) && matches(contact)) shown.add(i);
        }
        notifyDataSetChanged();
    }

    private boolean matches(Contact contact) {
        if (contact.getName().toLowerCase(Locale.getDefault()).contains(query)) return true;
        for (String number : contact.getPhoneNumbers()) {
            // Numbers are matched as stored, so the text 5550100 does not find 555-0100.
            if (number.contains(query)) return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Contact getItem(int position) {
        return list.get(shown.get(position));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getC_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.listitem, parent, false);
        Contact contact = getItem(position);
        CheckedTextView check = row.findViewById(R.id.checkTextView1);
        ImageView imageAccount = row.findViewById(R.id.imageAccount);
        // ContactActivity.intent_from_contact picks the number summary over the name with its
        // numbers.
        check.setText(ContactActivity.intent_from_contact ? contact.getNumberSummary() : contact.getNameWithNumbers());
        check.setChecked(contact.isSelected());
        // The listener is set on every bind because a recycled row would otherwise toggle the
        // contact it showed before.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact.setSelected(!contact.isSelected());
                check.setChecked(contact.isSelected());
            }
        });
        // A null drawable clears the icon that a recycled row may still show.
        imageAccount.setImageDrawable(contact.getAccountInfo() != null ? contact.getAccountInfo().getIcon() : null);
        return row;
    }
}
