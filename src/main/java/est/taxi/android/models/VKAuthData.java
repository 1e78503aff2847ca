/*
 * Holds a user id and an access token as a Serializable pair. Both are set once in the constructor
 * and only read afterwards.
 */
package est.taxi.android.models;

import java.io.Serializable;

public class VKAuthData  implements Serializable{
    private long mUserId;
    private String mAccessToken;

    public VKAuthData(long userId, String token) {
        mUserId = userId;
        mAccessToken = token;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getUserId() {
        return mUserId;
    }
}
