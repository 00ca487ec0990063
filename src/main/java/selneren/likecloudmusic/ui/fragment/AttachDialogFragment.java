/*
 * Base dialog fragment that keeps the attached context and gathers Rx subscriptions, unsubscribing
 * all of them in onDestroy.
 */
package selneren.likecloudmusic.ui.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AttachDialogFragment extends DialogFragment {
    /**
     * The context the fragment is attached to, set in onAttach.
     */
    protected Context mContext;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected void addSubscribe(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In RxJava 1, unsubscribe closes the composite, so any subscription added later is
        // unsubscribed at once.
        compositeSubscription.unsubscribe();
    }
}
