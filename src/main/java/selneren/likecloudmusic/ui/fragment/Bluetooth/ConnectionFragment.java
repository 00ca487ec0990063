/*
 * Lists nearby Bluetooth devices whose names match a string array and hands the user's pick to the
 * host activity, which must implement IConnectionFragmentListener. A search starts in
 * startBluetoothScna: DiscoveryStarted adds matching bonded devices, then a runtime-permission
 * check leads to searchble, whose BLE scan callback adds further matches. Every match goes into
 * DeviceList (the devices) and scaneListdevice (name to drawable id), and both are pushed to
 * DeviceListAdapter. A delayed Runnable on handle closes the progress dialog and offers Bluetooth
 * settings when nothing is bonded. When the user picks a row, the name decides between the classic
 * route (the device must already be bonded) and the BLE route, and DeviceScaneHandler then calls
 * the host's connect or connectble.
 */
package selneren.likecloudmusic.ui.fragment.Bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;

import java.util.LinkedHashSet;
import java.util.Set;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.implementations.BroadcastReceiverExtended;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DeviceListAdapter;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;
import selneren.likecloudmusic.utils.RemindUtils;
import selneren.likecloudmusic.utils.toasts.AugustToast;
import selneren.likecloudmusic.view.CustomProgress;

/**
 * Receives row selections from DeviceListAdapter and adapter on/off events from
 * BroadcastReceiverExtended; onClick does nothing.
 */
