package mtopsdk.mtop;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * What every call carries: its request, how it is sent, its listener and its statistics. envMode
 * is the environment calls currently go to.
 */
public class MtopProxyBase {
    public static volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    protected final MtopRequest mtopRequest;
    protected final MtopNetworkProp property;
    protected final DefaultMtopCallback callback;
    public final MtopStatistics stat = new MtopStatistics();

    public MtopProxyBase(MtopRequest mtopRequest, MtopNetworkProp property, DefaultMtopCallback callback) {
        this.mtopRequest = mtopRequest;
        this.property = property != null ? property : new MtopNetworkProp();
        this.callback = callback;
    }

    public MtopRequest getMtopRequest() {
        return mtopRequest;
    }

    public MtopNetworkProp getProperty() {
        return property;
    }
}
