// Stand-in for the obfuscated name of the support library's dialog class (android.support.v7.app):
// used by the app only as the type of a progress dialog.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;

public class d extends Dialog {
    public d(Context context) {
        super(context);
    }
}
