/*
 * Stand-in for the SecurityGuard SDK's SecurityGuardParamContext: the inputs of one signature
 * (see SecurityGuardManager for how they are signed).
 */
package com.taobao.wireless.security.sdk;

import java.util.HashMap;

public class SecurityGuardParamContext {
    public String appKey;
    public HashMap<String, String> paramMap = new HashMap<String, String>();
    public int requestType;
}
