/*
 * Encrypts and decrypts settings passwords with AES in GCM mode. A stored value is PREFIXO
 * followed by the Base64 of a random 12-byte IV and the ciphertext with its 16-byte tag, and
 * decryption splits that same layout back apart. Both directions hand back their input unchanged
 * when anything fails.
 */
package br.com.fennofen.sincronizador.infraestrutura.Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * Passwords saved in the settings file, encrypted with AES-GCM under the key held here. An
 * encrypted text starts with PREFIXO, so a password saved while encryption was off reads back
 * as it is.
 */
public final class CriptografiaUtils {
    private static final String PREFIXO = "CRIPT:";
    private static final byte[] CHAVE = "Sincronizador-53".getBytes(StandardCharsets.UTF_8);
    private static final int TAMANHO_IV = 12;

    private CriptografiaUtils() {}

    public static String criptografarSenhaSePossivel(String senha) {
        try {
            byte[] iv = new byte[TAMANHO_IV];
            new SecureRandom().nextBytes(iv);
            // A fresh IV on each call means that encrypting the same password twice gives
            // different texts.
            byte[] cifrado = cifra(Cipher.ENCRYPT_MODE, iv).doFinal(senha.getBytes(StandardCharsets.UTF_8));

            // For a 5-byte password, the ciphertext plus the 16-byte tag makes 21 bytes. After the
            // 12-byte IV that is 33 bytes, which Base64 turns into 44 characters after the prefix.
            byte[] ivMaisCifrado = Arrays.copyOf(iv, TAMANHO_IV + cifrado.length);
            System.arraycopy(cifrado, 0, ivMaisCifrado, TAMANHO_IV, cifrado.length);
            return PREFIXO + Base64.getEncoder().encodeToString(ivMaisCifrado);
        } catch (Exception e) {
            return senha;
        }
    }

    public static String descriptografarSenhaSePossivel(String texto) {
        if (!texto.startsWith(PREFIXO)) return texto;
        try {
            byte[] ivMaisCifrado = Base64.getDecoder().decode(texto.substring(PREFIXO.length()));
            byte[] iv = Arrays.copyOf(ivMaisCifrado, TAMANHO_IV);
            // GCM checks the tag here, so a changed or truncated value throws. The method then
            // returns the stored text, prefix included, instead of a password.
            byte[] senha = cifra(Cipher.DECRYPT_MODE, iv).doFinal(ivMaisCifrado, TAMANHO_IV, ivMaisCifrado.length - TAMANHO_IV);
            return new String(senha, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return texto;
        }
    }

    private static Cipher cifra(int modo, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the tag length in bits, matching the 16 bytes added at encryption.
        cipher.init(modo, new SecretKeySpec(CHAVE, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
