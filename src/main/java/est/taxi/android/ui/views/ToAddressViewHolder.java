/*
 * A plain holder of public references to two text views and three image views, with no logic of
 * its own.
 */
package est.taxi.android.ui.views;

import android.widget.ImageView;
import android.widget.TextView;

public class ToAddressViewHolder {
    public TextView mainText;
    public TextView secondaryText;
    public ImageView plusMinusSign;
    public ImageView arrowTopPart;
    public ImageView icon;
}
