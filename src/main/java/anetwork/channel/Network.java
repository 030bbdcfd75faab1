package anetwork.channel;

public interface Network {

    /**
     * Sends the request on the calling thread and returns its response.
     */
    Response syncSend(Request request, Object context);
}
