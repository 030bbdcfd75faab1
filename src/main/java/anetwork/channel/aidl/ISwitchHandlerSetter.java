/*
 * Binder-style interface through which NetworkService receives a ParcelableSwitchHandler and
 * passes it to SwitchConfigCenter. Its Stub serves in-process callers by attaching itself under
 * DESCRIPTOR.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Installs the switch handler in the network service.
 */
public interface ISwitchHandlerSetter extends IInterface {

    void setSwitchHandler(ParcelableSwitchHandler handler) throws RemoteException;

    /**
     * Local (same-process) implementation base.
     */
    abstract class Stub extends Binder implements ISwitchHandlerSetter {
        private static final String DESCRIPTOR = "anetwork.channel.aidl.ISwitchHandlerSetter";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object only when obj was attached in this process under DESCRIPTOR. A proxy
         * for another process gives null, and so does a null obj.
         */
        public static ISwitchHandlerSetter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISwitchHandlerSetter ? (ISwitchHandlerSetter) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
