/* libiwb: the document model behind iwb.IWBBridge, one C function per native call. */
#include <ctype.h>
#include <unistd.h>
#include "iwb.h"

static Obj **Objs;
int NObjs, Error;
Document Doc;
static int Init;

#define INIT if (!Init) return IWB_ErrorLibraryNotInitialized;
#define OBJ(r, k) Obj *o = get(r, IWB_##k##_type_id); if (!o) return Error;
#define CHK(r, k) if (!get(r, IWB_##k##_type_id)) return Error;
#define TRY(x) if ((Error = (x))) return Error;
#define ENUM(x, last) if ((unsigned)(x) > (unsigned)(last)) return IWB_ErrorInvalidArguments;
#define GETI(name, k, slot) int IWB_##name(int r) { OBJ(r, k) return o->v[slot]; }
#define GETF(name, k, slot) float IWB_##name(int r) { Obj *o = get(r, IWB_##k##_type_id); return o ? o->f[slot] : IWB_VALUE_UNDEFINED; }
#define SETI(name, k, slot, last) int IWB_##name(int r, int x) { OBJ(r, k) ENUM(x, last) o->v[slot] = x; return IWB_Success; }
#define SETC(name, k, slot) int IWB_##name(int r, int c) { OBJ(r, k) TRY(colourarg(c)) o->v[slot] = c; return IWB_Success; }
#define SETR(name, k, slot, rk, nullable) int IWB_##name(int r, int x) { OBJ(r, k) if (x || !nullable) CHK(x, rk) o->v[slot] = x; return IWB_Success; }
#define SETF(name, k, i) int IWB_##name(int r, float a, float b) { OBJ(r, k) o->f[i] = a; o->f[i + 1] = b; return IWB_Success; }

int of(int type, int kind) { return kind & 0xFF ? type == kind : (type & kind) == kind; }

Obj *at(int ref) { return Objs[ref - 1000]; }

Obj *get(int r, int kind) {
  int in = r >= 1000 && r < 1000 + NObjs;
  Obj *o = in ? at(r) : 0;
  Error = !Init ? IWB_ErrorLibraryNotInitialized : !r ? IWB_ErrorRefIsNull : !in ? IWB_ErrorRefInvalid
    : !o ? IWB_ErrorRefDeallocated : !of(o->t, kind) ? IWB_ErrorRefIncorrectType : IWB_Success;
  return Error ? 0 : o;
}

Obj *mk(int type) {
  if (NObjs % 1024 == 0) Objs = realloc(Objs, (NObjs + 1024) * sizeof *Objs);
  Obj *o = Objs[NObjs] = calloc(1, sizeof *o);
  o->t = type;
  o->ref = 1000 + NObjs++;
  return o;
}

void release(int from, int to) {
  for (; from < to; from++) {
    Obj *o = at(from);
    if (o) free(o->s), free(o->a), free(o->fa), free(o);
    Objs[from - 1000] = 0;
  }
}

static int newarr(void) { return mk(IWB_Array_type_id)->ref; }

void append(Obj *array, int ref) {
  array->a = realloc(array->a, (array->n + 1) * sizeof(int));
  array->a[array->n++] = ref;
}

int newstr(const char *bytes, int n) {
  Obj *o = mk(IWB_String_type_id);
  o->s = malloc(n + 1);
  memcpy(o->s, bytes, n);
  o->s[o->n = n] = 0;
  return o->ref;
}

static int pair(int type, float a, float b) {
  Obj *o = mk(type);
  o->f[0] = a, o->f[1] = b;
  return o->ref;
}

static int same(Obj *a, Obj *b) { return a->n == b->n && !memcmp(a->s, b->s, a->n); }

static int colourarg(int c) {
  return !c || (c >= IWB_BLACK && c <= IWB_WHITE) || c == IWB_COLOUR_NONE || get(c, IWB_Colour_type_id) ? IWB_Success : Error;
}

