/*
 * Checks a certificate bundle given as bytes, and saves or loads a certificate file in app
 * storage. validate parses the bytes and picks the first certificate whose subject CN is DOMAIN or
 * ends in "." plus DOMAIN. It then checks that certificate's dates by the device clock and
 * validates the whole list as a PKIX path against the platform's trusted issuers. Each step's
 * outcome is logged and sent as a statistics event. putCertificateions and getCertification write
 * and read CA.cert under the app's files directory, both synchronized on the class.
 */
package anetwork.channel.ssl;

import android.content.Context;

import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

public class CertificationValiditor {

    private static final String TAG = "ANet.CertificationValiditor";
    /**
     * The domain matched against certificate subject CNs by getCertificationByDomain;
     * hasCommonName compares in lower case, so this must be lower case.
     */
    private static String DOMAIN = "m.shop.example";

    /**
     * 较验证书是否合法
     *
     * @param cert 证书
     * @return true 成功 fasle 失败
     */
    public static Boolean validate(byte[] cert) {
        // A null result means the factory threw or returned a collection that is not a List.
        List<X509Certificate> certList = getCertifications(cert);
        if (certList == null) {
            reportErrorMsg("Certificate failed:byteToCert Failed");
            return false;
        }

        X509Certificate c = getCertificationByDomain(certList, DOMAIN);
        if (c == null) {
            reportErrorMsg("Certificate failed:Domain Failed");
            return false;
        } else {
            // Passing steps are reported too, so the statistics record how far validation got.
            reportErrorMsg("Certificate :Domain passed");
        }

        if (!validateCertificateDate(c)) {
            reportErrorMsg("Certificate failed:Date Failed");
            return false;
        } else {
            reportErrorMsg("Certificate :Date passed");
        }

        if (!validateChain(certList)) {
            reportErrorMsg("Certificate failed:Cert Path Failed");
            return false;
        }
        return true;
    }

    private static void reportErrorMsg(String msg) {
        try {
            TBSdkLog.i(TAG, msg);
            // Any failure in logging or reporting is swallowed, so it cannot change the validation
            // result.
            UTAdapterUtil.commit("Page_Net_Exception", 65114, 261, msg, "rt", null);
        } catch (Throwable t) {
        }
    }


    /**
     * 保存证书
     *
     * @param cert 证书
     */
    public synchronized static boolean putCertificateions(byte[] cert, int count) {
        // Writes the raw bytes to the file from getCertsFile; the result is FileUtil's success
        // flag.
        boolean b1 = FileUtil.byteToFile(cert, getCertsFile());
        TBSdkLog.i(TAG, "写入证书:" + b1);
        return b1;
    }

    public synchronized static X509Certificate getCertification() {
        X509Certificate certification = null;
        TBSdkLog.i(TAG, "[getCertifications]");
        // Returns null when the file yields no bytes; otherwise the first certificate matching
        // DOMAIN, or null.
        byte[] certificationsbyte = FileUtil.filetoByte(getCertsFile());
        if (certificationsbyte != null) {
            List<X509Certificate> list = getCertifications(certificationsbyte);
            certification = getCertificationByDomain(list, DOMAIN);
        } else {
            TBSdkLog.w(TAG, "getCertification error certs:" + certificationsbyte);
        }

        return certification;
    }

    private static File getCertsFile() {
        String fileName = null;
        final Context context = NetworkSdkSetting.context;
        if (context != null) {
            // The path is "<files dir>/CA.cert"; null is returned while NetworkSdkSetting.context
            // is unset.
            fileName = context.getFilesDir().getAbsolutePath() + "/CA.cert";
            return new File(fileName);
        } else {
            TBSdkLog.i(TAG, "context :" + context);
        }

        return null;
    }


