package singa.tech.ghartak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static singa.tech.ghartak.TestSupport.dialogText;
import static singa.tech.ghartak.TestSupport.toastAfterClick;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import singa.tech.ghartak.activity.LoginActivity;
import singa.tech.ghartak.activity.MainActivity;
import singa.tech.ghartak.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Backend backend;
    LoginActivity login;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String click(int button, String mobile, String otp) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_otp)).setText(otp);
        return toastAfterClick(login.findViewById(button));
    }

    @Test
    public void sentCodeLogsInAndWrongCodeIsRefused() throws Exception {
        assertEquals("OTP sent to 9000000001", click(R.id.bt_login_submit, "9000000001", ""));
        String code = backend.otps.get("9000000001");
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertEquals("Invalid OTP", click(R.id.bt_login_verify, "9000000001", wrong));
        assertFalse(session.isLoggedIn());

        assertEquals("Login successful", click(R.id.bt_login_verify, "9000000001", code));
        assertTrue(session.isLoggedIn());
        assertEquals("9000000001", session.getData(SessionManager.KEY_MOBILE));
        String userId = session.getData(SessionManager.KEY_USER_ID);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // a later login of the same mobile is the same user
        click(R.id.bt_login_submit, "9000000001", "");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(R.id.bt_login_verify, "9000000001", backend.otps.get("9000000001"));
        assertEquals(userId, session.getData(SessionManager.KEY_USER_ID));
    }

    @Test
    public void resendReplacesTheCode() throws Exception {
        assertEquals("No OTP was asked for 9000000002", click(R.id.bt_login_resend, "9000000002", ""));
        click(R.id.bt_login_submit, "9000000002", "");
        String first = backend.otps.get("9000000002");
        for (int i = 0; i < 5 && first.equals(backend.otps.get("9000000002")); i++)
            click(R.id.bt_login_resend, "9000000002", "");
        assertNotEquals(first, backend.otps.get("9000000002"));
        assertEquals("Invalid OTP", click(R.id.bt_login_verify, "9000000002", first));
        assertEquals("Login successful", click(R.id.bt_login_verify, "9000000002", backend.otps.get("9000000002")));
    }

    @Test
    public void badInputShowsMessageAndPostsNothing() throws Exception {
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText("98765");
        login.findViewById(R.id.bt_login_submit).performClick();
        assertEquals("Invalid Mobile Number", dialogText());
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText("9000000003");
        login.findViewById(R.id.bt_login_verify).performClick();
        assertEquals("Please enter OTP", dialogText());
        assertFalse(backend.otps.containsKey("98765") || backend.otps.containsKey("9000000003"));
    }
}