Obj *element(int type) {
  Obj *o = mk(type);
  o->v[TRANS] = newarr();
  if (of(type, IWB_Container_type_id) || type == IWB_Polyline_type_id) o->v[KIDS] = newarr();
  if (type == IWB_Page_type_id) o->v[GROUPS] = newarr(), o->v[FILES] = newarr();
  if (of(type, IWB_Text_type_id)) o->v[PROPS] = newarr(), o->v[SELLEN] = IWB_TEXT_ALL;
  if (of(type, IWB_Media_type_id)) o->f[OPACITY] = IWB_OPACITY_DEFAULT;
  return o;
}

void reset(void) {
  memset(&Doc, 0, sizeof Doc);
  Doc.pages = newarr();
  Obj *meta = mk(IWB_HashTable_type_id);
  meta->v[0] = newarr(), meta->v[1] = newarr();
  Doc.meta = meta->ref;
  Doc.core = IWB_TRUE;
}

/* Library, view, errors, log */

int IWB_LibraryInitialize(int options) {
  if (Init) return IWB_ErrorInvalidOperation;
  Init = 1;
  reset();
  return IWB_Success;
}

int IWB_LibraryGetVersion(void) { return 100; }

int IWB_LibraryTerminate(void) {
  INIT
  release(1000, 1000 + NObjs);
  NObjs = Init = 0;
  return IWB_Success;
}

static int view(int i, float a, float b, float c, float d) {
  INIT
  if (!(c > 0 && d > 0)) return IWB_ErrorInvalidArguments;
  float v[] = {a, b, c, d};
  memcpy(Doc.view + i, v + 2 - i, sizeof(float) * (2 + i));
  return IWB_Success;
}

int IWB_ViewSetPixelSize(float w, float h) { return view(0, 0, 0, w, h); }
int IWB_ViewSetClientBounds(float l, float t, float w, float h) { return view(2, l, t, w, h); }
int IWB_ViewGetPixelSize(void) { INIT return pair(IWB_Size_type_id, Doc.view[0], Doc.view[1]); }
int IWB_ViewGetClientLocation(void) { INIT return pair(IWB_Point_type_id, Doc.view[2], Doc.view[3]); }
int IWB_ViewGetClientSize(void) { INIT return pair(IWB_Size_type_id, Doc.view[4], Doc.view[5]); }

int IWB_GetError(int r) {
  if (r < 0) return r;
  get(r, IWB_Ref_type_id);
  return Error;
}

int IWB_LogRef(int r, int indent, int flags) {
  OBJ(r, Ref)
  printf("%*s%08x %d", indent, "", o->t, r);
  if (o->s) printf(" \"%s\"", o->s);
  for (int i = 0; i < 17; i++) if (o->v[i]) printf(" v%d=%d", i, o->v[i]);
  for (int i = 0; i < 6; i++) if (o->f[i]) printf(" f%d=%g", i, o->f[i]);
  for (int i = 0; o->fa && i < o->n; i++) printf(" %g", o->fa[i]);
  printf("\n");
  fflush(stdout);
  int kids = o->t == IWB_Array_type_id ? r : of(o->t, IWB_Element_type_id) ? o->v[KIDS] : 0;
  for (int i = 0; flags == IWB_TRUE && kids && i < at(kids)->n; i++) IWB_LogRef(at(kids)->a[i], indent + 2, flags);
  return IWB_Success;
}

/* Strings */

static int byteoffset(const char *s, int n, int chars) {
  int i = 0;
  for (; i < n; i++) if ((s[i] & 0xC0) != 0x80 && !chars--) break;
  return chars > 0 ? -1 : i;
}

static int charlength(Obj *s) {
  int c = 0;
  for (int i = 0; s && i < s->n; i++) c += (s->s[i] & 0xC0) != 0x80;
  return c;
}

int IWB_StringFromUTF8(const char *bytes, int n) { INIT return newstr(bytes, n); }

int IWB_StringFromUTF8AndByteCount(const char *bytes, int n, int count) {
  INIT
  if (count < 0 || count > n) return IWB_ErrorOutOfBounds;
  return newstr(bytes, count);
}

