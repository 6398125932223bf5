/* Internal header of libiwb: the object table shared by iwb.c (the model) and iwbfile.c (save and load). */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "iwbconst.h" /* made by the Makefile from the constants of IWBBridge.java */
#define IWB_FloatArray_type_id 0x4000001D /* not declared in IWBBridge.java: the next free serial */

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
