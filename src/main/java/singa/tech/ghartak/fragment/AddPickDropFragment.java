/*
 * Collects a name, a 10-digit mobile number, an address and a landmark for a new pickup or drop
 * address, and posts them with coordinates to the endpoint that matches type. Coordinates come
 * from one of two paths. "Use current" asks for fine location, reads LocationTrack,
 * reverse-geocodes the position into the address field and records that text in located. On
 * submit, locate forward-geocodes any address text that differs from located. When the server
 * answers status 200, a list fragment of the same type takes this fragment's place. Type survives
 * recreation because it is kept in the arguments bundle, which onAttach reads back.
 */
package singa.tech.ghartak.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import singa.tech.ghartak.R;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.LocationTrack;
import singa.tech.ghartak.util.SessionManager;
import singa.tech.ghartak.util.Utility;
import singa.tech.ghartak.util.WebApi;

@SuppressLint("ValidFragment")
public class AddPickDropFragment extends Fragment implements View.OnClickListener {
    Context ctx;
    SessionManager sessionManager;
    EditText name_et, mobile_et, address_et, landmark_et;
    Button submit_bt, current_bt;
    /**
     * "pick" sends the form to API_PICKUP and any other value sends it to API_DROP. Only "drop"
     * changes the title.
     */
    String type;
    TextView title_tv;
    LocationTrack locationTrack;
    /** Where located lies: the text that the current location filled in or that was last looked up. */
    String latitude = "", longitude = "", located = "";

    /** The framework restores fragments through this, then onAttach gives back ctx and type. */
    public AddPickDropFragment() {
    }

