/*
 * Checks server certificate chains against the platform's default trust manager, measuring
 * validity at a clock shifted by the server time offset from XState. checkServerTrusted first
 * checks each certificate's dates at the corrected time, then delegates to the platform trust
 * manager, which uses the device clock. If that rejection has an expired or not-yet-valid
 * certificate among its causes, the chain is validated again by PKIX at the corrected time and
 * accepted if that succeeds. Trusted issuers for that PKIX run come from the same platform trust
 * manager.
 */
package anetwork.channel.ssl;

import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

public class ANetX509TrustManager implements X509TrustManager {

    private static final String TAG = "ANetX509TrustManager";

    /**
     * Holds the first X509TrustManager from the default factory, which the constructor initialises
     * with the system key store.
     */
    X509TrustManager myX509TrustManager;

    public ANetX509TrustManager() throws Exception {
        TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmFactory.init((KeyStore) null);
        TrustManager tms[] = tmFactory.getTrustManagers();
        for (int i = 0; i < tms.length; i++) {
            if (tms[i] instanceof X509TrustManager) {
                myX509TrustManager = (X509TrustManager) tms[i];
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
     * java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
     * java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        //手机时间与服务器时间做较验
        Calendar calendar = Calendar.getInstance();
        // The offset is a string of seconds; blank or unparsable leaves 0, so the device clock is
        // used as is. For example, "3600" moves the check time one hour ahead.
        String t_offset = XState.getTimeOffset();
        long _timeOffset = 0;
        if (StringUtils.isNotBlank(t_offset)) {
            try {
                _timeOffset = Long.parseLong(t_offset);
            } catch (NumberFormatException e) {
                TBSdkLog.e(TAG, "[getTimeOffset] parse t_offset failed");
            }
        }
        calendar.add(Calendar.SECOND, (int) _timeOffset);
        Date theDate = calendar.getTime();
        for (int i = 0; i < chain.length; i++) {
            // A certificate outside its validity at the corrected time throws here, before the
            // platform check runs.
            chain[i].checkValidity(theDate);
        }

        //较验证书路径
        try {
            myX509TrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            TBSdkLog.w(TAG, "CertificateException", e);
            Throwable t = e;
            // The walk starts at the first cause, not at e itself, and stops at the first
            // date-related cause whether or not the revalidation passes.
            while (t.getCause() != null) {
                t = t.getCause();

                if (t instanceof CertificateExpiredException
                    || t instanceof CertificateNotYetValidException) {
                    //按校正后的时间重新较验完整证书路径
                    if (validateChain(Arrays.asList(chain), theDate)) {
                        return;
                    }
                    break;
                }
            }
            // The original exception is rethrown when no date-related cause is found or the
            // corrected-time revalidation fails.
            throw e;
        }
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return myX509TrustManager.getAcceptedIssuers();
    }

    /**
     * Validates certificate chain manually
     */
    private Boolean validateChain(List<X509Certificate> certChain) {
        return validateChain(certChain, new Date());
    }

    /**
     * Uses each accepted issuer as a trust anchor and runs PKIX with revocation checks off at the
     * given date. It returns true only if validate returns a non-null result; any exception,
     * including an empty anchor set, gives false.
     */
    private Boolean validateChain(List<X509Certificate> certChain, Date date) {
        Boolean result = false;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            CertPath certPath = certificateFactory.generateCertPath(certChain);
            X509Certificate[] acceptedIssuers = getAcceptedIssuers();
            ArrayList<TrustAnchor> anchorsList = new ArrayList<TrustAnchor>();
            if (acceptedIssuers != null) {
                for (int i = 0; i < acceptedIssuers.length; i++) {
                    anchorsList.add(new TrustAnchor(acceptedIssuers[i], null));
                }
            }
            Set<TrustAnchor> anchors = new HashSet<TrustAnchor>(anchorsList);
            CertPathValidator validator = CertPathValidator.getInstance(CertPathValidator.getDefaultType());
            PKIXParameters params = new PKIXParameters(anchors);
            params.setRevocationEnabled(false);
            params.setDate(date);
            // Security.setProperty changes a security property for the whole process, not just
            // this validation.
            Security.setProperty("ocsp.enable", "true");
            PKIXCertPathValidatorResult pathValidatorResult = (PKIXCertPathValidatorResult) validator.validate(
                certPath, params);
            if (pathValidatorResult != null) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            TBSdkLog.w(TAG, "validateChain exception", e);
        }
        return result;
    }

}
