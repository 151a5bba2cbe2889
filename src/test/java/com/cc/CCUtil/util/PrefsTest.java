/*
 * Checks that CcPrefs and SpUtils each keep their own default preferences file but share named
 * files. The first test writes every value type through both classes and cross-reads named keys.
 * The second clears one file at a time and checks that the others keep their values.
 */
package com.cc.CCUtil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	@Test
	public void eachClassStoresEveryTypeInItsOwnFiles() {
		CcPrefs.putInt("i", 7);
		// 1L << 40 lies beyond the int range, so only a true long store keeps it.
		CcPrefs.putLong("l", 1L << 40);
		CcPrefs.putString("s", "cc");
		CcPrefs.putBoolean("b", true);
		CcPrefs.putFloat("f", 1.5f);
		SpUtils.putString("s", "sp");
		SpUtils.putLong("l", 3L);
		SpUtils.putInt("i", 8);
		SpUtils.putBoolean("b", false);
		SpUtils.putFloat("f", 2.5f);

		assertEquals(7, CcPrefs.getInt("i", 0));
		assertEquals(1L << 40, CcPrefs.getLong("l", 0));
		assertEquals("cc", CcPrefs.getString("s", null));
		assertTrue(CcPrefs.getBoolean("b", false));
		assertEquals(1.5f, CcPrefs.getFloat("f", 0), 0);
		assertEquals("sp", SpUtils.getString("s", null));
		assertEquals(3L, SpUtils.getLong("l", 0));
		assertEquals(8, SpUtils.getInt("i", 0));
		assertFalse(SpUtils.getBoolean("b", true));
		// The float is read through the SharedPreferences that getDefaultPrefs exposes.
		assertEquals(2.5f, SpUtils.getDefaultPrefs().getFloat("f", 0), 0);

		// a key written through one class is not seen by the other, nor in another named file
		CcPrefs.putInt("only_cc", 1);
		assertEquals(-1, SpUtils.getInt("only_cc", -1));
		// Named files are shared: a value CcPrefs puts in "named" is read back by SpUtils, but it
		// does not appear in CcPrefs' default file.
		CcPrefs.putString("named", "k", "v");
		assertEquals("v", SpUtils.getString("named", "k", null));
		assertEquals(null, CcPrefs.getString("k", null));
		SpUtils.putInt("named", "n", 4);
		SpUtils.putLong("named", "nl", 5L);
		SpUtils.putBoolean("named", "nb", true);
		SpUtils.putFloat("named", "nf", 6f);
		assertEquals(4, CcPrefs.getInt("named", "n", 0));
		assertEquals(5L, CcPrefs.getLong("named", "nl", 0));
		assertTrue(CcPrefs.getBoolean("named", "nb", false));
		assertEquals(6f, CcPrefs.getFloat("named", "nf", 0), 0);
	}

	@Test
	public void clearingEmptiesOnlyTheGivenFile() {
		CcPrefs.putString("s", "cc");
		SpUtils.putString("s", "sp");
		CcPrefs.putInt("other", "i", 3);

		// Only CcPrefs' default file is emptied. SpUtils' default file and the named file other
		// keep their values.
		CcPrefs.clearDefaultPrefs();
		assertEquals("gone", CcPrefs.getString("s", "gone"));
		assertEquals("sp", SpUtils.getString("s", null));
		assertEquals(3, SpUtils.getInt("other", "i", 0));

		// clearPrefs returns true when the file was cleared.
		assertTrue(SpUtils.clearPrefs(SpUtils.getDefaultSpName()));
		assertEquals("gone", SpUtils.getString("s", "gone"));
		CcPrefs.clearPrefs("other");
		// Clearing through CcPrefs empties the file SpUtils sees under the same name.
		assertEquals(0, SpUtils.getPrefs("other").getAll().size());
	}
}
