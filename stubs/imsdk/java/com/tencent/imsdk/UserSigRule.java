// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the user-sig rule shared by the IM
// stand-in (login checks it) and the backend stand-in (getUserSign issues it).
// userSig = <identifier>.<expiryEpochSeconds>.<sha256Hex(identifier.expiryEpochSeconds.SECRET)>
package com.tencent.imsdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UserSigRule {
    static final String SECRET = "catv-im-stand-in";

    private UserSigRule() {
    }

    /** The sig for identifier, valid until expiryEpochSeconds (lower-case hex digest). */
    public static String sign(String identifier, long expiryEpochSeconds) {
        String base = identifier + "." + expiryEpochSeconds;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((base + "." + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(base).append('.');
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when sig was made by sign for this identifier and has not expired. */
    static boolean verify(String identifier, String sig) {
        if (identifier == null || sig == null || !sig.startsWith(identifier + ".")) {
            return false;
        }
        String rest = sig.substring(identifier.length() + 1);
        int dot = rest.indexOf('.');
        long expiry;
        try {
            expiry = Long.parseLong(dot < 0 ? rest : rest.substring(0, dot));
        } catch (NumberFormatException e) {
            return false;
        }
        return expiry > System.currentTimeMillis() / 1000 && sig.equals(sign(identifier, expiry));
    }
}
