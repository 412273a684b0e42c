/*
 * Checks DN equality. Names compare with spaces removed but with case kept, a DN matches an
 * X500Principal with the same name, and null or blank names count as equal.
 */
package com.hp.security.xml.common.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class DNTest
{
   @Test
   public void namesCompareWithoutSpaces()
   {
      DN dn = new DN("CN=A B, O=C");
      assertEquals("CN=A B, O=C", dn.getName());
      assertTrue(dn.equals(new DN("CN=AB,O=C")));
      assertEquals(dn.hashCode(), new DN("CN=AB,O=C").hashCode());
      // Lower case makes the names differ, so the comparison is case-sensitive even though it
      // ignores spaces.
      assertFalse(dn.equals(new DN("cn=a b, o=c")));
   }

   @Test
   public void anotherPrincipalIsComparedThroughItsName()
   {
      assertTrue(new DN("CN=A B, O=C").equals(new X500Principal("CN=A B, O=C")));
      assertFalse(new DN("CN=A B, O=D").equals(new X500Principal("CN=A B, O=C")));
      assertFalse(new DN("CN=A").equals("CN=A"));
   }

   @Test
   public void nullNamesAreEqual()
   {
      assertNull(new DN(null).getName());
      assertTrue(new DN(null).equals(new DN(null)));
      // A name of only spaces is treated like a null name.
      assertTrue(new DN(null).equals(new DN("  ")));
   }
}
