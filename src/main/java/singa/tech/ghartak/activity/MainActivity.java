package singa.tech.ghartak.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import singa.tech.ghartak.R;
import singa.tech.ghartak.fragment.AboutUsFragment;
import singa.tech.ghartak.fragment.BookingFragment;
import singa.tech.ghartak.fragment.FaqsFragment;
import singa.tech.ghartak.fragment.HelpFragment;
import singa.tech.ghartak.fragment.HomeFragment;
import singa.tech.ghartak.util.SessionManager;
import singa.tech.ghartak.util.Utility;

public class MainActivity extends AppCompatActivity {
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // The one login check: a user who is not logged in is sent to LoginActivity.
        if (!sessionManager.isLoggedIn()) {
            sessionManager.sessionlogoutUser(this);
            return;
        }
        setContentView(R.layout.activity_main);
        // After a restart the framework restores the screen that was shown.
        if (savedInstanceState == null)
            Utility.setFragment(new HomeFragment(this), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                Utility.setFragment(new HomeFragment(this), this);
                return true;
            case R.id.menu_booking:
                Utility.setFragment(new BookingFragment(this), this);
                return true;
            case R.id.menu_aboutus:
                Utility.setFragment(new AboutUsFragment(this), this);
                return true;
            case R.id.menu_faqs:
                Utility.setFragment(new FaqsFragment(this), this);
                return true;
            case R.id.menu_help:
                Utility.setFragment(new HelpFragment(this), this);
                return true;
            case R.id.menu_share:
                Utility.shareApp(this);
                return true;
            case R.id.menu_rate:
                Utility.rating(this);
                return true;
            case R.id.menu_logout:
                sessionManager.logoutUser(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
