/*
 * Shows the static fragment_faqs layout. The Context constructor keeps ctx and a SessionManager in
 * fields. The empty constructor, which the framework calls on recreation, leaves those fields
 * null.
 */
package singa.tech.ghartak.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import singa.tech.ghartak.R;
import singa.tech.ghartak.util.SessionManager;

@SuppressLint("ValidFragment")
public class FaqsFragment extends Fragment {
    Context ctx;
    SessionManager sessionManager;

    /** The framework restores fragments through this. */
    public FaqsFragment() {
    }

    @SuppressLint("ValidFragment")
    public FaqsFragment(Context ctx) {
        this.ctx = ctx;
        sessionManager = new SessionManager(ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with no root, and the fragment manager attaches it to the
        // container.
        return inflater.inflate(R.layout.fragment_faqs, null);
    }
}
