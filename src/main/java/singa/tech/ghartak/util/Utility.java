/*
 * Static helpers shared by the screens: dialogs, toasts and one loading spinner, fragment swaps
 * into fixed containers of two host activities, and image loading from a content Uri or a URL.
 * They also cover string checks, date lists for pickers, share and store-rating intents, and a
 * check of the API's info status. showLoader and hideLoader share the static dialog field. A
 * caller shows the loader before a request and hides it in each callback, as PickDropListFragment
 * does.
 */
package singa.tech.ghartak.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import singa.tech.ghartak.R;
import singa.tech.ghartak.activity.MainActivity;
import singa.tech.ghartak.activity.PickDropActivity;

public class Utility {

    /**
     * Holds only the most recent loader; each showLoader replaces the reference, so hideLoader
     * dismisses that one.
     */
    private static ProgressDialog dialog;
    static String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";


    public static void showDialog(String msg, Context context) {
        MyDialog.alertDialogShow(context, context.getString(R.string.app_name), msg);
    }

    /**
     * Opens the Uri read-only, decodes the whole image and closes the descriptor; the result is
     * null when the data cannot be decoded, and a failure to open throws.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }


    /**
     * ctx must be a MainActivity; the swap replaces the contents of main_framelayout, and commit
     * schedules it rather than running it at once.
     */
    public static void setFragment(Fragment fragment, Context ctx) {
        FragmentManager fm = ((MainActivity) ctx).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.main_framelayout, fragment).commit();
    }

    /**
     * The same swap for screens hosted by PickDropActivity, into fl_pickdrop_frame.
     */
    public static void setPickDropFragment(Fragment fragment, Context ctx) {
        FragmentManager fm = ((PickDropActivity) ctx).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_pickdrop_frame, fragment).commit();
    }

    /**
     * Treats null, the empty string and the literal text "null" as blank; a string of spaces has a
     * nonzero length and counts as filled.
     */
    public static boolean isNullOrBlank(String value) {
        if (value == null || value.equals(null) || value.equals("null") || value.equals(""))
            return true;
        return value.length() <= 0;
    }

    public static boolean checkAppInstall(String packageName, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed;
        try {
            // The lookup succeeds only for an installed package; NameNotFoundException means it is
            // not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Sends shareAppText for subject straight to one package; if no activity there handles it,
     * startActivity throws, so checkAppInstall belongs before this call.
     */
    public static void shareitApp(Context ctx, String packageName, String subject) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareAppText(subject));
        shareIntent.setType("text/plain");
        shareIntent.setPackage("");
        shareIntent.setPackage(packageName);
        ctx.startActivity(shareIntent);
    }

    /**
     * The placeholder shows at once, and the download and decode run on a new thread. The bitmap
     * is posted to the main looper because views may only change there. A failed read or
     * undecodable data keeps the placeholder.
     */
    public static void loadImage(Context ctx, ImageView imageView, String url, int placeHolder) {
        imageView.setImageResource(placeHolder);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null)
                    main.post(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static void toastView(String msg, Context ctx) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean emailCheck(String emailid) {
        // matches requires the whole string to fit the pattern, not just part of it.
        if (emailid.matches(emailPattern)) {
            return true;
        } else {
            return false;
        }
    }

    public static void showLoader(Context ctx) {
        dialog = new ProgressDialog(ctx);
        // The loader cannot be cancelled, so only hideLoader removes it.
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        dialog.show();
    }

    public static void hideLoader() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    //get Current Date
    public static String getCurrentDate() {
        // Formats as day, month and four-digit year separated by dashes, in the device time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = new Date();
        return formatter.format(date);
    }

    //get Date list
    public static ArrayList<String> getDateList() {
        // Returns six entries: a prompt, today, then the next four days. Calendar.add rolls across
        // month and year ends, so on the 30th of a 31-day month the entries after today are the
        // 31st and then the 1st, 2nd and 3rd of the next month.
        ArrayList<String> dateList = new ArrayList<>();
        dateList.add("Select Date");
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        dateList.add(formatter.format(c.getTime()));
        for (int i = 0; i < 4; i++) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            dateList.add(formatter.format(c.getTime()));
        }
        return dateList;
    }

    //get open/close type list
    public static ArrayList<String> getOpenCloseList() {
        // Index 0 is a prompt, so a real choice sits at index 1 or 2.
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Type");
        list.add("Open Time");
        list.add("Close Time");
        return list;
    }


    /**
     * Returns true only when info.status is 200. When show_toast is set, the server message is
     * toasted for any status. A missing info object or field yields false without a toast.
     */
    public static boolean setObjectResponse(JSONObject response, boolean show_toast, Context ctx) {
        boolean flag = false;
        try {
            JSONObject info = response.getJSONObject("info");
            int status = info.getInt("status");
            String message = info.getString("message");
            if (status == 200) {
                flag = true;
                if (show_toast) {
                    Utility.toastView(message, ctx);
                }
            } else {
                if (show_toast) {
                    Utility.toastView(message, ctx);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Opens a chooser with a fixed subject and body; any exception is swallowed, so a failure is
     * not reported.
     */
    public static void shareApp(Context ctx) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSubject = "Discount Bite";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            String shareBody = "\nDownlaod this application and get the discount by shop\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "singa.tech.ghartak" + "\n\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            ctx.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception ex) {
        }
    }

    /**
     * subject appears twice in the text, which ends with the store link for this package.
     */
    public static String shareAppText(String subject) {
        String shareBody = "";
        try {
            shareBody = subject + " is the best Store.\n" +
                    "Downlaod this application and get the discount by " + subject + "\n" +
                    "Thank You \n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "singa.tech.ghartak" + "\n\n";

        } catch (Exception ex) {
        }
        return shareBody;
    }

    public static void rating(Context ctx) {
        // Tries the store app's market scheme first and falls back to the web page of the same
        // listing when no app handles it.
        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
        }
    }
}
