/* libjniinterface: the JNI glue of iwb.IWBBridge, one line per native call into libiwb. */
#include <jni.h>

#define J(r, n, ...) r IWB_##n(__VA_ARGS__); JNIEXPORT r JNICALL Java_iwb_IWBBridge_IWB_1##n
#define W0(r, n) J(r, n, void)(JNIEnv *e, jclass c) { return IWB_##n(); }
#define W1(r, n, A) J(r, n, A)(JNIEnv *e, jclass c, A p1) { return IWB_##n(p1); }
#define W2(r, n, A, B) J(r, n, A, B)(JNIEnv *e, jclass c, A p1, B p2) { return IWB_##n(p1, p2); }
#define W3(r, n, A, B, C) J(r, n, A, B, C)(JNIEnv *e, jclass c, A p1, B p2, C p3) { return IWB_##n(p1, p2, p3); }
#define W4(r, n, A, B, C, D) J(r, n, A, B, C, D)(JNIEnv *e, jclass c, A p1, B p2, C p3, D p4) { return IWB_##n(p1, p2, p3, p4); }
#define W5(r, n, A, B, C, D, F) J(r, n, A, B, C, D, F)(JNIEnv *e, jclass c, A p1, B p2, C p3, D p4, F p5) { return IWB_##n(p1, p2, p3, p4, p5); }
#define BYTES(a, call) jsize n = (*e)->GetArrayLength(e, a); jbyte *b = (*e)->GetByteArrayElements(e, a, 0); \
  jint r = call; (*e)->ReleaseByteArrayElements(e, a, b, JNI_ABORT); return r;

J(jint, StringFromUTF8, const char *, int)(JNIEnv *e, jclass c, jbyteArray a) { BYTES(a, IWB_StringFromUTF8((char *)b, n)) }
J(jint, StringFromUTF8AndByteCount, const char *, int, int)(JNIEnv *e, jclass c, jbyteArray a, jint k) { BYTES(a, IWB_StringFromUTF8AndByteCount((char *)b, n, k)) }
J(jint, StringFromUTF8AndCharCount, const char *, int, int)(JNIEnv *e, jclass c, jbyteArray a, jint k) { BYTES(a, IWB_StringFromUTF8AndCharCount((char *)b, n, k)) }
J(jint, StringAppendUTF8, int, const char *, int)(JNIEnv *e, jclass c, jint s, jbyteArray a) { BYTES(a, IWB_StringAppendUTF8(s, (char *)b, n)) }
int IWB_StringGetUTF8(int, const char **);
JNIEXPORT jbyteArray JNICALL Java_iwb_IWBBridge_IWB_1StringGetUTF8(JNIEnv *e, jclass c, jint s) {
  const char *b;
  jint n = IWB_StringGetUTF8(s, &b);
  if (n < 0) return 0;
  jbyteArray a = (*e)->NewByteArray(e, n);
  (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)b);
  return a;
}

W1(jint, LibraryInitialize, jint)
W0(jint, LibraryGetVersion)
W0(jint, LibraryTerminate)
W1(jint, GetError, jint)
W3(jint, LogRef, jint, jint, jint)
W0(jint, ArrayCreate)
W1(jint, ArrayGetCount, jint)
W2(jint, ArrayGetAtIndex, jint, jint)
W2(jint, ArrayAppend, jint, jint)
W0(jint, FloatArrayCreate)
W1(jint, FloatArrayGetCount, jint)
W2(jfloat, FloatArrayGetAtIndex, jint, jint)
W2(jint, FloatArrayAppend, jint, jfloat)
W3(jint, HashTableAdd, jint, jint, jint)
W2(jint, HashTableHasKey, jint, jint)
W1(jint, HashTableGetKeys, jint)
W2(jint, HashTableGetValue, jint, jint)
W0(jint, DocumentGetMetadata)
W4(jint, ColourCreate, jint, jint, jint, jfloat)
W1(jint, ColourGetRed, jint)
W1(jint, ColourGetGreen, jint)
W1(jint, ColourGetBlue, jint)
W1(jfloat, ColourGetAlpha, jint)
W5(jint, FontCreate, jint, jfloat, jint, jint, jint)
W1(jint, FontGetName, jint)
W1(jfloat, FontGetSize, jint)
W1(jint, FontGetStyle, jint)
W1(jint, FontGetWeight, jint)
W1(jint, FontGetStretch, jint)
W5(jint, StrokeCreate, jint, jfloat, jint, jint, jint)
W1(jint, StrokeGetColour, jint)
W1(jfloat, StrokeGetWidth, jint)
W1(jint, StrokeGetDashes, jint)
W1(jint, StrokeGetLineJoin, jint)
W1(jint, StrokeGetLineCap, jint)
W3(jint, LineSetShapes, jint, jint, jint)
W1(jint, LineGetStartShape, jint)
W1(jint, LineGetEndShape, jint)
W1(jfloat, SizeGetWidth, jint)
W1(jfloat, SizeGetHeight, jint)
W1(jfloat, PointGetX, jint)
W1(jfloat, PointGetY, jint)
W1(jint, TransformationGetType, jint)
W1(jfloat, TransformationGetRotation, jint)
W1(jfloat, TransformationGetRotationPointX, jint)
W1(jfloat, TransformationGetRotationPointY, jint)
W1(jfloat, TransformationGetDeltaX, jint)
W1(jfloat, TransformationGetDeltaY, jint)
W1(jint, StringGetUTF8CharLength, jint)
W1(jint, StringGetUTF8ByteLength, jint)
