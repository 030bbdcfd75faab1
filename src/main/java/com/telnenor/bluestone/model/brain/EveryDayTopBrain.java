/*
 * Fetches the top list for one date and object type, keeps the latest result, and announces
 * success or failure on the EventBus with the requested date attached.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.eventbus.EveryDayTopEvent;
import com.telnenor.bluestone.model.EveryDayTop;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.network.everyday.EveryDayTopRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class EveryDayTopBrain extends EventBasedBrain {

    private EveryDayTop mEveryDayTop;

    public EveryDayTopBrain(SpiceManager spiceManager) {
        super(spiceManager);
    }

    public void initData(final String date, ObjType objType) {
        EveryDayTopRequest request = new EveryDayTopRequest(date, objType);
        getSpiceManager().execute(request, new RequestListener<EveryDayTop>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                notifyEvent(new EveryDayTopEvent.EveryDayTopListInitFailEvent(spiceException, date));
            }

            @Override
            public void onRequestSuccess(EveryDayTop everyDayTop) {
                // The date is stored before the success event is posted, so a subscriber that
                // calls getData while handling the event already sees this day's data; getData
                // returns null until the first success.
                exportData(everyDayTop, date);
                notifyEvent(new EveryDayTopEvent.EveryDayTopListInitSuccessEvent(date));
            }
        });
    }

    private void exportData(EveryDayTop everyDayTop, String date) {
        everyDayTop.setDate(date);
        mEveryDayTop = everyDayTop;
    }

    public EveryDayTop getData() {
        return mEveryDayTop;
    }
}