int IWB_StringFromUTF8AndCharCount(const char *bytes, int n, int count) {
  INIT
  int i = count < 0 ? -1 : byteoffset(bytes, n, count);
  return i < 0 ? IWB_ErrorOutOfBounds : newstr(bytes, i);
}

int IWB_StringGetUTF8(int r, const char **bytes) {
  OBJ(r, String)
  *bytes = o->s;
  return o->n;
}

int IWB_StringGetUTF8ByteLength(int r) { OBJ(r, String) return o->n; }
int IWB_StringGetUTF8CharLength(int r) { OBJ(r, String) return charlength(o); }

int IWB_StringAppendUTF8(int r, const char *bytes, int n) {
  OBJ(r, String)
  o->s = realloc(o->s, o->n + n + 1);
  memcpy(o->s + o->n, bytes, n);
  o->s[o->n += n] = 0;
  return IWB_Success;
}

/* Collections */

int IWB_ArrayCreate(void) { INIT return newarr(); }
int IWB_ArrayGetCount(int r) { OBJ(r, Array) return o->n; }
int IWB_ArrayGetAtIndex(int r, int i) { OBJ(r, Array) return i < 0 || i >= o->n ? IWB_ErrorInvalidIndex : o->a[i]; }
int IWB_ArrayAppend(int r, int x) { OBJ(r, Array) CHK(x, Ref) append(o, x); return IWB_Success; }

int IWB_FloatArrayCreate(void) { INIT return mk(IWB_FloatArray_type_id)->ref; }
int IWB_FloatArrayGetCount(int r) { OBJ(r, FloatArray) return o->n; }

float IWB_FloatArrayGetAtIndex(int r, int i) {
  Obj *o = get(r, IWB_FloatArray_type_id);
  return o && i >= 0 && i < o->n ? o->fa[i] : IWB_VALUE_UNDEFINED;
}

int IWB_FloatArrayAppend(int r, float x) {
  OBJ(r, FloatArray)
  o->fa = realloc(o->fa, (o->n + 1) * sizeof(float));
  o->fa[o->n++] = x;
  return IWB_Success;
}

static int findkey(Obj *table, int key) {
  Obj *keys = at(table->v[0]);
  for (int i = 0; i < keys->n; i++) if (same(at(keys->a[i]), at(key))) return i;
  return -1;
}

int IWB_HashTableAdd(int r, int key, int x) {
  OBJ(r, HashTable) CHK(key, String) CHK(x, Ref)
  if (findkey(o, key) >= 0) return IWB_ErrorDuplicateKey;
  append(at(o->v[0]), key);
  append(at(o->v[1]), x);
  return IWB_Success;
}

int IWB_HashTableHasKey(int r, int key) { OBJ(r, HashTable) CHK(key, String) return findkey(o, key) >= 0; }

int IWB_HashTableGetValue(int r, int key) {
  OBJ(r, HashTable) CHK(key, String)
  int i = findkey(o, key);
  return i < 0 ? IWB_ErrorInvalidKey : at(o->v[1])->a[i];
}

int IWB_HashTableGetKeys(int r) {
  OBJ(r, HashTable)
  Obj *keys = at(o->v[0]), *copy = mk(IWB_Array_type_id);
  for (int i = 0; i < keys->n; i++) append(copy, keys->a[i]);
  return copy->ref;
}

int IWB_DocumentGetMetadata(void) { INIT return Doc.meta; }
int IWB_DocumentGetFormatVersion(void) { INIT return Doc.ver; }
int IWB_DocumentCoreFeatureOnly(void) { INIT return Doc.core; }

/* Values */

int IWB_ColourCreate(int r, int g, int b, float a) {
  INIT
  if ((unsigned)r > 255 || (unsigned)g > 255 || (unsigned)b > 255 || !(a >= 0 && a <= 1)) return IWB_ErrorInvalidArguments;
  Obj *o = mk(IWB_Colour_type_id);
  o->v[0] = r, o->v[1] = g, o->v[2] = b, o->f[0] = a;
  return o->ref;
}

