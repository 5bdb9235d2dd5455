package singa.tech.ghartak.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import singa.tech.ghartak.R;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.SessionManager;
import singa.tech.ghartak.util.Utility;
import singa.tech.ghartak.util.WebApi;

/**
 * Asks the server to send a one-time code to the mobile, then verifies the code and stores the
 * session.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctx;
    SessionManager sessionManager;
    EditText mobile_et, otp_et;
    Button submit_bt, verify_bt, resend_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ctx = this;
        sessionManager = new SessionManager(ctx);
        mobile_et = findViewById(R.id.et_login_mobile);
        otp_et = findViewById(R.id.et_login_otp);
        submit_bt = findViewById(R.id.bt_login_submit);
        verify_bt = findViewById(R.id.bt_login_verify);
        resend_bt = findViewById(R.id.bt_login_resend);
        submit_bt.setOnClickListener(this);
        verify_bt.setOnClickListener(this);
        resend_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = mobile_et.getText().toString();
        if (mobile.equals("")) {
            Utility.showDialog("Please enter Mobile Number", ctx);
            return;
        }
        if (mobile.length() != 10) {
            Utility.showDialog("Invalid Mobile Number", ctx);
            return;
        }
        switch (v.getId()) {
            case R.id.bt_login_submit:
                getLogin(ApiObject.getLogin(mobile));
                break;
            case R.id.bt_login_resend:
                getLogin(ApiObject.getResendOtp(mobile));
                break;
            case R.id.bt_login_verify:
                if (otp_et.getText().toString().equals("")) {
                    Utility.showDialog("Please enter OTP", ctx);
                    return;
                }
                getLogin(ApiObject.getOtpVerify(mobile, otp_et.getText().toString()));
                break;
        }
    }

    private void getLogin(final JSONObject jsonObject) {
        Utility.showLoader(ctx);
        AndroidNetworking.post(WebApi.API_LOGIN).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utility.hideLoader();
                        if (Utility.setObjectResponse(response, true, ctx) && jsonObject.optString("mode").equals("2"))
                            setSession(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utility.hideLoader();
                        Utility.toastView(anError.toString(), ctx);
                    }
                });
    }

    private void setSession(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            sessionManager.createLoginSession(data.getString("user_id"), data.getString("name"),
                    data.getString("mobile"), data.getString("address"));
            startActivity(new Intent(ctx, MainActivity.class));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
