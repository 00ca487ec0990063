/*
 * Shows the given text as a short Android toast, using the Context passed to the constructor.
 */
package selneren.likecloudmusic.utils.toasts;

import android.content.Context;
import android.widget.Toast;

public class AugustToast {
    private Context context;
    public AugustToast(Context context){
        this.context = context;
    }
    public void onAugustToast(String tips){
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }
}
