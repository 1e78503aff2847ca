/*
 * Loads device contacts that have a phone number, off the UI thread, and passes them to an
 * IContactListener page by page. doInBackground reads every contact by display name and queries
 * phone rows only for contacts flagged as having a number. It strips spaces, dashes and
 * parentheses from each number and keeps the entries isNeedToShowContact accepts. Every 20 kept
 * entries go through publishProgress to onProgressUpdate and the remainder comes through
 * onPostExecute, so the listener is called one or more times. Context and listener are weak
 * references: a collected context gives an empty result, and a collected listener receives
 * nothing.
 */
package est.taxi.android.utils.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import est.taxi.android.json.PhoneContact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GetContactsWithPhoneNumberTask extends AsyncTask<Void, List<PhoneContact>, ArrayList<PhoneContact>>{

    public static final Pattern PHONE_INTERNATIONAL_PATTERN = Pattern.compile("[+][0-9]{6,15}");
    public static final Pattern PHONE_RUSSIAN_CELL_PATTERN = Pattern.compile("[8][0-9]{10}");
    /**
     * An optional leading plus and 6 to 15 digits, searched with find, so it can also match inside
     * a longer run of digits.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("[+]?[0-9]{6,15}");

    /**
     * Held weakly so a pending task does not keep the listener alive; once it is collected,
     * results are dropped.
     */
    private WeakReference<IContactListener> mWeakCallbackObject;
    private WeakReference<Context> mWeakContext;

    public GetContactsWithPhoneNumberTask(Context context, IContactListener listener) {
        mWeakCallbackObject = new WeakReference<IContactListener>(listener);
        mWeakContext = new WeakReference<Context>(context);
    }

    @Override
    protected ArrayList<PhoneContact> doInBackground(Void... params) {
        ArrayList<PhoneContact> retbook1 = null;
        // If the context is already gone, no query runs and an empty list is delivered.
        if (null != mWeakContext.get()){
            ContentResolver cr = mWeakContext.get().getContentResolver();
            // Sorted by display name with the locale's collation, so the pages arrive in
            // alphabetical order.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            // Current page only: it is cleared after each publish, so at the end it holds the
            // leftover entries.
            List<PhoneContact> retbook = new ArrayList<PhoneContact>();
            int contactsOnPage = 0;
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    // HAS_PHONE_NUMBER is read as text and parsed; only contacts with a value
                    // above zero cost a second query.
                    if (Integer.parseInt(cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        // Each phone row of the contact becomes its own entry, keyed by the phone
                        // row's id and not by the contact id.
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        while (pCur.moveToNext()) {
                            PhoneContact phoneContact = new PhoneContact();
                            phoneContact.id = Long.parseLong(pCur.getString(
                                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                            phoneContact.name = name;
                            try {
                                // Formatting characters are removed so the digit pattern can
                                // match, for example "+7 (912) 345-67-89" becomes "+79123456789".
                                phoneContact.phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1))
                                        .replace(" ", "")
                                        .replace("-", "")
                                        .replace("(", "")
                                        .replace(")", "")
                                        .trim();
                            } catch (Exception e) {
                                // A number that cannot be read, such as a null column that throws
                                // on replace, drops this row and moves on to the next one.
                                continue;
                            }

                            try {
                                phoneContact.email = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                            }catch (Exception e) {
                                phoneContact.email = "";
                            }
                            try {
                                // Phone type code from DATA2; null or non-numeric text gives 0.
                                phoneContact.type = Integer.parseInt(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2)));
                            }catch (Exception e) {
                                phoneContact.type = 0;
                            }
                            phoneContact.selected = false;
                            if (isNeedToShowContact(phoneContact)) {
                                retbook.add(phoneContact);
                                contactsOnPage++;
                                // deliver contacts to the listener in pages of 20
                                if (contactsOnPage >= 20) {
                                    // Publishes a copy because retbook is cleared next and the
                                    // UI-thread callback runs later; without the copy the page
                                    // could arrive empty.
                                    publishProgress(new ArrayList<PhoneContact>(retbook));
                                    contactsOnPage = 0;
                                    retbook.clear();
                                }
                            }
                        }
                        pCur.close();
                    }
                }
            }
            if (cur!=null){
                cur.close();
            }
            // Only entries after the last full page: 45 matches arrive as 20, then 20, then these
            // 5, and exactly 40 leaves this list empty.
            retbook1 = (ArrayList)retbook;
        } else {
            retbook1 = new ArrayList<PhoneContact>();
        }
        return retbook1;
    }

    protected boolean isNeedToShowContact(PhoneContact phoneContact) {
        // The number is already stripped, so "12-34-56" is tested as "123456" and passes; the
        // number is rejected unless six consecutive digits remain.
        return null != phoneContact.phone && PHONE_PATTERN.matcher(phoneContact.phone.trim()).find();
    }

    @Override
    protected void onProgressUpdate(List<PhoneContact>... values) {
        super.onProgressUpdate(values);
        if (null != mWeakCallbackObject.get()) {
            // One page per progress call, taken from the first array element.
            mWeakCallbackObject.get().OnContactsFetched((ArrayList) values[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<PhoneContact> result) {
        super.onPostExecute(result);
        if (null != mWeakCallbackObject.get()) {
            // The last callback, carrying the leftover entries, possibly none.
            mWeakCallbackObject.get().OnContactsFetched(result);
        }
    }
}
