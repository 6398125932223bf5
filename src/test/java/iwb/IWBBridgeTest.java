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

  static int file(String name) throws Exception {
    java.io.File f = new java.io.File(System.getProperty("java.io.tmpdir"), name);
    java.nio.file.Files.write(f.toPath(), name.getBytes(UTF_8));
    return IWB_FileCreate(str(f.getPath()));
  }

  @Test public void view() {
    assertEquals(IWB_Success, IWB_ViewSetPixelSize(800, 600));
    assertEquals(IWB_Success, IWB_ViewSetClientBounds(10, 20, 400, 300));
    assertEquals(600f, IWB_SizeGetHeight(IWB_ViewGetPixelSize()), 0);
    assertEquals(400f, IWB_SizeGetWidth(IWB_ViewGetClientSize()), 0);
    assertEquals(20f, IWB_PointGetY(IWB_ViewGetClientLocation()), 0);
    assertEquals(IWB_ErrorInvalidArguments, IWB_ViewSetPixelSize(0, 600));
  }

  @Test public void pages() throws Exception {
    int page = IWB_PageCreate(), image = file("bg.png");
    assertEquals(page, IWB_ArrayGetAtIndex(IWB_GetPages(), 0));
    assertEquals(IWB_Success, IWB_PageSetBackgroundColour(page, IWB_COLOUR_NONE));
    assertEquals(IWB_COLOUR_NONE, IWB_PageGetBackgroundColour(page));
    assertEquals(IWB_Success, IWB_PageSetBackgroundImage(page, image, IWB_POSTURE_REPEATED));
    assertEquals(image, IWB_PageGetBackgroundImage(page));
    assertEquals(IWB_POSTURE_REPEATED, IWB_PageGetBackgroundImagePosture(page));
    assertTrue(text(IWB_FileGetPath(image)).endsWith("bg.png"));
  }

  @Test public void shapes() {
    int oval = IWB_OvalCreate(50, 40, 10, 5);
    assertEquals(40f, IWB_ElementGetLocationX(oval), 0);
    assertEquals(10f, IWB_ElementGetHeight(oval), 0);
    int line = IWB_LineCreate(1, 2, 3, 4);
    IWB_LineSetStart(line, 0, 0);
    assertEquals(3f, IWB_PointGetX(IWB_LineGetEnd(line)), 0);
    IWB_LineSetEnd(line, 5, 6);
    assertEquals(6f, IWB_ElementGetHeight(line), 0);
    int poly = IWB_PolylineCreate();
    IWB_PolylineAddPoint(poly, 7, 8);
    assertEquals(8f, IWB_PointGetY(IWB_ArrayGetAtIndex(IWB_PolylinePointsGet(poly), 0)), 0);
    IWB_PolylineSetClosed(poly, IWB_TRUE);
    IWB_PolylineSetHighlight(poly, IWB_TRUE);
    assertEquals(IWB_TRUE, IWB_PolylineIsClosed(poly) & IWB_PolylineIsHighlight(poly));
    assertEquals(IWB_FALSE, IWB_PolylineIsFreehand(poly));
    int rect = IWB_RectangleCreate(1, 2, 30, 40), colour = IWB_ColourCreate(1, 2, 3, 1), stroke = IWB_StrokeCreate(colour, 1, IWB_NULL, 0, 0);
    IWB_RectangleSetAsRevealer(rect, IWB_TRUE);
    IWB_ElementSetLock(rect, IWB_TRUE);
    IWB_ElementSetReplicate(rect, IWB_TRUE);
    IWB_ElementSetColour(rect, colour);
    IWB_ElementSetStroke(rect, stroke);
    IWB_ElementSetIdentifier(rect, str("r1"));
    IWB_ElementSetLocation(rect, 5, 6);
    IWB_ElementSetSize(rect, 7, 8);
    assertEquals(IWB_TRUE, IWB_RectangleGetRevealer(rect) & IWB_ElementGetLocked(rect) & IWB_ElementGetReplicate(rect));
    assertEquals(colour, IWB_ElementGetColour(rect));
    assertEquals(stroke, IWB_ShapeGetStroke(rect));
    assertEquals("r1", text(IWB_ElementGetIdentifier(rect)));
    assertEquals(6f, IWB_ElementGetLocationY(rect), 0);
    assertEquals(7f, IWB_ElementGetWidth(rect), 0);
    assertEquals(IWB_Rectangle_type_id, IWB_ElementGetType(rect));
  }

  @Test public void transformations() {
    int rect = IWB_RectangleCreate(0, 0, 1, 1);
    IWB_ElementRotate(rect, 45, 1, 2);
    IWB_ElementTranslate(rect, 3, 4);
    int t = IWB_ElementGetTransformations(rect), rot = IWB_ArrayGetAtIndex(t, 0), move = IWB_ArrayGetAtIndex(t, 1);
    assertEquals(IWB_TRANSFORM_ROTATION, IWB_TransformationGetType(rot));
    assertEquals(45f, IWB_TransformationGetRotation(rot), 0);
    assertEquals(2f, IWB_TransformationGetRotationPointY(rot), 0);
    assertEquals(IWB_TRANSFORM_TRANSLATION, IWB_TransformationGetType(move));
    assertEquals(4f, IWB_TransformationGetDeltaY(move), 0);
    assertEquals(0f, IWB_TransformationGetRotation(move), 0);
  }

  @Test public void containers() {
    int page = IWB_PageCreate(), sw = IWB_SwitchCreate(), oval = IWB_OvalCreate(1, 1, 1, 1);
    assertEquals(IWB_Success, IWB_ContainerAddChild(sw, oval));
    assertEquals(IWB_Success, IWB_ContainerAddChild(page, sw));
    assertEquals(oval, IWB_ArrayGetAtIndex(IWB_ContainerGetChildren(sw), 0));
    int rect = IWB_RectangleCreate(0, 0, 1, 1), link = IWB_LinkCreate(rect), url = str("http://x");
    assertEquals(rect, IWB_ArrayGetAtIndex(IWB_ContainerGetChildren(link), 0));
    IWB_LinkSetURL(link, url);
    IWB_LinkSetType(link, IWB_LINK_EXTERNAL);
    assertEquals(url, IWB_LinkGetURL(link));
    assertEquals(IWB_LINK_EXTERNAL, IWB_LinkGetType(link));
    int style = IWB_StyleGroupCreate(), stroke = IWB_StrokeCreate(IWB_BLUE, 1, IWB_NULL, 0, 0);
    IWB_ContainerAddChild(style, link);
    IWB_StyleGroupSetColour(style, IWB_GREEN);
    IWB_StyleGroupSetStroke(style, stroke);
    IWB_StyleGroupRotate(style, 90, 0, 0);
    IWB_StyleGroupTranslate(style, 1, 1);
    assertEquals(IWB_GREEN, IWB_StyleGroupGetColour(style));
    assertEquals(stroke, IWB_StyleGroupGetStroke(style));
    assertEquals(2, IWB_ArrayGetCount(IWB_StyleGroupGetTransformations(style)));
    assertEquals(IWB_ErrorRefIncorrectType, IWB_StyleGroupSetColour(sw, IWB_RED));
    assertEquals(IWB_ErrorParentExists, IWB_ContainerAddChild(page, oval));
    assertEquals(IWB_ErrorParentExists, IWB_LinkCreate(oval));
    assertEquals(IWB_ErrorInvalidParent, IWB_ContainerAddChild(sw, sw));
    assertEquals(IWB_ErrorInvalidParent, IWB_ContainerAddChild(sw, page));
  }

  @Test public void groups() {
    int page = IWB_PageCreate(), group = IWB_GroupCreate(page), a = IWB_OvalCreate(1, 1, 1, 1), b = IWB_OvalCreate(2, 2, 1, 1);
    assertEquals(group, IWB_ArrayGetAtIndex(IWB_PageGetGroup(page), 0));
    assertEquals(IWB_ErrorParentNotSet, IWB_GroupAddElement(group, a));
    IWB_ContainerAddChild(page, a);
    IWB_ContainerAddChild(IWB_PageCreate(), b);
    assertEquals(IWB_Success, IWB_GroupAddElement(group, a));
    assertEquals(a, IWB_ArrayGetAtIndex(IWB_GroupGetChildren(group), 0));
    assertEquals(IWB_ErrorGroupAlreadyDefined, IWB_GroupAddElement(IWB_GroupCreate(page), a));
    assertEquals(IWB_ErrorInvalidParent, IWB_GroupAddElement(group, b));
    assertEquals(IWB_ErrorInvalidParent, IWB_ContainerAddChild(group, IWB_OvalCreate(1, 1, 1, 1)));
  }

  @Test public void documentErrors() {
    int a = IWB_RectangleCreate(0, 0, 1, 1);
    IWB_ElementSetIdentifier(a, str("id"));
    assertEquals(IWB_ErrorDuplicateIdentifier, IWB_ElementSetIdentifier(IWB_OvalCreate(1, 1, 1, 1), str("id")));
    assertEquals(IWB_ErrorDoesnotExist, IWB_FileCreate(str("/no/such/file")));
    assertEquals(IWB_ErrorInvalidArguments, IWB_OvalCreate(0, 0, -1, 1));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ElementSetLock(a, 2));
    assertEquals(IWB_ErrorInvalidArguments, IWB_LinkSetType(IWB_LinkCreate(a), 3));
    assertEquals(IWB_ErrorRefIncorrectType, IWB_ShapeGetStroke(IWB_SwitchCreate()));
  }

  @Test public void textArea() {
    int area = IWB_TextAreaCreate(200), list = IWB_TextListStyleCreate(IWB_LISTTYPE_LIST, IWB_RED, IWB_LISTSTYLETYPE_DISC);
    IWB_TextSetString(area, str("héllo world"));
    assertEquals(200f, IWB_ElementGetWidth(area), 0);
    assertEquals(IWB_Success, IWB_TextSetSelection(area, 1, 4));
    int font = IWB_FontCreate(str("Serif"), 10, 0, 0, 0);
    int style = IWB_TextSetStyle(area, list, IWB_TEXTSTYLE, font, IWB_WHITE, IWB_NULL, IWB_TEXTALIGN_CENTER, IWB_TEXTDECORATION_UNDERLINE, IWB_BLUE, IWB_FONT_WEIGHT_BOLD);
    assertEquals(4, IWB_TextStyleGetLength(style));
    assertEquals(IWB_TEXTALIGN_CENTER, IWB_TextStyleGetAlignment(style));
    assertEquals(IWB_BLUE, IWB_TextStyleGetForegroundColour(style));
    int bold = IWB_TextStyleGetFont(style);
    assertEquals(IWB_FONT_WEIGHT_BOLD, IWB_FontGetWeight(bold));
    assertEquals(10f, IWB_FontGetSize(bold), 0);
    assertEquals(IWB_NULL, IWB_TextGetStyle(area));
    assertEquals(list, IWB_TextGetTextListStyle(area));
    assertEquals(IWB_LISTSTYLETYPE_DISC, IWB_TextListStyleGetStyleType(list));
    IWB_TextClearSelection(area);
    int url = str("http://x"), link = IWB_TextSetLink(area, IWB_NULL, IWB_LINK_EXTERNAL, url, font);
    assertEquals(url, IWB_TextLinkGetURL(link));
    assertEquals(IWB_Success, IWB_TextAreaAddLineBreak(area, 11));
    int props = IWB_TextGetProperties(area), brk = IWB_ArrayGetAtIndex(props, 2);
    assertEquals(style, IWB_TextGetPropertyReference(IWB_ArrayGetAtIndex(props, 0)));
    assertEquals(IWB_TEXTLINK, IWB_TextGetPropertyType(IWB_ArrayGetAtIndex(props, 1)));
    assertEquals(IWB_TEXT_ALL, IWB_TextPropertyGetLength(IWB_ArrayGetAtIndex(props, 1)));
    assertEquals(IWB_TEXTLINEBREAK, IWB_TextGetPropertyType(brk));
    assertEquals(11, IWB_TextPropertyGetStart(brk));
    assertEquals(IWB_NULL, IWB_TextGetPropertyReference(brk));
  }

  @Test public void textBox() {
    int box = IWB_TextBoxCreate(IWB_FALSE);
    assertEquals(IWB_TextBox_type_id, IWB_ElementGetType(box));
    int style = IWB_TextSetStyle(box, IWB_NULL, IWB_TEXTSTYLE, IWB_NULL, IWB_NULL, IWB_RED, 0, 0, IWB_NULL, 0);
    assertEquals(style, IWB_TextGetStyle(box));
    assertEquals(IWB_RED, IWB_TextStyleGetHighlightColour(style));
    IWB_TextSetReadOnly(box, IWB_TRUE);
    assertEquals(IWB_TRUE, IWB_TextGetReadOnly(box));
  }

  @Test public void media() throws Exception {
    int path = IWB_FileGetPath(file("m.png")), image = IWB_ImageCreate(path);
    assertEquals(path, IWB_FileGetPath(IWB_MediaGetFile(image)));
    assertEquals((float) IWB_OPACITY_DEFAULT, IWB_ImageGetOpacity(image), 0);
    IWB_ImageSetOpacity(image, 0.25f);
    IWB_ImageSetFlip(image, IWB_FLIP_VERTICAL);
    IWB_MediaSetExtension(image, IWB_REQUIREDEXTENSION_PNG);
    assertEquals(0.25f, IWB_ImageGetOpacity(image), 0);
    assertEquals(IWB_FLIP_VERTICAL, IWB_ImageGetFlip(image));
    assertEquals(IWB_REQUIREDEXTENSION_PNG, IWB_MediaGetExtension(image));
    assertEquals(IWB_Video_type_id, IWB_ElementGetType(IWB_VideoCreate(path)));
    assertEquals(IWB_Flash_type_id, IWB_ElementGetType(IWB_FlashCreate(path)));
  }

  @Test public void documentFiles() throws Exception {
    int thumb = file("t.PNG"), page = IWB_PageCreate(), pdf = file("n.pdf");
    assertEquals(IWB_ErrorThumbnailInvalidName, IWB_SetThumbnail(pdf));
    assertEquals(IWB_Success, IWB_SetThumbnail(thumb));
    assertEquals(thumb, IWB_GetThumbnail());
    assertEquals(IWB_ErrorMultipleThumbnails, IWB_SetThumbnail(thumb));
    assertEquals(IWB_Success, IWB_DocumentAddFile(page, pdf));
    assertEquals(pdf, IWB_ArrayGetAtIndex(IWB_DocumentGetFiles(page), 0));
    assertEquals(IWB_ErrorDuplicate, IWB_DocumentAddFile(page, pdf));
  }

  @Test public void textAndMediaErrors() throws Exception {
    int area = IWB_TextAreaCreate(10), box = IWB_TextBoxCreate(IWB_FALSE);
    IWB_TextSetString(area, str("abc"));
    assertEquals(IWB_ErrorOutOfBounds, IWB_TextSetSelection(area, 2, 2));
    assertEquals(IWB_ErrorOutOfBounds, IWB_TextSetSelection(area, 4, IWB_TEXT_ALL));
    assertEquals(IWB_ErrorOutOfBounds, IWB_TextAreaAddLineBreak(area, 4));
    assertEquals(IWB_ErrorRefIncorrectType, IWB_TextAreaAddLineBreak(box, 0));
    assertEquals(IWB_ErrorInvalidArguments, IWB_TextSetStyle(area, IWB_NULL, IWB_TEXTLINK, IWB_NULL, 0, 0, 0, 0, 0, 0));
    assertEquals(IWB_ErrorInvalidArguments, IWB_TextBoxCreate(2));
    assertEquals(IWB_ErrorDoesnotExist, IWB_ImageCreate(str("/no/such.png")));
    int image = IWB_ImageCreate(IWB_FileGetPath(file("e.png")));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ImageSetOpacity(image, 2));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ImageSetFlip(image, 5));
  }
}
