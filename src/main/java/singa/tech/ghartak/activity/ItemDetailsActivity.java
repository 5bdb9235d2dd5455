package singa.tech.ghartak.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import singa.tech.ghartak.R;
import singa.tech.ghartak.util.Constant;
import singa.tech.ghartak.util.Utility;
import singa.tech.ghartak.util.WebApi;

/**
 * Takes the item's name, description and an optional picture. The picture is uploaded at once,
 * and its id is returned as "img" beside "name" and "desc".
 */
public class ItemDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctx;
    EditText name_et, desc_et;
    ImageView item_iv;
    Button image_bt, done_bt;
    String imgid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        ctx = this;
        name_et = findViewById(R.id.et_item_name);
        desc_et = findViewById(R.id.et_item_desc);
        item_iv = findViewById(R.id.iv_item_image);
        image_bt = findViewById(R.id.bt_item_image);
        done_bt = findViewById(R.id.bt_item_done);
        image_bt.setOnClickListener(this);
        done_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_item_image:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constant.PICK_IMAGE_REQUEST);
                break;
            case R.id.bt_item_done:
                if (isValid()) {
                    setResult(RESULT_OK, new Intent().putExtra("name", name_et.getText().toString())
                            .putExtra("desc", desc_et.getText().toString()).putExtra("img", imgid));
                    finish();
                }
                break;
        }
    }

    private boolean isValid() {
        if (name_et.getText().toString().equals("")) {
            Utility.showDialog("Please enter Item Name", ctx);
            return false;
        }
        if (desc_et.getText().toString().equals("")) {
            Utility.showDialog("Please enter Item Description", ctx);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap = Utility.getBitmapFromUri(data.getData(), ctx);
                item_iv.setImageBitmap(bitmap);
                upload(bitmap);
            } catch (IOException e) {
                Utility.toastView(e.toString(), ctx);
            }
        }
    }

    private void upload(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("image", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.showLoader(ctx);
        AndroidNetworking.post(WebApi.API_UPLOAD_MEDIA).addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utility.hideLoader();
                        if (Utility.setObjectResponse(response, true, ctx))
                            imgid = response.optJSONObject("data").optString("id");
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utility.hideLoader();
                        Utility.toastView(anError.toString(), ctx);
                    }
                });
    }
}
