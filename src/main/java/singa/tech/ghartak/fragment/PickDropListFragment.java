/*
 * Shows the current user's saved pickup or drop addresses in a list, chosen by the type string
 * "pick" versus any other value. onCreateView inflates the layout and wires the add button. When a
 * connection is reported, it posts the user id to the matching endpoint through getList. The
 * response flows through setResponse into PickDrop objects and then into setAdapter, which either
 * fills the RecyclerView or shows the no-data text. ctx, type and sessionManager are set by the
 * two-argument constructor and again in onAttach, which runs before onCreateView. The add button
 * swaps this fragment for AddPickDropFragment with the same type.
 */
package singa.tech.ghartak.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singa.tech.ghartak.R;
import singa.tech.ghartak.adapter.AdapterPickDrop;
import singa.tech.ghartak.model.PickDrop;
import singa.tech.ghartak.util.ApiObject;
import singa.tech.ghartak.util.ConnectionDetector;
import singa.tech.ghartak.util.SessionManager;
import singa.tech.ghartak.util.Utility;
import singa.tech.ghartak.util.WebApi;

@SuppressLint("ValidFragment")
public class PickDropListFragment extends Fragment implements View.OnClickListener {
    /**
     * Host context, reassigned in onAttach and used for the loader, toasts, the adapter and
     * fragment swaps.
     */
    Context ctx;
    RecyclerView recyclerView;
    TextView nodata_tv;
    ImageView add_iv;
    /**
     * "pick" selects the pickup endpoint; any other value selects the drop endpoint.
     */
    String type;
    SessionManager sessionManager;

    /** The framework restores fragments through this, then onAttach gives back ctx and type. */
    public PickDropListFragment() {
    }

    /**
     * Copies type into the arguments bundle as well as the field, so onAttach can restore it after
     * the framework recreates the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public PickDropListFragment(Context ctx, String type) {
        this.ctx = ctx;
        this.type = type;
        sessionManager = new SessionManager(ctx);
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
        // Reading type back from the arguments is what keeps a recreated instance on the right
        // endpoint.
        type = getArguments().getString("type");
        sessionManager = new SessionManager(ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, null);
        initXml(view);
        // With no connection nothing is requested, so the list and the no-data text stay as they
        // were inflated.
        if (ConnectionDetector.isConnected()) {
            if (type.equals("pick")) {
                getList(WebApi.API_PICKUP, ApiObject.getList(sessionManager.getData(SessionManager.KEY_USER_ID)));
            } else {
                getList(WebApi.API_DROP, ApiObject.getList(sessionManager.getData(SessionManager.KEY_USER_ID)));
            }
        }

        return view;
    }

    private void initXml(View view) {
        recyclerView = view.findViewById(R.id.rv_layout_recycler);
        nodata_tv = view.findViewById(R.id.tv_layout_nodata);
        add_iv = view.findViewById(R.id.iv_layout_addnew);
        add_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_layout_addnew) {
            // Passes the same type on so the add screen matches this list; setPickDropFragment
            // casts ctx, so the host must be PickDropActivity.
            Utility.setPickDropFragment(new AddPickDropFragment(ctx, type), ctx);
        }
    }


    private void getList(String url, JSONObject apiObject) {
        // The loader is shown before posting and hidden in both callbacks, so a success and an
        // error both dismiss it.
        Utility.showLoader(ctx);
        AndroidNetworking.post(url)
                .addJSONObjectBody(apiObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utility.hideLoader();
                        setResponse(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utility.hideLoader();
                        // The error appears as its toString text in a long toast.
                        Utility.toastView(anError.toString(), ctx);
                    }
                });


    }


    private void setResponse(JSONObject response) {
        try {
            JSONObject info = response.getJSONObject("info");
            int status = info.getInt("status");
            String message = info.getString("message");
            // Only status 200 builds a list; any other status shows the server message and leaves
            // the view unchanged.
            if (status == 200) {
                ArrayList<PickDrop> listarray = new ArrayList<>();
                JSONArray data = response.getJSONArray("data");
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        // Every field is read with getString, so one item lacking a field throws
                        // JSONException; the catch below then drops the whole list and setAdapter
                        // is not called.
                        JSONObject jsonObject = data.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String mobile = jsonObject.getString("mobile");
                        String address = jsonObject.getString("address");
                        String landmark = jsonObject.getString("landmark");
                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");
                        String created_at = jsonObject.getString("created_at");
                        PickDrop pickDrop = new PickDrop(id, name, mobile, address, landmark, latitude, longitude, created_at);
                        listarray.add(pickDrop);
                    }
                }
                // An empty data array still reaches setAdapter, which then shows the no-data text.
                setAdapter(listarray);
            } else {
                Utility.toastView(message, ctx);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setAdapter(ArrayList<PickDrop> listarray) {
        if (listarray.size() > 0) {
            AdapterPickDrop adapter = new AdapterPickDrop(ctx, listarray, getActivity());
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            // An empty list hides the RecyclerView and shows the no-data text instead of attaching
            // an adapter.
            recyclerView.setVisibility(View.GONE);
            nodata_tv.setVisibility(View.VISIBLE);
        }
    }

}
