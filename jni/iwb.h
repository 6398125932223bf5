/* Internal header of libiwb, shared by iwb.c (the model) and iwbfile.c (save and load). */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "iwbjava.h" /* made by the Makefile from IWBBridge.java */
#define IWB_FloatArray_type_id 0x4000001D /* not declared in IWBBridge.java: the next free serial */

/* Slots of Obj.v: every element has the first nine; the rest depend on the type. Value objects number
   their own fields from 0. Box floats are Obj.f[X..H]. */
enum { ID, LOCK, REPL, COL, STROKE, TRANS, PARENT, KIDS, GROUP,
  CLOSED = 9, FREEHAND, HIGHLIGHT, REVEALER = 9, URL = 9, LINKTYPE, MFILE = 9, EXT, FLIP,
  STRING = 9, READONLY, SELOFF, SELLEN, STYLE, PROPS, LIST, BGCOL = 9, BGIMG, POSTURE, GROUPS, FILES };
enum { X, Y, W, H, OPACITY };

typedef struct { int t, ref, v[17], n; float f[6]; char *s; int *a; float *fa; } Obj;
typedef struct { int pages, meta, thumb, ver, core; float view[6]; } Document;

extern int NObjs, Error;
extern Document Doc;
Obj *get(int ref, int kind);
Obj *mk(int type);
Obj *element(int type);
Obj *at(int ref);
int of(int type, int kind);
int newstr(const char *bytes, int n);
void append(Obj *array, int ref);
void release(int from, int to);
void reset(void);
int folder(const char *path);
int property(Obj *text, int type, int start, int length, int ref);
