/* libiwb: save and load of .iwb files, a zip of content.xml and the files the document uses. */
#include <unistd.h>
#include <sys/stat.h>
#include <libxml/parser.h>
#include <libxml/xmlwriter.h>
#include <minizip/unzip.h>
#include <minizip/zip.h>
#include "iwb.h"

/* Attribute formats: below BOOL they index Words. */
enum { CAP, JOIN, ALIGN, DECORATION, FSTYLE, FWEIGHT, FSTRETCH, NAMES, BOOL, INT, TEXT, COLOUR };
static const char *Words[][15] = {{"", "butt", "round", "square", "inherit"}, {"", "miter", "round", "bevel", "inherit"},
  {"", "start", "end", "center", "justify"}, {"", "none", "underline", "inherit"}, {"", "normal", "italic", "oblique", "inherit"},
  {"", "normal", "bold", "bolder", "lighter", "inherit", "100", "200", "300", "400", "500", "600", "700", "800", "900"},
  {"", "normal", "wider", "narrower", "ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "semi-expanded",
    "expanded", "extra-expanded", "ultra-expanded", "inherit"}, {"", "black", "red", "green", "blue", "white"}};

#define A(name, k, slot, format) {name, IWB_##k##_type_id, slot, format}
static const struct { const char *name; int kind, slot, format; } Attrs[] = {
  A("id", Element, ID, TEXT), A("fill", Element, COL, COLOUR), A("iwb:locked", Element, LOCK, BOOL),
  A("iwb:replicate", Element, REPL, BOOL), A("iwb:revealer", Rectangle, REVEALER, BOOL),
  A("iwb:freehand", Polyline, FREEHAND, BOOL), A("iwb:highlight", Polyline, HIGHLIGHT, BOOL),
  A("iwb:readonly", Text, READONLY, BOOL), A("iwb:flip", Image, FLIP, INT), A("iwb:extension", Media, EXT, INT),
  A("xlink:href", Link, URL, TEXT), A("iwb:type", Link, LINKTYPE, INT), A("iwb:background-colour", Page, BGCOL, COLOUR),
  A("iwb:posture", Page, POSTURE, INT), A("stroke", Stroke, 0, COLOUR), A("stroke-linejoin", Stroke, 2, JOIN),
  A("stroke-linecap", Stroke, 3, CAP), A("iwb:start-shape", Stroke, 4, INT), A("iwb:end-shape", Stroke, 5, INT),
  A("font-family", Font, 0, TEXT), A("font-style", Font, 1, FSTYLE), A("font-weight", Font, 2, FWEIGHT),
  A("font-stretch", Font, 3, FSTRETCH), A("start", TextStyle, 0, INT), A("length", TextStyle, 1, INT),
  A("iwb:background", TextStyle, 3, COLOUR), A("iwb:highlight", TextStyle, 4, COLOUR), A("text-align", TextStyle, 5, ALIGN),
  A("text-decoration", TextStyle, 6, DECORATION), A("fill", TextStyle, 7, COLOUR), A("start", TextLink, 0, INT),
  A("length", TextLink, 1, INT), A("xlink:href", TextLink, 3, TEXT), A("iwb:type", TextLink, 4, INT),
  A("iwb:list-type", TextListStyle, 0, INT), A("iwb:list-colour", TextListStyle, 1, COLOUR),
  A("iwb:list-style-type", TextListStyle, 2, INT)};
#define NATTRS (sizeof Attrs / sizeof *Attrs)

#define TAG(k, tag) {IWB_##k##_type_id, tag}
static const struct { int type; const char *tag; } Tags[] = {TAG(Oval, "ellipse"), TAG(Line, "line"), TAG(Page, "page"),
  TAG(Polyline, "polyline"), TAG(Polyline, "polygon"), TAG(Rectangle, "rect"), TAG(Image, "image"), TAG(Video, "video"),
  TAG(Flash, "video"), TAG(TextBox, "text"), TAG(TextArea, "textArea"), TAG(Switch, "switch"), TAG(Link, "a"), TAG(StyleGroup, "g")};
