/*
 * JUnit tests of the IWBBridge calls, each of which returns an int reference or a negative code
 * that is compared against the named IWB_Error constants. Every test runs between init, which
 * requires initialisation to succeed, and terminate, so each one starts from a freshly initialised
 * library. Helpers wrap UTF-8 conversion, array access, temp files registered through
 * IWB_FileCreate, and hand-built zip archives fed to IWB_DocumentLoad. The tests cover strings,
 * collections, values, view, pages, shapes, containers, groups, text, media and thumbnails, and
 * end with a save and load round trip that inspects the written content.xml.
 */
package iwb;

import static iwb.IWBBridge.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IWBBridgeTest {
  /**
   * Converts a Java string to a library string ref through its UTF-8 bytes; the returned int is
   * what the text-taking calls here are given.
   */
  static int str(String s) { return IWB_StringFromUTF8(s.getBytes(UTF_8)); }
  /**
   * Reverse of str: reads a string ref back as UTF-8 bytes and decodes them into a Java string.
   */
  static String text(int ref) { return new String(IWB_StringGetUTF8(ref), UTF_8); }
  static int at(int array, int i) { return IWB_ArrayGetAtIndex(array, i); }

  /**
   * Writes a temp file whose contents are its own name, so the file really exists, then returns a
   * library file ref for its path; a path that does not exist gives IWB_ErrorDoesnotExist instead.
   */
  static int file(String name) throws Exception {
    File f = new File(System.getProperty("java.io.tmpdir"), name);
    Files.write(f.toPath(), name.getBytes(UTF_8));
    return IWB_FileCreate(str(f.getPath()));
  }

  /**
   * Packs content into a one-entry zip and loads it as a document; text starting with '<' is
   * stored as content.xml and anything else under another name, which lets a test provoke the
   * missing content.xml failure.
   */
  static int load(String content) throws Exception {
    File f = File.createTempFile("zip", ".iwb");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
      z.putNextEntry(new ZipEntry(content.startsWith("<") ? "content.xml" : "other"));
      z.write(content.getBytes(UTF_8));
    }
    return IWB_DocumentLoad(str(f.getPath()));
  }

  @Before public void init() { assertEquals(IWB_Success, IWB_LibraryInitialize(0)); }
  @After public void terminate() { IWB_LibraryTerminate(); }

  @Test public void lifecycle() {
    int s = str("x");
    // A second initialise without terminate is rejected; after terminate the version is still
    // readable while other calls report the library as not initialised, and re-initialising gives
    // the After hook a library to terminate.
    assertEquals(IWB_ErrorInvalidOperation, IWB_LibraryInitialize(0));
    assertEquals(IWB_Success, IWB_LogRef(s, 2, IWB_TRUE));
    assertEquals(IWB_Success, IWB_LibraryTerminate());
    assertEquals(100, IWB_LibraryGetVersion());
    assertEquals(IWB_ErrorLibraryNotInitialized, IWB_ArrayCreate());
    assertEquals(IWB_Success, IWB_LibraryInitialize(0));
  }

  @Test public void strings() {
    // In UTF-8 'a' takes 1 byte, 'é' takes 2 and '€' takes 3, so the string is 6 bytes and 3
    // characters; a byte count of 3 and a char count of 2 both cut it after 'é'.
    byte[] b = "aé€".getBytes(UTF_8);
    int s = IWB_StringFromUTF8(b);
    assertEquals(6, IWB_StringGetUTF8ByteLength(s));
    assertEquals(3, IWB_StringGetUTF8CharLength(s));
    assertEquals("aé", text(IWB_StringFromUTF8AndByteCount(b, 3)));
    assertEquals("aé", text(IWB_StringFromUTF8AndCharCount(b, 2)));
    // Appending changes s in place, so the same ref now reads back with the extra character.
    IWB_StringAppendUTF8(s, "ß".getBytes(UTF_8));
    assertEquals("aé€ß", text(s));
  }

  @Test public void collections() {
    int a = IWB_ArrayCreate(), f = IWB_FloatArrayCreate(), meta = IWB_DocumentGetMetadata(), v = str("v");
    IWB_ArrayAppend(a, v);
    IWB_FloatArrayAppend(f, 1.5f);
    assertEquals(v, at(a, 0));
    assertEquals(1.5f, IWB_FloatArrayGetAtIndex(f, 0), 0);
    IWB_HashTableAdd(meta, str("k"), v);
    IWB_HashTableAdd(meta, str("j"), a);
    assertEquals(IWB_TRUE, IWB_HashTableHasKey(meta, str("k")));
    assertEquals(a, IWB_HashTableGetValue(meta, str("j")));
    // The key list holds 'j' at index 1, after 'k', which was added first.
    assertEquals("j", text(at(IWB_HashTableGetKeys(meta), 1)));
  }

  @Test public void values() {
    int c = IWB_ColourCreate(10, 20, 30, 0.5f), font = IWB_FontCreate(str("Arial"), 12, 0, IWB_FONT_WEIGHT_700, 0);
    assertEquals(0.5f, IWB_ColourGetAlpha(c), 0);
    assertEquals(IWB_FONT_WEIGHT_700, IWB_FontGetWeight(font));
    // A stroke takes colour, width, an optional dash float array (IWB_NULL for none), join and
    // cap; line-end shapes are set on the stroke afterwards.
    int stroke = IWB_StrokeCreate(IWB_RED, 2, IWB_NULL, IWB_LINEJOIN_BEVEL, IWB_LINECAP_SQUARE);
    IWB_LineSetShapes(stroke, IWB_LINESHAPE_ARROW, IWB_LINESHAPE_CIRCLE);
    assertEquals(IWB_LINESHAPE_CIRCLE, IWB_LineGetEndShape(stroke));
  }

  @Test public void refAndArgumentErrors() {
    int s = str("é"), a = IWB_ArrayCreate(), meta = IWB_DocumentGetMetadata();
    // Each kind of bad ref gives its own code: null, a number that is not a live ref, a ref of the
    // wrong kind, and an index past the end of an empty array.
    assertEquals(IWB_ErrorRefIsNull, IWB_ArrayGetCount(IWB_NULL));
    assertEquals(IWB_ErrorRefInvalid, IWB_GetError(a + 100));
    assertEquals(IWB_ErrorRefIncorrectType, IWB_ArrayGetCount(s));
    assertEquals(IWB_ErrorInvalidIndex, IWB_ArrayGetAtIndex(a, 0));
    // Calls that return a float or a byte array cannot carry an error code, so they signal failure
    // with IWB_VALUE_UNDEFINED or null.
    assertEquals(IWB_VALUE_UNDEFINED, IWB_ColourGetAlpha(s), 0);
    assertNull(IWB_StringGetUTF8(a));
    byte[] b = "é".getBytes(UTF_8);
    // 'é' is one character of two bytes, so asking for two characters runs past the input.
    assertEquals(IWB_ErrorOutOfBounds, IWB_StringFromUTF8AndCharCount(b, 2));
    IWB_HashTableAdd(meta, s, a);
    // Keys compare by string content, not by ref: a new ref for the same 'é' is still a duplicate
    // key.
    assertEquals(IWB_ErrorDuplicateKey, IWB_HashTableAdd(meta, str("é"), a));
    assertEquals(IWB_ErrorInvalidKey, IWB_HashTableGetValue(meta, str("x")));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ColourCreate(256, 0, 0, 1));
    assertEquals(IWB_ErrorInvalidArguments, IWB_FontCreate(IWB_NULL, 10, 5, 0, 0));
  }

  @Test public void view() {
    // Client bounds are x, y, width and height, so the location reads back y = 20; a zero pixel
    // width is rejected.
    IWB_ViewSetPixelSize(800, 600);
    IWB_ViewSetClientBounds(10, 20, 400, 300);
    assertEquals(600f, IWB_SizeGetHeight(IWB_ViewGetPixelSize()), 0);
    assertEquals(20f, IWB_PointGetY(IWB_ViewGetClientLocation()), 0);
    assertEquals(IWB_ErrorInvalidArguments, IWB_ViewSetPixelSize(0, 600));
  }

  @Test public void pages() throws Exception {
    int page = IWB_PageCreate(), image = file("bg.png");
    // GetPages lists the page at index 0 without the page being added anywhere, so creating it is
    // enough to register it with the document.
    IWB_PageSetBackgroundImage(page, image, IWB_POSTURE_REPEATED);
    assertEquals(page, at(IWB_GetPages(), 0));
    assertEquals(image, IWB_PageGetBackgroundImage(page));
    assertEquals(IWB_ErrorDoesnotExist, IWB_FileCreate(str("/no/such/file")));
  }

  @Test public void shapes() {
    // The oval is built from a centre and two radii, so with centre (50,40) and x radius 10 its
    // location X is the left edge, 50 - 10 = 40.
    int oval = IWB_OvalCreate(50, 40, 10, 5), line = IWB_LineCreate(1, 2, 3, 4), poly = IWB_PolylineCreate();
    assertEquals(40f, IWB_ElementGetLocationX(oval), 0);
    // Moving the start leaves the end at (3,4).
    IWB_LineSetStart(line, 0, 0);
    assertEquals(4f, IWB_PointGetY(IWB_LineGetEnd(line)), 0);
    IWB_PolylineAddPoint(poly, 7, 8);
    assertEquals(8f, IWB_PointGetY(at(IWB_PolylinePointsGet(poly), 0)), 0);
    int rect = IWB_RectangleCreate(1, 2, 30, 40), stroke = IWB_StrokeCreate(IWB_BLUE, 1, IWB_NULL, 0, 0);
    IWB_ElementSetColour(rect, IWB_GREEN);
    IWB_ElementSetStroke(rect, stroke);
    IWB_ElementSetIdentifier(rect, str("r1"));
    assertEquals(IWB_GREEN, IWB_ElementGetColour(rect));
    assertEquals(stroke, IWB_ShapeGetStroke(rect));
    assertEquals("r1", text(IWB_ElementGetIdentifier(rect)));
    // Identifiers must be unique across elements, so reusing "r1" on another shape fails.
    assertEquals(IWB_ErrorDuplicateIdentifier, IWB_ElementSetIdentifier(oval, str("r1")));
    assertEquals(IWB_ErrorInvalidArguments, IWB_OvalCreate(0, 0, -1, 1));
  }

  @Test public void transformations() {
    int rect = IWB_RectangleCreate(0, 0, 1, 1);
    // Each rotate or translate appends a transformation, so index 0 is the 45-degree rotation
    // about (1,2) and index 1 is the move by (3,4).
    IWB_ElementRotate(rect, 45, 1, 2);
    IWB_ElementTranslate(rect, 3, 4);
    int rotation = at(IWB_ElementGetTransformations(rect), 0), move = at(IWB_ElementGetTransformations(rect), 1);
    assertEquals(IWB_TRANSFORM_ROTATION, IWB_TransformationGetType(rotation));
    assertEquals(2f, IWB_TransformationGetRotationPointY(rotation), 0);
    assertEquals(4f, IWB_TransformationGetDeltaY(move), 0);
  }

  @Test public void containers() {
    // A link wraps the element passed at creation as its first child, so sw shows up in the link's
    // children.
    int page = IWB_PageCreate(), sw = IWB_SwitchCreate(), oval = IWB_OvalCreate(1, 1, 1, 1), link = IWB_LinkCreate(sw);
    assertEquals(IWB_Success, IWB_ContainerAddChild(sw, oval));
    assertEquals(sw, at(IWB_ContainerGetChildren(link), 0));
    IWB_LinkSetURL(link, str("http://x"));
    assertEquals("http://x", text(IWB_LinkGetURL(link)));
    int style = IWB_StyleGroupCreate();
    IWB_ContainerAddChild(style, link);
    IWB_ContainerAddChild(page, style);
    IWB_StyleGroupSetColour(style, IWB_GREEN);
    assertEquals(IWB_GREEN, IWB_StyleGroupGetColour(style));
    assertEquals(IWB_ErrorInvalidArguments, IWB_LinkSetType(link, 3));
    // Oval already sits in sw and cannot be given a second parent, and a page cannot become the
    // child of a switch.
    assertEquals(IWB_ErrorParentExists, IWB_ContainerAddChild(page, oval));
    assertEquals(IWB_ErrorInvalidParent, IWB_ContainerAddChild(sw, page));
  }

  @Test public void groups() {
    // GroupCreate registers the group on its page. An element can join a group only after it is a
    // child of that same page, and it can belong to only one group.
    int page = IWB_PageCreate(), group = IWB_GroupCreate(page), a = IWB_OvalCreate(1, 1, 1, 1), b = IWB_OvalCreate(2, 2, 1, 1);
    assertEquals(group, at(IWB_PageGetGroup(page), 0));
    assertEquals(IWB_ErrorParentNotSet, IWB_GroupAddElement(group, a));
    IWB_ContainerAddChild(page, a);
    IWB_ContainerAddChild(IWB_PageCreate(), b);
    assertEquals(IWB_Success, IWB_GroupAddElement(group, a));
    assertEquals(a, at(IWB_GroupGetChildren(group), 0));
    assertEquals(IWB_ErrorGroupAlreadyDefined, IWB_GroupAddElement(IWB_GroupCreate(page), a));
    assertEquals(IWB_ErrorInvalidParent, IWB_GroupAddElement(group, b));
  }

  @Test public void textArea() {
    int area = IWB_TextAreaCreate(200), list = IWB_TextListStyleCreate(IWB_LISTTYPE_LIST, IWB_RED, IWB_LISTSTYLETYPE_DISC);
    // "héllo world" has 11 characters. The selection is start 1 and length 4, so the style gets
    // length 4. Start 10 with length 2 would end at 12, past 11, and a line break is allowed at
    // offset 11 but not at 12.
    IWB_TextSetString(area, str("héllo world"));
    assertEquals(IWB_Success, IWB_TextSetSelection(area, 1, 4));
    int font = IWB_FontCreate(str("Serif"), 10, 0, 0, 0);
    int style = IWB_TextSetStyle(area, list, IWB_TEXTSTYLE, font, IWB_WHITE, 0, IWB_TEXTALIGN_CENTER, 0, IWB_BLUE, IWB_FONT_WEIGHT_BOLD);
    assertEquals(4, IWB_TextStyleGetLength(style));
    assertEquals(IWB_FONT_WEIGHT_BOLD, IWB_FontGetWeight(IWB_TextStyleGetFont(style)));
    // A style applied to a selection is not the area's whole-text style, so TextGetStyle stays
    // IWB_NULL, while the list style does attach to the area.
    assertEquals(IWB_NULL, IWB_TextGetStyle(area));
    assertEquals(IWB_LISTSTYLETYPE_DISC, IWB_TextListStyleGetStyleType(IWB_TextGetTextListStyle(area)));
    IWB_TextClearSelection(area);
    int link = IWB_TextSetLink(area, IWB_NULL, IWB_LINK_EXTERNAL, str("http://x"), font);
    assertEquals("http://x", text(IWB_TextLinkGetURL(link)));
    IWB_TextAreaAddLineBreak(area, 11);
    // The style is property 0, and the line break, added third, is at index 2.
    int props = IWB_TextGetProperties(area), lineBreak = at(props, 2);
    assertEquals(style, IWB_TextGetPropertyReference(at(props, 0)));
    assertEquals(IWB_TEXTLINEBREAK, IWB_TextGetPropertyType(lineBreak));
    assertEquals(11, IWB_TextPropertyGetStart(lineBreak));
    assertEquals(IWB_ErrorOutOfBounds, IWB_TextSetSelection(area, 10, 2));
    assertEquals(IWB_ErrorOutOfBounds, IWB_TextAreaAddLineBreak(area, 12));
  }

  @Test public void textBox() {
    int box = IWB_TextBoxCreate(IWB_FALSE);
    // With no selection the style covers the whole box, so TextGetStyle returns it.
    int style = IWB_TextSetStyle(box, IWB_NULL, IWB_TEXTSTYLE, IWB_NULL, IWB_NULL, IWB_RED, 0, 0, IWB_NULL, 0);
    IWB_TextSetReadOnly(box, IWB_TRUE);
    assertEquals(style, IWB_TextGetStyle(box));
    assertEquals(IWB_TRUE, IWB_TextGetReadOnly(box));
    // A text box takes no line breaks, and TEXTLINK is not accepted as a type by TextSetStyle.
    assertEquals(IWB_ErrorRefIncorrectType, IWB_TextAreaAddLineBreak(box, 0));
    assertEquals(IWB_ErrorInvalidArguments, IWB_TextSetStyle(box, IWB_NULL, IWB_TEXTLINK, IWB_NULL, 0, 0, 0, 0, 0, 0));
  }

  @Test public void media() throws Exception {
    // Image, video and flash are created from a path string ref rather than a file ref, and the
    // image's file reports back the very same path ref.
    int path = IWB_FileGetPath(file("m.png")), image = IWB_ImageCreate(path);
    assertEquals(IWB_OPACITY_DEFAULT, IWB_ImageGetOpacity(image), 0);
    IWB_ImageSetOpacity(image, 0.25f);
    IWB_MediaSetExtension(image, IWB_REQUIREDEXTENSION_PNG);
    IWB_ImageSetFlip(image, IWB_FLIP_VERTICAL);
    assertEquals(IWB_FLIP_VERTICAL, IWB_ImageGetFlip(image));
    assertEquals(path, IWB_FileGetPath(IWB_MediaGetFile(image)));
    assertEquals(0.25f, IWB_ImageGetOpacity(image), 0);
    assertEquals(IWB_REQUIREDEXTENSION_PNG, IWB_MediaGetExtension(image));
    assertEquals(IWB_Video_type_id, IWB_ElementGetType(IWB_VideoCreate(path)));
    assertEquals(IWB_Flash_type_id, IWB_ElementGetType(IWB_FlashCreate(path)));
    assertEquals(IWB_ErrorDoesnotExist, IWB_ImageCreate(str("/no/such.png")));
    assertEquals(IWB_ErrorInvalidArguments, IWB_ImageSetOpacity(image, 2));
  }

  @Test public void documentFiles() throws Exception {
    // t.PNG passes the thumbnail name check while n.pdf fails it, and a second thumbnail is
    // refused.
    int thumb = file("t.PNG"), page = IWB_PageCreate(), pdf = file("n.pdf");
    assertEquals(IWB_ErrorThumbnailInvalidName, IWB_SetThumbnail(pdf));
    assertEquals(IWB_Success, IWB_SetThumbnail(thumb));
    assertEquals(thumb, IWB_GetThumbnail());
    assertEquals(IWB_ErrorMultipleThumbnails, IWB_SetThumbnail(thumb));
    // Files are attached per page, and each may be added only once.
    IWB_DocumentAddFile(page, pdf);
    assertEquals(pdf, at(IWB_DocumentGetFiles(page), 0));
    assertEquals(IWB_ErrorDuplicate, IWB_DocumentAddFile(page, pdf));
  }

  /**
   * Saves to path, checks that the zip holds thumbnail.png, and returns the content.xml text so
   * callers can search it or compare two saves.
   */
  static String save(String path) throws Exception {
    assertEquals(IWB_Success, IWB_DocumentSave(str(path)));
    try (ZipFile z = new ZipFile(path)) {
      assertNotNull(z.getEntry("thumbnail.png"));
      return new String(z.getInputStream(z.getEntry("content.xml")).readAllBytes(), UTF_8);
    }
  }

  @Test public void saveAndLoad() throws Exception {
    IWB_HashTableAdd(IWB_DocumentGetMetadata(), str("author"), str("Ann"));
    IWB_ViewSetClientBounds(1, 2, 300, 200);
    IWB_SetThumbnail(file("thumb.png"));
    int page = IWB_PageCreate(), pic = IWB_FileGetPath(file("pic.png")), image = IWB_ImageCreate(pic), dashes = IWB_FloatArrayCreate();
    IWB_PageSetBackgroundImage(page, file("back.gif"), IWB_POSTURE_REPEATED);
    IWB_DocumentAddFile(page, file("notes.pdf"));
    IWB_ImageSetOpacity(image, 0.5f);
    IWB_ImageSetFlip(image, IWB_FLIP_BOTH);
    IWB_FloatArrayAppend(dashes, 3);
    int oval = IWB_OvalCreate(50, 40, 10, 5), stroke = IWB_StrokeCreate(IWB_ColourCreate(1, 2, 3, 0.5f), 2, dashes, IWB_LINEJOIN_ROUND, 0);
    IWB_LineSetShapes(stroke, 0, IWB_LINESHAPE_ARROW);
    IWB_ElementSetStroke(oval, stroke);
    IWB_ElementSetIdentifier(oval, str("o"));
    IWB_ElementRotate(oval, 30, 1, 2);
    IWB_ElementTranslate(oval, 3, 4);
    IWB_ElementSetLock(oval, IWB_TRUE);
    int poly = IWB_PolylineCreate(), rect = IWB_RectangleCreate(1, 2, 3, 4), area = IWB_TextAreaCreate(9), box = IWB_TextBoxCreate(IWB_FALSE);
    // The point (1,2) shifted by the location (10,10) is written as 11,12, so setting the location
    // offsets the stored points.
    IWB_PolylineAddPoint(poly, 1, 2);
    IWB_PolylineSetClosed(poly, IWB_TRUE);
    IWB_ElementSetLocation(poly, 10, 10);
    IWB_RectangleSetAsRevealer(rect, IWB_TRUE);
    // The '<' is escaped in the saved text, and the whole-text style is written with length -1
    // ahead of the break at offset 1.
    IWB_TextSetString(area, str("a<b"));
    IWB_TextSetStyle(area, IWB_NULL, IWB_TEXTSTYLE, IWB_FontCreate(str("Sans"), 12, 0, 0, 0), 0, 0, 0, 0, IWB_RED, IWB_FONT_WEIGHT_BOLD);
    IWB_TextAreaAddLineBreak(area, 1);
    IWB_TextSetSelection(area, 0, 1);
    IWB_TextSetLink(area, IWB_TextListStyleCreate(IWB_LISTTYPE_LIST, IWB_NULL, IWB_LISTSTYLETYPE_DISC), IWB_LINK_EXTERNAL, str("http://x"), IWB_FontCreate(IWB_NULL, 1, 0, 0, 0));
    IWB_TextSetReadOnly(box, IWB_TRUE);
    int sw = IWB_SwitchCreate(), link = IWB_LinkCreate(box), style = IWB_StyleGroupCreate();
    IWB_LinkSetURL(link, str("#p"));
    IWB_StyleGroupSetColour(style, IWB_NULL);
    for (int e : new int[] {IWB_VideoCreate(pic), IWB_FlashCreate(IWB_FileGetPath(file("f.swf"))), area}) IWB_ContainerAddChild(sw, e);
    for (int e : new int[] {oval, image, poly, rect, IWB_LineCreate(1, 2, 3, 4), sw, link, style}) IWB_ContainerAddChild(page, e);
    int group = IWB_GroupCreate(page);
    IWB_GroupAddElement(group, oval);
    IWB_GroupAddElement(group, image);
    String out = File.createTempFile("doc", ".iwb").getPath(), xml = save(out);
    for (String part : new String[] {"<iwb:meta name=\"author\" content=\"Ann\"/>", "iwb:background-image=\"images/back.gif\"",
        "<ellipse cx=\"50\" cy=\"40\" rx=\"10\" ry=\"5\" id=\"o\" iwb:locked=\"true\" stroke-width=\"2\" stroke=\"rgba(1,2,3,0.5)\"",
        "transform=\"rotate(30 1 2) translate(3 4)\"", "points=\"11,12\"",
        "a&lt;b<iwb:style length=\"-1\" fill=\"red\" font-size=\"12\" font-family=\"Sans\" font-weight=\"bold\"/><tbreak iwb:offset=\"1\"/>"})
      assertTrue(part, xml.contains(part));
    // Loading replaces the document, so refs made before it, such as page, become deallocated.
    assertEquals(IWB_Success, IWB_DocumentLoad(str(out)));
    assertEquals(IWB_ErrorRefDeallocated, IWB_GetError(page));
    assertEquals("1.0", text(IWB_DocumentGetFormatVersion()));
    assertEquals(IWB_TRUE, IWB_DocumentCoreFeatureOnly());
    // Saving the loaded document reproduces the same content.xml, so everything checked above
    // survives the round trip.
    assertEquals(xml, save(File.createTempFile("again", ".iwb").getPath()));
  }

  @Test public void saveAndLoadErrors() throws Exception {
    int page = IWB_PageCreate(), oval = IWB_OvalCreate(1, 1, 1, 1);
    IWB_ContainerAddChild(page, oval);
    // A group holding a single element makes the save fail with IWB_ErrorGroupLessElements.
    IWB_GroupAddElement(IWB_GroupCreate(page), oval);
    assertEquals(IWB_ErrorGroupLessElements, IWB_DocumentSave(str("/tmp/never.iwb")));
    assertEquals(IWB_ErrorFileOpen, IWB_DocumentLoad(str("/no/such.iwb")));
    // A plain text file is not a zip, and a zip without content.xml fails in the same way;
    // malformed XML and well-formed XML of another shape both fail parsing.
    assertEquals(IWB_ErrorUnzipFailed, IWB_DocumentLoad(IWB_FileGetPath(file("plain.txt"))));
    assertEquals(IWB_ErrorUnzipFailed, load("no content.xml"));
    assertEquals(IWB_ErrorXmlParseFailed, load("<not xml"));
    assertEquals(IWB_ErrorXmlParseFailed, load("<svg/>"));
    String page1 = "<iwb version=\"1.0\"><svg><pageset><page>", end = "</page></pageset></svg></iwb>";
    // An image missing its attributes and one whose href names an entry that is not in the archive
    // are rejected with different codes.
    assertEquals(IWB_ErrorIncompleteAttributes, load(page1 + "<image/>" + end));
    assertEquals(IWB_ErrorInvalidAttributes, load(page1 + "<image href=\"images/x.png\"/>" + end));
    // A failed load leaves the existing document in place, so oval is still a live ref.
    assertEquals(IWB_Success, IWB_GetError(oval));
    // The load succeeds, but only one of the two elements becomes a page child, and the document
    // then reports features outside the core set.
    assertEquals(IWB_Success, load(page1 + "<circle/><rect/>" + end));
    assertEquals(IWB_FALSE, IWB_DocumentCoreFeatureOnly());
    assertEquals(1, IWB_ArrayGetCount(IWB_ContainerGetChildren(at(IWB_GetPages(), 0))));
  }
}
