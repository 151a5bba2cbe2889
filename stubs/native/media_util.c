/*
 * Stand-in for libmedia_util, the JNI side of com.cc.videotool.jni.MediaUtil. It hands each task
 * to Debian's ffmpeg command: cutFile cuts a section of a video to a GIF or an MP4 and reports
 * ffmpeg's progress (out_time against the section's length) as 0 to 100 to the PlayerCallback;
 * concatFile joins files with ffmpeg's concat demuxer; cancelTask kills the running ffmpeg, and
 * its task returns false.
 */
#define _GNU_SOURCE
#include <fcntl.h>
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t running; /* the running task's ffmpeg, 0 when none */
static int cancelled;

/* Starts argv[0] with its stdout on a pipe, read through *out; returns its pid, 0 when it did not start. */
static pid_t start(char **argv, FILE **out)
{
	posix_spawn_file_actions_t actions;
	pid_t pid = 0;
	int fds[2];

	pipe2(fds, O_CLOEXEC);
	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_adddup2(&actions, fds[1], 1);
	if (posix_spawnp(&pid, argv[0], &actions, NULL, argv, environ) != 0)
		pid = 0;
	posix_spawn_file_actions_destroy(&actions);
	close(fds[1]);
	*out = fdopen(fds[0], "r");
	return pid;
}

/* ffprobe's display rotation of the video: the clockwise degrees that turn a player's picture back to the stored frames. */
static int display_rotation(const char *input)
{
	char *argv[] = { "ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream_side_data=rotation",
			"-of", "default=nw=1:nk=1", (char *) input, NULL };
	char line[64] = "0";
	FILE *out;
	pid_t pid = start(argv, &out);

	if (fgets(line, sizeof line, out) == NULL)
		line[0] = '\0';
	fclose(out);
	if (pid > 0)
		waitpid(pid, NULL, 0);
	return atoi(line);
}

/* Runs ffmpeg with argv (which asks for -progress pipe:1) and reads its progress; true when it exits with 0, uncancelled. */
static jboolean run_ffmpeg(JNIEnv *env, char **argv, long length_ms, jobject listener)
{
	jmethodID on_progress = NULL;
	int status = -1, last = -1, percent;
	pid_t pid;
	jboolean ok;
	char line[256];
	FILE *out;

	if (listener != NULL)
		on_progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onProgress", "(I)V");
	pthread_mutex_lock(&lock);
	cancelled = 0;
	running = pid = start(argv, &out);
	pthread_mutex_unlock(&lock);

	while (fgets(line, sizeof line, out) != NULL) {
		if (on_progress == NULL || length_ms <= 0 || strncmp(line, "out_time_ms=", 12) != 0)
			continue;
		/* out_time_ms is in microseconds */
		long long us = atoll(line + 12);
		percent = us <= 0 ? 0 : us >= length_ms * 1000LL ? 100 : (int) (us / 10 / length_ms);
		if (percent != last)
			(*env)->CallVoidMethod(env, listener, on_progress, last = percent);
	}
	fclose(out);

	pthread_mutex_lock(&lock);
	running = 0;
	pthread_mutex_unlock(&lock);
	if (pid > 0)
		waitpid(pid, &status, 0);
	pthread_mutex_lock(&lock);
	ok = pid > 0 && !cancelled && WIFEXITED(status) && WEXITSTATUS(status) == 0;
	pthread_mutex_unlock(&lock);
	if (ok && on_progress != NULL && last != 100)
		(*env)->CallVoidMethod(env, listener, on_progress, 100);
	return ok;
}

