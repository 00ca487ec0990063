/*
 * Fixes the start-up order for every screen: layout, ButterKnife binding, the subclass's injector,
 * views and toolbar hooks, and then the optional GAIA handler hookup. Subscriptions passed to
 * addSubscribe are held together and cancelled in onDestroy.
 */
package selneren.likecloudmusic.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import selneren.likecloudmusic.bluetooth.liberary.GaiaLink;
import selneren.likecloudmusic.utils.RemindUtils;

public abstract class BaseActivity extends AppCompatActivity {
    private CompositeSubscription compositeSubscription;

    protected abstract int getLayoutId();

    protected abstract boolean hasToolbar();

    /**
     * The handler that gets the speaker's GAIA frames, used when initBluetoothSatus() is true.
     */
    protected abstract Handler getGaiaHandler();

    protected abstract boolean initBluetoothSatus();

    protected abstract void initInjector();

    protected abstract void initViews();

    protected abstract void customToolbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any subclass hook runs, so the hooks can use RemindUtils, and it holds the
        // application context rather than the activity.
        RemindUtils.context = getApplicationContext();
        setContentView(getLayoutId());
        // Must follow setContentView, because binding looks up views in the content just set.
        ButterKnife.bind(this);
        initInjector();
        initViews();
        customToolbar();
        if (initBluetoothSatus()) {
            // The GaiaLink singleton holds one handler, so the last activity created with true
            // replaces any earlier one.
            GaiaLink.getInstance().setReceiveHandler(getGaiaHandler());
        }
    }

    protected void addSubscribe(Subscription subscription) {
        // Created on first use; screens that never subscribe allocate nothing.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeSubscription != null) {
            // Stops event delivery to the destroyed activity. A CompositeSubscription that has
            // been unsubscribed also unsubscribes anything added to it later.
            compositeSubscription.unsubscribe();
        }
    }
}
