/*
 * Native pixel work of yo.skyeraser.cv.ColorKiller (library "hsv").
 * Pixels are read and written through Bitmap.getPixels/setPixels. Every process function marks
 * the matching pixels of the original in the target with the given colour, keeping the target's
 * other pixels:
 * - processHsv: every pixel within the HSV bounds of updateHSVThresholds;
 * - processColor(s), processColorExclusive: RGB channels within the composite threshold (percent
 *   of 255) of a colour;
 * - processHsvColors, processHsvPoints: HSV within the tolerances of updateThresholdValues (hue in
 *   degrees, saturation 0..1, value 0..255) of a colour, or of the original's colour at a point.
 * A mask, where given, excludes its non-transparent pixels.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

static float g_min[3], g_max[3];
static float g_hue = 70, g_saturation = 0.15f, g_value = 70;
static int g_composite = 15;

typedef struct {
	jobject bitmap;
	jintArray array;
	jint *pixels;
	int width, height;
} Pixels;

/* Reads all pixels of a bitmap; returns 0 on a Java exception. */
static int read_pixels(JNIEnv *env, jobject bitmap, Pixels *p) {
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
	if ((*env)->ExceptionCheck(env)) return 0;
	p->bitmap = bitmap;
	p->width = (*env)->CallIntMethod(env, bitmap, getWidth);
	if ((*env)->ExceptionCheck(env)) return 0;
	p->height = (*env)->CallIntMethod(env, bitmap, getHeight);
	if ((*env)->ExceptionCheck(env)) return 0;
	p->array = (*env)->NewIntArray(env, p->width * p->height);
	if (p->array == NULL) return 0;
	(*env)->CallVoidMethod(env, bitmap, getPixels, p->array, 0, p->width, 0, 0, p->width, p->height);
	if ((*env)->ExceptionCheck(env)) return 0;
	p->pixels = (*env)->GetIntArrayElements(env, p->array, NULL);
	return p->pixels != NULL;
}

static void release_pixels(JNIEnv *env, Pixels *p) {
	if (p->pixels != NULL) {
		(*env)->ReleaseIntArrayElements(env, p->array, p->pixels, JNI_ABORT);
		p->pixels = NULL;
	}
}

static void write_pixels(JNIEnv *env, Pixels *p) {
	jclass cls = (*env)->GetObjectClass(env, p->bitmap);
	jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	(*env)->ReleaseIntArrayElements(env, p->array, p->pixels, 0);
	p->pixels = NULL;
	if ((*env)->ExceptionCheck(env)) return;
	(*env)->CallVoidMethod(env, p->bitmap, setPixels, p->array, 0, p->width, 0, 0, p->width, p->height);
}

/* Same conversion as android.graphics.Color.colorToHSV: hue 0..360, saturation and value 0..1. */
static void to_hsv(jint color, float *hsv) {
	int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
	int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
	int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
	float delta = (float) (max - min);
	float h = 0;
	hsv[2] = max / 255.0f;
	hsv[1] = max == 0 ? 0 : delta / max;
	if (delta > 0) {
		if (r == max) h = (g - b) / delta;
		else if (g == max) h = 2 + (b - r) / delta;
		else h = 4 + (r - g) / delta;
		h *= 60;
		if (h < 0) h += 360;
	}
	hsv[0] = h;
}

static int in_bounds(jint color) {
	float hsv[3];
	int i;
	to_hsv(color, hsv);
	for (i = 0; i < 3; i++) {
		if (hsv[i] < g_min[i] || hsv[i] > g_max[i]) return 0;
	}
	return 1;
}

static int near_hsv(const float *hsv, const float *reference) {
	float dh = fabsf(hsv[0] - reference[0]);
	if (dh > 180) dh = 360 - dh;
	return dh <= g_hue && fabsf(hsv[1] - reference[1]) <= g_saturation
			&& fabsf(hsv[2] - reference[2]) * 255 <= g_value;
}

static int near_rgb(jint color, jint reference) {
	int limit = g_composite * 255 / 100;
	int shift;
	for (shift = 0; shift < 24; shift += 8) {
		if (abs(((color >> shift) & 0xFF) - ((reference >> shift) & 0xFF)) > limit) return 0;
	}
	return 1;
}

static int excluded(const Pixels *mask, int i) {
	return mask != NULL && ((mask->pixels[i] >> 24) & 0xFF) != 0;
}

/* Marks the target where near_rgb matches any of the colours, skipping the mask's pixels. */
static void mark_rgb(JNIEnv *env, jobject original, jobject target, jobject mask,
		const jint *colors, int count, jint colored) {
	Pixels o = {0}, t = {0}, m = {0};
	int i, c;
	if (read_pixels(env, original, &o) && read_pixels(env, target, &t)
			&& (mask == NULL || read_pixels(env, mask, &m))) {
		for (i = 0; i < o.width * o.height; i++) {
			if (excluded(mask == NULL ? NULL : &m, i)) continue;
			for (c = 0; c < count; c++) {
				if (near_rgb(o.pixels[i], colors[c])) {
					t.pixels[i] = colored;
					break;
				}
			}
		}
		write_pixels(env, &t);
	}
	release_pixels(env, &o);
	release_pixels(env, &t);
	release_pixels(env, &m);
}

