/*
 * Serializable holder for a feedback message and the sender's device and contact details.
 * toRequestString joins the fields into one ampersand-separated key=value string ending with
 * action=send.
 */
package est.taxi.android.json;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {
    public String type;
    public String message;
    public String name;
    public String email;
    public String model;
    public String version;
    public String sdkVer;
    public String device_id;
    public String org;
    public String city;
    public String phone;


    public String getDeviceId() {
        return device_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Constant, so every request reports the same platform value.
     */
    public static final String platform = "Android";

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getModel() {
        return model;
    }

    public String getSdkVersion() {
        return sdkVer;
    }

    public String getCity() {
        return city;
    }

    public String getOrganization() {
        return org;
    }

    public String getPhoneNumber() {
        return phone;
    }

    /**
     * Several keys differ from the field names: model is sent as device_name, sdkVer as
     * device_version, city as city_name and org as taxi_name. Values are concatenated as they are,
     * so by Java string rules a null field appears as the text null, for example "email=null".
     */
    public String toRequestString() {
        return "device_id=" + device_id + "&" +
                "device_name=" + model + "&" +
                "device_version=" + sdkVer + "&" +
                "name=" + name + "&" +
                "email=" + email + "&" +
                "platform=" + platform + "&" +
                "version=" + version + "&" +
                "type=" + type + "&" +
                "message=" + message + "&" +
                "city_name=" + city + "&" +
                "taxi_name=" + org + "&" +
                "phone=" + phone + "&" +
                "action=send";
    }

}
