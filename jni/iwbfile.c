/* libiwb: save and load of .iwb files. */
#include "iwb.h"
