/*
 * Hosts a ViewPager of fragments and connects speakers. connect opens a classic speaker over
 * GaiaLink. connectble opens a BLE speaker through the ibluz library, and once its manager is
 * ready swaps the EQ page and adds the alarm page. Speaker reports come back as RxBus events, from
 * GAIA frames in getGaiaHandler and from the BLE manager's global listener, which also opens the
 * SD card, AUX or FM screens. The bound PlayService, the BLE manager, volume and play progress are
 * kept in public static fields.
 */
package selneren.likecloudmusic.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.bluetooth.liberary.GaiaLink;
import selneren.likecloudmusic.event.AuxMusicFmEvent;
import selneren.likecloudmusic.event.EQEvent;
import selneren.likecloudmusic.event.EQKaiguan;
import selneren.likecloudmusic.event.EQModle;
import selneren.likecloudmusic.event.LedEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.ThreeDEvent;
import selneren.likecloudmusic.event.VolEvent;
import selneren.likecloudmusic.player.PlayService;
import selneren.likecloudmusic.ui.fragment.Bluetooth.ConnectionFragment;
import selneren.likecloudmusic.ui.fragment.LocalMusic.LocalMusicFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.ui.fragment.Music.EQFragment;
import selneren.likecloudmusic.ui.fragment.Music.MB315EQFragment;
import selneren.likecloudmusic.ui.fragment.Music.NestedSrocllviewMode;
import selneren.likecloudmusic.utils.Consts;
import selneren.likecloudmusic.view.CustomProgress;

/**
 * The start screen: speakers, local music, the EQ page and, while a BLE speaker is connected, its
 * alarms.
 */
public class MainActivity extends BaseActivity implements ConnectionFragment.IConnectionFragmentListener {

    /**
     * Set when a BLE manager is created and cleared on disconnect; mirrored in
     * ConnectionFragment.mBluzManager.
     */
    public static BluzManager mBluzManager;
    /**
     * Null until onServiceConnected and again after onDestroy.
     */
    public static PlayService mPlayService;
    /** Percent of the current local song played, taken whenever this screen is left. */
    public static int play_progress;
    /** Speaker volume 0-31. */
    public static int volnum;
    public static NestedSrocllviewMode nestedScrollView;

