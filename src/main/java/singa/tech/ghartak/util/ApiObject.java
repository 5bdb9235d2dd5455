/*
 * Static builders for the JSON bodies posted to the web API, each creating a fresh JSONObject with
 * a string "mode" field plus the fields of one request. The same mode value appears in several
 * builders, for example "0" in getLogin, getList and getonlymode, so a mode does not identify a
 * request apart from the endpoint it is posted to. JSONException is caught and printed, and the
 * object built so far is returned. A null argument makes put remove that key, so the field is
 * simply absent from the body.
 */
package singa.tech.ghartak.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiObject {

    public static JSONObject getLogin(String mobile) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "0");
            mJsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }

    /**
     * Carries the same mobile field as getLogin, but under mode "1".
     */
    public static JSONObject getResendOtp(String mobile) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "1");
            mJsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }


    /**
     * Mode "2" adds the otp next to the mobile number.
     */
    public static JSONObject getOtpVerify(String mobile, String otp) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "2");
            mJsonObject.put("mobile", mobile);
            mJsonObject.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }


    public static JSONObject getProfile(String name, String email, String mobile_no) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "");
            mJsonObject.put("name", name);
            mJsonObject.put("email", email);
            mJsonObject.put("mobile_no", mobile_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mJsonObject;
    }

    /**
     * The pickup and drop lists call this with the user id from SessionManager; that lookup
     * returns null when nothing was stored, which leaves user_id out of the body.
     */
    public static JSONObject getList(String user_id) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "0");
            mJsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }

    /**
     * Mode "1" carries a full address, with latitude and longitude sent as the strings passed in.
     */
    public static JSONObject addnewAddress(String user_id, String name, String mobile, String address, String landmark, String latitude, String longitude) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "1");
            mJsonObject.put("user_id", user_id);
            mJsonObject.put("name", name);
            mJsonObject.put("mobile", mobile);
            mJsonObject.put("address", address);
            mJsonObject.put("landmark", landmark);
            mJsonObject.put("latitude", latitude);
            mJsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mJsonObject;
    }

    public static JSONObject getonlymode() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }

    /**
     * Sends both ids and the fragile and emergency flags as strings under mode "1".
     */
    public static JSONObject getCalculate(String pickup_id, String drop_id, String fragile, String emergency) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "1");
            mJsonObject.put("pickup_id", pickup_id);
            mJsonObject.put("drop_id", drop_id);
            mJsonObject.put("fragile", fragile);
            mJsonObject.put("emergency", emergency);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }

    /**
     * The token parameter is written under the key user_id and item_image_id under item_image, so
     * the names sent differ from the parameter names.
     */
    public static JSONObject getcomapleteTask(String token, String pickup_id, String drop_id, String item_name, String item_description, String item_image_id, String fragile, String emergency) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mode", "2");
            mJsonObject.put("user_id", token);
            mJsonObject.put("pickup_id", pickup_id);
            mJsonObject.put("drop_id", drop_id);
            mJsonObject.put("item_name", item_name);
            mJsonObject.put("item_description", item_description);
            mJsonObject.put("item_image", item_image_id);
            mJsonObject.put("fragile", fragile);
            mJsonObject.put("emergency", emergency);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJsonObject;

    }


}