enum { NTAGS = sizeof Tags / sizeof *Tags, PAGE = 2, POLYGON = 4 };
static const char *Box[][4] = {{"cx", "cy", "rx", "ry"}, {"x1", "y1", "x2", "y2"}, {"x", "y", "width", "height"}};
static const char *Folders[] = {"images/", "videos/", "flash/", "audio/", "general/"};

static xmlTextWriterPtr Writer;
static int *Used, NUsed;
static FILE *Seq;
static char *SeqText, Dir[32];
static size_t SeqLength;

static void att(const char *name, const char *value) { xmlTextWriterWriteAttribute(Writer, BAD_CAST name, BAD_CAST value); }
static void num(const char *name, double value) { xmlTextWriterWriteFormatAttribute(Writer, BAD_CAST name, "%.9g", value); }
static void start(const char *tag) { xmlTextWriterStartElement(Writer, BAD_CAST tag); }
static void end(void) { xmlTextWriterEndElement(Writer); }
static void seq(void) { Seq = open_memstream(&SeqText, &SeqLength); }

static void endseq(const char *name) {
  fclose(Seq);
  if (*SeqText) att(name, SeqText);
  free(SeqText);
}

static const char *colourname(int c, char *b) {
  Obj *o = c > IWB_WHITE && c != IWB_COLOUR_NONE ? at(c) : 0;
  if (o) sprintf(b, "rgba(%d,%d,%d,%.9g)", o->v[0], o->v[1], o->v[2], o->f[0]);
  return o ? b : c == IWB_COLOUR_NONE ? "none" : Words[NAMES][c];
}

static void attrs(Obj *o) {
  char b[64];
  for (int i = 0; i < NATTRS; i++) {
    int v = o->v[Attrs[i].slot], f = Attrs[i].format;
    if (!v || !of(o->t, Attrs[i].kind)) continue;
    sprintf(b, "%d", v);
    att(Attrs[i].name, f == BOOL ? "true" : f == TEXT ? at(v)->s : f == COLOUR ? colourname(v, b) : f == INT ? b : Words[f][v]);
  }
}

static char *entry(int file, char *b) {
  const char *path = at(at(file)->v[0])->s, *slash = strrchr(path, '/');
  sprintf(b, "%s%s", Folders[folder(path)], slash ? slash + 1 : path);
  return b;
}

static const char *use(int file) {
  static char b[4200];
  Used = realloc(Used, (NUsed + 1) * sizeof(int));
  Used[NUsed++] = file;
  return entry(file, b);
}

