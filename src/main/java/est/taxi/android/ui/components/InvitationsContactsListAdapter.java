/*
 * Shows phone contacts as checkable rows for inviting friends. AdapterMode, fixed at construction,
 * decides whether each row's second line shows the email or the phone. Rows are read from
 * mContacts. The filter matches the query against the snapshot in mOriginalContacts and then
 * replaces mContacts with the matches. add only extends the snapshot, so a new contact appears in
 * the rows after the next filter pass publishes. performFiltering runs on the Filter's worker
 * thread and publishResults on the UI thread.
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
 * Адаптер спика контактов.
 * Может использоваться для приглашения друзей.
 *
 */
public class InvitationsContactsListAdapter extends ArrayAdapter<PhoneContact> {

    /**
     * Варианты открытия адаптера: рядом с именем показывается email или телефон.
     */
    public enum AdapterMode {
        EMAIL, PHONE
    }
    /**
     * Список контактов
     */
    private ArrayList<PhoneContact> mContacts;
    /**
     * filter
     */
    private Filter mContactsFilter;

    /**
     * Snapshot of all contacts that the filter searches. It stays null until add or the first
     * filter pass creates it.
     */
    private ArrayList<PhoneContact> mOriginalContacts;
    /**
     * LayoutInflater - вспомогательный класс, ответственный за создание View
     */
    private LayoutInflater mLayoutInflater;


    /**
     * Режим отображения контактов.
     */
    private AdapterMode mMode;

    /**
     * objects becomes the visible list and is also handed to ArrayAdapter. The resource id 0 is
     * not used, because getView inflates its own row layout.
     */
    public InvitationsContactsListAdapter(Context context, ArrayList<PhoneContact> objects, AdapterMode mode) {
        super(context, 0, objects);
        mContacts = objects;
        mLayoutInflater = LayoutInflater.from(context);
        mMode = mode;
    }

    @Override
    public int getCount() {
        // Counts mContacts, which after a filter pass holds the filtered result rather than the
        // full list.
        return mContacts.size();
    }

    @Override
    public PhoneContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current list, so the same contact gets a different id when
        // the filter changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {

        // Created on first request and then reused, so every call returns the same filter
        // instance.
        if (mContactsFilter == null)
            mContactsFilter = new mContactsFilter();

        return mContactsFilter;
    }

    /**
     * Добавление элемента в список - используется при добавлении контакта из адресной книги.
     */
    @Override
    public void add(PhoneContact object) {
        // The first add copies the current rows into the snapshot, so contacts already shown are
        // kept alongside the new one.
        if (mOriginalContacts == null) {
            mOriginalContacts = new ArrayList<PhoneContact>(mContacts);
        }
        // The contact goes only into the snapshot. mContacts keeps its old size until a filter
        // pass publishes a list that includes it.
        mOriginalContacts.add(object);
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

        // The check box is shown and set from the contact's selected flag on every bind, because
        // rows are recycled.
        PhoneContact contact = getItem(position);

        ((CheckBox) v.findViewById(R.id.ad_contact_row_checkbox)).setVisibility(View.VISIBLE);
        ((CheckBox) v.findViewById(R.id.ad_contact_row_checkbox)).setChecked(contact.isSelected());

        // Empty by default. Each mode case overwrites it with the email or the phone.
        String info = "";
        switch (mMode) {
            case EMAIL:
                info = contact.getContactEmail();
                break;
            case PHONE:
                info = contact.getContactPhone();
                break;
            default:
                break;
        }

        // A name made only of whitespace counts as missing, and the email or phone then moves to
        // the top line.
        if (contact.getContactName() != null && contact.getContactName().trim().length() > 0) {
            // если есть имя, то пишем имя и сверху и телефон (email) - снизу
            ((TextView) v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.ad_contact_row_name)).setText(contact.getContactName());
            ((TextView) v.findViewById(R.id.ad_contact_row_phone)).setText(info);
        } else {
            // если нет имени, то пишем телефон (email) - сверху
            ((TextView) v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.ad_contact_row_name)).setText(info);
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
            if (mOriginalContacts == null || mOriginalContacts.size() < mContacts.size()) {
                // The snapshot is copied again when the visible list has grown past it. For
                // example, a snapshot of 10 and a list of 12 gives a fresh snapshot of 12, while a
                // shorter visible list, as after a narrowing filter, keeps the snapshot.
                mOriginalContacts = new ArrayList<PhoneContact>(mContacts);
            }
            // An empty query returns the snapshot object itself. After publishing, mContacts and
            // mOriginalContacts are then the same list.
            if (constraint == null || constraint.length() == 0) {
                results.count = mOriginalContacts.size();
                results.values = mOriginalContacts;

            } else {
                // The query is trimmed and lower-cased once, and each field is trimmed and
                // lower-cased before contains. For example, "  Ann " matches the name "ANNA".
                constraint = constraint.toString().trim().toLowerCase();
                for (int i = 0; i < mOriginalContacts.size(); i++) {
                    PhoneContact data = mOriginalContacts.get(i);
                    // ищем и по email, и по номеру телефона, и по имени. Пробуем хотя бы один.
                    if ((data.getContactPhone() != null && data.getContactPhone().trim().toLowerCase().contains(constraint.toString()))
                            || (data.getContactEmail() != null && data.getContactEmail().trim().toLowerCase().contains(constraint.toString()))
                            ||(data.getContactName() != null && data.getContactName().trim().toLowerCase().contains(constraint.toString()))) {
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
            // A null result falls back to an empty list, so getCount and getItem never read a null
            // list.
            mContacts = (ArrayList<PhoneContact>) results.values;
            if (mContacts == null) {
                mContacts = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }

}
