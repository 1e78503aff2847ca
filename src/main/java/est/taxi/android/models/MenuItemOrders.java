package est.taxi.android.models;

public class MenuItemOrders extends MenuItem{

    /**
     * Active orders count shown
     * as extra info data of the item
     */
    private long activeOrdersCount;



    /**
     * count is stored as given, with no range check.
     */
    public MenuItemOrders(String name, int iconId, int itemId, long count) {
        super(name, iconId, itemId);
        activeOrdersCount = count;
    }

    public long getActiveOrdersCount() {
        return activeOrdersCount;
    }

    public void setActiveOrdersCount(long activeOrdersCount) {
        this.activeOrdersCount = activeOrdersCount;
    }
}