GETI(ColourGetRed, Colour, 0)
GETI(ColourGetGreen, Colour, 1)
GETI(ColourGetBlue, Colour, 2)
GETF(ColourGetAlpha, Colour, 0)

int IWB_FontCreate(int name, float size, int style, int weight, int stretch) {
  INIT
  if (name) CHK(name, String)
  ENUM(style, IWB_FONT_STYLE_INHERIT) ENUM(weight, IWB_FONT_WEIGHT_900) ENUM(stretch, IWB_FONT_STRETCH_INHERIT)
  if (size < 0) return IWB_ErrorInvalidArguments;
  Obj *o = mk(IWB_Font_type_id);
  o->v[0] = name, o->v[1] = style, o->v[2] = weight, o->v[3] = stretch, o->f[0] = size;
  return o->ref;
}

GETI(FontGetName, Font, 0)
GETI(FontGetStyle, Font, 1)
GETI(FontGetWeight, Font, 2)
GETI(FontGetStretch, Font, 3)
GETF(FontGetSize, Font, 0)

int IWB_StrokeCreate(int colour, float width, int dashes, int join, int cap) {
  INIT TRY(colourarg(colour))
  if (dashes) CHK(dashes, FloatArray)
  ENUM(join, IWB_LINEJOIN_INHERIT) ENUM(cap, IWB_LINECAP_INHERIT)
  if (width < 0) return IWB_ErrorInvalidArguments;
  Obj *o = mk(IWB_Stroke_type_id);
  o->v[0] = colour, o->v[1] = dashes, o->v[2] = join, o->v[3] = cap, o->f[0] = width;
  return o->ref;
}

GETI(StrokeGetColour, Stroke, 0)
GETI(StrokeGetDashes, Stroke, 1)
GETI(StrokeGetLineJoin, Stroke, 2)
GETI(StrokeGetLineCap, Stroke, 3)
GETI(LineGetStartShape, Stroke, 4)
GETI(LineGetEndShape, Stroke, 5)
GETF(StrokeGetWidth, Stroke, 0)

int IWB_LineSetShapes(int r, int start, int end) {
  OBJ(r, Stroke) ENUM(start, IWB_LINESHAPE_LINE) ENUM(end, IWB_LINESHAPE_LINE)
  o->v[4] = start, o->v[5] = end;
  return IWB_Success;
}

GETF(SizeGetWidth, Size, 0)
GETF(SizeGetHeight, Size, 1)
GETF(PointGetX, Point, 0)
GETF(PointGetY, Point, 1)
GETI(TransformationGetType, Transformation, 0)
GETF(TransformationGetRotation, Transformation, 0)
GETF(TransformationGetRotationPointX, Transformation, 1)
GETF(TransformationGetRotationPointY, Transformation, 2)
GETF(TransformationGetDeltaX, Transformation, 3)
GETF(TransformationGetDeltaY, Transformation, 4)

/* The document: pages, files, elements, containers, groups */

static int box(Obj *o, float x, float y, float w, float h) {
  o->f[X] = x, o->f[Y] = y, o->f[W] = w, o->f[H] = h;
  return o->ref;
}

int IWB_PageCreate(void) {
  INIT
  Obj *o = element(IWB_Page_type_id);
  append(at(Doc.pages), o->ref);
  return o->ref;
}

int IWB_GetPages(void) { INIT return Doc.pages; }
SETC(PageSetBackgroundColour, Page, BGCOL)
GETI(PageGetBackgroundColour, Page, BGCOL)
GETI(PageGetBackgroundImage, Page, BGIMG)
GETI(PageGetBackgroundImagePosture, Page, POSTURE)

int IWB_PageSetBackgroundImage(int r, int file, int posture) {
  OBJ(r, Page) CHK(file, File) ENUM(posture, IWB_POSTURE_BY_POSITION)
  o->v[BGIMG] = file, o->v[POSTURE] = posture;
  return IWB_Success;
}

int IWB_FileCreate(int path) {
  OBJ(path, String)
  if (access(o->s, F_OK)) return IWB_ErrorDoesnotExist;
  Obj *f = mk(IWB_File_type_id);
  f->v[0] = path;
  return f->ref;
}

