package singa.tech.ghartak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import singa.tech.ghartak.activity.LoginActivity;
import singa.tech.ghartak.activity.MainActivity;
import singa.tech.ghartak.activity.PickDropActivity;
import singa.tech.ghartak.fragment.AboutUsFragment;
import singa.tech.ghartak.fragment.BookingFragment;
import singa.tech.ghartak.fragment.FaqsFragment;
import singa.tech.ghartak.fragment.HelpFragment;
import singa.tech.ghartak.fragment.HomeFragment;
import singa.tech.ghartak.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startWithoutSessionOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuSwitchesScreensAndLogoutClearsSession() {
        new SessionManager(app).createLoginSession("7", "", "9876543210", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(main) instanceof HomeFragment);
        ShadowActivity shadow = shadowOf(main);
        Object[][] entries = {{R.id.menu_booking, BookingFragment.class}, {R.id.menu_aboutus, AboutUsFragment.class},
                {R.id.menu_faqs, FaqsFragment.class}, {R.id.menu_help, HelpFragment.class}, {R.id.menu_home, HomeFragment.class}};
        for (Object[] entry : entries) {
            assertTrue(shadow.clickMenuItem((Integer) entry[0]));
            assertEquals(entry[1], screen(main).getClass());
        }
        shadow.clickMenuItem(R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        shadow.clickMenuItem(R.id.menu_rate);
        assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());

        shadow.clickMenuItem(R.id.menu_logout);
        assertFalse(new SessionManager(app).isLoggedIn());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensComeBackAfterRecreation() throws Exception {
        TestSupport.backend();
        new SessionManager(app).createLoginSession("7", "", "9876543210", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screen(main.get());
        main.recreate();
        assertTrue(screen(main.get()) instanceof HomeFragment);
        main.get().findViewById(R.id.bt_home_calculate).performClick();
        assertEquals("Please Select Pickup Address", TestSupport.dialogText());

        ActivityController<PickDropActivity> pickDrop = Robolectric.buildActivity(PickDropActivity.class, new Intent().putExtra("type", "drop")).setup();
        pickDrop.recreate();
        pickDrop.get().findViewById(R.id.iv_layout_addnew).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickDrop.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Enter Dropping Details", ((TextView) pickDrop.get().findViewById(R.id.tv_addpick_title)).getText().toString());
        pickDrop.get().findViewById(R.id.bt_addpick_submit).performClick();
        assertEquals("Please enter Name", TestSupport.dialogText());
    }

    private Fragment screen(MainActivity main) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
    }
}
