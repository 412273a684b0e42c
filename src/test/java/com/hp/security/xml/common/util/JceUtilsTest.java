/*
 * Checks JceUtils. Each short algorithm name maps to a JCA name and a JDK provider that can build
 * it, and unknown names throw. DSA signatures convert between DER and a fixed 40-byte r-then-s
 * form in both directions, malformed DER is rejected, and raw bytes become Triple DES and AES
 * keys.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.junit.Test;

public class JceUtilsTest
{
   @Test
   public void namesWorkWithTheJdkProviders() throws Exception
   {
      // Each lookup returns two strings, the algorithm name and then the provider name, which are
      // passed straight to getInstance.
      String[] v = JceUtils.getDigestAlgorithm("SHA1");
      assertArrayEquals(new String[] { "SHA-1", "SUN" }, v);
      assertEquals(20, MessageDigest.getInstance(v[0], v[1]).digest().length);
      for (String alg : new String[] { "HmacSHA1", "HmacMD5" })
      {
         v = JceUtils.getHMACAlgorithm(alg);
         Mac.getInstance(v[0], v[1]);
         v = JceUtils.getKeyGenAlgorithm(alg);
         KeyGenerator.getInstance(v[0], v[1]);
      }
      for (String alg : new String[] { "SHA1withRSA", "SHA1withDSA" })
      {
         v = JceUtils.getSignatureAlgorithm(alg);
         Signature.getInstance(v[0], v[1]);
      }
      for (String alg : new String[] { "RSA", "DSA", "DH" })
      {
         v = JceUtils.getKeyGenAlgorithm(alg);
         KeyPairGenerator.getInstance(v[0], v[1]);
      }
      v = JceUtils.getCipherAlgorithm("TripleDES");
      assertArrayEquals(new String[] { "TripleDES/CBC/PKCS5Padding", "SunJCE" }, v);
      Cipher.getInstance(v[0], v[1]);
   }

   @Test
   public void unknownNamesThrow()
   {
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getCipherAlgorithm("AES"));
      // Only the exact short names are accepted: "SHA1" maps, but "SHA-1" throws.
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getDigestAlgorithm("SHA-1"));
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getHMACAlgorithm("HmacSHA256"));
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getSignatureAlgorithm("MD5withRSA"));
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getKeyGenAlgorithm("EC"));
   }

   @Test
   public void dsaSignatureGoesToRAndSAndBack() throws Exception
   {
      String[] kg = JceUtils.getKeyGenAlgorithm("DSA");
      KeyPairGenerator kpg = KeyPairGenerator.getInstance(kg[0], kg[1]);
      kpg.initialize(1024);
      KeyPair kp = kpg.generateKeyPair();
      String[] alg = JceUtils.getSignatureAlgorithm("SHA1withDSA");
      byte[] data = "signed data".getBytes("UTF-8");

      Signature signer = Signature.getInstance(alg[0], alg[1]);
      signer.initSign(kp.getPrivate());
      signer.update(data);
      // decodeBER turns the DER sequence from sign into r and s as two 20-byte unsigned values, 40
      // bytes in all, whatever their DER lengths.
      byte[] rs = JceUtils.decodeBER(signer.sign());
      assertEquals(40, rs.length);

      // encodeBER builds DER that the JDK verifier accepts, and decoding that DER again gives the
      // same 40 bytes.
      byte[] der = JceUtils.encodeBER(rs);
      Signature verifier = Signature.getInstance(alg[0], alg[1]);
      verifier.initVerify(kp.getPublic());
      verifier.update(data);
      assertTrue(verifier.verify(der));
      assertArrayEquals(rs, JceUtils.decodeBER(der));
   }

   /** A DER sequence of an r of rLen bytes (all 0x11) and an s of sLen bytes (0x22, after a 0x00 sign byte when 21). */
   private static byte[] der(int rLen, int sLen)
   {
      // There are six header bytes: the sequence tag and length, then an integer tag and length
      // before r and again before s. For der(20, 20) the array is 46 bytes and d[1] is 44, so
      // every length here fits in one byte.
      byte[] d = new byte[6 + rLen + sLen];
      d[0] = 0x30;
      d[1] = (byte)(d.length - 2);
      d[2] = 0x02;
      d[3] = (byte)rLen;
      Arrays.fill(d, 4, 4 + rLen, (byte)0x11);
      d[4 + rLen] = 0x02;
      d[5 + rLen] = (byte)sLen;
      Arrays.fill(d, 6 + rLen, d.length, (byte)0x22);
      if (sLen == 21) { d[6 + rLen] = 0; }
      return d;
   }

   @Test
   public void shortIntegersArePaddedAndSignBytesSkipped() throws Exception
   {
      // r has 19 bytes, so it is right-aligned behind one zero byte in the first 20. s has 21
      // bytes, and its leading zero is dropped to leave 20 bytes of 0x22.
      byte[] rs = JceUtils.decodeBER(der(19, 21));
      byte[] expected = new byte[40];
      Arrays.fill(expected, 1, 20, (byte)0x11);
      Arrays.fill(expected, 20, 40, (byte)0x22);
      assertArrayEquals(expected, rs);
   }

   @Test
   public void anRWithItsTopBitSetIsEncodedPositive() throws Exception
   {
      byte[] rs = new byte[40];
      // 0x91 has its top bit set, so DER needs a 0x00 byte before r to keep it positive. r becomes
      // 21 bytes and s stays 20, giving 2 + (2 + 21) + (2 + 20) = 47 bytes with a sequence length
      // of 45.
      Arrays.fill(rs, 0, 20, (byte)0x91);
      Arrays.fill(rs, 20, 40, (byte)0x22);
      byte[] der = JceUtils.encodeBER(rs);
      assertEquals(47, der.length);
      assertEquals(45, der[1]);
      assertEquals(21, der[3]);
      assertEquals(new BigInteger(1, Arrays.copyOf(rs, 20)), new BigInteger(Arrays.copyOfRange(der, 4, 25)));
      assertEquals(20, der[26]);
      assertArrayEquals(rs, JceUtils.decodeBER(der));
   }

   @Test
   public void corruptSignaturesThrow()
   {
      // Each entry breaks one rule: a wrong sequence tag, a sequence length off by one, a wrong
      // integer tag, an r of 22 bytes, a 21-byte r that does not start with zero, a wrong tag
      // before s, and an empty sequence.
      byte[][] bad = { der(20, 20), der(20, 20), der(20, 20), der(22, 20), der(21, 20), der(20, 20), { 0x30, 0x00 } };
      bad[0][0] = 0x31;
      bad[1][1]++;
      bad[2][2] = 0x03;
      bad[5][24] = 0x04;
      for (byte[] sig : bad)
      {
         assertThrows(SignatureException.class, () -> JceUtils.decodeBER(sig));
      }
      assertThrows(IllegalArgumentException.class, () -> JceUtils.encodeBER(new byte[39]));
   }

   private static void roundTrip(SecretKey key, String transformation) throws Exception
   {
      Cipher c = Cipher.getInstance(transformation);
      c.init(Cipher.ENCRYPT_MODE, key);
      byte[] secret = c.doFinal("plain text".getBytes("UTF-8"));
      c.init(Cipher.DECRYPT_MODE, key);
      assertEquals("plain text", new String(c.doFinal(secret), "UTF-8"));
   }

   @Test
   public void keysEncryptAndDecrypt() throws Exception
   {
      // The 24 random bytes make a three-key Triple DES key. 16 bytes are rejected further down.
      roundTrip(JceUtils.getTripleDESKey(DebugUtils.getRndByteArray(24)), "DESede/ECB/PKCS5Padding");
      // AES keys of 16, 24 and 32 bytes keep their given length. 20 bytes is not an AES key size
      // and throws.
      for (int size : new int[] { 16, 24, 32 })
      {
         SecretKey key = JceUtils.getAESKey(DebugUtils.getRndByteArray(size));
         assertEquals(size, key.getEncoded().length);
         roundTrip(key, "AES/ECB/PKCS5Padding");
      }
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getTripleDESKey(new byte[16]));
      assertThrows(IllegalArgumentException.class, () -> JceUtils.getAESKey(new byte[20]));
   }
}
