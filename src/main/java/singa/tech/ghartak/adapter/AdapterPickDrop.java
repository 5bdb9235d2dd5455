/*
 * Lists pickup or drop addresses as rows of the adp_pickdrop layout, each showing name, mobile,
 * address and landmark with a select button. Pressing select returns the chosen entry to the
 * hosting activity's caller and closes that activity. The result carries a "data" extra with the
 * address and landmark joined by a newline, and an "id" extra. MyHolder looks up its views once,
 * when it is created, and onBindViewHolder refills them for whichever position the holder is
 * reused for.
 */
package singa.tech.ghartak.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import singa.tech.ghartak.R;
import singa.tech.ghartak.model.PickDrop;
import singa.tech.ghartak.util.SessionManager;

public class AdapterPickDrop extends RecyclerView.Adapter<AdapterPickDrop.MyHolder> {
    SessionManager sessionManager;
    Context ctx;
    Activity activity;
    /**
     * The list is kept by reference, not copied, so getItemCount and binding always read its
     * current contents. Rows change on screen only after the adapter is notified.
     */
    List<PickDrop> data_list;

    public AdapterPickDrop(Context ctx, List<PickDrop> data_list, Activity activity) {
        this.ctx = ctx;
        this.data_list = data_list;
        this.activity = activity;
        sessionManager = new SessionManager(ctx);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params suited to the
        // RecyclerView without adding it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(ctx).inflate(R.layout.adp_pickdrop, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {
        // The entry is final so the click listener can capture it. Each bind replaces the
        // listener, so a recycled holder never returns an entry from an earlier position.
        final PickDrop pickDrop = data_list.get(position);
        myHolder.name_tv.setText(pickDrop.getName());
        myHolder.mobile_tv.setText(pickDrop.getMobile());
        myHolder.address_tv.setText(pickDrop.getAddress());
        myHolder.landmark_tv.setText(pickDrop.getLandmark());
        myHolder.select_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // For example, address "12 Main Rd" and landmark "Near park" give "12 Main
                // Rd\nNear park", which HomeFragment shows as two lines.
                intent.putExtra("data",pickDrop.getAddress()+"\n"+pickDrop.getLandmark());
                intent.putExtra("id",pickDrop.getId());
                // The result is set before finish so that the caller's onActivityResult receives
                // RESULT_OK together with these extras.
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();

            }
        });
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView name_tv, mobile_tv, address_tv, landmark_tv;
        Button select_bt;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            name_tv = itemView.findViewById(R.id.tv_adppickdrop_name);
            mobile_tv = itemView.findViewById(R.id.tv_adppickdrop_mobile);
            address_tv = itemView.findViewById(R.id.tv_adppickdrop_address);
            landmark_tv = itemView.findViewById(R.id.tv_adppickdrop_landmark);
            select_bt = itemView.findViewById(R.id.bt_adppickdrop_select);
        }
    }
}
