/* Internal header of libiwb: the object table shared by iwb.c (the model) and iwbfile.c (save and load). */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum {
  IWB_Success = 0, IWB_ErrorDuplicate = -2, IWB_ErrorDoesnotExist = -3, IWB_ErrorInvalidOperation = -4,
  IWB_ErrorFileOpen = -5, IWB_ErrorFileRead = -6, IWB_ErrorInvalidIndex = -8, IWB_ErrorDuplicateKey = -9,
  IWB_ErrorRefInvalid = -10, IWB_ErrorRefIncorrectType = -14, IWB_ErrorRefDeallocated = -16,
  IWB_ErrorInvalidKey = -17, IWB_ErrorOutOfBounds = -19, IWB_ErrorRefIsNull = -20,
  IWB_ErrorInvalidArguments = -21, IWB_ErrorXmlTextWriter = -23, IWB_ErrorDuplicateIdentifier = -24,
  IWB_ErrorParentExists = -25, IWB_ErrorZipFileCreate = -26, IWB_ErrorZipFileWrite = -27,
  IWB_ErrorXmlParseFailed = -28, IWB_ErrorIncompleteAttributes = -29, IWB_ErrorInvalidAttributes = -30,
  IWB_ErrorUnzipFailed = -31, IWB_ErrorLibraryNotInitialized = -32, IWB_ErrorUnzipFileWrite = -33,
  IWB_ErrorInvalidParent = -34, IWB_ErrorParentNotSet = -35, IWB_ErrorGroupLessElements = -36,
  IWB_ErrorGroupAlreadyDefined = -37, IWB_ErrorThumbnailInvalidName = -44, IWB_ErrorMultipleThumbnails = -45,
  IWB_TRUE = 1, IWB_FALSE = 0, IWB_NULL = 0, IWB_BLACK = 1, IWB_WHITE = 5, IWB_COLOUR_NONE = 300, IWB_VALUE_UNDEFINED = -100, IWB_TEXT_ALL = -1,
  IWB_OPACITY_DEFAULT = -100, IWB_TRANSFORM_ROTATION = 1, IWB_TRANSFORM_TRANSLATION = 2,
  IWB_TEXTSTYLE = 1, IWB_TEXTLINK = 2, IWB_TEXTLINEBREAK = 3,
  IWB_Stroke_type_id = 0x40000001, IWB_Colour_type_id, IWB_Font_type_id, IWB_Point_type_id,
  IWB_Transformation_type_id, IWB_TextStyle_type_id, IWB_TextListStyle_type_id, IWB_String_type_id,
  IWB_Array_type_id, IWB_HashTable_type_id, IWB_File_type_id, IWB_Size_type_id,
  IWB_FloatArray_type_id = 0x4000001D, /* not declared in IWBBridge.java: the next free serial */
  IWB_TextLink_type_id = 0x4000001A, IWB_TextProperty_type_id, IWB_Ref_type_id = 0x40000000,
  IWB_Element_type_id = 0x60000000, IWB_Shape_type_id = 0x70000000, IWB_Oval_type_id = 0x7000000D,
  IWB_Line_type_id, IWB_Rectangle_type_id, IWB_Polyline_type_id, IWB_Media_type_id = 0x64000000,
  IWB_Image_type_id = 0x64000011, IWB_Video_type_id, IWB_Flash_type_id, IWB_Container_type_id = 0x62000000,
  IWB_Group_type_id = 0x62000014, IWB_Switch_type_id, IWB_Page_type_id, IWB_Link_type_id = 0x62000019,
  IWB_StyleGroup_type_id = 0x6200001C, IWB_Text_type_id = 0x61000000, IWB_TextArea_type_id = 0x61000017,
  IWB_TextBox_type_id
};

/* Slots of O.v: every element has the first nine; the rest depend on the type. Value objects number
   their own fields from 0. Box floats are O.f[X..H]. */
enum { ID, LOCK, REPL, COL, STROKE, TRANS, PARENT, KIDS, GROUP,
  CLOSED = 9, FREEHAND, HIGHLIGHT, REVEALER = 9, URL = 9, LINKTYPE, MFILE = 9, EXT, FLIP,
  STRING = 9, READONLY, SELOFF, SELLEN, STYLE, PROPS, LIST, BGCOL = 9, BGIMG, POSTURE, GROUPS, FILES };
enum { X, Y, W, H, OPACITY };

typedef struct { int t, ref, v[17], n; float f[6]; char *s; int *a; float *fa; } O;
typedef struct { int pages, meta, thumb, ver, core; float view[6]; } Doc;

extern O **T;
extern int N, E;
extern Doc D;
O *get(int ref, int kind);
O *mk(int type);
O *element(int type);
O *at(int ref);
int of(int type, int kind);
int newstr(const char *bytes, int n);
int newarr(void);
void append(O *array, int ref);
void release(int from, int to);
void reset(void);
int folder(const char *path);
int property(O *text, int type, int start, int length, int ref);
int IWB_FileCreate(int path);
int IWB_ContainerAddChild(int container, int child);
int IWB_GroupCreate(int page);
int IWB_GroupAddElement(int group, int element);
int IWB_ElementRotate(int element, float a, float x, float y);
int IWB_ElementTranslate(int element, float x, float y);
int IWB_PolylineAddPoint(int polyline, float x, float y);
int IWB_ColourCreate(int r, int g, int b, float a);
int IWB_HashTableAdd(int table, int key, int ref);
int IWB_FloatArrayAppend(int array, float value);
