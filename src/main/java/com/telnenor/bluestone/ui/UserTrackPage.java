/*
 * Lets activities and fragments report a page name and properties for tracking.
 */
package com.telnenor.bluestone.ui;

import java.util.Properties;

/**
 * 根据不同的Fragment或Activity统一接口，让指定的fragment有的可以统一进行统计以及多维分析。
 */
public interface UserTrackPage {

    public String getPageName();

    public Properties getPageProperties();

}
