package singa.tech.ghartak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static singa.tech.ghartak.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import singa.tech.ghartak.activity.LoginActivity;
import singa.tech.ghartak.util.MyDialog;
import singa.tech.ghartak.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void spannableDialogShowsTitleAndColouredRange() {
        MyDialog.dialogwithSpannableShow(activity, "Charge", "Total: Rs 120", 7, 13);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Charge", shadowOf(dialog).getTitle().toString());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        assertEquals("Total: Rs 120", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(7, text.getSpanStart(spans[0]));
        assertEquals(13, text.getSpanEnd(spans[0]));
    }

    @Test
    public void loadImageShowsPlaceholderThenPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/item.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ImageView imageView = new ImageView(activity);
            Utility.loadImage(activity, imageView, "http://127.0.0.1:" + server.getAddress().getPort() + "/item.png", R.drawable.ic_add);
            assertEquals(R.drawable.ic_add, shadowOf(imageView.getDrawable()).getCreatedFromResId());
            waitFor(() -> imageView.getDrawable() instanceof BitmapDrawable);
            assertEquals(6, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }
}
