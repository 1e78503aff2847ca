/*
 * Shows nearby cars as rows with the car name, a plate image drawn from the registration number,
 * and an optional distance. Each row is bound through a ViewHolder kept in the view's tag. The
 * list passed in is read directly, with no filtering.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.utils.DrawingUtils;

import java.util.ArrayList;

/**
 * Адаптер списка ближайших машин
 *
 */
public class NearestCarsListAdapter extends ArrayAdapter<MapCarInfo> {


    /**
     * Список машин
     */
    private ArrayList<MapCarInfo> mCarsInfo;

    public NearestCarsListAdapter(Context context, ArrayList<MapCarInfo> objects) {
        super(context, 0, objects);
        mCarsInfo = objects;

    }

    @Override
    public int getCount() {
        return mCarsInfo.size();
    }

    @Override
    public MapCarInfo getItem(int position) {
        return mCarsInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * ViewHolder - вспомогательный класс
     */
    private static final class ViewHolder {
        /**
         * Views looked up once when a row is inflated and reused for later binds of that row.
         */
        public TextView carName, distanceToCar;
        public ImageView carImage, carNumberImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            // The inflater is fetched from the context for each new row instead of being kept in a
            // field.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.ad_car_row, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.carImage = (ImageView) v.findViewById(R.id.ad_car_row_car_image);
            holder.carName = (TextView) v.findViewById(R.id.ad_car_row_car_name);
            holder.carNumberImage = (ImageView) v.findViewById(R.id.ad_car_row_car_number);
            holder.distanceToCar = (TextView) v.findViewById(R.id.ad_car_row_ditance_to_car);
            // The holder goes into the tag so recycled rows can skip the findViewById lookups.
            v.setTag(holder);
        }
        MapCarInfo item = getItem(position);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.carName.setText(item.getFullCarName());
        holder.carNumberImage.setImageBitmap(DrawingUtils.getSmallCarNumberImage(getContext(), item.getRegistrationNumber()));
        // With a distance, the field is shown and formatted through the main_distance_pattern
        // string. With none, it is hidden and its text cleared, so a recycled row doesn't show an
        // old distance.
        if (item.getDistanceToReferenceLocation() != null) {
            holder.distanceToCar.setVisibility(View.VISIBLE);
            holder.distanceToCar.setText(String.format(getContext().getString(R.string.main_distance_pattern), item.getDistanceToReferenceLocation()));
        } else {
            holder.distanceToCar.setVisibility(View.GONE);
            holder.distanceToCar.setText("");
        }
        // The car image is cleared on every bind.
        holder.carImage.setImageBitmap(null);
        return v;

    }

}
