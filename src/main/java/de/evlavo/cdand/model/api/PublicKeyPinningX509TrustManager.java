package de.evlavo.cdand.model.api;

import android.util.Base64;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.ArrayUtils;

public class PublicKeyPinningX509TrustManager implements X509TrustManager {

    /**
     * Known public key pins of the corresponding certificates that should be trusted.
     * The client still performs the default trust checks; pinning is an additional
     * trust check on top of the default one.
     */
    private static final String[] PUB_KEY_PINS = new String[] {
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnQ7odhLnoBMPC3C2GJoyefzy3TfNbxXQ8Mh70DLRjsOMwf7O41HybuAals4G7vQzgXtSSrV4sTe7JGz6TzZj43FT13Cs7/iBaD4vscHizpSXWIoo4bHdVWiEOu6zoZPU0uf4OUzgKq/DYTo2y/Z0QZ3/nGI0VPWwqga0izp7009K4e562OTq86Dpni9HC7dEhv1rwoKmCXPc1fMF34XM8gHhzfE7rS+PJNVnxoHLtDyMi0qBKEYRmPJ4Fm+O3VufpFhjAkNG87EWTsuRebNl89X0woCJqE67d54oX37p1feBoiafYhBvZ7HCLKRFqHaQnecYbEMsOXghtGb8Fs1WpQIDAQAB",
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvbi9pYmOFh7lQGT8nXyVv7jPtxlGdSYsshcYj9ToWGVR1nURvqGvCbcay3esztR5r+Wvl9D14+zLaPXHoPBY6LqiGKJxtwLN/x58lDU5VlHbgkKzC+8JoTDxozQXxAIhcZq5n2Z/QKDOaAgLjYTen+8WcddHzFPlVA1nrrPEyeQJ9Oe6fTwfHpwhEJDlQMJy1Sjt66cSczNptrzxKwUHvjAk5tX/kiWiBBBnSRFZgQr2LEH7TGyXTQM3cpP4CuSj3Aa7oN9iGnM4TxvqMc2eZ2oe13nqwqEcpKhFPM/2c70MoKtTuR7+KBnvAkoqk/lX7kMVYk7qMuF4bdxmV/Wo5QIDAQAB",
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz55sCQ1qeICVd+0Tt9db89fLJyOcNI+9AT0GgY7hnI89Q3stdPlJvUU7jpwqc5SCQRvLPhhbhHbEDLymQ4DwnS5Lkit2Fwxz8T8ACHsPBqMWa4alhBH9LsVC9CSVWiCIV3FMz+BGOCu/pVsyrait0XYJrhglXCSF7gphRsPPatmHpHvDnopFUjjVzRrkA3WbbMeCCfdIkFm+rzArv2w7/Zzfk6P+lKELGRG0gbLJszbi0wPc3+OnuMBgV0cn3kK7jbXVnQ2gezFPgkJu5shFuOcZM/lte5aaWj4AHXzs2fqADdV+wingEx2p7e0VIi6EXtMy/NNmDHLnrjUXMhDSGwIDAQAB"
    };
    
    /**
     * {@inheritDoc}
     * <p>
     * The server is trusted only if it presents a certificate that passes the default
     * trust checks and whose public key is within the list of pinned public keys.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] certificateChain, String authType)
            throws CertificateException {
        
        // An empty or null chain ends in an unchecked exception rather than a
        // CertificateException.
        if (ArrayUtils.isEmpty(certificateChain)) {
            throw new IllegalArgumentException("chain must not be empty or null");
        }

        // A missing auth type is rejected before any certificate is examined.
        if (authType == null || authType.isEmpty()) {
            throw new CertificateException("unsupported auth type " + authType);
        }

        // Default checks run first, so the pin is compared only for a chain the platform already
        // trusts.
        performDefaultTrustChecks(certificateChain, authType);
        performPublicKeyPinning(certificateChain);
    }

    private void performDefaultTrustChecks(X509Certificate[] certificateChain, String authType)
            throws CertificateException {
        
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null key store makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            
            // Every returned manager must accept the chain; a failure from any of them propagates
            // as the rejection.
            for (TrustManager tm : tmf.getTrustManagers()) {
                ((X509TrustManager) tm).checkServerTrusted(certificateChain, authType);
            }
            
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Errors setting up the default checks count as a trust failure, so the connection is
            // refused rather than let through.
            throw new CertificateException(e);
        }
    }
    
    /**
     * Only the first certificate in the chain, the server's own, is compared against the pins.
     */
    private void performPublicKeyPinning(X509Certificate[] certificateChain)
            throws CertificateException {
        
        // take the first certificate within the chain
        X509Certificate x509Certificate = certificateChain[0];
        
        // get its public key
        byte[] serverPublicKey = x509Certificate.getPublicKey().getEncoded();
        
        // Pins hold the Base64 of the encoded public key, so the server key is encoded the same
        // way, without line breaks, before comparing.
        String publicKey = Base64.encodeToString(serverPublicKey, Base64.NO_WRAP);
        
        boolean found = false;
        for (String publicKeyPin : PUB_KEY_PINS) {
            if (publicKeyPin.equalsIgnoreCase(publicKey)) {
                found = true;
                break;
            }
        }
        
        // A chain whose key matches no pin is rejected even though the default checks passed.
        if (!found) {
            throw new CertificateException("public key pinning failed");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificateChain, String authType) throws CertificateException {
        // This manager only validates servers; asking it to check clients always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Always throws, so callers cannot learn the accepted issuers from this manager.
        throw new UnsupportedOperationException();
    }
}
