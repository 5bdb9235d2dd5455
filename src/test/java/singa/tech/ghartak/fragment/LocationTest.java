/*
 * Drives the address form of PickDropActivity under Robolectric to check how a device location and
 * typed text become a saved pickup address. PlaceGeocoder replaces Geocoder so that only one
 * coordinate pair and one street name resolve. setUp opens the form, and useLocation plants a last
 * known fix and presses the use-current button. The first test grants the location permission and
 * follows a fix through the form to the backend. The second denies the permission through Dexter's
 * activity and checks the path to app settings. Saved rows are read straight back from the
 * Backend, not through the app.
 */
package singa.tech.ghartak.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static singa.tech.ghartak.TestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.Backend;
import singa.tech.ghartak.R;
import singa.tech.ghartak.TestSupport;
import singa.tech.ghartak.activity.PickDropActivity;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.PlaceGeocoder.class)
public class LocationTest {
    Application app = RuntimeEnvironment.getApplication();
    Backend backend;
    PickDropActivity pickDrop;
    EditText address_et;

    /** A geocoder that knows the place at 22.7196, 75.8577, and finds "5 Hill Street" by name. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Compares the coordinates with ==, so only these exact doubles match. Any other point,
         * such as 10, 10, gives an empty list, not null.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            if (latitude == 22.7196 && longitude == 75.8577) {
                Address address = new Address(Locale.getDefault());
                address.setSubLocality("Rajwada");
                address.setLocality("Indore");
                address.setAdminArea("Madhya Pradesh");
                addresses.add(address);
            }
            return addresses;
        }

        /**
         * Matches the name exactly and case-sensitively. Any other text, including the
         * comma-joined address that getFromLocation's parts produce in the form, gives an empty
         * list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            if (locationName.equals("5 Hill Street")) {
                Address address = new Address(Locale.getDefault());
                address.setLatitude(22.6858);
                address.setLongitude(75.87);
                addresses.add(address);
            }
            return addresses;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // The "pick" type makes the form save to pickup_details, which the first test reads back.
        pickDrop = Robolectric.buildActivity(PickDropActivity.class, new Intent().putExtra("type", "pick")).setup().get();
        pickDrop.findViewById(R.id.iv_layout_addnew).performClick();
        // Runs what the add-new click posted, so the form is shown before its address field is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        address_et = pickDrop.findViewById(R.id.et_addpick_address);
    }

    private void useLocation(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix becomes this provider's last known location in Robolectric's shadow
        // LocationManager. The button press then reads it, and idle() runs what that posts to the
        // main thread.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, location);
        pickDrop.findViewById(R.id.bt_addpick_usecurrent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionFillsAddressFromLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        useLocation(LocationManager.NETWORK_PROVIDER, 22.7196, 75.8577);
        // The geocoded parts come back joined by commas with no spaces, in this order:
        // sub-locality, locality, admin area.
        assertEquals("Rajwada,Indore,Madhya Pradesh", address_et.getText().toString());

        address_et.setText("typed");
        // No address lies at 10, 10, so nothing may overwrite the typed text.
        useLocation(LocationManager.GPS_PROVIDER, 10, 10);
        assertEquals("typed", address_et.getText().toString());

        // Text the geocoder can't find is refused. The filled-in text, which it can't find by name
        // either, is still saved at the current location.
        new SessionManager(app).createLoginSession("u-here", "", "9876543210", "");
        ((EditText) pickDrop.findViewById(R.id.et_addpick_name)).setText("Asha");
        ((EditText) pickDrop.findViewById(R.id.et_addpick_mobile)).setText("9876543210");
        ((EditText) pickDrop.findViewById(R.id.et_addpick_landmark)).setText("Palace");
        pickDrop.findViewById(R.id.bt_addpick_submit).performClick();
        assertEquals("Address not found, please enter a fuller address", TestSupport.dialogText());
        address_et.setText("Rajwada,Indore,Madhya Pradesh");
        pickDrop.findViewById(R.id.bt_addpick_submit).performClick();
        // The post runs on a background thread and its answer is delivered on the main thread, so
        // the test polls for the toast instead of asserting at once.
        waitFor(() -> "Address saved".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = backend.answer("pickup_details", ApiObject.getList("u-here")).getJSONArray("data").getJSONObject(0);
        // The saved point is the Rajwada fix, not the later 10, 10 one. The backend stores every
        // field as text, so the values are compared as strings.
        assertEquals("22.7196", saved.getString("latitude"));
        assertEquals("75.8577", saved.getString("longitude"));
    }

    @Test
    public void permissionDeniedForGoodOffersSettings() {
        // No permission is granted here, so Dexter starts its own activity to ask. The test builds
        // that activity from the recorded intent and answers the request as denied.
        pickDrop.findViewById(R.id.bt_addpick_usecurrent).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This app needs permission to use this feature. You can grant them in app settings.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Queued intents are cleared first, so the intent read after the click is the one the
        // positive button started.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(pickDrop).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package.
        assertEquals("package:singa.tech.ghartak", settings.getDataString());
    }
}
