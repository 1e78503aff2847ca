/*
 * Holds one menu entry: a label, an icon id and an item id, all fixed in the constructor. It also
 * has a selection flag that starts false and is the only field here with a setter.
 */
package est.taxi.android.models;

public class MenuItem {
    private String itemName;
    private int iconId;
    private int itemId;
    private boolean isSelected = false;

    public MenuItem(String name, int iconId, int itemId) {
        this.itemName = name;
        this.iconId = iconId;
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getIconId() {
        return iconId;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
