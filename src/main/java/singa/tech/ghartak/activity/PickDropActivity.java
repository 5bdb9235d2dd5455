package singa.tech.ghartak.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import singa.tech.ghartak.R;
import singa.tech.ghartak.fragment.PickDropListFragment;
import singa.tech.ghartak.util.Utility;

/**
 * Lists the saved addresses of the "type" extra ("pick" or "drop"); a selected row is returned
 * to the caller as this activity's result.
 */
public class PickDropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickdrop);
        if (savedInstanceState == null)
            Utility.setPickDropFragment(new PickDropListFragment(this, getIntent().getStringExtra("type")), this);
    }
}