GETI(FileGetPath, File, 0)

int IWB_OvalCreate(float cx, float cy, float rx, float ry) {
  INIT
  if (rx < 0 || ry < 0) return IWB_ErrorInvalidArguments;
  return box(element(IWB_Oval_type_id), cx - rx, cy - ry, 2 * rx, 2 * ry);
}

int IWB_OvalSetCentreAndRadii(int r, float cx, float cy, float rx, float ry) {
  OBJ(r, Oval)
  if (rx < 0 || ry < 0) return IWB_ErrorInvalidArguments;
  box(o, cx - rx, cy - ry, 2 * rx, 2 * ry);
  return IWB_Success;
}

int IWB_LineCreate(float x1, float y1, float x2, float y2) { INIT return box(element(IWB_Line_type_id), x1, y1, x2 - x1, y2 - y1); }

int IWB_LineSetStart(int r, float x, float y) {
  OBJ(r, Line)
  box(o, x, y, o->f[X] + o->f[W] - x, o->f[Y] + o->f[H] - y);
  return IWB_Success;
}

int IWB_LineSetEnd(int r, float x, float y) {
  OBJ(r, Line)
  o->f[W] = x - o->f[X], o->f[H] = y - o->f[Y];
  return IWB_Success;
}

int IWB_LineGetStart(int r) { OBJ(r, Line) return pair(IWB_Point_type_id, o->f[X], o->f[Y]); }
int IWB_LineGetEnd(int r) { OBJ(r, Line) return pair(IWB_Point_type_id, o->f[X] + o->f[W], o->f[Y] + o->f[H]); }

int IWB_PolylineCreate(void) { INIT return element(IWB_Polyline_type_id)->ref; }
GETI(PolylinePointsGet, Polyline, KIDS)

int IWB_PolylineAddPoint(int r, float x, float y) {
  OBJ(r, Polyline)
  append(at(o->v[KIDS]), pair(IWB_Point_type_id, x, y));
  return IWB_Success;
}

SETI(PolylineSetClosed, Polyline, CLOSED, IWB_TRUE)
GETI(PolylineIsClosed, Polyline, CLOSED)
SETI(PolylineSetFreehand, Polyline, FREEHAND, IWB_TRUE)
GETI(PolylineIsFreehand, Polyline, FREEHAND)
SETI(PolylineSetHighlight, Polyline, HIGHLIGHT, IWB_TRUE)
GETI(PolylineIsHighlight, Polyline, HIGHLIGHT)

int IWB_RectangleCreate(float x, float y, float w, float h) { INIT return box(element(IWB_Rectangle_type_id), x, y, w, h); }
SETI(RectangleSetAsRevealer, Rectangle, REVEALER, IWB_TRUE)
GETI(RectangleGetRevealer, Rectangle, REVEALER)

SETI(ElementSetReplicate, Element, REPL, IWB_TRUE)
GETI(ElementGetReplicate, Element, REPL)
SETI(ElementSetLock, Element, LOCK, IWB_TRUE)
GETI(ElementGetLocked, Element, LOCK)
GETI(ElementGetIdentifier, Element, ID)

int IWB_ElementSetIdentifier(int r, int id) {
  OBJ(r, Element) CHK(id, String)
  for (int i = 0; i < NObjs; i++) {
    Obj *e = Objs[i];
    if (e && e != o && of(e->t, IWB_Element_type_id) && e->v[ID] && same(at(e->v[ID]), at(id))) return IWB_ErrorDuplicateIdentifier;
  }
  o->v[ID] = id;
  return IWB_Success;
}

