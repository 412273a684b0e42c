/*
 * Debugging helpers that write to System.err: hex and character dumps of one byte array, or of two
 * side by side with per-line difference markers, a per-character dump of char arrays, array
 * equality checks that throw on the first mismatch, random byte arrays, and a check of the loaded
 * Xerces version. Hex text comes from the HEXCODES table, which the static block fills once;
 * num2hex reads that table and the dump methods reach it through dumpHex.
 */
package com.hp.security.xml.common.util;

import java.util.Random;

import org.apache.xerces.framework.Version;

public final class DebugUtils
{
  private DebugUtils() {
  }
   /**
    * Seeded from the clock, so the bytes differ from run to run and cannot be replayed from a
    * fixed seed.
    */
   private static final Random RND = new Random(System.currentTimeMillis());


   public static void assertEquals(char [] expected, char [] actual)
   {
      // A length mismatch is reported before any element is compared; a null argument fails with
      // NullPointerException on .length.
      if (!(expected.length==actual.length))
         throw new RuntimeException("Arrays have different length");
      for(int i=0;i<expected.length;i++)
      {
         // Stops at the first differing index, e.g. {a,b,c} against {a,x,c} throws "elements [1]
         // differ b != x".
         if(!(expected[i]==actual[i]))
            throw new RuntimeException("elements ["+i+"] differ "+expected[i]+" != "+actual[i]);
      }
   }



   public static void assertEquals(byte[] expected, byte[] actual)
   {
      if (!(expected.length==actual.length))
         throw new RuntimeException("Arrays have different length");
      for(int i=0;i<expected.length;i++)
      {
         // Bytes print as signed decimals, so 0xFF shows as -1.
         if(!(expected[i]==actual[i]))
            throw new RuntimeException("elements ["+i+"] differ "+(expected[i])+" != "+(actual[i]));
      }
   }



   public static byte[] getRndByteArray(int size)
   {
        // A negative size throws NegativeArraySizeException; zero gives an empty array.
        byte[] result = new byte[size];
        RND.nextBytes(result);
        return result;
   }

   public static String num2hex(byte num)
   {
      // Masking with 0xFF turns the signed byte into an index 0..255, e.g. (byte)-1 becomes 255
      // and yields "FF".
      return HEXCODES[num & 0xFF];
   }

   public static String num2hex(int num)
   {
      StringBuffer result = new StringBuffer(4);

      // Only the low 16 bits are printed, as four hex digits; 0x12345 gives "2345".
      result.append(HEXCODES[(num & 0xFF00) >> 8]);
      result.append(HEXCODES[num & 0xFF]);

      return result.toString();
   }

   private static final String[] HEXCODES;
   static
   {
      String CODES[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                         "A", "B", "C", "D", "E", "F" };

      HEXCODES = new String[256];

      for(int i=0; i<16; i++)
      {
         for(int j=0; j<16; j++)
         {
            // Index 16*i+j has high nibble i and low nibble j, so entry 0x3C is "3C".
            HEXCODES[16 * i + j] = new StringBuffer().append(CODES[i]).append(CODES[j]).toString();
         }
      }
   }

   private static void dumpHex(byte[] buf, int ofs, int length, int sep)
   {
      for(int i=0; i<length; i++)
      {
         // A separator comes before every sep-th byte after the first; it is '-' while data
         // remains and a space in the padding past the end.
         if((i!=0) && ((i%sep)==0))
         {
            System.err.print((ofs+i)<buf.length? '-':' ');
         }

         if((ofs+i)<buf.length)
            System.err.print(num2hex(buf[ofs+i]));
         else
            System.err.print("  ");
      }

      System.err.print(' ');
   }

   private static void dumpChar(byte[] buf, int ofs, int length)
   {
      System.err.print('|');

      for(int i=0; i<length; i++)
      {
         if((ofs+i)<buf.length)
         {
            // Control characters print as '.' so each dump line stays on one output line.
            if(Character.isISOControl((char)buf[ofs+i]))
               System.err.print('.');
            else
               System.err.print((char)buf[ofs+i]);
         }
         else
            System.err.print(' ');
      }

      System.err.print('|');
   }

