package anet.channel.entity;

/**
 * Server environment the HTTP DNS dispatch host is chosen for.
 */
public enum ENV {
    ONLINE, PREPARE, TEST
}