public class ConnectionFragment extends Fragment implements
        DeviceListAdapter.IListAdapterListener, View.OnClickListener, BroadcastReceiverExtended.BroadcastReceiverListener{
    private static final String TAG = "ConnectionFragment";
    /**
     * Static, so it outlives any one fragment; releaseDevice is the shown way to clear it.
     */
    public static IBluzDevice iBluzDevice;
    private static ConnectionFragment connectionFragment = null;
    BluetoothAdapter adapter;
    public static final int REQUEST_INFO_XML = 1;
    public static BluzManager mBluzManager;
    private static int btConnectionStateChanged = 0;
    /**
     * Index 0 is matched against bonded device names, index 1 exactly and index 3 as a substring
     * in the BLE scan callback.
     */
    public String[] infoDeviceName;
    /**
     * Bonded set captured by DiscoveryStarted; onDeviceItemSelected reads it, so a search must
     * have run before a row can be chosen.
     */
    public Set<BluetoothDevice> mBtDevice;
    AugustToast at;
    RecyclerView recyclerView;
    BluetoothManager manager;
    /**
     * Address of the last bonded device whose name equals infoDeviceName[0].
     */
    String btAddressDevice = null;
    private Menu menu;
    private Resources res = null;
    /**
     * Set true when the adapter is turned off and false when it is turned on.
     */
    private boolean BT_EXTRA_STATE;
    private BluetoothAdapter mBtAdapter;
    private DeviceListAdapter mDevicesListAdapter;
    private IConnectionFragmentListener mActivityListener;
    /**
     * Keyed by device name, so two devices with the same name share one image entry.
     */
    private ArrayMap<String, Integer> scaneListdevice = new ArrayMap<>();
    /**
     * Parallel to infoDeviceName by index; filled by getLayoutinit or handler message 1.
     */
    private int[] infoDeviceImg = null;
    /**
     * A set in insertion order, so repeated scan hits for an equal device do not add a second row.
     */
    private Set<BluetoothDevice> DeviceList = new LinkedHashSet<>();
    private Handler handlerSendMianView;
    private BluetoothDevice btBondedDevices;
    /**
     * Result of the bonded check in onDeviceItemSelected, read later by handler message 3.
     */
    private boolean isBTBondedDevices = false;
    private BroadcastReceiver mBroadcastReceiver;
    private DeviceScaneHandler deviceScaneHandler = new DeviceScaneHandler();
    public void registerHandle(Handler h) {
        handlerSendMianView = h;
    }
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ConnectionFragment getInstance() {
        if (connectionFragment == null) {
            synchronized (ConnectionFragment.class) {
                connectionFragment = new ConnectionFragment();
            }
        } return connectionFragment;
    }
    /**
     * Empties the device rows and resets the selection image, but keeps the name-to-image map.
     */
    @Override
    public void onBluetoothDisabled() {
        BT_EXTRA_STATE = true;
        at.onAugustToast(getResources().getString(R.string.bt_closed));
        DeviceList.clear();
        mDevicesListAdapter.upImageViewSelectUI();
        mDevicesListAdapter.setListDevices(DeviceList, scaneListdevice);
    }
    /**
     * Only records the state and shows a toast; it does not start a new search.
     */
    @Override
    public void onBluetoothEnabled() {
        BT_EXTRA_STATE = false;
        at.onAugustToast(getResources().getString(R.string.bt_on));
    }
    /**
     * Cancels the pending run so the no-device dialog cannot appear during a connection. The
     * chosen device comes from the adapter's selection; position is only logged.
     */
    @Override
    public void onDeviceItemSelected(int position) {
        CustomProgress.show(getActivity(), getString(R.string.connecting), true, null);
        handle.removeCallbacks(run);
        Log.e(TAG, "149" + "=====================================" + position + "==========" + mDevicesListAdapter.getSelectedItem());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Names matching the ep650 string, "MR230" or "EP765" take the classic route; any other
        // name is treated as BLE.
        if (mDevicesListAdapter.getSelectedItem().getName().equals(getResources().getString(R.string.device_ep650)) || mDevicesListAdapter.getSelectedItem().getName().equals("MR230") || mDevicesListAdapter.getSelectedItem().getName().equals("EP765")) {
            //经典蓝牙设别
            isBTBondedDevices = false;
            // Example: a selected "MR230" whose address is in the bonded set sets the flag to
            // true, so message 3 calls connect instead of opening settings.
            if (mBtDevice.size() > 0) {
                for (BluetoothDevice bondeddevice : mBtDevice) {
                    if (bondeddevice.getAddress().equals(mDevicesListAdapter.getSelectedItem().getAddress())) {
                        isBTBondedDevices = true;
                        break;
                    }
                }
            }
            // Sent through the handler, so the connect or settings step runs on a later pass of
            // the message loop.
            deviceScaneHandler.obtainMessage(3).sendToTarget();
        } else {
            //ble设备
            deviceScaneHandler.obtainMessage(4).sendToTarget();
        }
    }
    /**
     * Only the first result is checked: BLUETOOTH_SCAN on Android 12 and later, coarse location
     * before that.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_INFO_XML:
                // An interrupted request gives no results and counts as cancelled.
                if (grantResults.length == 0) break;
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
                    builder.setTitle("Functionality limited");
                    builder.setMessage(getString(R.string.locationpermision));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    builder.show();
                }else
                {
                    // Once permission is granted, opens location settings and also starts the scan
                    // and the 5 s timer at the same time.
                    Intent locationIntent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(locationIntent, REQUEST_INFO_XML);
                    searchble();
                    shownodevices();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has no message handling and is only used to time run and the scan's stop.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Closes the progress dialog. If the adapter has no bonded devices at all, it offers Bluetooth
     * settings. The check counts bonded devices, not scan results. startBluetoothScna posts this
     * after 4 s and shownodevices posts it after 5 s; removeCallbacks(run) drops every pending
     * post of it.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                // A failure while dismissing the dialog is printed and ignored, so the bonded
                // check below still runs.
                CustomProgress.notshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (mBtAdapter.getBondedDevices().size() == 0) {
                remain();
            }
        }
    };

    /**
     * Set by the first matching scan result and never cleared here, so later callbacks keep
     * refreshing the list.
     */
    boolean isblehasdevices = false;
    /**
     * Nameless devices are ignored. Example: if infoDeviceName[3] were "X", a device named "X-01"
     * would match and get infoDeviceImg[3]. With update=true, updateListDevices only republishes
     * the collections.
     */
    BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            if (name != null) {
                if (name.equals(infoDeviceName[1])) {
                    isblehasdevices = true;
                    scaneListdevice.put(name, infoDeviceImg[1]);
                    DeviceList.add(device);
                } else if (name.contains(infoDeviceName[3])) {
                    isblehasdevices = true;
                    scaneListdevice.put(name, infoDeviceImg[3]);
                    DeviceList.add(device);
                }
            }
            if (isblehasdevices)
                updateListDevices(device, true);
        }

    };

    /**
     * Lets remain show its dialog at most once per fragment instance.
     */
    private boolean bol = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached; the container adds it.
        View  view = inflater.inflate(R.layout.fragment_connection, container, false);
        Log.e(TAG, "197" + "+======================================onCreateView");
        init(view);
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * mBtAdapter and adapter are both taken from the same BLUETOOTH_SERVICE.
     */
    private void init(View view) {
        res = getResources();
        infoDeviceName = res.getStringArray(R.array.array_device_name);
        mBtAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Throws ClassCastException if the host activity does not implement
        // IConnectionFragmentListener.
        mActivityListener = (IConnectionFragmentListener)getActivity();
        mBroadcastReceiver = new BroadcastReceiverExtended(this);
        at = new AugustToast(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);//限定list每个item高度固定
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mDevicesListAdapter = new DeviceListAdapter(this);
        recyclerView.setAdapter(mDevicesListAdapter);

        manager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
    }

    /**
     * Clears the listener first, then releases, then drops the static reference. Any exception is
     * printed and swallowed, which can leave iBluzDevice non-null.
     */
    public static void releaseDevice() {
        try {
            if (iBluzDevice != null) {
                iBluzDevice.setOnConnectionListener(null);
                iBluzDevice.release();
                iBluzDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 6 there are no runtime permissions, so the scan starts at once.
     */
    private void getLocationPermision() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            showpermision();
        }else{
            searchble();
            shownodevices();
        }
    }

    /**
     * Switches an already visible dialog to the searching text. The timer is posted in any case.
     */
    private void shownodevices() {
        if (CustomProgress.isShow()) {
            CustomProgress.show(getActivity(), getString(R.string.searching), true, null);
        }
        handle.postDelayed(run, 5000);
    }

    /**
     * On Android 12 and later it requests scan, connect and advertise together when scan is
     * missing; on 6 through 11 it requests coarse location. Either request is answered in
     * onRequestPermissionsResult.
     */
    private void showpermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_ADVERTISE},
                        REQUEST_INFO_XML);
            } else {
                searchble();
                shownodevices();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_INFO_XML);
            } else {
                searchble();
                shownodevices();
            }
        }
    }

    /**
     * The stop is posted before the scan starts, so each scan runs for about 3 s, or until the
     * fragment is destroyed.
     */
    private void searchble() {
        // Without BLE support the host activity is closed, not just this fragment.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            RemindUtils.showToast(getString(R.string.notsupport));
            getActivity().finish();
            return;
        }
        // The stop sits on handle, so onDestroy's removeCallbacksAndMessages(null) would drop it;
        // that is why onDestroy also stops the scan itself.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                adapter.stopLeScan(callback);
            }
        }, 3000);
        adapter.startLeScan(callback);
    }

    /**
     * BroadcastReceiverExtended reports adapter on and off changes back through onBluetoothEnabled
     * and onBluetoothDisabled while the fragment is resumed.
     */
    public void onResume() {
        super.onResume();
        IntentFilter mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onPause, so registrations stay paired across resume
        // cycles.
        getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Order: progress dialog, a 4 s run, bonded devices, then the permission check and BLE scan,
     * which post a second run at 5 s. Both runs fire, but remain shows its dialog at most once.
     */
    public void startBluetoothScna() {
        CustomProgress.show(getActivity(), getString(R.string.searching), true, null);
        handle.postDelayed(run, 4000);
        DiscoveryStarted();
        getLocationPermision();
    }

    /**
     * Resets the selection image and clears both collections, but does not stop the BLE scan. The
     * adapter keeps its last list until setListDevices is called again.
     */
    public void stopDiscovery() {
        mDevicesListAdapter.upImageViewSelectUI();
        if (DeviceList.size() > 0) {
            DeviceList.clear();
            scaneListdevice.clear();
        }
    }

    /**
     * Loads the image ids after onCreateView, before any search can read infoDeviceImg.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLayoutinit();
    }
    /**
     * Implemented by the host. connect receives bonded classic devices; connectble receives all
     * others.
     */
    public interface IConnectionFragmentListener
    {
        void start();
        void connect(BluetoothDevice device);
        void connectble(BluetoothDevice device);
    }
    public void onDetach(){
        super.onDetach();
        // Dropped so the fragment holds no reference to the detached activity.
        mActivityListener = null;
    }

    private boolean validate() {
        return mDevicesListAdapter.hasSelection();
    }
    /**
     * What codes: 1 reloads names and images as getLayoutinit does; 2 adds the BluetoothDevice in
     * obj by bonded-name rules; 3 runs the classic connect or opens settings; 4 runs the BLE
     * connect.
     */
    private class DeviceScaneHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    res = getResources();
                    infoDeviceName = res.getStringArray(R.array.array_device_name);
                    TypedArray imgRes = getResources().obtainTypedArray(R.array.array_device_img);
                    int imgCount = imgRes.length();
                    infoDeviceImg= new int[imgCount];
                    for(int i=0;i<imgCount;i++) {
                        infoDeviceImg[i] = imgRes.getResourceId(i, 0);
                    }
                    imgRes.recycle();
                    break;
                case 2:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    Log.i("sss", "shuang11111");
                    updateListDevices(device, false);
                    break;
                case 3:
                    Log.e(TAG, "209" + "===============================" + isBTBondedDevices);
                    // An unbonded classic device has to be paired first, so the system Bluetooth
                    // settings are opened instead.
                    if (!isBTBondedDevices) {
                        RemindUtils.showToast(getResources().getString(R.string.bt_setting_window));
                        Intent iconfig = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        iconfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(iconfig);
                    } else {
                       Log.e(TAG, "218" + "===============================" + isBTBondedDevices);
                        mActivityListener.connect(mDevicesListAdapter.getSelectedItem());
                    }
                    break;
                case 4:
                    mActivityListener.connectble(mDevicesListAdapter.getSelectedItem());
                    break;
            }
        }
    }

    /**
     * Turns the image typed array into resource ids, index-aligned with the name array; recycle
     * releases the TypedArray.
     */
    private void getLayoutinit() {
        res = getResources();
        infoDeviceName = res.getStringArray(R.array.array_device_name);
        TypedArray imgRes = getResources().obtainTypedArray(R.array.array_device_img);
        int imgCount = imgRes.length();
        infoDeviceImg= new int[imgCount];
        for(int i=0;i<imgCount;i++){
            // An entry that is not a resource reference yields 0.
            infoDeviceImg[i] = imgRes.getResourceId(i, 0);
        }
        imgRes.recycle();
    }

    /**
     * Clears the rows and shows the empty list before the bonded set is read. On Android 12 and
     * later without BLUETOOTH_CONNECT it stops there, and mBtDevice keeps its earlier value.
     */
    void DiscoveryStarted()
    {
        DeviceList.clear();
        mDevicesListAdapter.notifyDataSetChanged();
        mDevicesListAdapter.setListDevices(DeviceList, scaneListdevice);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        mBtDevice = mBtAdapter.getBondedDevices();
        for (BluetoothDevice bt : mBtDevice) {
            updateListDevices(bt, false);
        }

        if(setconnect(mBtDevice))
        {
            mBtDevice.size();
        }
    }

    /**
     * True when any bonded device is named infoDeviceName[0] or "MR230"; false if none is, or if
     * the connect permission is missing on Android 12 and later.
     */
    private boolean setconnect(Set<BluetoothDevice> device) {
        boolean isconnect = false;
        for (BluetoothDevice bt : device) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            if (infoDeviceName[0].equals(bt.getName()) || "MR230".equals(bt.getName())) {
                isconnect = true;
                break;
            }

        }
        return isconnect;
    }

    /**
     * Synchronized on the fragment. With update=false, bonded-style name rules decide what is
     * added. With update=true, it only republishes the current collections. The adapter receives
     * the full set either way.
     */
    private synchronized void updateListDevices(BluetoothDevice device, boolean update) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        String name = device.getName();
        String address = device.getAddress();
        if (!update) {
            // The index is not used in the tests, so each pass repeats the same check; the set and
            // map absorb the repeats.
            for (int i = 0; i < infoDeviceName.length; i++) {

                if (infoDeviceName[0].equals(name)) {
                    btAddressDevice = address;
                    scaneListdevice.put(name, infoDeviceImg[0]);
                    DeviceList.add(device);
                } else if ("MR230".equals(name)) {
                    // Example: a bonded "MR230" maps to R.drawable.mr230 and is added once.
                    scaneListdevice.put(name, R.drawable.mr230);
                    DeviceList.add(device);
                } else if ("EP765".equals(name)) {
                    scaneListdevice.put(name, R.mipmap.ep765);
                    DeviceList.add(device);
                }
            }
        }
        mDevicesListAdapter.setListDevices(DeviceList, scaneListdevice);
    }

    /**
     * Not cancelable; the positive button opens system Bluetooth settings and the negative one
     * only closes the dialog.
     */
    private void remain() {
        if (bol) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.notify));
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.notifyremain));
            builder.setPositiveButton(getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent iconfig = new Intent(
                                    Settings.ACTION_BLUETOOTH_SETTINGS);
                            iconfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(iconfig);
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancle), null);
            builder.create().show();
            bol = false;
        }

    }

    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Destroying this fragment stops a running search and also finishes the host activity.
     */
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post on handle, including run and the scheduled scan stop.
        handle.removeCallbacksAndMessages(null);
        adapter.stopLeScan(callback);
        DeviceList.clear();
        scaneListdevice.clear();
        // Closes the host activity together with the fragment.
        getActivity().finish();
    }
}
