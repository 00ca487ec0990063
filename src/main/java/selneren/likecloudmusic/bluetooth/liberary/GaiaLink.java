/*
 * Keeps one RFCOMM connection to a speaker and exchanges GAIA frames over it. connect opens the
 * socket on a new thread and publishes its output stream in a shared volatile field. It then tells
 * the ConnectionListener on the main thread and loops reading frames, handing each command and
 * payload to the receive handler as a Message. sendCommand builds frames and writes them on the
 * caller's thread to whatever stream is current. It does nothing until a connection is up, and a
 * read or write error clears the stream. The listener must be set before connect so that the
 * posted callback finds it.
 */
package selneren.likecloudmusic.bluetooth.liberary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import selneren.likecloudmusic.utils.Consts;
import selneren.likecloudmusic.utils.Utils;

/**
 * GAIA over an RFCOMM (SPP) link to a classic speaker. Frames: 0xFF, version 0x01, flags 0x00,
 * payload length, vendor id and command id (two bytes each, most significant first), payload.
 */
public class GaiaLink {
    /**
     * The standard Serial Port Profile service UUID, which the RFCOMM socket is opened against.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static GaiaLink gaiaLink;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because the reader thread sets and clears it while sendCommand reads it from other
     * threads; null means there is no link.
     */
    private volatile OutputStream mOutput;
    /**
     * Read once per frame on the reader thread, so a new handler takes effect from the next frame.
     */
    private Handler mReceiveHandler;
    private ConnectionListener mConnectionListener;

    public interface ConnectionListener {
        void onConnected(BluetoothDevice device);
    }

    public static synchronized GaiaLink getInstance() {
        if (gaiaLink == null) {
            gaiaLink = new GaiaLink();
        }
        return gaiaLink;
    }

    public void setReceiveHandler(Handler handler) {
        mReceiveHandler = handler;
    }

    public void setConnectionListener(ConnectionListener l) {
        mConnectionListener = l;
    }

    /**
     * Connects and then reads the speaker's frames on a background thread until the link drops.
     */
    public void connect(final BluetoothDevice device) {
        // Each call starts its own thread, because socket.connect and the reads block and must
        // stay off the main thread.
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    mOutput = socket.getOutputStream();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnectionListener != null)
                                mConnectionListener.onConnected(device);
                        }
                    });
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    // The loop ends only when a read throws, which includes the EOFException
                    // raised when the speaker closes the link.
                    while (true) {
                        // Bytes are skipped until a 0xFF start byte appears, so the reader finds
                        // the next frame again after stray or partial data.
                        if (in.readUnsignedByte() != 0xFF)
                            continue;
                        in.readUnsignedShort(); // version, flags
                        // The length is one unsigned byte (0-255) at offset 3. It is read before
                        // the vendor and command fields, but the payload itself is read after
                        // them.
                        byte[] payload = new byte[in.readUnsignedByte()];
                        in.readUnsignedShort(); // vendor
                        int command = in.readUnsignedShort();
                        in.readFully(payload);
                        // Copied to a local so that a concurrent setReceiveHandler cannot change
                        // it between the null check and the send.
                        Handler handler = mReceiveHandler;
                        // what is the command with its top bit cleared, so 0x8214 and 0x0214 both
                        // arrive as 532. obj is the payload without its first byte; an empty
                        // payload stays empty.
                        if (handler != null)
                            // The first payload byte is the status.
                            handler.obtainMessage(command & 0x7FFF,
                                    Arrays.copyOfRange(payload, Math.min(1, payload.length), payload.length)).sendToTarget();
                    }
                } catch (IOException e) {
                    // A dropped link leaves no speaker connected.
                    if (mOutput != null)
                        mMainHandler.post(() -> Consts.CONNECT_DEVICE = "");
                    // Cleared on every exit, including a connect that failed before the stream was
                    // ever set; the name is cleared only if a stream had been set.
                    mOutput = null;
                    try {
                        if (socket != null)
                            socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }.start();
    }

    /**
     * Writes one frame; dropped while there is no connection.
     */
    public void sendCommand(int vendor, int command, byte... payload) {
        OutputStream out = mOutput;
        if (out == null)
            return;
        // Eight header bytes followed by the payload. frame[2], the flags, stays 0 from array
        // initialisation. For example, a one-byte payload gives a nine-byte frame with frame[3] =
        // 1.
        byte[] frame = new byte[8 + payload.length];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x01;
        // The cast keeps the low 8 bits, so the field holds payload.length mod 256.
        frame[3] = (byte) payload.length;
        Utils.putField(vendor, frame, 4, 2, false);
        Utils.putField(command, frame, 6, 2, false);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        try {
            out.write(frame);
        } catch (IOException e) {
            // Dropping the stream makes later sends return at once; the reader thread closes the
            // socket when its own read fails.
            mOutput = null;
        }
    }

    public void sendCommand(int vendor, int command, boolean value) {
        // Sends a one-byte payload: 1 for true, 0 for false.
        sendCommand(vendor, command, new byte[]{(byte) (value ? 1 : 0)});
    }

    public void sendCommand(int vendor, int command, int... payload) {
        byte[] bytes = new byte[payload.length];
        // Each cast keeps only the low byte, so 200 becomes 0xC8 and 256 becomes 0.
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        sendCommand(vendor, command, bytes);
    }
}