SETF(ElementSetSize, Element, W)
SETF(ElementSetLocation, Element, X)
GETF(ElementGetWidth, Element, W)
GETF(ElementGetHeight, Element, H)
GETF(ElementGetLocationX, Element, X)
GETF(ElementGetLocationY, Element, Y)
SETC(ElementSetColour, Element, COL)
GETI(ElementGetColour, Element, COL)
SETR(ElementSetStroke, Element, STROKE, Stroke, 1)
GETI(ShapeGetStroke, Shape, STROKE)
GETI(ElementGetTransformations, Element, TRANS)
SETC(StyleGroupSetColour, StyleGroup, COL)
GETI(StyleGroupGetColour, StyleGroup, COL)
SETR(StyleGroupSetStroke, StyleGroup, STROKE, Stroke, 1)
GETI(StyleGroupGetStroke, StyleGroup, STROKE)
GETI(StyleGroupGetTransformations, StyleGroup, TRANS)

int IWB_ElementGetType(int r) { OBJ(r, Ref) return o->t; }

static int transform(int r, int kind, int type, float a, float b, float c) {
  Obj *o = get(r, kind);
  if (!o) return Error;
  Obj *t = mk(IWB_Transformation_type_id);
  float *f = t->f + (type == IWB_TRANSFORM_ROTATION ? 0 : 3);
  t->v[0] = type, f[0] = a, f[1] = b, f[2] = c;
  append(at(o->v[TRANS]), t->ref);
  return IWB_Success;
}

int IWB_ElementRotate(int r, float a, float x, float y) { return transform(r, IWB_Element_type_id, IWB_TRANSFORM_ROTATION, a, x, y); }
int IWB_ElementTranslate(int r, float x, float y) { return transform(r, IWB_Element_type_id, IWB_TRANSFORM_TRANSLATION, x, y, 0); }
int IWB_StyleGroupRotate(int r, float a, float x, float y) { return transform(r, IWB_StyleGroup_type_id, IWB_TRANSFORM_ROTATION, a, x, y); }
int IWB_StyleGroupTranslate(int r, float x, float y) { return transform(r, IWB_StyleGroup_type_id, IWB_TRANSFORM_TRANSLATION, x, y, 0); }

static int adopt(Obj *parent, Obj *child) {
  append(at(parent->v[KIDS]), child->ref);
  child->v[PARENT] = parent->ref;
  return IWB_Success;
}

int IWB_ContainerAddChild(int r, int child) {
  OBJ(r, Container)
  Obj *c = get(child, IWB_Element_type_id);
  if (!c) return Error;
  if (o->t == IWB_Group_type_id || c->t == IWB_Page_type_id || c == o) return IWB_ErrorInvalidParent;
  return c->v[PARENT] ? IWB_ErrorParentExists : adopt(o, c);
}

GETI(ContainerGetChildren, Container, KIDS)
int IWB_SwitchCreate(void) { INIT return element(IWB_Switch_type_id)->ref; }
int IWB_StyleGroupCreate(void) { INIT return element(IWB_StyleGroup_type_id)->ref; }

int IWB_LinkCreate(int r) {
  OBJ(r, Element)
  if (o->v[PARENT]) return IWB_ErrorParentExists;
  Obj *link = element(IWB_Link_type_id);
  adopt(link, o);
  return link->ref;
}

SETR(LinkSetURL, Link, URL, String, 0)
GETI(LinkGetURL, Link, URL)
SETI(LinkSetType, Link, LINKTYPE, IWB_LINK_EXTERNAL)
GETI(LinkGetType, Link, LINKTYPE)

int IWB_GroupCreate(int r) {
  OBJ(r, Page)
  Obj *g = element(IWB_Group_type_id);
  g->v[PARENT] = r;
  append(at(o->v[GROUPS]), g->ref);
  return g->ref;
}

int IWB_GroupAddElement(int r, int e) {
  OBJ(r, Group)
  Obj *c = get(e, IWB_Element_type_id);
  if (!c) return Error;
  if (!c->v[PARENT]) return IWB_ErrorParentNotSet;
  if (c->v[PARENT] != o->v[PARENT]) return IWB_ErrorInvalidParent;
  if (c->v[GROUP]) return IWB_ErrorGroupAlreadyDefined;
  append(at(o->v[KIDS]), e);
  c->v[GROUP] = r;
  return IWB_Success;
}

GETI(PageGetGroup, Page, GROUPS)
GETI(GroupGetChildren, Group, KIDS)

/* Text */

