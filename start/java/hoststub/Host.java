/*
 * Sets up the host for a run of the app inside Robolectric, as Android would have it: the
 * lifecycle-process initializer and the Contacts and MediaStore stand-ins registered, and contacts
 * put in through the ContentResolver the way a contacts app does. Used by the start command and
 * the tests.
 */
package hoststub;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class Host {
    public static final String PHONE_ACCOUNT = "PHONE";
    public static final String PHONE_ACCOUNT_TYPE = "com.android.localphone";

    public static void start() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        register(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        register(MediaStoreProviderStub.class, MediaStore.AUTHORITY);
    }

    private static void register(Class<? extends android.content.ContentProvider> provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(provider).create(info);
    }

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * A phone-stored contact with mobile numbers; returns its contact id.
     */
    public static long addContact(String name, String... numbers) throws Exception {
        return addAccountContact(PHONE_ACCOUNT, PHONE_ACCOUNT_TYPE, name, null, null, numbers);
    }

    /**
     * A contact of the given account, with an email and a postal address when they are not null.
     */
    public static long addAccountContact(String accountName, String accountType, String name, String email,
                                  String address, String... numbers) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType).build());
        ops.add(data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String number : numbers) {
            ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        if (email != null) {
            ops.add(data(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email)
                    .withValue(Email.TYPE, Email.TYPE_HOME).build());
        }
        if (address != null) {
            ops.add(data(StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.FORMATTED_ADDRESS, address)
                    .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME).build());
        }
        return Long.parseLong(resolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri.getLastPathSegment());
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }
}
