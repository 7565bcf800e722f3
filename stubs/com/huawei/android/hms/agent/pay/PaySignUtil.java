// Stand-in for Huawei Mobile Services (see HMSAgent): signs and checks pay entities with
// SHA256withRSA over their non-empty public fields but sign, sorted by name, as k=v joined by &.
// Keys are base64: X.509 public keys, PKCS#8 private keys.
package com.huawei.android.hms.agent.pay;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
    private static final String ALGORITHM = "SHA256withRSA";

    /** The entity's sign, or null on a bad key. */
    public static String calculateSignString(Object entity, String privateKey) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(signContent(entity));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the entity's sign field signs its content under publicKey; false on a bad key or sign. */
    public static boolean checkSign(Object entity, String publicKey) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(signContent(entity));
            String sign = (String) entity.getClass().getField("sign").get(entity);
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] signContent(Object entity) throws IllegalAccessException {
        Map<String, String> fields = new TreeMap<>();
        for (Field field : entity.getClass().getFields()) {
            Object value = field.get(entity);
            if (!"sign".equals(field.getName()) && value != null && !String.valueOf(value).isEmpty()) {
                fields.put(field.getName(), String.valueOf(value));
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(field.getKey()).append('=').append(field.getValue());
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }
}