JNIEXPORT void JNICALL Java_com_cc_videotool_jni_MediaUtil_native_1CancelTask(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	if (running > 0) {
		cancelled = 1;
		kill(running, SIGKILL);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_cc_videotool_jni_MediaUtil_native_1ConcatFile(JNIEnv *env, jclass cls,
		jobjectArray fileList, jstring outputPath, jstring listPath)
{
	const char *output = (*env)->GetStringUTFChars(env, outputPath, NULL);
	const char *list_path = (*env)->GetStringUTFChars(env, listPath, NULL);
	jsize i, count = (*env)->GetArrayLength(env, fileList);
	jboolean ok = JNI_FALSE;
	FILE *list = fopen(list_path, "w");

	if (list != NULL) {
		for (i = 0; i < count; i++) {
			jstring item = (jstring) (*env)->GetObjectArrayElement(env, fileList, i);
			const char *file = (*env)->GetStringUTFChars(env, item, NULL);
			fprintf(list, "file '%s'\n", file);
			(*env)->ReleaseStringUTFChars(env, item, file);
		}
		fclose(list);
		char *argv[] = { "ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "concat", "-safe", "0", "-i", (char *) list_path,
				"-c", "copy", "-progress", "pipe:1", "-nostats", (char *) output, NULL };
		ok = run_ffmpeg(env, argv, 0, NULL);
	}
	(*env)->ReleaseStringUTFChars(env, outputPath, output);
	(*env)->ReleaseStringUTFChars(env, listPath, list_path);
	return ok;
}

/*
 * width, height: the output's, -1 for the source's; rotation in degrees (clockwise) before
 * sizing; volume 1 leaves the audio (MP4 only) as it is; rate -1 keeps the source's; effect 0 is
 * the only effect (none); maintain crops the centre to the output's aspect ratio instead of
 * stretching. The output path's suffix (.gif or .mp4) picks the format.
 */
JNIEXPORT jboolean JNICALL Java_com_cc_videotool_jni_MediaUtil_native_1CutFile(JNIEnv *env, jclass cls,
		jstring inputPath, jint startTime, jint endTime, jint width, jint height, jfloat rotation, jfloat volume,
		jfloat rate, jint effect, jboolean maintain, jstring outputPath, jobject listener)
{
	const char *input = (*env)->GetStringUTFChars(env, inputPath, NULL);
	const char *output = (*env)->GetStringUTFChars(env, outputPath, NULL);
	size_t len = strlen(output);
	int gif = len >= 4 && strcasecmp(output + len - 4, ".gif") == 0;
	/* ffmpeg hands on the frames as a player shows them; the display rotation turns them back to the stored frames */
	int turn = (int) (rotation * 1000) + display_rotation(input) * 1000;
	int length = endTime - startTime, degrees = (turn / 1000 % 360 + 360) % 360;
	char start[32], duration[32], w[16] = "iw", h[16] = "ih", filters[512] = "", audio[48];
	char *argv[32];
	int n = 0, at = 0;
	jboolean ok;

	/* numbers are written as integers and fractions, so no locale's decimal comma gets in */
	snprintf(start, sizeof start, "%d.%03d", startTime / 1000, startTime % 1000);
	snprintf(duration, sizeof duration, "%d.%03d", length / 1000, length % 1000);
	if (width > 0)
		snprintf(w, sizeof w, "%d", width);
	if (height > 0)
		snprintf(h, sizeof h, "%d", height);
	if (degrees == 90)
		at += snprintf(filters + at, sizeof filters - at, "transpose=clock,");
	else if (degrees == 180)
		at += snprintf(filters + at, sizeof filters - at, "hflip,vflip,");
	else if (degrees == 270)
		at += snprintf(filters + at, sizeof filters - at, "transpose=cclock,");
	else if (turn % 360000 != 0)
		at += snprintf(filters + at, sizeof filters - at, "rotate=%d*PI/180000,", turn);
	if (maintain)
		at += snprintf(filters + at, sizeof filters - at, "crop=w='min(iw,ih*(%s)/(%s))':h='min(ih,iw*(%s)/(%s))',", w, h, h, w);
	if (gif)
		at += snprintf(filters + at, sizeof filters - at, "scale=%s:%s,", w, h);
	else /* H.264 takes even sizes only */
		at += snprintf(filters + at, sizeof filters - at, "scale=trunc(%s/2)*2:trunc(%s/2)*2,", w, h);
	if (rate > 0)
		at += snprintf(filters + at, sizeof filters - at, "fps=%d/1000,", (int) (rate * 1000 + 0.5f));
	filters[at - 1] = '\0';
	snprintf(audio, sizeof audio, "volume=%d/1000", (int) (volume * 1000 + 0.5f));

	argv[n++] = "ffmpeg";
	argv[n++] = "-nostdin";
	argv[n++] = "-v";
	argv[n++] = "error";
	argv[n++] = "-y";
	argv[n++] = "-ss";
	argv[n++] = start;
	argv[n++] = "-t";
	argv[n++] = duration;
	argv[n++] = "-i";
	argv[n++] = (char *) input;
	argv[n++] = "-vf";
	argv[n++] = filters;
	if (gif) {
		argv[n++] = "-an";
	} else if (volume != 1) {
		argv[n++] = "-af";
		argv[n++] = audio;
	}
	argv[n++] = "-progress";
	argv[n++] = "pipe:1";
	argv[n++] = "-nostats";
	argv[n++] = (char *) output;
	argv[n] = NULL;

	ok = run_ffmpeg(env, argv, length, listener);
	if (!ok)
		unlink(output);
	(*env)->ReleaseStringUTFChars(env, inputPath, input);
	(*env)->ReleaseStringUTFChars(env, outputPath, output);
	return ok;
}