static void writeelement(Obj *o, Obj *page) {
  int t = 0, k;
  while (Tags[t].type != o->t) t++;
  start(Tags[t += o->t == IWB_Polyline_type_id && o->v[CLOSED]].tag);
  float *f = o->f, box[][4] = {{f[X] + f[W] / 2, f[Y] + f[H] / 2, f[W] / 2, f[H] / 2}, {f[X], f[Y], f[X] + f[W], f[Y] + f[H]},
    {f[X], f[Y], f[W], f[H]}};
  for (int i = 0; t != PAGE && i < 4; i++) k = t < 2 ? t : 2, num(Box[k][i], box[k][i]);
  attrs(o);
  if (o->v[LIST]) attrs(at(o->v[LIST]));
  if (o->v[STROKE]) {
    Obj *s = at(o->v[STROKE]), *d = s->v[1] ? at(s->v[1]) : 0;
    num("stroke-width", s->f[0]);
    attrs(s);
    seq();
    for (int i = 0; d && i < d->n; i++) fprintf(Seq, "%s%.9g", i ? "," : "", d->fa[i]);
    endseq("stroke-dasharray");
  }
  Obj *tr = at(o->v[TRANS]), *kids = o->v[KIDS] ? at(o->v[KIDS]) : 0, *groups = at(page->v[GROUPS]);
  seq();
  for (int i = 0; i < tr->n; i++) {
    Obj *x = at(tr->a[i]);
    if (x->v[0] == IWB_TRANSFORM_ROTATION) fprintf(Seq, "%srotate(%.9g %.9g %.9g)", i ? " " : "", x->f[0], x->f[1], x->f[2]);
    else fprintf(Seq, "%stranslate(%.9g %.9g)", i ? " " : "", x->f[3], x->f[4]);
  }
  endseq("transform");
  for (int i = 0; o->v[GROUP] && i < groups->n; i++) if (groups->a[i] == o->v[GROUP]) num("iwb:group", i);
  if (of(o->t, IWB_Media_type_id)) {
    att("xlink:href", use(o->v[MFILE]));
    if (f[OPACITY] != IWB_OPACITY_DEFAULT) num("opacity", f[OPACITY]);
  }
  if (o->t == IWB_Page_type_id && o->v[BGIMG]) att("iwb:background-image", use(o->v[BGIMG]));
  if (o->t == IWB_Polyline_type_id) {
    seq();
    for (int i = 0; i < kids->n; i++) fprintf(Seq, "%s%.9g,%.9g", i ? " " : "", f[X] + at(kids->a[i])->f[0], f[Y] + at(kids->a[i])->f[1]);
    endseq("points");
    kids = 0;
  }
  if (of(o->t, IWB_Text_type_id)) {
    Obj *props = at(o->v[PROPS]);
    if (o->v[STRING]) xmlTextWriterWriteString(Writer, BAD_CAST at(o->v[STRING])->s);
    for (int i = 0; i < props->n; i++) {
      Obj *p = at(props->a[i]), *s = p->v[2] ? at(p->v[2]) : 0;
      start(p->v[3] == IWB_TEXTLINEBREAK ? "tbreak" : p->v[3] == IWB_TEXTSTYLE ? "iwb:style" : "iwb:link");
      if (!s) num("iwb:offset", p->v[0]);
      else attrs(s);
      if (s && s->v[2]) num("font-size", at(s->v[2])->f[0]), attrs(at(s->v[2]));
      end();
    }
  }
  for (int i = 0; kids && i < kids->n; i++) writeelement(at(kids->a[i]), page);
  for (int i = 0; o->t == IWB_Page_type_id && i < at(o->v[FILES])->n; i++) {
    start("iwb:file");
    att("xlink:href", use(at(o->v[FILES])->a[i]));
    end();
  }
  end();
}

static int add(zipFile z, const char *name, const void *data, int n) {
  return zipOpenNewFileInZip(z, name, NULL, NULL, 0, NULL, 0, NULL, Z_DEFLATED, Z_DEFAULT_COMPRESSION) != ZIP_OK
    || zipWriteInFileInZip(z, data, n) != ZIP_OK || zipCloseFileInZip(z) != ZIP_OK ? IWB_ErrorZipFileWrite : IWB_Success;
}

static int addfile(zipFile z, const char *name, int file) {
  FILE *f = fopen(at(at(file)->v[0])->s, "rb");
  if (!f) return IWB_ErrorFileOpen;
  fseek(f, 0, SEEK_END);
  long n = ftell(f);
  char *b = malloc(n + 1);
  rewind(f);
  int e = fread(b, 1, n, f) != n ? IWB_ErrorFileRead : add(z, name, b, n);
  fclose(f);
  free(b);
  return e;
}

