package mtopsdk.mtop.common;

/**
 * Listener of an asynchronous call; override onFinished to receive its response.
 */
public class DefaultMtopCallback {

    /**
     * Called once, on a worker thread, when the call has its response; context is null.
     */
    public void onFinished(MtopFinishEvent event, Object context) {
    }
}
