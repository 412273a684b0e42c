/*
 * Maps short algorithm names to {JCE algorithm name, provider name} pairs for HMAC, cipher,
 * digest, signature and key generation. The tables are filled once at class load for one of two
 * provider sets, chosen by cryptoProvider. The class also builds DESede and AES secret keys from
 * raw bytes. It converts DSA signatures between the DER SEQUENCE of two INTEGERs and a fixed
 * 40-byte r||s form whose halves are 20 bytes each; decodeBER(encodeBER(x)) returns x for any
 * 40-byte x.
 */
package com.hp.security.xml.common.util;

import java.security.SignatureException;
import java.util.Hashtable;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class JceUtils {
   /**
    * Each table maps a short name to a String[2] of {algorithm, provider}; all five are declared
    * above the static block because static initializers run in textual order and the block writes
    * into them.
    */
   private static Hashtable s_HMACAlgTable = new Hashtable();
   private static Hashtable s_cipAlgTable  = new Hashtable();
   private static Hashtable s_digAlgTable  = new Hashtable();
   private static Hashtable s_sigAlgTable  = new Hashtable();
   private static Hashtable s_keyGenAlgTable = new Hashtable();

   private static final int SUNJCE_IND = 0;
   private static final int CRYPTIX_IND = 1;


   //static block to populate lookup tables
   private static int cryptoProvider = SUNJCE_IND;
   static {
      // Values other than SUNJCE_IND or CRYPTIX_IND make class initialization fail with the Error
      // below.
      switch (cryptoProvider) {
         case SUNJCE_IND: populateJCETablesWithSun();
                          break;
         case CRYPTIX_IND:  populateJCETablesWithCryptix();
                            break;
         default:
            throw new Error("the selected cryptographic provider is not supported");
      }
   }

   private static void populateJCETablesWithSun() {
      String[] HMAC_SHA1         = { "HmacSHA1",         "SunJCE"};
      String[] HMAC_MD5          = { "HmacMD5",          "SunJCE"};
      String[] SIG_SHA1RSA       = { "SHA1withRSA",      "SunRsaSign"};
      String[] SIG_SHA1DSA       = { "SHA1withDSA",      "SUN"};
      String[] KEYGEN_RSA        = {"RSA",         "SunRsaSign"};
      String[] KEYGEN_DSA        = {"DSA",         "SUN"};

      String[] DIGS_SHA1         = { "SHA-1",            "SUN"};
      String[] CIP_TDES_CBC_PAD  = { "TripleDES/CBC/PKCS5Padding", "SunJCE"};
      
      String[] KEYGEN_DH         = {"DH",          "SunJCE"};


      // This provider set has no "AES" cipher entry, so getCipherAlgorithm("AES") throws
      // IllegalArgumentException.
      s_cipAlgTable.put("TripleDES",      CIP_TDES_CBC_PAD);
      s_HMACAlgTable.put("HmacSHA1",      HMAC_SHA1);
      s_HMACAlgTable.put("HmacMD5" ,      HMAC_MD5);
      s_sigAlgTable.put("SHA1withRSA",    SIG_SHA1RSA);
      s_sigAlgTable.put("SHA1withDSA",    SIG_SHA1DSA);
      s_digAlgTable.put("SHA1",           DIGS_SHA1);

      // Key generation reuses the HMAC arrays, so both tables hold the same array objects.
      s_keyGenAlgTable.put("HmacSHA1",    HMAC_SHA1);
      s_keyGenAlgTable.put("HmacMD5",     HMAC_MD5);
      s_keyGenAlgTable.put("RSA",         KEYGEN_RSA);
      s_keyGenAlgTable.put("DSA",         KEYGEN_DSA);
      s_keyGenAlgTable.put("DH",          KEYGEN_DH);
   }

   private static void populateJCETablesWithCryptix() {
      String[] HMAC_SHA1         = { "HMAC-SHA-1",       "CryptixCrypto"};
      String[] HMAC_MD5          = { "HmacMD5",          "CryptixCrypto"};
      String[] HMAC_G            = { "HMAC",             "CryptixCrypto"};
      String[] SIG_SHA1RSA       = { "SHA1withRSA",      "CryptixCrypto"};
      String[] SIG_SHA1DSA       = { "SHA1withDSA",      "SUN"};
      String[] KEYGEN_RSA        = {"RSA",         "CryptixCrypto"};
      String[] KEYGEN_DSA        = {"DSA",         "SUN"};

      String[] DIGS_SHA1         = { "SHA-1",            "CryptixCrypto"};
      String[] CIP_TDES_CBC_PAD  = { "TripleDES/CBC/PKCS5Padding", "CryptixCrypto"};
      String[] CIP_RIJNDAEL      = { "Rijndael",         "CryptixCrypto"};

      String[] KEYGEN_DH         = {"DH",          "CryptixCrypto"};


      s_cipAlgTable.put("TripleDES",      CIP_TDES_CBC_PAD);
      s_cipAlgTable.put("AES",            CIP_RIJNDAEL);
      s_HMACAlgTable.put("HmacSHA1",      HMAC_SHA1);
      s_HMACAlgTable.put("HmacMD5" ,      HMAC_MD5);
      s_sigAlgTable.put("SHA1withRSA",    SIG_SHA1RSA);
      s_sigAlgTable.put("SHA1withDSA",    SIG_SHA1DSA);
      s_digAlgTable.put("SHA1",           DIGS_SHA1);

      // Here both HMAC key generators map to the generic "HMAC" entry rather than to their MAC
      // names.
      s_keyGenAlgTable.put("HmacSHA1",    HMAC_G);
      s_keyGenAlgTable.put("HmacMD5",     HMAC_G);
      s_keyGenAlgTable.put("RSA",         KEYGEN_RSA);
      s_keyGenAlgTable.put("DSA",         KEYGEN_DSA);
      s_keyGenAlgTable.put("DH",          KEYGEN_DH);

   }


   /**
    *  The signature value is constructed via the concatenation of md,
    *  the (fixed-length encoding of) the DSA parameter r and the
    *  (fixed -length encoding) of the DSA parameter s in that
    *  order.
    */
   public static byte[] decodeBER(byte[] sigData) throws SignatureException
   {
      int pos = 0;
      // Output layout: bytes 0..19 hold r and bytes 20..39 hold s, each right-aligned with leading
      // zeros.
      byte[] md = new byte[40];

      try
      {
         if (sigData[pos++]!=0x30) throw new SignatureException("Signature Data is corrupt. Wrong size or other error in header");
         // The second byte must equal the total length minus the two header bytes, e.g. 46 for a
         // 48-byte input.
         if (sigData[pos++]!=sigData.length-2)  throw new SignatureException("Signature Data is corrupt. Wrong size or other error in header");
         if (sigData[pos++]!=0x02)              throw new SignatureException("Signature Data is corrupt. Wrong size or other error in header");
         byte len1 = sigData[pos++];
         if (len1>21)                           throw new SignatureException("Signature Data corrupted. Integer should by no means be represented by more 21 bytes");
         // A 21-byte INTEGER is a 20-byte value with a zero sign byte in front; that zero is
         // skipped and the length treated as 20.
         if (len1==21)                          {if (sigData[pos++]!=0) throw new SignatureException("Corrupted signature data. Expected trailing zero"); else len1--;}
         // Shorter integers are right-aligned: len1=19 gives start=1, so md[0] stays zero and the
         // 19 bytes land in md[1..19].
         int start = 20 - len1;
         for(int i=0;i<start;i++) md[i] = 0x00;
         System.arraycopy(sigData,pos,md,start,20-start);
         pos+=(20-start);
         if (sigData[pos++]!=0x02)             throw new SignatureException("Signature Data corrupted. Expected an Integer.");
         len1 = sigData[pos++];
         if (len1>21)                          throw new SignatureException("Signature Data corrupted. Integer should by no means be represented by more 21 bytes");
         if (len1==21)                         {if (sigData[pos++]!=0) throw new SignatureException("Corrupted signature data. Expected trailing zero"); else len1--;}
         start = 20 -len1;
         for(int i=0;i<start;i++) md[20+i] = 0x00;
         System.arraycopy(sigData,pos,md,20+start,20-start);
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         // Truncated input, where a declared length runs past the array, is reported as a
         // SignatureException rather than an index error.
         throw new SignatureException("Signature data is corrupted");
      }
      return md;
   }



   /**
    *  The signature value is constructed via the concatenation of md,
    *  the (fixed-length encoding of) the DSA parameter r and the
    *  (fixed -length encoding) of the DSA parameter s in that
    *  order.
    */
   public static byte[] encodeBER(byte[] payload)
   {
      int  pos = 0;
      final int size = 40;
      final int rsSize = 20;
      // Only a 40-byte r||s payload is accepted.
      if (payload.length!=size) throw new IllegalArgumentException("input should be byte[] and cannot be of size "+payload.length);

      // An r or s whose top bit is set gets a zero sign byte, so the INTEGER stays positive.
      final int rSign = (payload[0] & 0x80) != 0 ? 1 : 0;
      final int sSign = (payload[rsSize] & 0x80) != 0 ? 1 : 0;
      // E.g. r with its top bit set and s without: 6+1+20+0+20 = 47 bytes, so the length byte
      // written next is 45.
      byte[] result = new byte[6+rSign+rsSize+sSign+rsSize];
      result[pos++] = 0x30;
      // 46 - 2 = 44 (0x2C) without sign bytes.
      result[pos++] = (byte)(result.length-2);
      result[pos++] = 0x02;
      result[pos++] = (byte)(rSign+rsSize);
      // Skipping the sign slot leaves it at the zero the new array was filled with.
      pos+=rSign;
      // The copy starts at payload[0] (r).
      System.arraycopy(payload,0,result,pos,rsSize);
      pos+=rsSize;
      result[pos++] = 0x02;
      result[pos++] = (byte)(sSign+rsSize);
      pos+=sSign;
      System.arraycopy(payload,rsSize,result,pos,rsSize);
      pos+=rsSize;

      return result;
   }

   public static String[] getKeyGenAlgorithm(String alg)
   {
      return getAlgorithm(s_keyGenAlgTable,alg);
   }

   public static String[] getHMACAlgorithm(String alg)
   {
      return getAlgorithm(s_HMACAlgTable,alg);
   }

   public static String[] getCipherAlgorithm(String alg)
   {
      return getAlgorithm(s_cipAlgTable,alg);
   }

   public static String[] getDigestAlgorithm(String alg)
   {
      return getAlgorithm(s_digAlgTable,alg);
   }

   public static String[] getSignatureAlgorithm(String alg)
   {
      return getAlgorithm(s_sigAlgTable,alg);
   }

   /**
    * Unknown names throw IllegalArgumentException rather than returning null; the stored array
    * itself is returned, so writing into it changes later lookups.
    */
   private static String[] getAlgorithm(Hashtable table,String alg)
   {
      Object obj = table.get(alg);
      if (obj==null) throw new IllegalArgumentException("algorithm "+alg+" is not supported ");
      return (String[])obj;
   }

   public static SecretKey getTripleDESKey(byte[] materials)
   {
      // Exactly 24 bytes, the three-key DESede size; the bytes are used as given.
      if (materials.length!=24) throw new IllegalArgumentException("Key size should be 24 and not"+materials.length);
      return new SecretKeySpec(materials,"DESede");
   }
   
   public static SecretKey getAESKey(byte[] materials)
   {
      // Accepts the three AES key sizes: 16, 24 or 32 bytes.
      if (materials.length!=16 && materials.length!=24 && materials.length!=32) throw new IllegalArgumentException("Key size should be 24 and not"+materials.length);
      return new SecretKeySpec(materials,"AES");
   }

}
