/*
 * Binder-style interface answering config-centre switch lookups; NetworkService receives one
 * through ISwitchHandlerSetter and installs it in SwitchConfigCenter.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers switch lookups of the network library.
 */
public interface ParcelableSwitchHandler extends IInterface {

    String getSwitch(String configKey, String key, String defaultValue) throws RemoteException;

    /**
     * Local (same-process) implementation base.
     */
    abstract class Stub extends Binder implements ParcelableSwitchHandler {
        private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableSwitchHandler";

        /**
         * Registers this object under DESCRIPTOR so a same-process queryLocalInterface call
         * returns it directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
