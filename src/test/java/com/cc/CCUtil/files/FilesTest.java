/*
 * Checks AppPaths and FileUtils against Robolectric's shadow external storage, switching it
 * between mounted and removed to show which calls depend on that state. The before-hook mounts
 * storage and keeps its root in sd. The tests create, copy and delete real files under sd and
 * check extension and image detection. They also resolve a content URI through a test
 * ContentProvider that returns a single path value.
 */
package com.cc.CCUtil.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.cc.CCUtil.app.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private String sd;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory().getPath();
	}

	@Test
	public void appPathsFollowTheTag() {
		// Before a tag is set, the app dir is the storage root with a trailing slash.
		assertEquals(sd + "/", AppPaths.getAppDir());
		// Setting a tag creates both a visible demo dir and a hidden .demo/.temp dir.
		AppPaths.setAppTag("demo");
		assertTrue(new File(sd, "demo").isDirectory());
		assertTrue(new File(sd, ".demo/.temp").isDirectory());
		assertEquals(sd + "/demo", AppPaths.getAppDir());
		assertEquals(sd + "/.demo/.temp", AppPaths.getTempDir());
		// Data paths sit under Android/data/com.cc.videotool on the storage root.
		String data = sd + "/Android/data/com.cc.videotool";
		assertEquals(data, AppPaths.getAndroidDataDir());
		assertEquals(data + "/a.jpg", AppPaths.getAppDataPath("a.jpg"));
		assertEquals(data + "/cache", AppPaths.getDiskCacheDir());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the disk cache falls back to the application's internal cache dir.
		assertEquals(BaseApplication.getInstance().getCacheDir().getPath(), AppPaths.getDiskCacheDir());
	}

	@Test
	public void createCopyAndDeleteFiles() throws IOException {
		String src = sd + "/a/b/src.bin";
		// The missing parent dirs a/b are created along with the file.
		File created = FileUtils.createFile(src);
		assertTrue(created.isFile());
		try (FileOutputStream out = new FileOutputStream(created)) {
			out.write(new byte[] {1, 2, 3});
		}
		// Calling createFile on an existing file keeps its 3 bytes rather than truncating it.
		assertEquals(3, FileUtils.createFile(src).length());

		String dest = sd + "/c/d/dest.bin";
		// copyFile creates the destination's missing c/d dirs.
		FileUtils.copyFile(src, dest);
		assertEquals(3, Files.readAllBytes(new File(dest).toPath()).length);
		assertEquals(sd + "/c/d", FileUtils.getParentPath(dest));
		assertEquals(sd + "/x/y", FileUtils.getParentPath(sd + "/x/y/z.txt"));
		// getParentPath also creates the parent directory it returns.
		assertTrue(new File(sd, "x/y").isDirectory());
		// A path with no slash, even an empty one, resolves to the storage root.
		assertEquals(sd, FileUtils.getParentPath(""));
		assertEquals(sd, FileUtils.getParentPath("z.txt"));

		// deleteRecursively removes src.bin and both dirs, returning true.
		assertTrue(FileUtils.deleteRecursively(new File(sd, "a")));
		assertFalse(FileUtils.isPathExists(sd + "/a"));
		FileUtils.deleteFile(dest);
		assertFalse(new File(dest).exists());
	}

	@Test
	public void unmountedStorageRefusesFiles() {
		new File(sd, "kept").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(FileUtils.createFile(sd + "/new.txt"));
		assertNull(FileUtils.ensureDir(sd + "/dir"));
		// kept exists on disk, yet the removed state makes isPathExists report false, so the
		// storage state is checked before the file.
		assertFalse(FileUtils.isPathExists(sd + "/kept"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty path is refused even with storage mounted.
		assertNull(FileUtils.createFile(""));
	}

	@Test
	public void extensionsAndImageFiles() throws IOException {
		// Only the text after the last dot counts as the extension.
		assertEquals("png", FileUtils.getFileExtension("/x/a.b.png"));
		assertEquals("", FileUtils.getFileExtension("a."));
		// A name whose only dot comes first, or that has no dot, has no extension and gives null.
		// A trailing dot gives an empty string instead.
		assertNull(FileUtils.getFileExtension(".nomedia"));
		assertNull(FileUtils.getFileExtension("noext"));

		File png = new File(sd, "p/pic.PNG");
		png.getParentFile().mkdirs();
		png.createNewFile();
		// An upper-case PNG extension still counts as an image.
		assertTrue(FileUtils.isImageFile(png.getPath()));
		assertFalse(FileUtils.isImageFile(sd + "/p/missing.jpg"));
		// The file must also exist, so the missing and relative paths both fail.
		assertFalse(FileUtils.isImageFile("pic.png"));
		File txt = new File(sd, "p/a.txt");
		txt.createNewFile();
		assertFalse(FileUtils.isImageFile(txt.getPath()));
		assertFalse(FileUtils.isImageFile(null));
	}

	@Test
	public void pathOfContentUri() {
		// Registers DataProvider under the authority files.test for the URIs below.
		Robolectric.buildContentProvider(DataProvider.class).create("files.test");
		assertEquals("/sd/v.mp4", FileUtils.getPathFromUri(Uri.parse("content://files.test/1")));
		// An empty cursor, an unknown authority and a null URI all give null.
		assertNull(FileUtils.getPathFromUri(Uri.parse("content://files.test/none")));
		assertNull(FileUtils.getPathFromUri(Uri.parse("content://unknown/1")));
		assertNull(FileUtils.getPathFromUri(null));
	}

	public static class DataProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// Columns follow the caller's projection. The single value added below fits only a
			// one-column projection.
			MatrixCursor c = new MatrixCursor(proj);
			// Only the last segment 1 yields a row; any other segment leaves the cursor empty.
			if (uri.getLastPathSegment().equals("1")) {
				c.addRow(new Object[] {"/sd/v.mp4"});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}
}