int IWB_TextBoxCreate(int area) { INIT ENUM(area, IWB_TRUE) return element(area ? IWB_TextArea_type_id : IWB_TextBox_type_id)->ref; }

int IWB_TextAreaCreate(int width) {
  INIT
  Obj *o = element(IWB_TextArea_type_id);
  o->f[W] = width;
  return o->ref;
}

SETR(TextSetString, Text, STRING, String, 0)
GETI(TextGetString, Text, STRING)
SETI(TextSetReadOnly, Text, READONLY, IWB_TRUE)
GETI(TextGetReadOnly, Text, READONLY)
GETI(TextGetStyle, Text, STYLE)
GETI(TextGetProperties, Text, PROPS)
GETI(TextGetTextListStyle, Text, LIST)

static int textlength(Obj *o) { return charlength(o->v[STRING] ? at(o->v[STRING]) : 0); }

int IWB_TextSetSelection(int r, int offset, int length) {
  OBJ(r, Text)
  int n = textlength(o);
  if (offset < 0 || offset > n || (length != IWB_TEXT_ALL && (length < 0 || offset + length > n))) return IWB_ErrorOutOfBounds;
  o->v[SELOFF] = offset, o->v[SELLEN] = length;
  return IWB_Success;
}

int IWB_TextClearSelection(int r) { return IWB_TextSetSelection(r, 0, IWB_TEXT_ALL); }

int property(Obj *text, int type, int start, int length, int ref) {
  Obj *p = mk(IWB_TextProperty_type_id);
  p->v[0] = start, p->v[1] = length, p->v[2] = ref, p->v[3] = type;
  append(at(text->v[PROPS]), p->ref);
  if (type == IWB_TEXTSTYLE && !start && length == IWB_TEXT_ALL) text->v[STYLE] = ref;
  return ref;
}

/* Makes the TextStyle or TextLink with the values v over the selection, and records it. */
static int textrange(Obj *o, int list, int kind, int type, int *v, int size) {
  Obj *p = mk(kind);
  memcpy(p->v, v, size);
  if (list) o->v[LIST] = list;
  return property(o, type, v[0], v[1], p->ref);
}

int IWB_TextSetStyle(int r, int list, int type, int font, int back, int highlight, int align, int decoration, int fore, int weight) {
  OBJ(r, Text)
  if (list) CHK(list, TextListStyle)
  if (font) CHK(font, Font)
  TRY(colourarg(back)) TRY(colourarg(highlight)) TRY(colourarg(fore))
  if (type != IWB_TEXTSTYLE) return IWB_ErrorInvalidArguments;
  ENUM(align, IWB_TEXTALIGN_JUSTIFY) ENUM(decoration, IWB_TEXTDECORATION_INHERIT) ENUM(weight, IWB_FONT_WEIGHT_900)
  if (weight) {
    Obj *f = mk(IWB_Font_type_id);
    if (font) memcpy(f->v, at(font)->v, sizeof f->v), f->f[0] = at(font)->f[0];
    f->v[2] = weight;
    font = f->ref;
  }
  int v[] = {o->v[SELOFF], o->v[SELLEN], font, back, highlight, align, decoration, fore};
  return textrange(o, list, IWB_TextStyle_type_id, IWB_TEXTSTYLE, v, sizeof v);
}

int IWB_TextSetLink(int r, int list, int type, int url, int font) {
  OBJ(r, Text)
  if (list) CHK(list, TextListStyle)
  CHK(url, String) CHK(font, Font) ENUM(type, IWB_LINK_EXTERNAL)
  int v[] = {o->v[SELOFF], o->v[SELLEN], font, url, type};
  return textrange(o, list, IWB_TextLink_type_id, IWB_TEXTLINK, v, sizeof v);
}

int IWB_TextAreaAddLineBreak(int r, int offset) {
  OBJ(r, TextArea)
  if (offset < 0 || offset > textlength(o)) return IWB_ErrorOutOfBounds;
  return property(o, IWB_TEXTLINEBREAK, offset, 0, IWB_NULL);
}

