package anetwork.channel.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anetwork.channel.config.SwitchConfigCenter;

/**
 * The network library's service: binding it gives an ISwitchHandlerSetter that installs the
 * switch handler used by SwitchConfigCenter.
 */
public class NetworkService extends Service {

    private final ISwitchHandlerSetter.Stub binder = new ISwitchHandlerSetter.Stub() {
        @Override
        public void setSwitchHandler(ParcelableSwitchHandler handler) {
            SwitchConfigCenter.getInstance().setSwitchHandler(handler);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
