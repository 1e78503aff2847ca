/*
 * Builds the main menu rows from MenuItem models, inflating a fresh row on every call instead of
 * reusing convertView. Items with id 3, 4 or 9 get their own layout and are cast to the orders,
 * bonuses or referral subclasses to show a counter; every other item uses the plain menu layout.
 * After the switch, each row gets the shared icon, title and selection background, so each of
 * these layouts has to contain ad_menu_item_icon and ad_menu_item_title. setSelectedItem sets the
 * selected flags on the models and triggers a redraw.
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
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.models.MenuItem;
import est.taxi.android.models.MenuItemBonuses;
import est.taxi.android.models.MenuItemOrders;
import est.taxi.android.models.MenuItemReferralNetwork;

import java.util.ArrayList;

/**
 * Адаптер для списка "Меню" - содержит элементы меню основного окна.
 * Кэширование View не используется.
 *
 */
public class MenuListAdapter extends ArrayAdapter<MenuItem> {

    /**
     * Список элементов меню
     */
    private ArrayList<MenuItem> mMenuList;

    /**
     * LayoutInflater - вспомогательный класс, ответственный за создание View
     */
    private LayoutInflater mLayoutInflater;

    /**
     * The caller's list is kept as is. Changes the caller makes to it show up on the next
     * notifyDataSetChanged.
     */
    public MenuListAdapter(Context context, ArrayList<MenuItem> objects) {
        super(context, 0, objects);
        mLayoutInflater = LayoutInflater.from(context);
        mMenuList = objects;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the model's own id, which is the same id getView switches on and setSelectedItem
        // compares.
        return mMenuList.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        final MenuItem item = mMenuList.get(position);
        // Each case casts the item to the subclass for that id. An item with that id but a
        // different class throws ClassCastException.
        switch (item.getItemId()) {
            // текущие заказы
            case 3:
                v = mLayoutInflater.inflate(R.layout.ad_orders_menu_item, parent, false);
                MenuItemOrders order = (MenuItemOrders) item;
                // A count of 0 or below hides the badge and resets its text to "0".
                if (order.getActiveOrdersCount() > 0) {
                    v.findViewById(R.id.ad_orders_menu_item_counter).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.ad_orders_menu_item_counter)).setText("" + order.getActiveOrdersCount());
                } else {
                    v.findViewById(R.id.ad_orders_menu_item_counter).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.ad_orders_menu_item_counter)).setText("" + 0);
                }
                break;
            // бонусы
            case 4:
                v = mLayoutInflater.inflate(R.layout.ad_bonus_menu_item, parent, false);
                // The six flip views are indexed 0 to 5 in layout order, and setFlipDeskValue
                // fills them in that order.
                FlipView[] digits = {(FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit0),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit1),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit2),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit3),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit4),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit5)};
                // Only for country code "BY", compared ignoring case, are digits 4 and 5 made
                // visible. Otherwise their visibility is whatever the layout sets.
                if ((((MenuItemBonuses) item).getCountryCode() != null)
                        && (((MenuItemBonuses) item).getCountryCode().equalsIgnoreCase("BY"))) {
                    digits[4].setVisibility(View.VISIBLE);
                    digits[5].setVisibility(View.VISIBLE);
                }
                // The bonus size is cast to int, which drops any fraction.
                setFlipDeskValue(digits, (int) ((MenuItemBonuses) item).getBonusSize());
                break;
            // реферальная сеть
            case 9:
                v = mLayoutInflater.inflate(R.layout.ad_referral_menu_item, parent, false);
                ((TextView) v.findViewById(R.id.ad_referral_menu_item_counter)).setText("" + ((MenuItemReferralNetwork) item).getReferralCount());
                break;
            default:
                v = mLayoutInflater.inflate(R.layout.ad_menu_item, parent, false);
                break;
        }
        // Both branches set the background and the icon's selected state from the model flag, so
        // the row always matches the model.
        if (item.isSelected()) {
            v.setBackgroundResource(R.drawable.color_menu_translucent);
            ((ImageView) v.findViewById(R.id.ad_menu_item_icon)).setSelected(true);
        } else {
            v.setBackgroundResource(R.drawable.color_transparent);
            ((ImageView) v.findViewById(R.id.ad_menu_item_icon)).setSelected(false);
        }
        ((ImageView) v.findViewById(R.id.ad_menu_item_icon)).setImageResource(item.getIconId());
        ((TextView) v.findViewById(R.id.ad_menu_item_title)).setText(item.getItemName());
        return v;
    }

    /**
     * Отметить элемент списка как выбранный. Помечает всю строку - и фон, и иконку.
     *
     */
    public void setSelectedItem(int itemId) {

        // Only the items whose id matches become selected. An id that no item has clears the whole
        // selection.
        for (MenuItem item : mMenuList) {
            if (item.getItemId() == itemId) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Метод, заставляющий "крутиться" цифры счётчика - отображения бонусных баллов
     *
     */
    private void setFlipDeskValue(FlipView digits[], int value) {
        // Loops over exactly six views, so the array must hold at least six. View i gets the value
        // divided by ten i times: for 1234, views 0 to 5 get 1234, 123, 12, 1, 0 and 0. Each
        // view's flip is stopped before its digit is set.
        for (int i = 0; i < 6; i++) {
            digits[i].stopFlip();
            digits[i].setDigit(value);
            value /= 10;
        }
    }


}
