/*
 * Plain holder of a channel id and name. Equality and hashing use only the id, so two channels
 * with the same id but different names are equal and count as one in a HashSet.
 */
package com.telnenor.bluestone.model;

public class Channel {
    private long    mChannelId;
    private String  mChannelName;

    public long getChannelId() {
        return mChannelId;
    }

    public void setChannelId(long channelId) {
        this.mChannelId = channelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        this.mChannelName = channelName;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        return mChannelId == channel.mChannelId;

    }

    @Override
    public int hashCode() {
        return (int) (mChannelId ^ (mChannelId >>> 32));
    }
}
