/*
 * Shows phone contacts without check boxes, for choosing whom a passenger's notifications go to.
 * mContacts holds the visible rows, and mOriginalContacts holds the full set that the filter
 * searches. add puts a contact into both, and publishResults clears and refills mContacts in place
 * instead of swapping in a new list. mLock guards both lists while the filter's worker thread
 * copies them and while the UI thread adds or publishes.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;

/**
 * Адаптер контактов - используется при добавлении уведомлений пассажиру.
 *
 */
public class NotificationsContactsListAdapter extends ArrayAdapter<PhoneContact> {

    /**
     * Список контактов
     */
    private ArrayList<PhoneContact> mContacts;

    /**
     * filter
     */
    private Filter mContactsFilter;


    /**
     * The full set of contacts. It stays null until add or the first filter pass fills it.
     */
    private ArrayList<PhoneContact> mOriginalContacts;

    /**
     * Guards the visible list and the snapshot between the UI thread and the filter thread.
     */
    private final Object mLock = new Object();

    /**
     * LayoutInflater - вспомогательный класс, ответственный за создание View
     */
    private LayoutInflater mLayoutInflater;


    /**
     * objects is kept as the visible list and is later cleared and refilled in place by
     * publishResults.
     */
    public NotificationsContactsListAdapter(Context context, ArrayList<PhoneContact> objects) {
        super(context, 0, objects);
        mContacts = objects;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public PhoneContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {

        if (mContactsFilter == null) {
            mContactsFilter = new mContactsFilter();
        }
        return mContactsFilter;
    }

    /**
     * Добавление элемента в список - используется при добавлении контакта из адресной книги.
     */
    @Override
    public void add(PhoneContact object) {
        // The first add creates the snapshot from the current rows, then the contact is appended
        // to both lists under the lock. A filter pass running at the same time therefore sees both
        // lists either before or after the change.
        synchronized (mLock) {
            if (mOriginalContacts == null) {
                mOriginalContacts = new ArrayList<PhoneContact>(mContacts);
            }
            // The contact goes into the snapshot and into the visible list, because publishResults
            // copies results instead of sharing the list.
            mOriginalContacts.add(object);
            mContacts.add(object);
        }
        // Called after the lock is released, so the redraw it triggers does not run while holding
        // the lock.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = mLayoutInflater.inflate(R.layout.ad_contact_row, parent, false);
        } else {
            v = convertView;
        }

        // The row layout is shared with InvitationsContactsListAdapter, which shows the check box.
        // Here the check box is always hidden.
        PhoneContact contact = getItem(position);

        ((CheckBox) v.findViewById(R.id.ad_contact_row_checkbox)).setVisibility(View.GONE);

        // A name made only of whitespace counts as missing, and the phone then takes the top line.
        if (contact.getContactName() != null && contact.getContactName().trim().length() > 0) {
            // если есть имя, то пишем его сверху и телефон - снизу
            ((TextView) v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.ad_contact_row_name)).setText(contact.getContactName());
            ((TextView) v.findViewById(R.id.ad_contact_row_phone)).setText(contact.getContactPhone());
        } else {
            // если нет имени, то пишем телефон - сверху
            ((TextView) v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.ad_contact_row_name)).setText(contact.getContactPhone());
        }
        return v;
    }

    private class mContactsFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            ArrayList<PhoneContact> FilteredArrList = new ArrayList<PhoneContact>();

            // если оригинальный массив не инициализирован, инициализируем его.
            // если его длина меньше, чем длина текущего массива (могли добавить что-то из адресной книги)
            ArrayList<PhoneContact> originalContacts;
            synchronized (mLock) {
                // The snapshot is copied again when the visible list has grown past it. For
                // example, a snapshot of 10 and a list of 12 gives a fresh snapshot of 12.
                if (mOriginalContacts == null || mOriginalContacts.size() < mContacts.size()) {
                    mOriginalContacts = new ArrayList<PhoneContact>(mContacts);
                }
                // The copy is made inside the lock so the loop below can run without the lock
                // while add changes the shared lists. An empty query returns this copy as well, so
                // the clear in publishResults never empties the list it then copies from.
                originalContacts = new ArrayList<PhoneContact>(mOriginalContacts);
            }
            if (constraint == null || constraint.length() == 0) {
                results.count = originalContacts.size();
                results.values = originalContacts;

            } else {
                // The query is lower-cased but not trimmed. The name must start with the query,
                // while the phone need only contain it: "an" matches "Anna" by name but not
                // "Joan". The phone is read without a null check, so each contact needs a phone.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < originalContacts.size(); i++) {
                    PhoneContact data = originalContacts.get(i);
                    if ((data.getContactName() != null && data.getContactName().toLowerCase().startsWith(constraint.toString())) || data.getContactPhone().toLowerCase().contains(constraint.toString())) {
                        FilteredArrList.add(data);
                    }
                }
                results.count = FilteredArrList.size();
                results.values = FilteredArrList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            synchronized (mLock) {
                // The list is cleared and refilled under the lock. A null result leaves it empty.
                mContacts.clear();
                if (results != null && results.values != null)
                    mContacts.addAll((ArrayList<PhoneContact>) results.values);
            }
            if (mContacts == null) {
                mContacts = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }

}
