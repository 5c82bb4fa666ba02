/*
 * Finds duplicate contacts in the background and hands the flagged list to ContactActivity. The
 * constructor resets shared state and subscribes an Rx chain that runs getDuplicate on an I/O
 * thread, then getResult on the main thread. getDuplicate reads every phone row through
 * queryPhoneData and builds per-contact maps for the number mode, the name mode or both, as
 * ContactActivity's static flags choose. It then groups contacts sharing all their numbers or the
 * same name and marks which members are kept, selected and merged. getResult shows the list and a
 * dialog with the selected count or the stored error message.
 */
package com.talsavel.duplicatecontacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.talsavel.duplicatecontacts.Activity.ContactActivity;
import com.talsavel.duplicatecontacts.Activity.SettingsActivity;
import com.talsavel.duplicatecontacts.Model.Contact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DuplicateContactAsync {
    private static final String TAG = "DuplicateContactAsync";
    /**
     * Static, so all instances share it; each constructor resets it to zero, and both the number
     * pass and the name pass add their selections to it.
     */
    public static int duplicateCount = 0;
    /**
     * Every Contact created by either mode goes here, so with both modes on a contact ID appears
     * twice, as two distinct objects.
     */
    private ArrayList<Contact> list_main = null;
    private ContactActivity contactActivity = null;
    /**
     * Set when adding a phone number to an existing contact throws; getResult then shows
     * ContactActivity.errorMessage instead of the count.
     */
    private boolean hasError = false;
    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * getResult checks this reference before touching the UI, so a finishing or destroyed activity
     * gets no update.
     */
    private final WeakReference<ContactActivity> mainActivityWeakRef;

    public DuplicateContactAsync(ContactActivity activity) {
        this.contactActivity = activity;
        this.mainActivityWeakRef = new WeakReference<>(activity);
        this.hasError = false;
        ContactActivity.errorMessage = "";
        this.duplicateCount = 0;
        this.list_main = new ArrayList<>();
        // fromCallable needs a non-null value, so false is returned while getDuplicate's own null
        // result is dropped.
        disposable.add(Observable.fromCallable(() -> {
                    this.getDuplicate();
                    return false;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    try {
                        this.getResult();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception in getResult callback", e);
                    }
                }, error -> {
                    // Failures inside getDuplicate, such as a missing projection column, end here
                    // and are only logged, so getResult never runs and no dialog appears.
                    Log.e(TAG, "Error in DuplicateContactAsync subscription", error);
                })
        );
    }

    /**
     * Yields one Data row per phone number, using ContactActivity's projection and ordered by
     * projection column 2, which getDuplicate reads as the number type.
     */
    private static Cursor queryPhoneData(Context context) {
        return context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                ContactActivity.contactProjection,
                ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
                null,
                ContactActivity.contactProjection[2]);
    }

    protected Void getDuplicate() {

        // Contact ID to its Contact for the number mode, holding cleaned numbers; listByName below
        // holds the numbers as stored.
        HashMap<Long, Contact> listById = new HashMap<>();
        HashMap<Long, Contact> listByName = new HashMap<>();

        // Cleaned number to the IDs having it, and name to IDs below; each ID appears at most once
        // per key.
        HashMap<String, ArrayList<Long>> duplicateMapById = new HashMap<>();
        HashMap<String, ArrayList<Long>> duplicateMapByName = new HashMap<>();

        // Sets, so equal ID lists produced by several members of one group are kept once.
        HashSet<ArrayList<Long>> duplistById = new HashSet<>();
        HashSet<ArrayList<Long>> duplistByName = new HashSet<>();

        // IDs in any group end up merged; IDs in the selected sets end up selected.
        HashSet<Long> idListById = new HashSet<>();
        HashSet<Long> selectedListById = new HashSet<>();

        HashSet<Long> idListByName = new HashSet<>();
        HashSet<Long> selectedListByName = new HashSet<>();

        Cursor data = queryPhoneData(contactActivity);
        long contactId;
        int contactIdColumnIndex;
        int nameColumnIndex;
        int typeColumnIndex;
        int labelColumnIndex;
        int numberColumnIndex;
        int lookupKeyColumnIndex;
        int accountTypeColumnIndex;
        int accountNameColumnIndex;
        String contactName;
        String contactPhoneNumber;
        String contactPhoneNumber_orig;
        String numberLabel;
        String lookupKey;
        String accountType;
        String accountName;
        int numberType;
        // On an empty cursor nothing is collected, no groups form, and getResult reports a count
        // of zero.
        if (data.moveToFirst()) {
            contactIdColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[0]);
            nameColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[1]);
            typeColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[2]);
            labelColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[3]);
            numberColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[4]);
            lookupKeyColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[5]);
            accountTypeColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[6]);
            accountNameColumnIndex = data.getColumnIndexOrThrow(ContactActivity.contactProjection[7]);
            do {
                contactId = data.getLong(contactIdColumnIndex);
                contactName = ContactActivity.firstNonNull(data.getString(nameColumnIndex), "");
                numberType = data.getInt(typeColumnIndex);
                numberLabel = ContactActivity.firstNonNull(data.getString(labelColumnIndex), "");
                contactPhoneNumber = ContactActivity.firstNonNull(data.getString(numberColumnIndex), "");
                lookupKey = ContactActivity.firstNonNull(data.getString(lookupKeyColumnIndex), "");
                accountType = ContactActivity.firstNonNull(data.getString(accountTypeColumnIndex), "");
                accountName = ContactActivity.firstNonNull(data.getString(accountNameColumnIndex), "");

                // Remove space, (, ) and - from the number for comparing,
                // but keep the original number
                contactPhoneNumber_orig = contactPhoneNumber;
                // For example "(555) 123-4567" becomes "5551234567"; other characters such as dots
                // or a leading plus stay.
                contactPhoneNumber = contactPhoneNumber.replaceAll("-", "").replaceAll(" ", "");
                contactPhoneNumber = contactPhoneNumber.replaceAll("\\(", "").replaceAll("\\)", "");

                /// Normalize phone numbers if preference is enabled
                if (SettingsActivity.normalizeNumbers) {
                    // Only the compared number changes; the name mode still stores
                    // contactPhoneNumber_orig.
                    contactPhoneNumber = com.talsavel.duplicatecontacts.Model.PhoneNormalizer.normalize(contactPhoneNumber);
                }

                // Filter by selected account if one is chosen
                if (SettingsActivity.selectedAccountKey != null) {
                    String currentKey = com.talsavel.duplicatecontacts.Model.AccountInfo.combineKey(accountType, accountName);
                    // In a do-while, continue jumps to the moveToNext condition, so skipped rows
                    // still advance the cursor.
                    if (!SettingsActivity.selectedAccountKey.equals(currentKey))
                        continue;
                }

                /**
                 * Create list of each Contact with it's
                 * all phone numbers for further processing
                 */
                if (ContactActivity.intent_from_contact) {
                    Contact contact;
                    // A contact with several phone rows is created from its first row and gets the
                    // later numbers appended.
                    if (listById.containsKey(contactId)) {
                        try {
                            contact = listById.get(contactId);
                            contact.addPhoneNumber(numberType, numberLabel, contactPhoneNumber);
                        } catch (Exception e) {
                            // Even when the append fails, the number still goes into
                            // duplicateMapById below.
                            this.hasError = true;
                            ContactActivity.errorMessage = contactActivity.getResources().getString(R.string.error) + " " + e + " " + Arrays.toString(e.getStackTrace());
                        }
                    } else {
                        contact = new Contact(contactId, contactName, numberType, numberLabel, contactPhoneNumber, lookupKey,
                                ContactActivity.accountMap.get(com.talsavel.duplicatecontacts.Model.AccountInfo.combineKey(accountType, accountName)));
                        listById.put(contactId, contact);
                        list_main.add(contact);
                    }

                    // Phone Number and Contact list
                    if (duplicateMapById.containsKey(contactPhoneNumber)) {
                        ArrayList<Long> list = duplicateMapById.get(contactPhoneNumber);

                        // Keeps one entry per ID, so a contact storing the same number twice is
                        // not listed as its own duplicate.
                        if (!list.contains(contactId))
                            list.add(contactId);
                    } else {
                        ArrayList<Long> temp = new ArrayList<>();
                        temp.add(contactId);
                        duplicateMapById.put(contactPhoneNumber, temp);
                    }
                }
                if (ContactActivity.intent_from_name) {

                    Contact contact;
                    if (listByName.containsKey(contactId)) {
                        try {
                            contact = listByName.get(contactId);
                            // The name mode compares names only, so numbers keep their stored
                            // formatting for display.
                            contact.addPhoneNumber(numberType, numberLabel, contactPhoneNumber_orig); // Pass Original number
                        } catch (Exception e) {
                            this.hasError = true;
                            ContactActivity.errorMessage = contactActivity.getResources().getString(R.string.error) + " " + e + " " + Arrays.toString(e.getStackTrace());
                        }
                    } else {
                        contact = new Contact(contactId, contactName, numberType, numberLabel, contactPhoneNumber_orig, lookupKey,
                                ContactActivity.accountMap.get(com.talsavel.duplicatecontacts.Model.AccountInfo.combineKey(accountType, accountName)));
                        listByName.put(contactId, contact);
                        list_main.add(contact);
                    }
                    // Contact Name and Contact list
                    if (duplicateMapByName.containsKey(contactName)) {
                        ArrayList<Long> nameList = duplicateMapByName.get(contactName);
                        if (!nameList.contains(contactId))
                            nameList.add(contactId);
                    } else {
                        ArrayList<Long> temp = new ArrayList<>();
                        temp.add(contactId);
                        duplicateMapByName.put(contactName, temp);
                    }
                }
            } while (data.moveToNext());
        }
        data.close();

        ///// Start Duplicate number search logic here
        /**
         * Group contacts whose phone numbers are all shared with other contacts;
         * every grouped contact ID goes into idListById
         */


        if (ContactActivity.intent_from_contact) {
            // Intersects the ID lists of all of this contact's numbers, giving the contacts that
            // have every one of its numbers, itself included. Example: 1 has A,B; 2 has A,B,C; 3
            // has A. Then A→[1,2,3], B→[1,2], C→[2]; contact 1 gives [1,2], contact 2 gives [2],
            // contact 3 gives [1,2,3].
            for (Map.Entry<Long, Contact> entry : listById.entrySet()) {
                ArrayList<Long> temp = null;
                for (String ph : entry.getValue().getPhoneNumbers()) {
                    if (temp == null) {
                        temp = new ArrayList<Long>(duplicateMapById.get(ph));
                    } else {
                        temp.retainAll(duplicateMapById.get(ph));
                    }
                }
                // A list of one ID means no other contact has all these numbers, so no group is
                // formed.
                if (temp.size() > 1) {
                    duplistById.add(temp);
                }
            }

            for (ArrayList<Long> id_list : duplistById) {
                // After sorting, the lowest ID among the contacts with the most numbers is the one
                // kept.
                Collections.sort(id_list); // Ensure deterministic order for consistent selection
                int max = 0;
                for (int i = 0; i < id_list.size(); i++) {
                    // max becomes the largest phone-number count in the group.
                    if (listById.get(id_list.get(i)).getPhoneNumbers().size() > max) { //If the contact have more numbers
                        max = listById.get(id_list.get(i)).getPhoneNumbers().size();
                    }
                }
                for (int i = 0; i < id_list.size(); i++) {
                    idListById.add(id_list.get(i));
                    if (listById.get(id_list.get(i)).getPhoneNumbers().size() < max) {
                        selectedListById.add(id_list.get(i));
                    } else {
                        // From the first contact reaching max onward, every later member counts
                        // less than Integer.MAX_VALUE and is selected. Example: sorted group
                        // [1,2,3] with counts 2,3,1 gives max 3; 1 is selected, 2 is kept, 3 is
                        // selected.
                        max = Integer.MAX_VALUE; //Keep First contact
                    }
                }
            }
            // The sets collect results from every group, so a contact kept in one group but
            // selected in another ends up selected. Only this mode's entry of a contact is marked.
            for (int i = 0; i < list_main.size(); i++) {
                Contact contact = list_main.get(i);
                if (listById.get(contact.getC_id()) != contact) continue;
                if (selectedListById.contains(contact.getC_id())) {
                    contact.setSelected(true);
                    // With both modes on, a contact selected in each mode is counted twice, once
                    // per object.
                    duplicateCount++;
                }
                if (idListById.contains(contact.getC_id())) {
                    contact.setMerged(true);
                }
            }
        }


        if (ContactActivity.intent_from_name) {
            /**
             * If duplicates found in different Contact with same contact name then add
             * those Contact ID into list named idListByName
             */

            for (Map.Entry<Long, Contact> entry : listByName.entrySet()) {
                // Every contact with this name yields the same list of IDs, which duplistByName
                // stores once.
                ArrayList<Long> temp = new ArrayList<Long>(duplicateMapByName.get(entry.getValue().getName()));
                if (temp.size() > 1) {
                    duplistByName.add(temp);
                }
            }
            for (ArrayList<Long> id_list : duplistByName) {
                // Ranking works as in the number mode: among contacts with this name, the lowest
                // ID with the most numbers is kept and the rest are selected.
                Collections.sort(id_list); // Ensure deterministic order for consistent selection
                int max = 0;
                for (int i = 0; i < id_list.size(); i++) {
                    if (listByName.get(id_list.get(i)).getPhoneNumbers().size() > max) { //If the contact have more numbers
                        max = listByName.get(id_list.get(i)).getPhoneNumbers().size();
                    }
                }
                for (int i = 0; i < id_list.size(); i++) {
                    idListByName.add(id_list.get(i));
                    if (listByName.get(id_list.get(i)).getPhoneNumbers().size() < max) {
                        selectedListByName.add(id_list.get(i));
                    } else {
                        max = Integer.MAX_VALUE; //Keep First contact
                    }
                }
            }

            // Same marking as the number pass, restricted to the objects held in listByName.
            for (int i = 0; i < list_main.size(); i++) {
                Contact contact = list_main.get(i);
                if (listByName.get(contact.getC_id()) != contact) continue;
                if (selectedListByName.contains(contact.getC_id())) {
                    contact.setSelected(true);
                    duplicateCount++;
                }
                if (idListByName.contains(contact.getC_id())) {
                    contact.setMerged(true);
                }
            }
        }
        return null;
    }

    protected void getResult() {
        ContactActivity activity = mainActivityWeakRef.get();
        // Returns before any UI call when the activity was collected or is closing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "ContactActivity is no longer valid, skipping getResult UI update");
            return;
        }
        try {
            this.contactActivity.showContacts(this.list_main);
            this.contactActivity.refreshContactList();
            // With several failed rows, errorMessage holds only the last error, and the count is
            // not shown.
            if (this.hasError) {
                contactActivity.DuplicatFoundDialog(contactActivity.getResources().getString(R.string.warning), ContactActivity.errorMessage);
            } else {
                contactActivity.DuplicatFoundDialog(contactActivity.getResources().getString(R.string.notice),
                        contactActivity.getResources().getString(R.string.total) + " " + (duplicateCount) + " " + contactActivity.getResources().getString(R.string.deleteMsg));
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in getResult", e);
        }
    }
}
