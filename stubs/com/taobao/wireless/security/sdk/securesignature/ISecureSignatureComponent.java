/*
 * Stand-in for the SecurityGuard SDK's secure-signature component; the implementation and the
 * signing rule are in SecurityGuardManager.
 */
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext paramContext);
}
