/*
 * Data payload for an update check: a flag for whether an update is available, the update details
 * and a remind count, each set through its own setter. Unset fields keep Java defaults, so the
 * flag reads false, the count reads 0 and updateInfo reads null.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.UpdateInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopUpdateResponseData implements IMTOPDataObject {

    private boolean hasAvailableUpdate;
    private UpdateInfo updateInfo;
    private int remindNum;

    public boolean isHasAvailableUpdate() {
        return hasAvailableUpdate;
    }

    public void setHasAvailableUpdate(boolean hasAvailableUpdate) {
        this.hasAvailableUpdate = hasAvailableUpdate;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public int getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(int remindNum) {
        this.remindNum = remindNum;
    }
}
