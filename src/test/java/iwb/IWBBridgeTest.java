package iwb;

import static iwb.IWBBridge.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IWBBridgeTest {
  static int str(String s) { return IWB_StringFromUTF8(s.getBytes(UTF_8)); }
  static String text(int ref) { return new String(IWB_StringGetUTF8(ref), UTF_8); }

  @Before public void init() { assertEquals(IWB_Success, IWB_LibraryInitialize(0)); }
  @After public void terminate() { IWB_LibraryTerminate(); }

  @Test public void lifecycle() {
    assertEquals(IWB_ErrorInvalidOperation, IWB_LibraryInitialize(0));
    int s = str("x");
    assertEquals(IWB_Success, IWB_GetError(s));
    assertEquals(IWB_Success, IWB_LogRef(s, 2, IWB_TRUE));
    assertEquals(IWB_Success, IWB_LibraryTerminate());
    assertEquals(100, IWB_LibraryGetVersion());
    assertEquals(IWB_ErrorLibraryNotInitialized, IWB_GetError(s));
    assertEquals(IWB_ErrorLibraryNotInitialized, IWB_ArrayCreate());
    assertEquals(IWB_ErrorLibraryNotInitialized, IWB_LibraryTerminate());
    assertEquals(IWB_Success, IWB_LibraryInitialize(0));
  }

  @Test public void strings() {
    byte[] b = "aé€".getBytes(UTF_8);
    int s = IWB_StringFromUTF8(b);
    assertEquals(6, IWB_StringGetUTF8ByteLength(s));
    assertEquals(3, IWB_StringGetUTF8CharLength(s));
    assertEquals("aé", text(IWB_StringFromUTF8AndByteCount(b, 3)));
    assertEquals("aé", text(IWB_StringFromUTF8AndCharCount(b, 2)));
    assertEquals(IWB_Success, IWB_StringAppendUTF8(s, "ß".getBytes(UTF_8)));
    assertEquals("aé€ß", text(s));
  }

  @Test public void collections() {
    int a = IWB_ArrayCreate(), s = str("k");
    assertEquals(IWB_Success, IWB_ArrayAppend(a, s));
    assertEquals(1, IWB_ArrayGetCount(a));
    assertEquals(s, IWB_ArrayGetAtIndex(a, 0));
    int f = IWB_FloatArrayCreate();
    IWB_FloatArrayAppend(f, 1.5f);
    assertEquals(1, IWB_FloatArrayGetCount(f));
    assertEquals(1.5f, IWB_FloatArrayGetAtIndex(f, 0), 0);
    int meta = IWB_DocumentGetMetadata(), v = str("v");
    assertEquals(IWB_Success, IWB_HashTableAdd(meta, s, v));
    assertEquals(IWB_Success, IWB_HashTableAdd(meta, str("j"), a));
    assertEquals(IWB_TRUE, IWB_HashTableHasKey(meta, str("k")));
    assertEquals(IWB_FALSE, IWB_HashTableHasKey(meta, str("z")));
    assertEquals(v, IWB_HashTableGetValue(meta, str("k")));
    int keys = IWB_HashTableGetKeys(meta);
    assertEquals("j", text(IWB_ArrayGetAtIndex(keys, 1)));
  }

  @Test public void values() {
    int c = IWB_ColourCreate(10, 20, 30, 0.5f);
    assertEquals(20, IWB_ColourGetGreen(c));
    assertEquals(0.5f, IWB_ColourGetAlpha(c), 0);
    int name = str("Arial"), font = IWB_FontCreate(name, 12, IWB_FONT_STYLE_ITALIC, IWB_FONT_WEIGHT_700, IWB_FONT_STRETCH_CONDENSED);
    assertEquals(name, IWB_FontGetName(font));
    assertEquals(12f, IWB_FontGetSize(font), 0);
    assertEquals(IWB_FONT_WEIGHT_700, IWB_FontGetWeight(font));
    assertEquals(IWB_FONT_STRETCH_CONDENSED, IWB_FontGetStretch(font));
    int dashes = IWB_FloatArrayCreate(), stroke = IWB_StrokeCreate(IWB_RED, 2, dashes, IWB_LINEJOIN_BEVEL, IWB_LINECAP_SQUARE);
    assertEquals(IWB_RED, IWB_StrokeGetColour(stroke));
    assertEquals(dashes, IWB_StrokeGetDashes(stroke));
    assertEquals(IWB_LINECAP_SQUARE, IWB_StrokeGetLineCap(stroke));
    assertEquals(IWB_Success, IWB_LineSetShapes(stroke, IWB_LINESHAPE_ARROW, IWB_LINESHAPE_CIRCLE));
    assertEquals(IWB_LINESHAPE_CIRCLE, IWB_LineGetEndShape(stroke));
  }

  @Test public void refAndArgumentErrors() {
    int s = str("é"), a = IWB_ArrayCreate();
    assertEquals(IWB_ErrorRefIsNull, IWB_ArrayGetCount(IWB_NULL));
    assertEquals(IWB_ErrorRefInvalid, IWB_ArrayGetCount(999));
    assertEquals(IWB_ErrorRefInvalid, IWB_GetError(a + 100));
    assertEquals(IWB_ErrorRefIncorrectType, IWB_ArrayGetCount(s));
    assertEquals(IWB_ErrorInvalidIndex, IWB_ArrayGetAtIndex(a, 0));
    assertEquals(IWB_ErrorRefIsNull, IWB_ArrayAppend(a, IWB_NULL));
    assertEquals((float) IWB_VALUE_UNDEFINED, IWB_FloatArrayGetAtIndex(IWB_FloatArrayCreate(), 0), 0);
    assertEquals((float) IWB_VALUE_UNDEFINED, IWB_ColourGetAlpha(s), 0);
    assertNull(IWB_StringGetUTF8(a));
    byte[] b = "é".getBytes(UTF_8);
    assertEquals(IWB_ErrorOutOfBounds, IWB_StringFromUTF8AndByteCount(b, 3));
    assertEquals(IWB_ErrorOutOfBounds, IWB_StringFromUTF8AndCharCount(b, 2));
    assertEquals(IWB_ErrorOutOfBounds, IWB_StringFromUTF8AndCharCount(b, -1));
    int meta = IWB_DocumentGetMetadata();
    IWB_HashTableAdd(meta, s, a);
    assertEquals(IWB_ErrorDuplicateKey, IWB_HashTableAdd(meta, str("é"), a));
    assertEquals(IWB_ErrorInvalidKey, IWB_HashTableGetValue(meta, str("x")));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ColourCreate(256, 0, 0, 1));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ColourCreate(0, 0, 0, 1.5f));
    assertEquals(IWB_ErrorInvalidArguments, IWB_FontCreate(IWB_NULL, 10, 5, 0, 0));
    assertEquals(IWB_ErrorInvalidArguments, IWB_FontCreate(IWB_NULL, -1, 0, 0, 0));
    assertEquals(IWB_ErrorInvalidArguments, IWB_StrokeCreate(IWB_NULL, -1, IWB_NULL, 0, 0));
    assertEquals(IWB_ErrorRefIncorrectType, IWB_StrokeCreate(s, 1, IWB_NULL, 0, 0));
    assertEquals(IWB_ErrorInvalidArguments, IWB_LineSetShapes(IWB_StrokeCreate(IWB_NULL, 1, IWB_NULL, 0, 0), 5, 0));
  }
}