int IWB_DocumentSave(int path) {
  Obj *p = get(path, IWB_String_type_id), *pages = p ? at(Doc.pages) : 0, *h = p ? at(Doc.meta) : 0;
  if (!p) return Error;
  for (int i = 0; i < pages->n; i++) {
    Obj *groups = at(at(pages->a[i])->v[GROUPS]);
    for (int j = 0; j < groups->n; j++) if (at(at(groups->a[j])->v[KIDS])->n < 2) return IWB_ErrorGroupLessElements;
  }
  zipFile z = zipOpen(p->s, APPEND_STATUS_CREATE);
  if (!z) return IWB_ErrorZipFileCreate;
  xmlBufferPtr xml = xmlBufferCreate();
  Writer = xmlNewTextWriterMemory(xml, 0);
  NUsed = 0;
  xmlTextWriterStartDocument(Writer, NULL, "UTF-8", NULL);
  start("iwb:iwb");
  att("xmlns:iwb", "http://www.becta.org.uk/iwb");
  att("xmlns", "http://www.w3.org/2000/svg");
  att("xmlns:xlink", "http://www.w3.org/1999/xlink");
  att("version", "1.0");
  for (int i = 0; i < at(h->v[0])->n; i++) {
    Obj *value = at(at(h->v[1])->a[i]);
    if (value->t != IWB_String_type_id) continue;
    start("iwb:meta");
    att("name", at(at(h->v[0])->a[i])->s);
    att("content", value->s);
    end();
  }
  start("svg");
  num("width", Doc.view[0]);
  num("height", Doc.view[1]);
  xmlTextWriterWriteFormatAttribute(Writer, BAD_CAST "viewBox", "%.9g %.9g %.9g %.9g", Doc.view[2], Doc.view[3], Doc.view[4], Doc.view[5]);
  start("pageset");
  for (int i = 0; i < pages->n; i++) writeelement(at(pages->a[i]), at(pages->a[i]));
  int e = xmlTextWriterEndDocument(Writer) < 0 ? IWB_ErrorXmlTextWriter : add(z, "content.xml", xml->content, xml->use);
  xmlFreeTextWriter(Writer);
  xmlBufferFree(xml);
  char name[4200], other[4200];
  for (int i = 0, j; !e && i < NUsed; i++) {
    for (j = 0; j < i && strcmp(entry(Used[i], name), entry(Used[j], other)); j++);
    if (j == i) e = addfile(z, entry(Used[i], name), Used[i]);
  }
  if (!e && Doc.thumb) {
    sprintf(name, "thumbnail%s", strrchr(at(at(Doc.thumb)->v[0])->s, '.'));
    e = addfile(z, name, Doc.thumb);
  }
  return zipClose(z, NULL) != ZIP_OK && !e ? IWB_ErrorZipFileWrite : e;
}

static const char *prop(xmlNode *n, const char *name) {
  const char *colon = strchr(name, ':');
  for (xmlAttr *a = n->properties; a; a = a->next)
    if (!strcmp((char *)a->name, colon ? colon + 1 : name)) return a->children ? (char *)a->children->content : "";
  return 0;
}

static float fprop(xmlNode *n, const char *name) {
  const char *s = prop(n, name);
  return s ? atof(s) : 0;
}

static int word(int group, const char *s) {
  for (int i = 1; i < 15; i++) if (Words[group][i] && !strcmp(Words[group][i], s)) return i;
  return 0;
}

static int colourvalue(const char *s) {
  int r, g, b;
  float a;
  return !strcmp(s, "none") ? IWB_COLOUR_NONE : sscanf(s, "rgba(%d,%d,%d,%f)", &r, &g, &b, &a) == 4 ? IWB_ColourCreate(r, g, b, a) : word(NAMES, s);
}

static void readattrs(xmlNode *n, Obj *o) {
  for (int i = 0; i < NATTRS; i++) {
    const char *s = prop(n, Attrs[i].name);
    int f = Attrs[i].format;
    if (s && of(o->t, Attrs[i].kind))
      o->v[Attrs[i].slot] = f == BOOL ? !strcmp(s, "true") : f == TEXT ? newstr(s, strlen(s)) : f == COLOUR ? colourvalue(s) : f == INT ? atoi(s) : word(f, s);
  }
}

static int file(const char *path) { return IWB_FileCreate(newstr(path, strlen(path))); }

static int linked(const char *href) {
  char path[4200];
  if (!href) return IWB_ErrorIncompleteAttributes;
  snprintf(path, sizeof path, "%s/%s", Dir, href);
  int f = file(path);
  return f < 0 ? IWB_ErrorInvalidAttributes : f;
}

