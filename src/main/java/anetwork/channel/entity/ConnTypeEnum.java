/*
 * Connection kinds; RequestConfig.getConnType picks SPDY for SPDY/3, otherwise HTTP.
 */
package anetwork.channel.entity;

public enum ConnTypeEnum {
    HTTP, SPDY
}