   public static void dump(byte[] data)
   {
      int length = 32;
      int groupSize = 4;
      int offset = 0;

      if(data == null)
         data = new byte[0];

      // E.g. 70 bytes give ceil(70/32)=3 lines, the last holding 6 bytes plus padding; empty or
      // null input prints nothing.
      int lines = (int)Math.ceil((double)data.length / length);

      for(int i=0; i<lines; i=i+1,offset+=length)
      {
         // The offset label uses num2hex(int), so it wraps after 0xFFFF.
         System.err.print(num2hex(i * length));
         System.err.print(": ");
         dumpHex(data, offset, length, groupSize);
         dumpChar(data, offset, length);
         System.err.println();
      }
   }


   public static void dump(byte[] data1, byte[] data2)
   {
      int length = 16;
      int groupSize = 4;
      int offset = 0;

      if(data1 == null)
         data1 = new byte[0];

      if(data2 == null)
         data2 = new byte[0];

       // The longer array sets the line count; the shorter one is padded with blanks.
       int lines = (int)Math.ceil((double)Math.max(data1.length,data2.length) / length);

      System.err.println();
      for(int i=0;i<lines;i=i+1,offset+=length)
      {
         System.err.print(num2hex(i * length));
         System.err.print(": ");
         dumpHex(data1, offset, length, groupSize);
         dumpChar(data1, offset, length);
         dumpChar(data2, offset, length);
         dumpHex(data2, offset, length, groupSize);
         int diff;
         // The packed result holds the mismatch count in the low 16 bits and the 1-based first
         // mismatching column above them; e.g. differences at columns 3 and 5 give count 2 and
         // position 4, printed as "(2 @ 3)".
         if ((diff = linesAreDifferent(data1, data2, offset, length))>0)
         {
            System.err.print("<-- ("+(diff&0xffff)+" @ "+((diff>>16)-1)+")");
         }
         System.err.println();
      }
   }

   private static int linesAreDifferent(byte[] data1, byte[] data2, int offset, int length)
   {
      int result=0;
      int pos=0;

      // A line lying wholly past the end of either array counts as fully different from column 1.
      if (offset>=data1.length) return (0x10000|length);
      if (offset>=data2.length) return (0x10000|length);
      for(int i=offset; i<offset+length; i++)
      {
         if ((i<data1.length)&&(i<data2.length))
         {
            if (data1[i]!=data2[i])
            {
               pos = pos==0? i-offset+1: pos;
               result++;
            }
         }
         else
         {
            // Bytes present in only one of the arrays count as differences.
            pos = pos==0? i-offset+1: pos;
            result++;
         }
      }
      return result | (pos << 16);
   }

   public static void dump(char[] data)
   {
      for(int i=0;i<data.length;i++)
      {
         System.err.print("char["+i+"] (");
         switch (data[i])
         {
            case '\n' : System.err.print("\\n [LF 0x0A]");break;
            case '\r' : System.err.print("\\r [CR 0x0D]");break;
            case '\t' : System.err.print("\\t [HT 0x09]");break;
            case '\u0020' : System.err.print("  [SPACE]");break;
            default : System.err.print(data[i]);
         }
         System.err.println(") ");
      }
      System.err.println("\n");
   }

   public static String getLoadingInfo(Class clazz)
   {
      StringBuffer result = new StringBuffer();

      result.append("Class ");
      result.append(clazz.getName());
      ClassLoader cl = clazz.getClassLoader();
      result.append(" was loaded by ");
      // getClassLoader returns null for classes from the bootstrap loader, and getCodeSource can
      // be null, so both must be present for this to complete.
      result.append(cl.getClass().getName());
      result.append(" from ");
      result.append(clazz.getProtectionDomain().getCodeSource().getLocation());

      return result.toString();
   }

   public static void checkXercesVersion(String version)
   {
      // The argument is prefixed with "Xerces " and must equal Version.fVersion exactly; there is
      // no prefix or range matching.
      if(!("Xerces " + version).equals(Version.fVersion))
      {
         StringBuffer msg = new StringBuffer();

         msg.append("Bad Xerces version.\nNeed "+version+" but found "+Version.fVersion+"\n");
         try
         {
            Class vercls = Class.forName("org.apache.xerces.framework.Version");
            msg.append(getLoadingInfo(vercls)+"\n");
         }
         catch(ClassNotFoundException cnfEx)
         {
            // If this lookup fails, only its message is thrown and the version details gathered so
            // far are dropped.
            throw new RuntimeException(cnfEx.getMessage());

         }

         throw new RuntimeException(msg.toString());
      }
   }
}
