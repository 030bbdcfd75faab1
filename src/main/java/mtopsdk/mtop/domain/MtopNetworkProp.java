package mtopsdk.mtop.domain;

/**
 * How one call is sent: the TTID, the app key it was signed with, and whether its timestamp was
 * already corrected from the server's time.
 */
public class MtopNetworkProp {
    public String ttid;
    public String mtopSignAppkey;
    private boolean correctTimeStamp;

    public boolean isCorrectTimeStamp() {
        return correctTimeStamp;
    }

    public void setCorrectTimeStamp(boolean correctTimeStamp) {
        this.correctTimeStamp = correctTimeStamp;
    }
}