static int readelement(xmlNode *n, Obj *parent, Obj *page) {
  int t = 0, e, type, k;
  while (t < NTAGS && strcmp((char *)n->name, Tags[t].tag)) t++;
  if (t == NTAGS) {
    Doc.core = IWB_FALSE;
    return IWB_Success;
  }
  const char *s = prop(n, "xlink:href");
  type = Tags[t].type;
  Obj *o = element(type == IWB_Video_type_id && s && !strncmp(s, "flash/", 6) ? IWB_Flash_type_id : type);
  float *f = o->f, b[4], a, x, y;
  page = t == PAGE ? o : page;
  if (of(type, IWB_Media_type_id) && (o->v[MFILE] = linked(s)) < 0) return o->v[MFILE];
  for (int i = 0; i < 4; i++) k = t < 2 ? t : 2, b[i] = fprop(n, Box[k][i]);
  if (t == 0) f[X] = b[0] - b[2], f[Y] = b[1] - b[3], f[W] = 2 * b[2], f[H] = 2 * b[3];
  else if (t == 1) f[X] = b[0], f[Y] = b[1], f[W] = b[2] - b[0], f[H] = b[3] - b[1];
  else memcpy(f, b, sizeof b);
  if (t == POLYGON) o->v[CLOSED] = IWB_TRUE;
  readattrs(n, o);
  if ((s = prop(n, "stroke-width"))) {
    Obj *st = mk(IWB_Stroke_type_id);
    st->f[0] = atof(s);
    readattrs(n, st);
    o->v[STROKE] = st->ref;
    if ((s = prop(n, "stroke-dasharray"))) st->v[1] = mk(IWB_FloatArray_type_id)->ref;
    for (char *end; s && (a = strtof(s, &end), end != s); s = end + (*end == ',')) IWB_FloatArrayAppend(st->v[1], a);
  }
  for (s = prop(n, "transform"); s && *s; s += k) {
    if (sscanf(s, " rotate(%f %f %f)%n", &a, &x, &y, &k) == 3) IWB_ElementRotate(o->ref, a, x, y);
    else if (sscanf(s, " translate(%f %f)%n", &x, &y, &k) == 2) IWB_ElementTranslate(o->ref, x, y);
    else break;
  }
  if ((s = prop(n, "opacity"))) f[OPACITY] = atof(s);
  for (s = prop(n, "points"); s && sscanf(s, " %f,%f%n", &x, &y, &k) == 2; s += k) IWB_PolylineAddPoint(o->ref, x - f[X], y - f[Y]);
  if (t == PAGE && (s = prop(n, "background-image")) && (o->v[BGIMG] = linked(s)) < 0) return o->v[BGIMG];
  if (of(type, IWB_Text_type_id)) {
    Obj *list = mk(IWB_TextListStyle_type_id);
    readattrs(n, list);
    if (list->v[0] || list->v[1] || list->v[2]) o->v[LIST] = list->ref;
    xmlChar *content = xmlNodeGetContent(n);
    if (*content) o->v[STRING] = newstr((char *)content, strlen((char *)content));
    xmlFree(content);
  }
  for (xmlNode *c = n->children; c; c = c->next) {
    const char *name = (char *)c->name;
    int p = !strcmp(name, "style") ? IWB_TEXTSTYLE : !strcmp(name, "link") ? IWB_TEXTLINK : !strcmp(name, "tbreak") ? IWB_TEXTLINEBREAK : 0;
    if (c->type != XML_ELEMENT_NODE) continue;
    if (of(type, IWB_Text_type_id)) {
      Obj *r = p == IWB_TEXTSTYLE ? mk(IWB_TextStyle_type_id) : p == IWB_TEXTLINK ? mk(IWB_TextLink_type_id) : 0;
      if (!p) Doc.core = IWB_FALSE;
      else if (!r) property(o, p, fprop(c, "offset"), 0, IWB_NULL);
      else {
        readattrs(c, r);
        if ((s = prop(c, "font-size"))) {
          Obj *font = mk(IWB_Font_type_id);
          font->f[0] = atof(s);
          readattrs(c, font);
          r->v[2] = font->ref;
        }
        property(o, p, r->v[0], r->v[1], r->ref);
      }
    } else if (t == PAGE && !strcmp(name, "file")) {
      if ((e = linked(prop(c, "xlink:href"))) < 0) return e;
      append(at(o->v[FILES]), e);
    } else if ((e = readelement(c, o, page))) return e;
  }
  if (!parent) append(at(Doc.pages), o->ref);
  else IWB_ContainerAddChild(parent->ref, o->ref);
  if ((s = prop(n, "group")) && parent == page) {
    Obj *groups = at(page->v[GROUPS]);
    while (groups->n <= atoi(s)) IWB_GroupCreate(page->ref);
    IWB_GroupAddElement(groups->a[atoi(s)], o->ref);
  }
  return IWB_Success;
}

