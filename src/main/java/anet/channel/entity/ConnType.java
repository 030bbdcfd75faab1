package anet.channel.entity;

/**
 * Connection protocol of a strategy or session: plain spdy, spdy over slight SSL, spdy-bio (ACCS),
 * HTTPS and HTTP.
 */
public enum ConnType {
    Common, SLIGHTSSL, ACCS, HTTPS, HTTP
}
