/*
 * The native side of com.custom.mp3lib.JNIMp3Encode (library "mp3lame"): encodes 16-bit PCM to
 * MP3 frames with LAME. One encoder at a time: init opens it, encode turns a buffer of samples
 * into the MP3 bytes LAME has ready, destroy closes it.
 */
#include <jni.h>
#include <stdlib.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;
static unsigned char *mp3buf = NULL;
static int mp3bufSize = 0;

/* LAME's worst case for n samples: 1.25 * n + 7200 bytes. */
static int ensureBuffer(int samples) {
	int need = samples + samples / 4 + 7200;
	if (need > mp3bufSize) {
		unsigned char *grown = realloc(mp3buf, need);
		if (grown == NULL) {
			return 0;
		}
		mp3buf = grown;
		mp3bufSize = need;
	}
	return 1;
}

JNIEXPORT void JNICALL Java_com_custom_mp3lib_JNIMp3Encode_init(JNIEnv *env, jobject self,
		jint numSamples, jint numChannels, jint sampleRate) {
	if (lame != NULL) {
		lame_close(lame);
	}
	lame = lame_init();
	lame_set_num_channels(lame, numChannels);
	lame_set_in_samplerate(lame, sampleRate);
	lame_set_mode(lame, numChannels == 1 ? MONO : JOINT_STEREO);
	lame_init_params(lame);
	ensureBuffer(numSamples);
}

JNIEXPORT jbyteArray JNICALL Java_com_custom_mp3lib_JNIMp3Encode_encode(JNIEnv *env, jobject self,
		jshortArray bufferLeft, jint samples) {
	if (lame == NULL || !ensureBuffer(samples)) {
		return (*env)->NewByteArray(env, 0);
	}
	jshort *pcm = (*env)->GetShortArrayElements(env, bufferLeft, NULL);
	/* one channel of samples: LAME reads only the left buffer in mono and gets it twice otherwise */
	int n = lame_encode_buffer(lame, pcm, pcm, samples, mp3buf, mp3bufSize);
	(*env)->ReleaseShortArrayElements(env, bufferLeft, pcm, JNI_ABORT);
	if (n < 0) {
		n = 0;
	}
	jbyteArray out = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) mp3buf);
	return out;
}

JNIEXPORT void JNICALL Java_com_custom_mp3lib_JNIMp3Encode_destroy(JNIEnv *env, jobject self) {
	if (lame != NULL) {
		lame_close(lame);
		lame = NULL;
	}
	free(mp3buf);
	mp3buf = NULL;
	mp3bufSize = 0;
}
