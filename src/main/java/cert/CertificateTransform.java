/*
 * Declares a one-method contract that maps an X509 certificate to another certificate.
 */
package cert;

import java.security.cert.X509Certificate;

public interface CertificateTransform {
    X509Certificate transform(X509Certificate certificate);
}