/* Marks the target where near_hsv matches any of the colours. */
static void mark_hsv(JNIEnv *env, Pixels *o, Pixels *t, const jint *colors, int count, jint colored) {
	float *reference = malloc(sizeof(float) * 3 * (count > 0 ? count : 1));
	float hsv[3];
	int i, c;
	for (c = 0; c < count; c++) to_hsv(colors[c], reference + 3 * c);
	for (i = 0; i < o->width * o->height; i++) {
		to_hsv(o->pixels[i], hsv);
		for (c = 0; c < count; c++) {
			if (near_hsv(hsv, reference + 3 * c)) {
				t->pixels[i] = colored;
				break;
			}
		}
	}
	free(reference);
	write_pixels(env, t);
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_updateHSVThresholds(JNIEnv *env, jobject self,
		jfloat minHue, jfloat maxHue, jfloat minSaturation, jfloat maxSaturation, jfloat minValue, jfloat maxValue) {
	g_min[0] = minHue; g_max[0] = maxHue;
	g_min[1] = minSaturation; g_max[1] = maxSaturation;
	g_min[2] = minValue; g_max[2] = maxValue;
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_updateThresholdValues(JNIEnv *env, jobject self,
		jfloat hue, jfloat saturation, jfloat value) {
	g_hue = hue;
	g_saturation = saturation;
	g_value = value;
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_updateCompositeThreshold(JNIEnv *env, jobject self,
		jint threshold) {
	g_composite = threshold;
}

/* x is the row and y the column of the picked pixel, whose colour the bounds were built around. */
JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_processHsv(JNIEnv *env, jobject self,
		jobject original, jobject target, jobject mask, jint x, jint y, jint colored) {
	Pixels o = {0}, t = {0}, m = {0};
	int i;
	if (read_pixels(env, original, &o) && read_pixels(env, target, &t)
			&& (mask == NULL || read_pixels(env, mask, &m))
			&& x >= 0 && x < o.height && y >= 0 && y < o.width) {
		for (i = 0; i < o.width * o.height; i++) {
			if (!excluded(mask == NULL ? NULL : &m, i) && in_bounds(o.pixels[i])) {
				t.pixels[i] = colored;
			}
		}
		write_pixels(env, &t);
	}
	release_pixels(env, &o);
	release_pixels(env, &t);
	release_pixels(env, &m);
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_processColor(JNIEnv *env, jobject self,
		jobject original, jobject target, jint color, jint colored) {
	mark_rgb(env, original, target, NULL, &color, 1, colored);
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_processColorExclusive(JNIEnv *env, jobject self,
		jobject original, jobject target, jobject mask, jint color, jint colored) {
	mark_rgb(env, original, target, mask, &color, 1, colored);
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_processColors(JNIEnv *env, jobject self,
		jobject original, jobject target, jintArray colors, jint colored) {
	int count = (*env)->GetArrayLength(env, colors);
	jint *c = (*env)->GetIntArrayElements(env, colors, NULL);
	mark_rgb(env, original, target, NULL, c, count, colored);
	(*env)->ReleaseIntArrayElements(env, colors, c, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_processHsvColors(JNIEnv *env, jobject self,
		jobject original, jobject target, jintArray colors, jint colored) {
	Pixels o = {0}, t = {0};
	if (read_pixels(env, original, &o) && read_pixels(env, target, &t)) {
		int count = (*env)->GetArrayLength(env, colors);
		jint *c = (*env)->GetIntArrayElements(env, colors, NULL);
		mark_hsv(env, &o, &t, c, count, colored);
		(*env)->ReleaseIntArrayElements(env, colors, c, JNI_ABORT);
	}
	release_pixels(env, &o);
	release_pixels(env, &t);
}

/* x[i] is the column and y[i] the row of a point; points outside the original are skipped. */
JNIEXPORT void JNICALL Java_yo_skyeraser_cv_ColorKiller_processHsvPoints(JNIEnv *env, jobject self,
		jobject original, jobject target, jintArray xs, jintArray ys, jint colored) {
	Pixels o = {0}, t = {0};
	if (read_pixels(env, original, &o) && read_pixels(env, target, &t)) {
		int count = (*env)->GetArrayLength(env, xs);
		jint *x = (*env)->GetIntArrayElements(env, xs, NULL);
		jint *y = (*env)->GetIntArrayElements(env, ys, NULL);
		jint *colors = malloc(sizeof(jint) * (count > 0 ? count : 1));
		int i, n = 0;
		for (i = 0; i < count; i++) {
			if (x[i] >= 0 && x[i] < o.width && y[i] >= 0 && y[i] < o.height) {
				colors[n++] = o.pixels[y[i] * o.width + x[i]];
			}
		}
		mark_hsv(env, &o, &t, colors, n, colored);
		free(colors);
		(*env)->ReleaseIntArrayElements(env, xs, x, JNI_ABORT);
		(*env)->ReleaseIntArrayElements(env, ys, y, JNI_ABORT);
	}
	release_pixels(env, &o);
	release_pixels(env, &t);
}
