/*
 * Tests the list and add flows of PickDropActivity against the Backend under Robolectric, with
 * LocationTest's geocoder in place so that "5 Hill Street" resolves. Helpers open the activity
 * with a type extra, read a user's rows straight from the backend, and wait for the recycler to
 * fill, because answers arrive from a background thread. Each test logs in with a user id of its
 * own, so lists filtered by user_id hold only that test's rows. The tests cover picking a saved
 * pickup back into HomeFragment, the empty drop list, the form's checks before a drop is posted,
 * and a server refusal shown as a toast.
 */
package singa.tech.ghartak.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static singa.tech.ghartak.TestSupport.dialogText;
import static singa.tech.ghartak.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import singa.tech.ghartak.R;
import singa.tech.ghartak.TestSupport;
import singa.tech.ghartak.activity.MainActivity;
import singa.tech.ghartak.activity.PickDropActivity;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.PlaceGeocoder.class)
public class PickDropTest {
    Backend backend;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Asks the backend directly, bypassing the app, and returns the data array. A user with no
     * rows gives an empty array, which the add test relies on.
     */
    private JSONArray saved(String endpoint, String userId) throws Exception {
        return backend.answer(endpoint, ApiObject.getList(userId)).getJSONArray("data");
    }

    private PickDropActivity open(String type) {
        return Robolectric.buildActivity(PickDropActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * Waits until the recycler exists and holds at least one row, so it suits only lists that will
     * fill. An empty list is checked through the no-data view instead.
     */
    private RecyclerView list(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.rv_layout_recycler) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_layout_recycler)).getChildCount() > 0);
        return activity.findViewById(R.id.rv_layout_recycler);
    }

    @Test
    public void selectedPickupReturnsToHome() throws Exception {
        // Rows are seeded straight into the backend, whose LinkedHashMap keeps insertion order, so
        // row 1 below is "2 Lake View".
        for (String address : new String[]{"1 Main Road", "2 Lake View"})
            backend.answer("pickup_details", ApiObject.addnewAddress("u-select", "Asha", "9876543210", address, "Near park", "22.75", "75.89"));
        session.createLoginSession("u-select", "", "9876543210", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_home_pickup).performClick();
        // MainActivity opens the list for a result with type "pick". Robolectric only records that
        // intent, so it is replayed into a new PickDropActivity by hand.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("pick", started.getStringExtra("type"));

        PickDropActivity pickDrop = Robolectric.buildActivity(PickDropActivity.class, started).setup().get();
        RecyclerView rv = list(pickDrop);
        assertEquals(2, rv.getChildCount());
        rv.getChildAt(1).findViewById(R.id.bt_adppickdrop_select).performClick();
        ShadowActivity shadow = shadowOf(pickDrop);
        // Selecting a row finishes the activity with RESULT_OK and a result intent, which is
        // handed back to MainActivity below.
        assertTrue(pickDrop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
        // The fragment shows address and landmark on two lines. It also keeps the row's id, which
        // comes from the backend's running counter, so it is read back rather than written as a
        // fixed value.
        assertEquals("2 Lake View\nNear park", home.datapick_tv.getText().toString());
        assertEquals(saved("pickup_details", "u-select").getJSONObject(1).getString("id"), home.pickid);
    }

    @Test
    public void emptyDropListShowsNoData() throws Exception {
        session.createLoginSession("u-empty", "", "9876543210", "");
        PickDropActivity pickDrop = open("drop");
        waitFor(() -> pickDrop.findViewById(R.id.tv_layout_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addFormChecksThenPostsAndListsTheAddress() throws Exception {
        session.createLoginSession("u-add", "", "9876543210", "");
        PickDropActivity pickDrop = open("drop");
        waitFor(() -> pickDrop.findViewById(R.id.tv_layout_nodata).getVisibility() == View.VISIBLE);
        pickDrop.findViewById(R.id.iv_layout_addnew).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickDrop.findViewById(R.id.bt_addpick_submit).performClick();
        // An empty form stops at the first check, the name, and posts nothing.
        assertEquals("Please enter Name", dialogText());
        assertEquals(0, saved("drop_details", "u-add").length());

        int[] fields = {R.id.et_addpick_name, R.id.et_addpick_mobile, R.id.et_addpick_address, R.id.et_addpick_landmark};
        String[] values = {"Ravi", "9123456780", "Nowhere", "Opposite school"};
        for (int i = 0; i < fields.length; i++)
            ((EditText) pickDrop.findViewById(fields[i])).setText(values[i]);
        pickDrop.findViewById(R.id.bt_addpick_submit).performClick();
        // Every field is filled now, but "Nowhere" has no geocoder match, so the form still
        // refuses.
        assertEquals("Address not found, please enter a fuller address", dialogText());
        ((EditText) pickDrop.findViewById(R.id.et_addpick_address)).setText("5 Hill Street");
        pickDrop.findViewById(R.id.bt_addpick_submit).performClick();
        // The new row appearing also proves the post finished, since the list fills only after the
        // save.
        RecyclerView rv = list(pickDrop);
        assertEquals(1, rv.getChildCount());
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        JSONObject address = saved("drop_details", "u-add").getJSONObject(0);
        assertEquals("5 Hill Street", address.getString("address"));
        // These are the coordinates PlaceGeocoder gives for the name, stored as strings.
        assertEquals("22.6858", address.getString("latitude"));
        assertEquals("75.87", address.getString("longitude"));
        // A drop form writes to drop_details only.
        assertEquals(0, saved("pickup_details", "u-add").length());
    }

    @Test
    public void refusedRequestShowsServerMessage() throws Exception {
        session.timeOutSession();
        open("pick");
        // The backend answers "Missing user_id" only when user_id is empty, and it sends status
        // 400 inside an HTTP 200 body. The listener therefore gets a normal response, and its
        // message becomes the toast.
        waitFor(() -> "Missing user_id".equals(ShadowToast.getTextOfLatestToast()));
    }
}
