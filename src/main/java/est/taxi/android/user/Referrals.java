/*
 * Parses the JSON referral list into the parent entry (level -1), the passenger's own entry (level
 * 0) and the other referrals keyed by phone. isReady turns true after the first non-empty list has
 * been parsed.
 */
package est.taxi.android.user;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Referrals {
    public boolean isReady = false;
    public Referral parent = new Referral();
    public Referral me = new Referral();
    public HashMap<String, Referral> referrals = new HashMap<>();


    public void makeNewList(JSONArray ja) {
        int len = ja.length();
        // An empty array returns early, so neither isReady nor the stored entries change.
        if (len == 0) return;
        for (int i = 0; i < len; i++) {
            try {
                Referral r = new Referral(ja.getJSONObject(i));
                if (r.level == -1) parent = r;
                else if (r.level == 0) me = r;
                else {
                    // A phone already stored only gets its sub-referral count updated; the other
                    // fields of the old entry are kept. An element that fails to parse as an
                    // object is skipped.
                    Referral rOld = referrals.get(r.phone);
                    if (rOld != null) {
                        rOld.update(r);
                    } else referrals.put(r.phone, r);
                }
            } catch (JSONException e) {
            }
        }
        isReady = true;
    }

    public static class Referral {
        public int level;
        public String phone;
        public long createDT;
        public int subReferralsNumber;

        Referral() {
        }

        Referral(JSONObject jo) {
            // A missing level gives -2, which puts the entry into the referrals map; the phone is
            // read from the "description" key.
            level = jo.optInt("level", -2);
            phone = jo.optString("description");
            createDT = jo.optLong("account_create_dt", 0);
            subReferralsNumber = jo.optInt("referrals_number", 0);
        }

        void update(Referral rNew) {
            subReferralsNumber = rNew.subReferralsNumber;
        }
    }
}
