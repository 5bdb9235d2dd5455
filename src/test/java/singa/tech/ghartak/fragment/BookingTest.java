package singa.tech.ghartak.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static singa.tech.ghartak.TestSupport.dialogText;
import static singa.tech.ghartak.TestSupport.toastAfterClick;
import static singa.tech.ghartak.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;
import singa.tech.ghartak.R;
import singa.tech.ghartak.TestSupport;
import singa.tech.ghartak.activity.ItemDetailsActivity;
import singa.tech.ghartak.activity.MainActivity;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.Constant;
import singa.tech.ghartak.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    Backend backend;
    String userId;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        backend.answer("login", ApiObject.getLogin("9000000010"));
        JSONObject user = backend.answer("login", ApiObject.getOtpVerify("9000000010", backend.otps.get("9000000010"))).getJSONObject("data");
        userId = user.getString("user_id");
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(userId, "", "9000000010", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
    }

    /** Opens the screen behind a Home entry and hands its result back to Home. */
    private void choose(int entry, Intent result) {
        main.findViewById(entry).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private String saved(String endpoint, String latitude, String longitude) throws Exception {
        backend.answer(endpoint, ApiObject.addnewAddress(userId, "Asha", "9876543210", "Road", "Park", latitude, longitude));
        JSONArray list = backend.answer(endpoint, ApiObject.getList(userId)).getJSONArray("data");
        return list.getJSONObject(list.length() - 1).getString("id");
    }

    private void chooseAll() throws Exception {
        choose(R.id.tv_home_pickup, new Intent().putExtra("data", "Road").putExtra("id", saved("pickup_details", "22.7535214", "75.8946276")));
        choose(R.id.tv_home_drop, new Intent().putExtra("data", "Road").putExtra("id", saved("drop_details", "22.6858071", "75.8700527")));
        choose(R.id.tv_home_details, new Intent().putExtra("name", "Books").putExtra("desc", "A box of books").putExtra("img", "77"));
    }

    @Test
    public void itemDetailsUploadPictureAndReturnToHome() throws Exception {
        main.findViewById(R.id.tv_home_details).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ItemDetailsActivity item = Robolectric.buildActivity(ItemDetailsActivity.class, started).setup().get();
        item.findViewById(R.id.bt_item_done).performClick();
        assertEquals("Please enter Item Name", dialogText());
        assertFalse(item.isFinishing());

        ((EditText) item.findViewById(R.id.et_item_name)).setText("Books");
        ((EditText) item.findViewById(R.id.et_item_desc)).setText("A box of books");
        item.findViewById(R.id.bt_item_image).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(item).getNextStartedActivityForResult();
        assertEquals(Constant.PICK_IMAGE_REQUEST, chooser.requestCode);
        File picture = File.createTempFile("item", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(item).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> "Image uploaded".equals(ShadowToast.getTextOfLatestToast()));

        item.findViewById(R.id.bt_item_done).performClick();
        assertTrue(item.isFinishing());
        Intent result = shadowOf(item).getResultIntent();
        assertTrue(backend.media.containsKey(result.getStringExtra("img")));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals("Books\nA box of books", home.datadetail_tv.getText().toString());
    }

    @Test
    public void calculateChecksFormThenShowsCharge() throws Exception {
        main.findViewById(R.id.bt_home_calculate).performClick();
        assertEquals("Please Select Pickup Address", dialogText());
        chooseAll();
        home.fragile_cb.setChecked(true);
        String fragile = toastAfterClick(home.calculate_bt);
        home.fragile_cb.setChecked(false);
        String plain = toastAfterClick(home.calculate_bt);
        assertTrue(fragile, fragile.startsWith("Delivery charge: Rs "));
        assertTrue(Integer.parseInt(fragile.substring(20)) > Integer.parseInt(plain.substring(20)));
    }

    @Test
    public void proceedChecksFormThenBooksTheTask() throws Exception {
        int booked = backend.tasks.size();
        main.findViewById(R.id.bt_home_procced).performClick();
        assertEquals("Please Select Pickup Address", dialogText());
        chooseAll();
        home.fast_cb.setChecked(true);
        String message = toastAfterClick(home.procced_bt);
        assertTrue(message, message.startsWith("Booked"));
        assertEquals(booked + 1, backend.tasks.size());
        JSONObject task = backend.tasks.get(booked);
        assertEquals("1", task.getString("emergency"));
        assertEquals(userId, task.getString("user_id"));
        assertEquals("Books", task.getString("item_name"));
        assertEquals("77", task.getString("item_image"));
    }
}
