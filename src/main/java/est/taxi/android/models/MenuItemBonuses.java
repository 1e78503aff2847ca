package est.taxi.android.models;

public class MenuItemBonuses extends MenuItem{

    /**
     * Bonus balance size shown
     * as extra info data of the item
     */
    private long bonusSize = 0;

    /**
     * Country code for country to
     * which bonus balance is related
     */
    private String countryCode = "";

    /**
     * Both fields are overwritten here, so a null countryCode is stored as null, not "".
     */
    public MenuItemBonuses(String name, int iconId, int itemId,
                           long bonusSize, String countryCode) {
        super(name, iconId, itemId);
        this.bonusSize = bonusSize;
        this.countryCode = countryCode;
    }

    public long getBonusSize() {
        return bonusSize;
    }

    public void setBonusSize(long bonusSize) {
        this.bonusSize = bonusSize;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
