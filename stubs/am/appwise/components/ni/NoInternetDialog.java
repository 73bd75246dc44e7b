// Replacement for the NoInternetDialog library (am.appwise.components.ni), which no registry here
// serves: build() shows a plain dialog saying there is no internet connection when the device has
// none, and shows nothing when it is connected; onDestroy closes it.
package am.appwise.components.ni;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NoInternetDialog extends AlertDialog {

    private NoInternetDialog(Context context) {
        super(context);
        setTitle("No Internet");
        setMessage("There is no internet connection. Please check your connection and try again.");
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public NoInternetDialog build() {
            NoInternetDialog dialog = new NoInternetDialog(context);
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * Called when the screen that built the dialog goes away: the dialog closes.
     */
    public void onDestroy() {
        dismiss();
    }
}