    private ViewPager viewPager;
    /**
     * A single instance, so the local music page survives the rebuilds done by setPages.
     */
    private final LocalMusicFragment localMusicFragment = new LocalMusicFragment();
    private final List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayService = ((PlayService.PlayBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPlayService = null;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Turns the speaker's GAIA frames into the events EQFragment follows; the value is the
     * payload's first byte.
     */
    @Override
    protected Handler getGaiaHandler() {
        // Runs on the main looper, so the events are posted from the UI thread. msg.what is the
        // GAIA command with its top bit cleared, and msg.obj is the payload without its status
        // byte.
        return new Handler(Looper.getMainLooper(), msg -> {
            byte[] data = (byte[]) msg.obj;
            // An empty payload has no value byte and is ignored, as are commands not listed below.
            if (data.length == 0) return true;
            boolean on = data[0] != 0;
            switch (msg.what) {
                case 544:
                    EQKaiguan kaiguan = new EQKaiguan();
                    kaiguan.setEqkaiguan(on);
                    RxBus.getInstance().post(kaiguan);
                    break;
                case 532:
                    EQModle modle = new EQModle();
                    // The mask gives an unsigned 0-255 value, so byte -1 becomes 255.
                    modle.setModle(data[0] & 0xFF);
                    RxBus.getInstance().post(modle);
                    break;
                case 534:
                    ThreeDEvent threeD = new ThreeDEvent();
                    threeD.setIsthreed(on);
                    RxBus.getInstance().post(threeD);
                    break;
                case 519:
                    LedEvent led = new LedEvent();
                    led.setIsled(on);
                    RxBus.getInstance().post(led);
                    break;
            }
            return true;
        });
    }

    @Override
    protected boolean initBluetoothSatus() {
        return true;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        // Binding is asynchronous: mPlayService stays null until onServiceConnected, which is why
        // onPause checks it.
        bindService(new Intent(this, PlayService.class), mConnection, BIND_AUTO_CREATE);
        titles = new String[]{getString(R.string.tab_speaker), getString(R.string.tab_music),
                getString(R.string.tab_eq), getString(R.string.clockname)};
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // The pager moves into a NestedSrocllviewMode made here; the seek bars and knobs ask it
        // not to intercept their drags.
        LinearLayout root = (LinearLayout) viewPager.getParent();
        // A view can have only one parent, so it must be removed before it is added to the new
        // container.
        root.removeView(viewPager);
        nestedScrollView = new NestedSrocllviewMode(this);
        nestedScrollView.setFillViewport(true);
        nestedScrollView.addView(viewPager);
        root.addView(nestedScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Ids per fragment, so the EQ page can change from EQFragment to MB315EQFragment.
            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags fragments by item id. Using each fragment's hashCode
                // gives a swapped EQ fragment a new tag instead of reusing the old fragment at
                // position 2.
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                int position = fragments.indexOf(object);
                // POSITION_NONE makes the pager drop a fragment that is no longer in the list; the
                // others keep their index.
                return position < 0 ? POSITION_NONE : position;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Must follow setAdapter, because setPages calls getAdapter().notifyDataSetChanged().
        setPages(false);
        // Any EQEvent moves to the EQ page at index 2; the subscription is released in
        // BaseActivity.onDestroy.
        addSubscribe(RxBus.getInstance().toObservable(EQEvent.class)
                .subscribe(eqEvent -> viewPager.setCurrentItem(2)));
        // Searches once the pages are laid out.
        viewPager.post(this::start);
    }

    /**
     * The classic pages, or with a BLE speaker its EQ page and the alarms.
     */
    private void setPages(boolean ble) {
        fragments.clear();
        fragments.add(ConnectionFragment.getInstance());
        fragments.add(localMusicFragment);
        // Index 2 holds one EQ fragment or the other. The alarm page exists only with BLE, giving
        // four pages instead of three.
        fragments.add(ble ? MB315EQFragment.getInstance() : EQFragment.getInstance());
        if (ble) fragments.add(ClockFragment.getInstance());
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void customToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.searching).setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item starts a search; the item is not checked.
        start();
        return true;
    }

    @Override
    public void start() {
        ConnectionFragment.getInstance().startBluetoothScna();
    }

    @Override
    public void connect(BluetoothDevice device) {
        // The listener is set before connect because GaiaLink posts onConnected from its reader
        // thread to the main thread. The stored name is cleared by GaiaLink when the link drops.
        GaiaLink.getInstance().setConnectionListener(connected -> {
            Consts.CONNECT_DEVICE = connected.getName();
            CustomProgress.notshow();
        });
        GaiaLink.getInstance().connect(device);
    }

    @Override
    public void connectble(BluetoothDevice device) {
        // A new device object on each call, replacing the static one in ConnectionFragment.
        ConnectionFragment.iBluzDevice = BluzDeviceFactory.getDevice(this);
        ConnectionFragment.iBluzDevice.setOnConnectionListener(new IBluzDevice.OnConnectionListener() {
            @Override
            public void onConnected(final BluetoothDevice connected) {
                // The page switch and the globalListener registration wait for this callback, so
                // the BLE pages appear only once the manager calls back.
                mBluzManager = new BluzManager(MainActivity.this, ConnectionFragment.iBluzDevice, () -> {
                    Consts.CONNECT_DEVICE = connected.getName();
                    mBluzManager.setOnGlobalUIChangedListener(globalListener);
                    setPages(true);
                    CustomProgress.notshow();
                });
                // Stored right after construction, before the ready callback may run.
                ConnectionFragment.mBluzManager = mBluzManager;
            }

            @Override
            public void onDisconnected(BluetoothDevice disconnected) {
                // Undoes the BLE connection: empty name, classic pages, and both manager
                // references cleared.
                Consts.CONNECT_DEVICE = "";
                setPages(false);
                mBluzManager = null;
                ConnectionFragment.mBluzManager = null;
            }
        });
        ConnectionFragment.iBluzDevice.connect(device);
    }

    private final BluzManagerData.OnGlobalUIChangedListener globalListener = new BluzManagerData.OnGlobalUIChangedListener() {
        @Override
        public void onModeChanged(int mode) {
            // Every mode is posted, but only 1 (SD card), 3 (AUX) and 4 (FM) open a screen; 0 and
            // 8 are only posted.
            RxBus.getInstance().post(new AuxMusicFmEvent(mode));
            if (mode == 1) {
                startActivity(new Intent(MainActivity.this, SdCardActivity.class));
            } else if (mode == 3) {
                startActivity(new Intent(MainActivity.this, AuxActivity.class));
            } else if (mode == 4) {
                startActivity(new Intent(MainActivity.this, FmActivity.class));
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Also stored statically, so screens opened later can read the current volume without
            // waiting for an event.
            volnum = volume;
            VolEvent volEvent = new VolEvent();
            volEvent.setVolnum(volume);
            RxBus.getInstance().post(volEvent);
        }

        @Override
        public void onCardChanged(boolean inserted) {
            // Stores 1 when a card is inserted and 0 when it is removed.
            LocalMusicFragment.sdisinserd = inserted ? 1 : 0;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayService != null) {
            // The cast truncates: 0.257 becomes 25.
            play_progress = (int) (mPlayService.getProgressPercent() * 100);
        }
    }

    @Override
    protected void onDestroy() {
        // The speaker device is released before the service is unbound.
        ConnectionFragment.releaseDevice();
        unbindService(mConnection);
        // onServiceDisconnected is not called on unbindService, so the static reference is cleared
        // here.
        mPlayService = null;
        super.onDestroy();
    }
}