GETI(TextPropertyGetStart, TextProperty, 0)
GETI(TextPropertyGetLength, TextProperty, 1)
GETI(TextGetPropertyReference, TextProperty, 2)
GETI(TextGetPropertyType, TextProperty, 3)
GETI(TextStyleGetStart, TextStyle, 0)
GETI(TextStyleGetLength, TextStyle, 1)
GETI(TextStyleGetFont, TextStyle, 2)
GETI(TextStyleGetBackgroundColour, TextStyle, 3)
GETI(TextStyleGetHighlightColour, TextStyle, 4)
GETI(TextStyleGetAlignment, TextStyle, 5)
GETI(TextStyleGetDecoration, TextStyle, 6)
GETI(TextStyleGetForegroundColour, TextStyle, 7)
GETI(TextLinkGetURL, TextLink, 3)
GETI(TextLinkGetType, TextLink, 4)

int IWB_TextListStyleCreate(int type, int colour, int style) {
  INIT TRY(colourarg(colour)) ENUM(type, IWB_LISTTYPE_LIST) ENUM(style, IWB_LISTSTYLETYPE_KATAKANA_IROHA)
  Obj *o = mk(IWB_TextListStyle_type_id);
  o->v[0] = type, o->v[1] = colour, o->v[2] = style;
  return o->ref;
}

GETI(TextListStyleGetType, TextListStyle, 0)
GETI(TextListStyleGetColour, TextListStyle, 1)
GETI(TextListStyleGetStyleType, TextListStyle, 2)

/* Files, media, thumbnail */

static int media(int type, int path) {
  int file = IWB_FileCreate(path);
  if (file < 0) return file;
  Obj *o = element(type);
  o->v[MFILE] = file;
  return o->ref;
}

int IWB_ImageCreate(int path) { return media(IWB_Image_type_id, path); }
int IWB_VideoCreate(int path) { return media(IWB_Video_type_id, path); }
int IWB_FlashCreate(int path) { return media(IWB_Flash_type_id, path); }
GETI(MediaGetFile, Media, MFILE)
SETI(MediaSetExtension, Media, EXT, IWB_REQUIREDEXTENSION_WAV)
GETI(MediaGetExtension, Media, EXT)
SETI(ImageSetFlip, Image, FLIP, IWB_FLIP_BOTH)
GETI(ImageGetFlip, Image, FLIP)
GETF(ImageGetOpacity, Image, OPACITY)

int IWB_ImageSetOpacity(int r, float opacity) {
  OBJ(r, Image)
  if (!(opacity >= 0 && opacity <= 1)) return IWB_ErrorInvalidArguments;
  o->f[OPACITY] = opacity;
  return IWB_Success;
}

/* The index in the folder list of iwbfile.c: 0 images, 1 videos, 2 flash, 3 audio, 4 general. */
int folder(const char *path) {
  static const char *ext[] = {"jpg bmp gif wmf emf png tif", "mpg", "swf", "mp3 wav"};
  const char *dot = strrchr(path, '.');
  char e[4] = {0};
  for (int i = 0; dot && !strchr(dot, '/') && strlen(dot) == 4 && i < 3; i++) e[i] = tolower(dot[i + 1]);
  for (int i = 0; i < 4; i++) if (*e && strstr(ext[i], e)) return i;
  return 4;
}

int IWB_SetThumbnail(int r) {
  OBJ(r, File)
  if (folder(at(o->v[0])->s)) return IWB_ErrorThumbnailInvalidName;
  if (Doc.thumb) return IWB_ErrorMultipleThumbnails;
  Doc.thumb = r;
  return IWB_Success;
}

int IWB_GetThumbnail(void) { INIT return Doc.thumb; }

int IWB_DocumentAddFile(int r, int file) {
  OBJ(r, Page) CHK(file, File)
  Obj *files = at(o->v[FILES]);
  for (int i = 0; i < files->n; i++) if (files->a[i] == file) return IWB_ErrorDuplicate;
  append(files, file);
  return IWB_Success;
}

GETI(DocumentGetFiles, Page, FILES)
