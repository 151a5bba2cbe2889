/*
 * Runs MediaUtil's cut, concat and cancel on real files and checks the results with ffprobe. The
 * video helper makes 320x240, 15 fps clips with a sine tone, run starts a command and returns its
 * standard output, and assertVideo compares size, frame rate and length. ffmpeg and ffprobe must
 * be on the path.
 */
package com.cc.videotool.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 320x240, 15 fps video of the given seconds, with a tone, made by ffmpeg. */
	private String video(String name, int seconds, String... extra) throws Exception {
		// The second lavfi input adds the tone, so made clips have an audio stream for the MP4 cut
		// to keep.
		String path = new File(tmp.getRoot(), name).getPath();
		List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
				"-f", "lavfi", "-i", "sine", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p"));
		// Extra options go just before the output path, where ffmpeg reads output options.
		command.addAll(List.of(extra));
		command.add(path);
		run(command.toArray(new String[0]));
		return path;
	}

	/**
	 * The exit code is not checked; callers rely on the output, or on the files ffmpeg writes, to
	 * catch a failure.
	 */
	public static String run(String... command) throws IOException, InterruptedException {
		// Error output is dropped so it cannot fill a pipe nobody reads.
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Standard output is read in full before waiting, so a long output cannot block the
		// process.
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return out;
	}

	/** Checks ffprobe's "width|height|r_frame_rate" of the video stream (no display rotation) and its length. */
	public static void assertVideo(String expected, double seconds, String path) throws Exception {
		// With nk=1 the stream line reads "width|height|rate" with a rotation field added only
		// when present, and the format duration ends up as the last whitespace-split token.
		String[] found = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height,r_frame_rate:stream_side_data=rotation:format=duration", "-of", "compact=p=0:nk=1", path)
				.trim().split("\\s+");
		// An extra rotation field would make the first token differ, so this also checks the
		// output carries no display rotation.
		assertEquals(expected, found[0]);
		// Duration within 0.1 s.
		assertEquals(seconds, Double.parseDouble(found[found.length - 1]), 0.1);
	}

	@Test
	public void cutsSectionToGifCroppingTheCentre() throws Exception {
		// 5 s input; the call asks for the section from 1000 to 3000 ms.
		String input = video("in.mp4", 5);
		String output = new File(tmp.getRoot(), "out.gif").getPath();
		List<Integer> progress = new ArrayList<>();

		assertTrue(MediaUtil.cutFile(input, 1000, 3000, 100, 100, 0, 1, 10, 0, true, output, progress::add));

		// 2 s long, 100x100 pixels and 10 fps, as asked in the call.
		assertVideo("100|100|10/1", 2, output);
		// Progress must end at exactly 100 and rise at every step, with no repeat or step back.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
		}
	}

	@Test
	public void cutsTurnedVideoToMp4AtSourceSizeAndRate() throws Exception {
		// stored 320x240 and shown turned clockwise (as a phone's portrait video): the editor asks for rotation 90
		String stored = video("stored.mp4", 4);
		String input = new File(tmp.getRoot(), "turned.mp4").getPath();
		// Stream copy adds only the rotate tag, so the stored frames keep their 320x240 size.
		run("ffmpeg", "-v", "error", "-i", stored, "-c", "copy", "-metadata:s:v:0", "rotate=270", input);
		String output = new File(tmp.getRoot(), "out.mp4").getPath();

		// With -1 where the other cut passes size and rate, the output keeps the source's 15 fps
		// and its turned 240x320 size.
		assertTrue(MediaUtil.cutFile(input, 500, 2500, -1, -1, 90, 0.5f, -1, 0, false, output, null));

		assertVideo("240|320|15/1", 2, output);
		// The cut must keep the audio stream, not just the video.
		assertEquals("audio", run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_type",
				"-of", "csv=p=0", output).trim());
	}

	@Test
	public void concatJoinsFilesInOrderThroughTheList() throws Exception {
		String first = video("a.mp4", 1);
		String second = video("b.mp4", 2);
		File list = new File(tmp.getRoot(), "list.txt");
		String output = new File(tmp.getRoot(), "joined.mp4").getPath();

		// The third argument is where the list file is written; the test expects it to exist
		// afterwards.
		assertTrue(MediaUtil.concatFile(new String[] { first, second }, output, list.getPath()));

		assertTrue(list.exists());
		// 1 s plus 2 s joined gives 3 s at the sources' size and rate.
		assertVideo("320|240|15/1", 3, output);
	}

	@Test
	public void cancelStopsTheTaskWhichFailsAndFailingInputWritesNothing() throws Exception {
		String input = video("in.mp4", 5);
		File output = new File(tmp.getRoot(), "out.gif");

		// The callback cancels on the first progress report, so the cut must return false and
		// leave no output file.
		assertFalse(MediaUtil.cutFile(input, 0, 5000, -1, -1, 0, 1, -1, 0, false, output.getPath(), progress -> MediaUtil.cancelTask()));
		assertFalse(output.exists());

		List<Integer> progress = new ArrayList<>();
		// A missing input fails without writing output and never reports 100.
		assertFalse(MediaUtil.cutFile(new File(tmp.getRoot(), "missing.mp4").getPath(), 0, 1000, -1, -1, 0, 1, -1, 0, false,
				output.getPath(), progress::add));
		assertFalse(output.exists());
		assertFalse(progress.contains(100));
	}
}
