/*
 * Builds a two-page document through the IWBBridge static calls. Each call returns an int
 * reference or a negative error code. The document holds shapes and styled text on the first page
 * and the image named by args[1] on the second. It is saved to args[0], loaded back, and each
 * loaded page is logged. Initialisation has to come first and termination last.
 */
import static iwb.IWBBridge.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Usage: Example OUT.iwb IMAGE: saves a two-page document, loads it back and logs each page. */
public class Example {
  static int str(String s) { return IWB_StringFromUTF8(s.getBytes(UTF_8)); }

  /**
   * Turns a negative result into an exception, so a failed image, save or load stops the run
   * instead of passing an error code on as a reference.
   */
  static int check(int result) {
    if (result < 0) throw new IllegalStateException("IWB error " + result);
    return result;
  }

  public static void main(String[] args) {
    IWB_LibraryInitialize(0);
    int first = IWB_PageCreate(), second = IWB_PageCreate();
    int oval = IWB_OvalCreate(100, 100, 50, 30), rect = IWB_RectangleCreate(200, 50, 120, 80), text = IWB_TextBoxCreate(IWB_FALSE);
    IWB_ElementSetColour(oval, IWB_RED);
    IWB_ElementSetStroke(rect, IWB_StrokeCreate(IWB_BLUE, 3, IWB_NULL, IWB_LINEJOIN_ROUND, IWB_LINECAP_BUTT));
    IWB_TextSetString(text, str("Hello"));
    IWB_TextSetStyle(text, IWB_NULL, IWB_TEXTSTYLE, IWB_FontCreate(str("Sans"), 24, 0, 0, 0), 0, 0, 0, 0, IWB_BLACK, IWB_FONT_WEIGHT_BOLD);
    int image = check(IWB_ImageCreate(str(args[1])));
    for (int element : new int[] {oval, rect, text}) IWB_ContainerAddChild(first, element);
    IWB_ContainerAddChild(second, image);
    // The group is tied to the first page, and oval and rect are added only after they are
    // children of that page, since grouping needs the element already placed there.
    int group = IWB_GroupCreate(first);
    IWB_GroupAddElement(group, oval);
    IWB_GroupAddElement(group, rect);
    check(IWB_DocumentSave(str(args[0])));
    check(IWB_DocumentLoad(str(args[0])));
    int pages = IWB_GetPages();
    for (int i = 0; i < IWB_ArrayGetCount(pages); i++) IWB_LogRef(IWB_ArrayGetAtIndex(pages, i), 0, IWB_TRUE);
    IWB_LibraryTerminate();
  }
}
