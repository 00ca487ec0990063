/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, binds ButterKnife
 * fields, and then calls initInjector followed by initViews, so both can use bound views.
 * Subscriptions added while a view lives are cleared with that view.
 */
package selneren.likecloudmusic.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    /**
     * Runs after the views are bound.
     */
    protected abstract void initInjector();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        initInjector();
        // Runs after initInjector, so it can use anything injection set, as LocalMusicFragment
        // does with its presenter.
        initViews();
        return view;
    }

    protected void addSubscribe(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    /**
     * Drops this view's subscriptions; the composite stays usable for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        compositeSubscription.clear();
        unbinder.unbind();
    }
}