static int unzip(unzFile u) {
  char name[1024], path[1100], b[8192];
  unz_file_info info;
  for (int r = unzGoToFirstFile(u), n = 0; r == UNZ_OK; r = unzGoToNextFile(u)) {
    if (unzGetCurrentFileInfo(u, &info, name, sizeof name, NULL, 0, NULL, 0) != UNZ_OK) return IWB_ErrorUnzipFailed;
    snprintf(path, sizeof path, "%s/%s", Dir, name);
    for (char *s = path + strlen(Dir) + 1; (s = strchr(s, '/')); *s++ = '/') *s = 0, mkdir(path, 0700);
    if (name[strlen(name) - 1] == '/') continue;
    FILE *f = fopen(path, "wb");
    if (!f || unzOpenCurrentFile(u) != UNZ_OK) return IWB_ErrorUnzipFileWrite;
    while ((n = unzReadCurrentFile(u, b, sizeof b)) > 0) fwrite(b, 1, n, f);
    if ((unzCloseCurrentFile(u) != UNZ_OK) | fclose(f) | (n < 0)) return IWB_ErrorUnzipFileWrite;
    if (!strncmp(name, "thumbnail.", 10) && !strchr(name, '/')) Doc.thumb = file(path);
  }
  return IWB_Success;
}

static int document(xmlNode *root) {
  const char *s = prop(root, "version");
  if (s) Doc.ver = newstr(s, strlen(s));
  for (xmlNode *c = root->children; c; c = c->next) {
    const char *name = (char *)c->name, *key = prop(c, "name"), *value = prop(c, "content");
    if (!strcmp(name, "meta") && key && value) IWB_HashTableAdd(Doc.meta, newstr(key, strlen(key)), newstr(value, strlen(value)));
    if (strcmp(name, "svg")) continue;
    Doc.view[0] = fprop(c, "width"), Doc.view[1] = fprop(c, "height");
    if ((s = prop(c, "viewBox"))) sscanf(s, "%f %f %f %f", Doc.view + 2, Doc.view + 3, Doc.view + 4, Doc.view + 5);
    for (xmlNode *set = c->children; set; set = set->next)
      for (xmlNode *page = set->children; page && !strcmp((char *)set->name, "pageset"); page = page->next) {
        int e = page->type == XML_ELEMENT_NODE && !strcmp((char *)page->name, "page") ? readelement(page, 0, 0) : 0;
        if (e) return e;
      }
  }
  return IWB_Success;
}

int IWB_DocumentLoad(int path) {
  Obj *p = get(path, IWB_String_type_id);
  if (!p) return Error;
  if (access(p->s, R_OK)) return IWB_ErrorFileOpen;
  unzFile u = unzOpen(p->s);
  if (!u) return IWB_ErrorUnzipFailed;
  Document old = Doc;
  int mark = NObjs + 1000;
  reset();
  strcpy(Dir, "/tmp/iwbXXXXXX");
  char xml[64];
  int e = mkdtemp(Dir) ? unzip(u) : IWB_ErrorUnzipFileWrite;
  unzClose(u);
  sprintf(xml, "%s/content.xml", Dir);
  if (!e && access(xml, R_OK)) e = IWB_ErrorUnzipFailed;
  xmlDoc *doc = e ? 0 : xmlReadFile(xml, NULL, XML_PARSE_NOERROR | XML_PARSE_NOWARNING);
  xmlNode *root = doc ? xmlDocGetRootElement(doc) : 0;
  if (!e) e = !root || strcmp((char *)root->name, "iwb") ? IWB_ErrorXmlParseFailed : document(root);
  xmlFreeDoc(doc);
  if (e) release(mark, NObjs + 1000), NObjs = mark - 1000, Doc = old;
  else release(1000, mark);
  return e;
}
