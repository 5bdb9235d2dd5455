/*
 * Builds a delivery request from pickup and drop addresses chosen in PickDropActivity, item
 * details from ItemDetailsActivity, and fragile and fast flags. It then posts the request to
 * API_item_details, either to calculate a price or to proceed with the order. Each picker is
 * started for a result with its own Constant request code. onActivityResult stores the returned
 * ids and text in fields that isValid and the two submit paths read later. The checkbox flags are
 * read only inside isValid, just before a request body is built. The whole response is passed to
 * Utility.setObjectResponse.
 */
package singa.tech.ghartak.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import singa.tech.ghartak.R;
import singa.tech.ghartak.activity.ItemDetailsActivity;
import singa.tech.ghartak.activity.PickDropActivity;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.Constant;
import singa.tech.ghartak.util.SessionManager;
import singa.tech.ghartak.util.Utility;
import singa.tech.ghartak.util.WebApi;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements View.OnClickListener {
    Context ctx;
    SessionManager sessionManager;
    TextView pick_tv, drop_tv, datapick_tv, datadrop_tv, detail_tv, datadetail_tv;
    Button calculate_bt, procced_bt;
    CheckBox fragile_cb, fast_cb;
    /**
     * An empty string means "not chosen yet". isValid blocks both buttons until pickid, dropid,
     * name and desc have all been filled by picker results.
     */
    String pickid = "";
    String dropid = "";
    /**
     * imgid is not checked by isValid and goes into the proceed request exactly as the
     * item-details picker returned it.
     */
    String imgid = "";
    String name = "";
    String desc = "";
    /**
     * The flags are kept as "1" or "0" strings because that is how they are passed to ApiObject.
     * isValid refreshes them on every button tap.
     */
    String fragile = "0";
    String fast = "0";

    /** The framework restores fragments through this, then onAttach gives back ctx. */
    public HomeFragment() {
    }

    @SuppressLint("ValidFragment")
    public HomeFragment(Context ctx) {
        this.ctx = ctx;
        sessionManager = new SessionManager(ctx);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
        // ctx and sessionManager are rebuilt on attach because the empty constructor leaves them
        // null after the framework recreates the fragment.
        sessionManager = new SessionManager(ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initXml(view);
        return view;
    }

    private void initXml(View view) {
        pick_tv = view.findViewById(R.id.tv_home_pickup);
        drop_tv = view.findViewById(R.id.tv_home_drop);
        detail_tv = view.findViewById(R.id.tv_home_details);
        datapick_tv = view.findViewById(R.id.tv_home_pickupdata);
        datadrop_tv = view.findViewById(R.id.tv_home_droppingdata);
        datadetail_tv = view.findViewById(R.id.tv_home_detailsdata);
        procced_bt = view.findViewById(R.id.bt_home_procced);
        calculate_bt = view.findViewById(R.id.bt_home_calculate);
        fragile_cb = view.findViewById(R.id.cb_home_fragile);
        fast_cb = view.findViewById(R.id.cb_home_fast);

        pick_tv.setOnClickListener(this);
        drop_tv.setOnClickListener(this);
        detail_tv.setOnClickListener(this);
        procced_bt.setOnClickListener(this);
        calculate_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_pickup:
                // The "type" extra tells PickDropActivity which list to show. The separate request
                // codes let onActivityResult know which field a returned address belongs to.
                startActivityForResult(new Intent(ctx, PickDropActivity.class).putExtra("type", "pick"), Constant.ACTIVITY_PICKUP);
                break;
            case R.id.tv_home_drop:
                startActivityForResult(new Intent(ctx, PickDropActivity.class).putExtra("type", "drop"), Constant.ACTIVITY_DROP);
                break;
            case R.id.tv_home_details:
                startActivityForResult(new Intent(ctx, ItemDetailsActivity.class), Constant.ACTIVITY_ITEM_DETAILS);
                break;
            case R.id.bt_home_calculate:
                // Calculate sends only the two ids and the flags, but it still requires item
                // details because it shares isValid with proceed.
                if (isValid())
                    getCalculatenSubmit(ApiObject.getCalculate(pickid, dropid, fragile, fast), "cal");
                break;
            case R.id.bt_home_procced:
                // Proceed also sends the user id, name, description and image id. Both buttons
                // post to the same endpoint, and only the body built by ApiObject differs.
                if (isValid())
                    getCalculatenSubmit(
                        ApiObject.getcomapleteTask(sessionManager.getData("user_id"),
                                pickid, dropid, name, desc, imgid, fragile, fast), "pro");
                break;
        }
    }

    private boolean isValid() {
        if (pickid.equals("")) {
            Utility.showDialog("Please Select Pickup Address", ctx);
            return false;
        }
        if (dropid.equals("")) {
            Utility.showDialog("Please Select Dropping Address", ctx);
            return false;
        }
        if (name.equals("") || desc.equals("")) {
            Utility.showDialog("Please Enter Item Details", ctx);
            return false;
        }
        // The checkboxes are read here, so the request reflects their state at the moment of the
        // tap.
        fragile = fragile_cb.isChecked() ? "1" : "0";
        fast = fast_cb.isChecked() ? "1" : "0";
        return true;
    }

    private void getCalculatenSubmit(JSONObject jsonObject, String status) {
        Utility.showLoader(ctx);
        AndroidNetworking.post(WebApi.API_item_details).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utility.hideLoader();
                        setResponse(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utility.hideLoader();
                        Utility.toastView(anError.toString(), ctx);
                    }
                });
    }

    private void setResponse(JSONObject response) {
        // How the response is shown or acted on is left entirely to Utility.setObjectResponse.
        Utility.setObjectResponse(response, true, ctx);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the picker with back, keeps the earlier
        // selection and its shown text.
        if (requestCode == Constant.ACTIVITY_PICKUP) {
            if (resultCode == Activity.RESULT_OK) {
                datapick_tv.setVisibility(View.VISIBLE);
                datapick_tv.setText(data.getStringExtra("data"));
                // The id is the "id" extra that AdapterPickDrop sets, and the shown text is its
                // address-newline-landmark "data" extra.
                pickid = data.getStringExtra("id");
            }
        }
        if (requestCode == Constant.ACTIVITY_DROP) {
            if (resultCode == Activity.RESULT_OK) {
                datadrop_tv.setVisibility(View.VISIBLE);
                datadrop_tv.setText(data.getStringExtra("data"));
                dropid = data.getStringExtra("id");
            }
        }
        if (requestCode == Constant.ACTIVITY_ITEM_DETAILS) {
            if (resultCode == Activity.RESULT_OK) {
                datadetail_tv.setVisibility(View.VISIBLE);
                name = data.getStringExtra("name");
                desc = data.getStringExtra("desc");
                imgid = data.getStringExtra("img");
                // Name and description appear on two lines. For example, "Books" and "Two boxes"
                // give "Books\nTwo boxes".
                datadetail_tv.setText(name + "\n" + desc);
            }
        }
    }
}
