// Stand-in for the campus backend (see CampusServer): the private half of the RSA key pair made
// for this project. The app's RSAUtils encrypts with the public half
// (stubs/server/data/rsa_public_key.txt, RSA/ECB/PKCS1Padding, Base64); this decrypts.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public final class Rsa {

    private final PrivateKey key;

    Rsa(File pkcs8Pem) throws IOException, GeneralSecurityException {
        String pem = new String(Files.readAllBytes(pkcs8Pem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    /** The plain text of a Base64 cipher text, or null when it does not decrypt. */
    public String decrypt(String base64) {
        try {
            // Line breaks (Base64.DEFAULT wraps) are dropped; a '+' that arrived unencoded in a
            // query string reads as a space and is put back.
            String b64 = base64.replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