    /**
     * Fills the fields at once and also stores type in the arguments, so it can be recovered after
     * the framework rebuilds the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public AddPickDropFragment(Context ctx, String type) {
        this.ctx = ctx;
        this.type = type;
        sessionManager = new SessionManager(ctx);
        locationTrack = new LocationTrack(ctx);
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
        // Reading type from the arguments covers both constructors. The Context constructor stored
        // it there, and the empty constructor leaves the field unset.
        type = getArguments().getString("type");
        sessionManager = new SessionManager(ctx);
        // The SessionManager and LocationTrack are rebuilt on every attach so they use the context
        // the fragment is currently attached to.
        locationTrack = new LocationTrack(ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addpickdrop, null);
        initXml(view);
        return view;
    }

    private void initXml(View view) {
        name_et = view.findViewById(R.id.et_addpick_name);
        mobile_et = view.findViewById(R.id.et_addpick_mobile);
        landmark_et = view.findViewById(R.id.et_addpick_landmark);
        address_et = view.findViewById(R.id.et_addpick_address);
        title_tv = view.findViewById(R.id.tv_addpick_title);
        submit_bt = view.findViewById(R.id.bt_addpick_submit);
        current_bt = view.findViewById(R.id.bt_addpick_usecurrent);
        landmark_et.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        current_bt.setOnClickListener(this);
        // For "pick" the title keeps whatever text the layout defines.
        if (type.equals("drop"))
            title_tv.setText("Enter Dropping Details");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_addpick_submit:
                // Because && stops at the first false, the geocoder lookup in locate runs only
                // after every field passes isValid. The request is sent only once coordinates
                // exist. The latitude and longitude fields read in the calls below are the values
                // locate has just set.
                if (isValid() && locate(address_et.getText().toString())) {
                    if (type.equals("pick")) {
                        getSubmit(WebApi.API_PICKUP,
                                ApiObject.addnewAddress(sessionManager.getData("user_id"),
                                        name_et.getText().toString(),
                                        mobile_et.getText().toString(),
                                        address_et.getText().toString(),
                                        landmark_et.getText().toString(),
                                        latitude,
                                        longitude));
                    } else {
                        getSubmit(WebApi.API_DROP,
                                ApiObject.addnewAddress(sessionManager.getData("user_id"),
                                        name_et.getText().toString(),
                                        mobile_et.getText().toString(),
                                        address_et.getText().toString(),
                                        landmark_et.getText().toString(),
                                        latitude,
                                        longitude));
                    }
                }
                break;
            case R.id.bt_addpick_usecurrent:
                // Coordinates arrive later, through the permission listener, not from this call.
                requestLocationPermission();
                break;
        }
    }

    private void requestLocationPermission() {
        // onSameThread has Dexter call the listener on the thread that called check, here the UI
        // thread from onClick, so setAddress can write to address_et directly.
        Dexter.withActivity(getActivity()).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.areAllPermissionsGranted()) {
                    // These local doubles shadow the String fields of the same names. setAddress
                    // converts them and stores them in the fields only if an address is found.
                    double latitude = locationTrack.getLatitude();
                    double longitude = locationTrack.getLongitude();
                    setAddress(latitude, longitude);
                }
                // Both checks run separately. A report that grants nothing but contains a
                // permanent denial sends the user to the settings dialog. A plain denial shows
                // nothing.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the request lets the system permission prompt appear again, with no
                // rationale screen of its own.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Utility.toastView("Error occurred! ", ctx);
            }
        }).onSameThread().check();
    }

    /**
     * Geocoder.getFromLocation is a blocking call that runs on the caller's thread, so the UI
     * waits while the address is resolved. Only the first match is used.
     */
    private void setAddress(double latitude, double longitude) {
        List<Address> addresses;
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // The geocoder may find no address for the location
            if (addresses == null || addresses.isEmpty()) {
                // If no address is found, the field, located and the coordinate fields all keep
                // their earlier values.
                return;
            }
            String sub = addresses.get(0).getSubLocality();
            String locality = addresses.get(0).getLocality();
            String admin = addresses.get(0).getAdminArea();
            StringBuilder text = new StringBuilder();
            // Joins the non-null parts with commas, in the order sublocality, locality, admin
            // area. A comma is added only once some text is present. For example, null, "Pune",
            // "Maharashtra" gives "Pune,Maharashtra". If all three parts are null, the field is
            // set to empty text.
            for (String part : new String[]{sub, locality, admin})
                if (part != null) text.append(text.length() > 0 ? "," : "").append(part);
            address_et.setText(text);
            // Recording the exact text lets a later submit reuse these coordinates without a
            // second lookup. Any edit to the field, even one character, makes locate look the text
            // up again.
            located = text.toString();
            // The coordinates are stored as strings because that is the form in which they are
            // passed to ApiObject.addnewAddress.
            this.latitude = String.valueOf(latitude);
            this.longitude = String.valueOf(longitude);
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the earlier field text and coordinates are left unchanged.
            Utility.toastView("Unable to get address: " + e.getMessage(), ctx);
        }


    }

    /** Text already located keeps its coordinates; other text is looked up. */
    private boolean locate(String address) {
        // An empty located never matches on submit, because isValid has already rejected an empty
        // address.
        if (address.equals(located))
            return true;
        try {
            // Only the best match is used, and its coordinates replace any earlier ones.
            List<Address> addresses = new Geocoder(ctx, Locale.getDefault()).getFromLocationName(address, 1);
            if (addresses != null && !addresses.isEmpty()) {
                latitude = String.valueOf(addresses.get(0).getLatitude());
                longitude = String.valueOf(addresses.get(0).getLongitude());
                located = address;
                return true;
            }
        } catch (IOException e) {
            // An IOException falls through to the same "not found" dialog as an empty result. The
            // submit is then blocked, and the earlier coordinates stay in the fields.
            e.printStackTrace();
        }
        Utility.showDialog("Address not found, please enter a fuller address", ctx);
        return false;
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void openSettings() {
        // Opens this app's page in the system settings, built from the package name, where the
        // user can grant a permission that was permanently denied.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Checks run in order and stop at the first failure, so only one dialog appears per tap. The
     * mobile number must be non-empty and exactly 10 characters long. For example, 9 characters
     * gives "Invalid Mobile Number".
     */
    private boolean isValid() {
        if (name_et.getText().toString().equals("")) {
            Utility.showDialog("Please enter Name", ctx);
            return false;
        }
        if (mobile_et.getText().toString().equals("")) {
            Utility.showDialog("Please enter Mobile Number", ctx);
            return false;
        }
        if (mobile_et.getText().toString().length() != 10) {
            Utility.showDialog("Invalid Mobile Number", ctx);
            return false;
        }
        if (address_et.getText().toString().equals("")) {
            Utility.showDialog("Please enter Address", ctx);
            return false;
        }
        if (landmark_et.getText().toString().equals("")) {
            Utility.showDialog("Please enter Landmark", ctx);
            return false;
        }
        return true;
    }

    /**
     * The loader is shown before posting and hidden in both callbacks, so it is always dismissed
     * whether the request succeeds or fails.
     */
    private void getSubmit(String api, JSONObject jsonObject) {
        Utility.showLoader(ctx);
        AndroidNetworking.post(api).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utility.hideLoader();
                        // A response here means JSON came back. Whether the server accepted the
                        // address is decided by setResponse.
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
        try {
            // Expects a response shaped like {"info":{"status":...,"message":...}}. A missing key
            // throws JSONException, which is only logged, so the user stays on this form and sees
            // no message.
            JSONObject jsonObject = response.getJSONObject("info");
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("message");
            // On 200 the message is toasted and a new PickDropListFragment of the same type is
            // passed to Utility.setPickDropFragment. Any other status only toasts the message.
            if (status == 200) {
                Utility.toastView(msg, ctx);
                Utility.setPickDropFragment(new PickDropListFragment(ctx, type), ctx);
            } else
                Utility.toastView(msg, ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
