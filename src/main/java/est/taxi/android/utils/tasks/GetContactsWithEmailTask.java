/*
 * Loads device contacts whose email address matches EMAIL_PATTERN, off the UI thread, and passes
 * them to an IContactListener in batches. doInBackground walks every contact sorted by display
 * name and queries that contact's email rows. It builds a PhoneContact for each row and keeps the
 * ones isNeedToShowContact accepts. Every 20 kept entries go through publishProgress to
 * onProgressUpdate, and the rest arrive in onPostExecute, so the listener may be called several
 * times and gets each entry once. Context and listener are held weakly: a collected context gives
 * an empty result, and a collected listener receives nothing.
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

public class GetContactsWithEmailTask extends AsyncTask<Void, List<PhoneContact>, ArrayList<PhoneContact>> {
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{1,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{1,25}" +
                    ")+"
    );

    /**
     * Held weakly so a pending task does not keep the listener alive; if it is collected, every
     * delivery is skipped.
     */
    private WeakReference<IContactListener> mWeakCallbackObject;
    private WeakReference<Context> mWeakContext;

    public GetContactsWithEmailTask(Context context, IContactListener listener) {
        mWeakCallbackObject = new WeakReference<IContactListener>(listener);
        mWeakContext = new WeakReference<Context>(context);
    }

    @Override
    protected ArrayList<PhoneContact> doInBackground(Void... params) {
        ArrayList<PhoneContact> retbook1 = null;
        // If the context was collected before the task ran, no query is made and an empty list is
        // delivered.
        if (null != mWeakContext.get()){
            ContentResolver cr = mWeakContext.get().getContentResolver();
            // All columns of every contact, ordered by display name with the locale's collation,
            // so the pages reach the listener in alphabetical order.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            // Holds only the current page, because it is cleared after each publish; at the end it
            // has what is left after the last full page.
            List<PhoneContact> retbook = new ArrayList<PhoneContact>();
            int contactsOnPage = 0;
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    {
                        // One query per contact for its email rows. A contact with several
                        // addresses yields several entries that share its name, each keyed by the
                        // email row's own id.
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        while (pCur.moveToNext()) {
                            PhoneContact phoneContact = new PhoneContact();
                            phoneContact.id = Long.parseLong(pCur.getString(
                                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID)));
                            phoneContact.name = name;
                            try {
                                phoneContact.email = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                            }catch (Exception e) {
                                // A failed read leaves an empty string, which the filter below
                                // then rejects.
                                phoneContact.email = "";
                            }
                            try {
                                // DATA2 holds the email type code; a null or non-numeric value
                                // falls back to 0.
                                phoneContact.type = Integer.parseInt(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2)));
                            }catch (Exception e) {
                                phoneContact.type = 0;
                            }
                            phoneContact.selected = false;
                            if (isNeedToShowContact(phoneContact)) {
                                retbook.add(phoneContact);
                                contactsOnPage++;
                                // deliver contacts to the listener in pages of 20
                                if (contactsOnPage >= 20) {
                                    // A copy is published because retbook is cleared right after
                                    // and onProgressUpdate runs later on the UI thread; without
                                    // the copy the listener could receive an emptied list.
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
            // Holds only the tail after the last full page: with 45 matches the listener gets 20,
            // then 20, then these 5; with exactly 40 this result is empty.
            retbook1 = (ArrayList)retbook;
        } else {
            retbook1 = new ArrayList<PhoneContact>();
        }
        return retbook1;
    }

    protected boolean isNeedToShowContact(PhoneContact phoneContact) {
        // A null email is rejected before the pattern is used, and the text is trimmed before
        // matching.
        return null != phoneContact.email && EMAIL_PATTERN.matcher(phoneContact.email.trim()).find();
    }

    @Override
    protected void onProgressUpdate(List<PhoneContact>... values) {
        super.onProgressUpdate(values);
        if (null != mWeakCallbackObject.get()) {
            // Each progress call carries one page in the first array element.
            mWeakCallbackObject.get().OnContactsFetched((ArrayList) values[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<PhoneContact> result) {
        super.onPostExecute(result);
        if (null != mWeakCallbackObject.get()) {
            // The final call delivers the remaining entries, which may be an empty list.
            mWeakCallbackObject.get().OnContactsFetched(result);
        }
    }
}