    /**
     * 获取指定域名的x509证书
     *
     * @param certs  证书集合
     * @param domain 域名
     * @return 如果找到对应的证书则返回证书 如果找不到返回null
     */
    private static X509Certificate getCertificationByDomain(List<X509Certificate> certs, String domain) {
        if (certs != null) {
            for (int i = 0; i < certs.size(); i++) {
                X509Certificate x = certs.get(i);
                if (x != null && x.getSubjectDN() != null) {
                    // The RFC 2253 form lists RDNs separated by commas, with a literal comma
                    // escaped as "\,", which is what hasCommonName splits on.
                    String subjectDN = x.getSubjectX500Principal().getName();
                    if (subjectDN != null && hasCommonName(subjectDN, domain)) {
                        return x;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Splits dn at unescaped commas, lower-cases each RDN and accepts a CN equal to domain or
     * ending in "." plus domain. "CN=api.m.shop.example,O=X" gives "cn=api.m.shop.example", which
     * ends in ".m.shop.example", so it is true; "CN=xm.shop.example" is false because the dot is
     * required.
     */
    private static boolean hasCommonName(String dn, String domain) {
        int start = 0;
        boolean escaped = false;
        // i runs up to dn.length() inclusive, so the last RDN is tested after its final character.
        for (int i = 0; i <= dn.length(); i++) {
            if (i == dn.length() || (!escaped && dn.charAt(i) == ',')) {
                // the domain itself or a name under it, such as *.domain
                String rdn = dn.substring(start, i).toLowerCase();
                if (rdn.equals("cn=" + domain) || (rdn.startsWith("cn=") && rdn.endsWith("." + domain))) {
                    return true;
                }
                start = i + 1;
                escaped = false;
            } else {
                // A backslash escapes the next character, but two backslashes in a row cancel, so
                // a comma after them splits.
                escaped = !escaped && dn.charAt(i) == '\\';
            }
        }
        return false;
    }

    /**
     * 较验证书是否可用
     *
     * @param x509
     * @return
     */
    private static boolean validateCertificateDate(X509Certificate x509) {
        if (x509 != null) {
            try {
                Date date = new Date();
                // Uses the device clock, unlike ANetX509TrustManager, which corrects it by the
                // server offset.
                x509.checkValidity(date);
                return true;
            } catch (CertificateExpiredException e) {
                TBSdkLog.w(TAG, "CertificateExpiredException", e);
            } catch (CertificateNotYetValidException e) {
                TBSdkLog.w(TAG, "CertificateNotYetValidException", e);
            }
        }
        return false;
    }

    /**
     * 把内存中的二进制流转换为X509Certificate
     *
     * @param cert 证书二进制流
     * @return 成功返回X509Certificate eles null
     */
    private static List<X509Certificate> getCertifications(byte[] cert) {
        List<X509Certificate> c = null;
        ByteArrayInputStream stream = null;
        try {
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            stream = new ByteArrayInputStream(cert);
            Collection<? extends Certificate> t = certificatefactory.generateCertificates(stream);
            if (t != null) {
                List<X509Certificate> _x509CertList = null;
                // Only a List result is kept; any other collection leaves null, which validate
                // reports as a parse failure.
                if (t instanceof List<?>) {
                    _x509CertList = (List<X509Certificate>) t;
                }
                c = _x509CertList;
            }
        } catch (CertificateException e) {
            e.printStackTrace();
            // A parse error returns null, the same as the non-List case, after the stream is
            // closed in finally.
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                }
            }
        }

        return c;
    }

    /**
     * 判断一个x509Certificate 是否为自签发证书
     *
     * @param x509certificate
     * @return true ：自签发证书
     */
    private static boolean isSelfSigned(X509Certificate x509certificate)
        throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        // A certificate counts as self-signed when its signature verifies with its own public key.
        return isSignedByCertification(x509certificate, x509certificate);
    }

    /**
     * 判断x509certificate 是否为目标证书签名
     *
     * @param x509certificate2 待检查的证书
     * @param x509certificate  参考证书
     * @return true ：当前待检查的证书是由x509certificate证书签名
     */
    private static boolean isSignedByCertification(X509Certificate x509certificate2, X509Certificate x509certificate)
        throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        try {
            // verify throws when the signature does not match the key; those two exceptions give
            // false, while others propagate to the caller.
            x509certificate2.verify(x509certificate.getPublicKey());
            return true;
        } catch (SignatureException ignore) {
        } catch (InvalidKeyException ignore) {
        }
        return false;
    }

    /**
     * 获取本地证书中所有CA颁发机构的证书列表
     *
     * @return X509Certificate[]
     */
    private static X509Certificate[] getAcceptedIssuersCerts() {
        // Builds a new default trust manager on every call and returns null if none is found or
        // creation fails.
        X509TrustManager mTrustManager = null;
        try {
            TrustManagerFactory tmFactory;
            tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmFactory.init((KeyStore) null);
            TrustManager tms[] = tmFactory.getTrustManagers();
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    mTrustManager = (X509TrustManager) tms[i];
                    break;
                }
            }

            if (mTrustManager != null) {
                return mTrustManager.getAcceptedIssuers();
            }
        } catch (Exception e1) {
            TBSdkLog.w(TAG, "", e1);
        }
        return null;
    }

    /**
     * Same PKIX procedure as in ANetX509TrustManager, but at the current time. With no issuers the
     * anchor set is empty, PKIXParameters throws, and the result is false.
     */
    private static Boolean validateChain(CertPath certPath) {
        Boolean result = false;
        try {
            X509Certificate[] acceptedIssuers = getAcceptedIssuersCerts();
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

    /**
     * 对证书链进行校验
     *
     * @param x509CertList
     * @return
     */
    public static Boolean validateChain(List<X509Certificate> x509CertList) {
        Boolean result = false;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The parsed order becomes the path order, so PKIX succeeds only if the bundle lists
            // the leaf first and each issuer after the certificate it signed.
            CertPath certPath = certificateFactory.generateCertPath(x509CertList);
            result = validateChain(certPath);
        } catch (Exception e) {
            TBSdkLog.w(TAG, "Certificateion Validator error", e);
            return result;
        }
        return result;
    }

}
