package est.taxi.android.models;

public class MenuItemReferralNetwork extends MenuItem {


    /**
     * Referral count shown
     * as extra info data of the item
     */
    private long referralCount = 0;



    /**
     * count is stored as given, with no range check.
     */
    public MenuItemReferralNetwork(String name, int iconId, int itemId, long count) {
        super(name, iconId, itemId);
        referralCount = count;
    }

    public long getReferralCount() {
        return referralCount;
    }

    public void setReferralCount(long referralCount) {
        this.referralCount = referralCount;
    }
}
