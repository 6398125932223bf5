/*
 * Binds Java to two native libraries through JNI. A static initializer loads both from a jni
 * folder under the working directory, and every operation is a static native method that takes and
 * returns plain ints, floats or byte arrays. Native objects are reached only through int handles
 * that the create and get methods return and the other methods take back, so this class holds no
 * mutable state of its own. The int constants name the status codes, option values and type
 * identifiers passed across that boundary. Because class initialization runs before the first
 * static call, the libraries are loaded before any native method can execute.
 */
package iwb;

import java.io.File;

/**
 * Holds only constants and static native methods, so nothing here needs an instance. JNI binds
 * each native method to a symbol built from the package, class and method name, with each
 * underscore written as _1. Renaming the package, the class or any native method therefore makes
 * that call throw UnsatisfiedLinkError until the native side is rebuilt to match.
 */
public class IWBBridge {
  static {
	// System.load needs an absolute path, so the directory is built from user.dir, the working
	// directory when the JVM started. Launching from another directory makes both loads fail, and
	// java.library.path is not searched as a fallback.
	final String libPath = System.getProperty("user.dir") + File.separator + "jni" + File.separator;
	// mapLibraryName adds the platform's prefix and suffix, for example iwb becomes libiwb.so on
	// Linux and iwb.dll on Windows. If either load throws, class initialization fails and every
	// later use of the class throws NoClassDefFoundError, so no native method is reachable.
	System.load(libPath + System.mapLibraryName("iwb"));
	// Runs after the first load, in this fixed order each time the class initializes. If a second
	// class loader initializes this class, loading the same libraries again throws
	// UnsatisfiedLinkError, because the JVM lets a native library belong to only one class loader.
	System.load(libPath + System.mapLibraryName("jniinterface"));
  }

  /**
   * Status codes: zero is success and every named error below is a distinct negative number, so a
   * result can be split into success and failure by its sign before the exact error is looked up.
   */
  public static final int IWB_Success                             = 0;
  public static final int IWB_ErrorNotDefined										= -1;
  public static final int IWB_ErrorDuplicate											= -2;
  public static final int IWB_ErrorDoesnotExist										= -3;
  public static final int IWB_ErrorInvalidOperation								= -4;
  public static final int IWB_ErrorFileOpen											= -5;
  public static final int IWB_ErrorFileRead											= -6;
  public static final int IWB_ErrorFileWrite										= -7;
  public static final int IWB_ErrorInvalidIndex									= -8;
  public static final int IWB_ErrorDuplicateKey									= -9;
  public static final int IWB_ErrorRefInvalid										= -10;
  public static final int IWB_ErrorRefLocked										= -11;
  /**
   * The sequence jumps from -11 to -14, so -12 and -13 have no name in this class. Code that maps
   * a value back to a name must allow for negatives with no entry.
   */
  public static final int IWB_ErrorRefIncorrectType							= -14;
  public static final int IWB_ErrorRefNotAllocated								= -15;
  public static final int IWB_ErrorRefDeallocated								= -16;
  public static final int IWB_ErrorInvalidKey										= -17;
  public static final int IWB_ErrorMemoryAllocation								= -18;
  public static final int IWB_ErrorOutOfBounds									= -19;
  public static final int IWB_ErrorRefIsNull										= -20;
  public static final int IWB_ErrorInvalidArguments								= -21;
  public static final int IWB_ErrorOperationUnsupported						= -22;
  public static final int IWB_ErrorXmlTextWriter								  = -23;
  public static final int IWB_ErrorDuplicateIdentifier						  = -24;
  public static final int IWB_ErrorParentExists										= -25;
  public static final int IWB_ErrorZipFileCreate							  	= -26;
  public static final int IWB_ErrorZipFileWrite									= -27;
  public static final int IWB_ErrorXmlParseFailed								  = -28;
  public static final int IWB_ErrorIncompleteAttributes					  	= -29;
  public static final int IWB_ErrorInvalidAttributes							= -30;
  public static final int IWB_ErrorUnzipFailed									= -31;
  public static final int IWB_ErrorLibraryNotInitialized				  	= -32;
  public static final int IWB_ErrorUnzipFileWrite								= -33;
  public static final int IWB_ErrorInvalidParent									= -34;
  public static final int IWB_ErrorParentNotSet									= -35;
  public static final int IWB_ErrorGroupLessElements							= -36;
  public static final int IWB_ErrorGroupAlreadyDefined					  	= -37;
  public static final int IWB_ErrorPageOrPagesetNotDefined					= -38;
  public static final int IWB_ErrorBackgroundElementInGroup					= -39;
  public static final int IWB_ErrorBackgroundElementPosition				= -40;
  public static final int IWB_ErrorBackgroundImageAttributes				= -41;
  public static final int IWB_ErrorBackgroundImageParent						= -42;
  public static final int IWB_ErrorInvalidBackgroundElement					= -43;
  public static final int IWB_ErrorThumbnailInvalidName					  = -44;
  public static final int IWB_ErrorMultipleThumbnails						    = -45;

  /**
   * The named colours run from 1 to 5 and IWB_COLOUR_NONE sits far outside that range at 300, so a
   * range check over 1 to 5 does not count it as a named colour.
   */
  public static final int IWB_BLACK  																= 1;
  public static final int IWB_RED    																= 2;
  public static final int IWB_GREEN  																= 3;
  public static final int IWB_BLUE   																= 4;
  public static final int IWB_WHITE  																= 5;
  public static final int IWB_COLOUR_NONE  													= 300;

  /**
   * IWB_VALUE_UNDEFINED and IWB_OPACITY_DEFAULT both equal -100. They cannot both be case labels
   * in one switch, and nothing in the value tells which was meant.
   */
  public static final int IWB_VALUE_UNDEFINED     									= -100;
  /**
   * This is -1, the same value as IWB_ErrorNotDefined, so a -1 can only be read as one or the
   * other from the context it came from.
   */
  public static final int IWB_TEXT_ALL													    	= -1;
  public static final int IWB_OPACITY_DEFAULT												= -100;

  /**
   * IWB_FALSE and IWB_NULL are both 0 and IWB_TRUE is 1. The native flag parameters below, such as
   * closed, locked, readOnly or replicate, are declared as int rather than boolean, and these
   * constants give names to those two numbers.
   */
  public static final int IWB_TRUE                          				= 1;
  public static final int IWB_FALSE                         				= 0;
  public static final int IWB_NULL                          				= 0;

  /**
   * Each group below that has an UNDEFINED member gives it 0 and numbers its real choices from 1
   * upward. An int field left at its default of zero therefore reads as undefined rather than as
   * the first choice.
   */
  public static final int IWB_LINECAP_UNDEFINED                   	= 0;
  public static final int IWB_LINECAP_BUTT                   				= 1;
  public static final int IWB_LINECAP_CIRCLE                   			= 2;
  public static final int IWB_LINECAP_SQUARE                  			= 3;
  public static final int IWB_LINECAP_INHERIT                  			= 4;

  public static final int IWB_LINEJOIN_UNDEFINED                   	= 0;
  public static final int IWB_LINEJOIN_MITER																= 1;
  public static final int IWB_LINEJOIN_ROUND																= 2;
  public static final int IWB_LINEJOIN_BEVEL                   			= 3;
  public static final int IWB_LINEJOIN_INHERIT                  			= 4;

  public static final int IWB_TEXTALIGN_UNDEFINED                   = 0;
  public static final int IWB_TEXTALIGN_START                   		= 1;
  public static final int IWB_TEXTALIGN_END                   	  		= 2;
  public static final int IWB_TEXTALIGN_CENTER					            = 3;
  public static final int IWB_TEXTALIGN_JUSTIFY																		        = 4;

  public static final int IWB_TEXTDECORATION_UNDEFINED              = 0;
  public static final int IWB_TEXTDECORATION_NONE  				  			  = 1;
  public static final int IWB_TEXTDECORATION_UNDERLINE  						= 2;
  public static final int IWB_TEXTDECORATION_INHERIT  							= 3;

  public static final int IWB_FONT_STYLE_UNDEFINED                = 0;
  public static final int IWB_FONT_STYLE_NORMAL                	  = 1;
  public static final int IWB_FONT_STYLE_ITALIC                		  = 2;
  public static final int IWB_FONT_STYLE_OBLIQUE                		= 3;
  public static final int IWB_FONT_STYLE_INHERIT                		= 4;

  public static final int IWB_FONT_WEIGHT_UNDEFINED                 = 0;
  public static final int IWB_FONT_WEIGHT_NORMAL              			  = 1;
  public static final int IWB_FONT_WEIGHT_BOLD                			  = 2;
  public static final int IWB_FONT_WEIGHT_BOLDER                		  = 3;
  public static final int IWB_FONT_WEIGHT_LIGHTER                		= 4;
  public static final int IWB_FONT_WEIGHT_INHERIT                		= 5;
  /**
   * Numeric weights 100 through 900 map to 6 through 14, one step per hundred, so weight w maps to
   * w / 100 + 5. For example, 700 gives 7 + 5 = 12, which matches IWB_FONT_WEIGHT_700.
   */
  public static final int IWB_FONT_WEIGHT_100                  			= 6;
  public static final int IWB_FONT_WEIGHT_200                  			= 7;
  public static final int IWB_FONT_WEIGHT_300                			  = 8;
  public static final int IWB_FONT_WEIGHT_400                		    = 9;
  public static final int IWB_FONT_WEIGHT_500                			  = 10;
  public static final int IWB_FONT_WEIGHT_600                		    = 11;
  public static final int IWB_FONT_WEIGHT_700                      	= 12;
  public static final int IWB_FONT_WEIGHT_800                      	= 13;
  public static final int IWB_FONT_WEIGHT_900                      	= 14;

  public static final int IWB_FONT_STRETCH_UNDEFINED                 = 0;
  public static final int IWB_FONT_STRETCH_NORMAL              			   = 1;
  public static final int IWB_FONT_STRETCH_WIDER                		     = 2;
  public static final int IWB_FONT_STRETCH_NARROWER                 	   = 3;
  /**
   * From ultra condensed at 4 to ultra expanded at 11, the values rise with the width the names
   * describe, so comparing two of them follows that order. NORMAL at 1, WIDER at 2, NARROWER at 3
   * and INHERIT at 12 fall outside that ordered run.
   */
  public static final int IWB_FONT_STRETCH_ULTRA_CONDENSED        		   = 4;
  public static final int IWB_FONT_STRETCH_EXTRA_CONDENSED               = 5;
  public static final int IWB_FONT_STRETCH_CONDENSED                     = 6;
  public static final int IWB_FONT_STRETCH_SEMI_CONDENSED         		   = 7;
  public static final int IWB_FONT_STRETCH_SEMI_EXPANDED       		     = 8;
  public static final int IWB_FONT_STRETCH_EXPANDED                 	   = 9;
  public static final int IWB_FONT_STRETCH_EXTRA_EXPANDED         		   = 10;
  public static final int IWB_FONT_STRETCH_ULTRA_EXPANDED               = 11;
  public static final int IWB_FONT_STRETCH_INHERIT                       = 12;

  public static final int IWB_TRANSFORM_UNDEFINED                   = 0;
  public static final int IWB_TRANSFORM_ROTATION              			  = 1;
  public static final int IWB_TRANSFORM_TRANSLATION                		= 2;

  public static final int IWB_LINESHAPE_UNDEFINED                   = 0;
  public static final int IWB_LINESHAPE_NONE              			      = 1;
  public static final int IWB_LINESHAPE_ARROW                		        = 2;
  public static final int IWB_LINESHAPE_CIRCLE                 	 	      = 3;
  public static final int IWB_LINESHAPE_LINE                 			      = 4;

  public static final int IWB_LINK_UNDEFINED                   		= 0;
  public static final int IWB_LINK_INTERNAL              			      = 1;
  public static final int IWB_LINK_EXTERNAL                		        = 2;

  public static final int IWB_FLIP_UNDEFINED                   	    = 0;
  public static final int IWB_FLIP_NONE              			            = 1;
  public static final int IWB_FLIP_HORIZONTAL                 	 	    = 2;
  public static final int IWB_FLIP_VERTICAL                 		      = 3;
  public static final int IWB_FLIP_BOTH                 			          = 4;

  public static final int IWB_POSTURE_UNDEFINED                     = 0;
  public static final int IWB_POSTURE_SCALED_TO_FIT                 = 1;
  public static final int IWB_POSTURE_STRETCHED_TO_FILL             = 2;
  public static final int IWB_POSTURE_REPEATED                      = 3;
  public static final int IWB_POSTURE_BY_POSITION                   = 4;

  public static final int IWB_LISTTYPE_UNDEFINED                    = 0;
  public static final int IWB_LISTTYPE_NORMAL                       = 1;
  public static final int IWB_LISTTYPE_LIST                         = 2;

  public static final int IWB_LISTSTYLETYPE_UNDEFINED               = 0;
  public static final int IWB_LISTSTYLETYPE_NONE                    = 1;
  public static final int IWB_LISTSTYLETYPE_DISC                    = 2;
  public static final int IWB_LISTSTYLETYPE_CIRCLE                  = 3;
  public static final int IWB_LISTSTYLETYPE_SQUARE                  = 4;
  public static final int IWB_LISTSTYLETYPE_DECIMAL                 = 5;
  public static final int IWB_LISTSTYLETYPE_DECIMAL_LEADING_ZERO    = 6;
  public static final int IWB_LISTSTYLETYPE_LOWER_ROMAN             = 7;
  public static final int IWB_LISTSTYLETYPE_UPPER_ROMAN             = 8;
  public static final int IWB_LISTSTYLETYPE_LOWER_ALPHA             = 9;
  public static final int IWB_LISTSTYLETYPE_UPPER_ALPHA             = 10;
  public static final int IWB_LISTSTYLETYPE_LOWER_GREEK             = 11;
  public static final int IWB_LISTSTYLETYPE_LOWER_LATIN             = 12;
  public static final int IWB_LISTSTYLETYPE_UPPER_LATIN             = 13;
  public static final int IWB_LISTSTYLETYPE_HEBREW                  = 14;
  public static final int IWB_LISTSTYLETYPE_ARMENIAN                = 15;
  public static final int IWB_LISTSTYLETYPE_GEORGIAN                = 16;
  public static final int IWB_LISTSTYLETYPE_CJK_IDEOGRAPHIC         = 17;
  public static final int IWB_LISTSTYLETYPE_HIRAGANA                = 18;
  public static final int IWB_LISTSTYLETYPE_KATAKANA                = 19;
  public static final int IWB_LISTSTYLETYPE_HIRAGANA_IROHA          = 20;
  public static final int IWB_LISTSTYLETYPE_KATAKANA_IROHA          = 21;

  public static final int IWB_FOLDERTYPE_UNDEFINED                  = 0;
  public static final int IWB_FOLDERTYPE_IMAGE                      = 1;
  public static final int IWB_FOLDERTYPE_FLASH                      = 2;
  public static final int IWB_FOLDERTYPE_AUDIO                      = 3;
  public static final int IWB_FOLDERTYPE_VIDEO                      = 4;
  public static final int IWB_FOLDERTYPE_GENERAL                    = 5;

  /**
   * This group has no UNDEFINED member: NONE takes 0, ON is 1 and OFF is 2. OFF therefore does not
   * share a value with IWB_FALSE, and passing IWB_FALSE where a tri-state is expected means NONE.
   */
  public static final int IWB_TRISTATE_NONE                         = 0;
  public static final int IWB_TRISTATE_ON                           = 1;
  public static final int IWB_TRISTATE_OFF                          = 2;

  /**
   * These values reuse the numbers 1 to 3 that other groups also use, such as the list type and
   * transform groups. An int alone never tells which group it came from; the parameter it is
   * passed to decides.
   */
  public static final int IWB_TEXTPROPERTY_UNDEFINED                = 0;
  public static final int IWB_TEXTSTYLE                             = 1;
  public static final int IWB_TEXTLINK                              = 2;
  public static final int IWB_TEXTLINEBREAK                         = 3;


  public static final int IWB_REQUIREDEXTENSION_UNDEFINED    = 0;
  /**
   * Extensions are numbered 1 through 11, with 0 as undefined. IWB_MediaSetExtension takes this
   * number as a plain int, not a file suffix string.
   */
  public static final int IWB_REQUIREDEXTENSION_JPG                           = 1;
  public static final int IWB_REQUIREDEXTENSION_BMP                           = 2;
  public static final int IWB_REQUIREDEXTENSION_GIF                           = 3;
  public static final int IWB_REQUIREDEXTENSION_WMF                           = 4;
  public static final int IWB_REQUIREDEXTENSION_EMF                           = 5;
  public static final int IWB_REQUIREDEXTENSION_PNG                           = 6;
  public static final int IWB_REQUIREDEXTENSION_TIF                           = 7;
  public static final int IWB_REQUIREDEXTENSION_MPG                           = 8;
  public static final int IWB_REQUIREDEXTENSION_SWF                           = 9;
  public static final int IWB_REQUIREDEXTENSION_MP3                           = 10;
  public static final int IWB_REQUIREDEXTENSION_WAV                           = 11;

  /*****************************************
    Type IDs
  *****************************************/

  //value types
  public static final int IWB_Stroke_type_id                              = 0x40000001;
  /**
   * Every type ID keeps the 0x40000000 bit of IWB_Ref_type_id and puts a serial index in its low
   * byte. The indices 0x01 through 0x1C each occur exactly once across the IDs in this class, so
   * the low byte alone names the concrete type. For example, IWB_Colour_type_id is 0x40000002: the
   * Ref bit plus index 2.
   */
  public static final int IWB_Colour_type_id                              = 0x40000002;
  public static final int IWB_Font_type_id                                = 0x40000003;
  public static final int IWB_Point_type_id                               = 0x40000004;
  public static final int IWB_Transformation_type_id                      = 0x40000005;
  public static final int IWB_TextStyle_type_id                           = 0x40000006;
  public static final int IWB_TextListStyle_type_id                       = 0x40000007;

  //structure types
  public static final int IWB_String_type_id                              = 0x40000008;
  public static final int IWB_Array_type_id                               = 0x40000009;
  public static final int IWB_HashTable_type_id                           = 0x4000000A;
  public static final int IWB_File_type_id                                = 0x4000000B;
  public static final int IWB_Size_type_id                                = 0x4000000C;

  public static final int IWB_TextLink_type_id                            = 0x4000001A;
  public static final int IWB_TextProperty_type_id                        = 0x4000001B;

  //abstract types
  public static final int IWB_Ref_type_id                                 = 0x40000000;

  /**
   * Element types add the 0x20000000 bit, and each family adds one more high bit: 0x10000000 for
   * shapes, 0x04000000 for media, 0x02000000 for containers and 0x01000000 for text. Testing (id &
   * mask) == mask with a family ID as the mask picks out that family's members. For example,
   * 0x7000000D & 0x70000000 gives 0x70000000, a shape, while 0x64000011 & 0x70000000 gives
   * 0x60000000, which is not.
   */
  public static final int IWB_Element_type_id                             = 0x60000000;

  public static final int IWB_Shape_type_id                               = 0x70000000;
    public static final int IWB_Oval_type_id                                = 0x7000000D;
    public static final int IWB_Line_type_id                                = 0x7000000E;
    public static final int IWB_Rectangle_type_id                           = 0x7000000F;
    public static final int IWB_Polyline_type_id                            = 0x70000010;

  public static final int IWB_Media_type_id                               = 0x64000000;
    public static final int IWB_Image_type_id                               = 0x64000011;
    public static final int IWB_Video_type_id                               = 0x64000012;
    public static final int IWB_Flash_type_id                               = 0x64000013;

  public static final int IWB_Container_type_id                           = 0x62000000;
    public static final int IWB_Group_type_id                               = 0x62000014;
    public static final int IWB_Switch_type_id                              = 0x62000015;
    public static final int IWB_Page_type_id                                = 0x62000016;

  /**
   * Both this ID and IWB_StyleGroup_type_id carry the container bits 0x62000000. A container mask
   * test therefore also matches a link or a style group, even though they are listed apart from
   * the three container types.
   */
  public static final int IWB_Link_type_id                                = 0x62000019;

  public static final int IWB_StyleGroup_type_id                          = 0x6200001C;

  /**
   * Serves as the mask for the text family. TextArea 0x61000017 and TextBox 0x61000018 share its
   * high bits and differ only in their low index.
   */
  public static final int IWB_Text_type_id                                = 0x61000000;
  public static final int IWB_TextArea_type_id                            = 0x61000017;
  public static final int IWB_TextBox_type_id                             = 0x61000018;

  
  /**
   * Native entry points follow. Most take and return ints, which carry handles, status codes and
   * the option constants above alike. The compiler therefore cannot catch a handle passed where an
   * option value belongs, or two int arguments given in the wrong order.
   */
  public native static int IWB_LibraryInitialize( int options );  
  public native static int IWB_LibraryGetVersion();    
  public native static int IWB_LibraryTerminate(); 

  public native static int IWB_ViewSetPixelSize( float width, float height );
  /**
   * Returns a single int even though a pixel size has two parts. The methods in this class that
   * read a width and a height from an int are IWB_SizeGetWidth and IWB_SizeGetHeight.
   */
  public native static int IWB_ViewGetPixelSize();         
  public native static int IWB_ViewSetClientBounds( float left, float top, float width, float height );         
  public native static int IWB_ViewGetClientSize();         
  public native static int IWB_ViewGetClientLocation();         

  public native static int IWB_DocumentGetMetadata();
  /**
   * The path is passed as an int, not a Java String. The methods here that build an int from text
   * are IWB_StringFromUTF8 and its variants, which take UTF-8 bytes.
   */
  public native static int IWB_DocumentLoad( int filePathStringRef );  
  public native static int IWB_DocumentCoreFeatureOnly();
  public native static int IWB_DocumentGetFormatVersion();
  public native static int IWB_DocumentSave( int filePathStringRef );  

  public native static int IWB_PageSetBackgroundColour( int pageRef, int ColourRef );    
  /**
   * postureValue corresponds by name to the IWB_POSTURE group. It is a bare int, so a handle
   * passed here by mistake still compiles.
   */
  public native static int IWB_PageSetBackgroundImage( int pageRef, int fileValueRef, int postureValue );         
  public native static int IWB_PageGetBackgroundColour( int pageRef );
  public native static int IWB_PageGetBackgroundImage( int pageRef );
  public native static int IWB_PageGetBackgroundImagePosture( int pageRef );    
  /**
   * Takes no handle at all, so any document state it works on is kept inside the native library,
   * not in Java. The same holds for IWB_GetPages and the document calls above.
   */
  public native static int IWB_PageCreate();    
  public native static int IWB_GetPages();    
 
  public native static int IWB_LinkCreate( int destinationElementRef );    
  public native static int IWB_LinkSetURL( int LinkRef, int URLRef );    
  public native static int IWB_LinkGetURL( int LinkRef );    
  public native static int IWB_LinkSetType( int LinkRef, int locationType );    
  public native static int IWB_LinkGetType( int LinkRef );

  public native static int IWB_GroupCreate( int pageRef );         
  public native static int IWB_GroupAddElement( int GroupRef, int elementRef );         
  public native static int IWB_PageGetGroup( int pageRef );
  public native static int IWB_GroupGetChildren( int GroupRef );    

  public native static int IWB_SwitchCreate();

  public native static int IWB_OvalCreate( float centreX, float centreY, float radiusX, float radiusY );         
  public native static int IWB_OvalSetCentreAndRadii( int OvalRef, float centreX, float centreY, float radiusX, float radiusY );         

  public native static int IWB_LineCreate( float startX, float startY, float endX, float endY );         
  public native static int IWB_LineSetStart( int LineRef, float startX, float startY );         
  public native static int IWB_LineGetStart( int LineRef );
  public native static int IWB_LineSetEnd( int LineRef, float endX, float endY );         
  public native static int IWB_LineGetEnd( int LineRef );

  public native static int IWB_PolylineCreate();         
  public native static int IWB_PolylinePointsGet( int PolylineRef );         
  public native static int IWB_PolylineAddPoint( int PolylineRef, float pointXOffset, float pointYOffset );         
  public native static int IWB_PolylineSetClosed( int PolylineRef, int closed );         
  public native static int IWB_PolylineIsClosed( int PolylineRef );
  public native static int IWB_PolylineSetFreehand( int PolylineRef, int freehand );         
  public native static int IWB_PolylineIsFreehand( int PolylineRef );
  public native static int IWB_PolylineSetHighlight( int PolylineRef, int highlight );         
  public native static int IWB_PolylineIsHighlight( int PolylineRef );

  public native static int IWB_RectangleCreate( float locationX, float locationY, float width, float height );         
  public native static int IWB_RectangleSetAsRevealer( int RectangleRef, int revealer );
  public native static int IWB_RectangleGetRevealer( int RectangleRef );

  public native static int IWB_ElementSetReplicate( int ElementRef, int replicate );         
  public native static int IWB_ElementGetReplicate( int ElementRef );

  public native static int IWB_TextBoxCreate( int isTextArea );
  public native static int IWB_TextAreaCreate( int width );
  public native static int IWB_TextSetSelection( int TextRef, int offset, int length );    
  public native static int IWB_TextClearSelection( int TextRef );             
  public native static int IWB_TextSetString( int TextRef, int textValueRef );             
  public native static int IWB_TextGetString( int TextRef );  
  /**
   * Takes ten int parameters in a fixed order, mixing handles with option values. A transposed
   * pair such as backColourRef and highlightColourRef compiles and runs, so the argument order
   * must match the declaration exactly. By name, textAlignValue, textDecorationValue and
   * fontWeight correspond to the TEXTALIGN, TEXTDECORATION and FONT_WEIGHT groups.
   */
  public native static int IWB_TextSetStyle( int TextRef, int textStyleRef, int textPropertyType, int fontStyleRef, int backColourRef, int highlightColourRef, int textAlignValue, int textDecorationValue, int foregroundColourRef, int fontWeight );             
  public native static int IWB_TextGetStyle( int TextRef ); 
  public native static int IWB_TextGetProperties( int TextRef );
  public native static int IWB_TextGetPropertyReference( int TextPropertyRef );
  public native static int IWB_TextPropertyGetStart( int TextPropertyRef );
  public native static int IWB_TextPropertyGetLength( int TextPropertyRef );
  public native static int IWB_TextGetPropertyType( int TextPropertyRef );
  public native static int IWB_TextSetReadOnly( int TextRef, int readOnly );    
  public native static int IWB_TextGetReadOnly( int TextRef ); 
  public native static int IWB_TextAreaAddLineBreak( int TextRef, int offset );             
  /**
   * Like IWB_TextSetStyle, this mixes handles and an option value in plain ints. linkType
   * corresponds by name to the IWB_LINK group, where 1 is internal and 2 external.
   */
  public native static int IWB_TextSetLink( int TextRef, int textStyleRef, int linkType, int URLRef, int fontStyleRef );             
  public native static int IWB_TextLinkGetURL( int textLinkRef );
  public native static int IWB_TextLinkGetType( int textLinkRef );
 
  public native static int IWB_FileCreate( int filePathRef );
  public native static int IWB_ImageCreate( int filePathRef );         
  public native static int IWB_VideoCreate( int filePathRef );         
  public native static int IWB_FlashCreate( int filePathRef );         
  public native static int IWB_MediaSetExtension( int mediaRef, int extension );
  public native static int IWB_MediaGetExtension( int mediaRef );
  public native static int IWB_MediaGetFile( int mediaRef );
  public native static int IWB_FileGetPath( int fileRef );

  /**
   * Takes only a file handle, with no page or document, so the thumbnail lands on state held in
   * the native library. This differs from IWB_DocumentAddFile, which also takes a page.
   */
  public native static int IWB_SetThumbnail( int thumbnailFileRef );         
  public native static int IWB_GetThumbnail();

  public native static int IWB_DocumentAddFile( int pageRef, int fileRef );    
  public native static int IWB_DocumentGetFiles( int pageRef );

  public native static int IWB_ImageGetFlip( int ImageRef );         
  public native static int IWB_ImageSetFlip( int ImageRef, int flipDirection );
  /**
   * Returns a float directly instead of an int. Its result therefore cannot be one of the int
   * status codes without a conversion, unlike the int getters around it.
   */
  public native static float IWB_ImageGetOpacity( int ImageRef );         
  public native static int IWB_ImageSetOpacity( int ImageRef, float opacity );

  public native static int IWB_ElementSetIdentifier( int ElementRef, int identifierRef );
  public native static int IWB_ElementGetIdentifier( int ElementRef );

  public native static int IWB_ElementSetLock( int ElementRef, int locked );
  public native static int IWB_ElementGetLocked( int ElementRef ); 

  public native static int IWB_ElementSetSize( int ElementRef, float width, float height );
  /**
   * The width, height and location getters return floats, so these values come back directly
   * rather than through an int size or point handle.
   */
  public native static float IWB_ElementGetWidth( int ElementRef );
  public native static float IWB_ElementGetHeight( int ElementRef );
  public native static int IWB_ElementSetLocation( int ElementRef, float x, float y );
  public native static float IWB_ElementGetLocationX( int ElementRef );
  public native static float IWB_ElementGetLocationY( int ElementRef );

  public native static int IWB_ElementSetColour( int ElementRef, int colourRef );
  public native static int IWB_ElementGetColour( int ElementRef );

  public native static int IWB_ElementSetStroke( int ElementRef, int strokeRef );
  
  public native static int IWB_ContainerAddChild( int ElementRef, int childRef );
  public native static int IWB_ContainerGetChildren( int ElementRef );

  public native static int IWB_ElementGetType( int ElementRef );
  public native static int IWB_ElementRotate( int ElementRef, float value, float pointX, float pointY );
  public native static int IWB_ElementTranslate( int ElementRef, float locationX, float locationY );
  
  /**
   * lineJoin and lineCap correspond by name to the IWB_LINEJOIN and IWB_LINECAP groups, both of
   * which use 0 for undefined and 4 for inherit.
   */
  public native static int IWB_StrokeCreate( int colourRef, float value, int dashes, int lineJoin, int lineCap );
  public native static int IWB_StrokeGetColour( int strokeRef );
  public native static float IWB_StrokeGetWidth( int strokeRef );
  public native static int IWB_StrokeGetDashes( int strokeRef );
  public native static int IWB_StrokeGetLineJoin( int strokeRef );
  public native static int IWB_StrokeGetLineCap( int strokeRef );

  /**
   * startShape and endShape correspond by name to the IWB_LINESHAPE group, where 1 is none and 2
   * to 4 are arrow, circle and line.
   */
  public native static int IWB_LineSetShapes( int strokeRef, int startShape, int endShape );
  public native static int IWB_LineGetStartShape( int strokeRef );
  public native static int IWB_LineGetEndShape( int strokeRef );
  public native static int IWB_GetError( int ref );
  
  public native static int IWB_LogRef(int ref, int indent, int flags);

  public native static int IWB_FontCreate( int nameRef, float size, int style, int weight, int stretch );
  public native static int IWB_FontGetName( int fontRef );
  public native static float IWB_FontGetSize( int fontRef );
  public native static int IWB_FontGetStyle( int fontRef );
  public native static int IWB_FontGetWeight( int fontRef );
  public native static int IWB_FontGetStretch( int fontRef );
  
  /**
   * red, green and blue are ints and alpha is a float. No range check happens in Java, since a
   * native method has no Java body.
   */
  public native static int IWB_ColourCreate( int red, int green, int blue, float alpha );
  public native static int IWB_ColourGetRed( int colourRef );
  public native static int IWB_ColourGetGreen( int colourRef );
  public native static int IWB_ColourGetBlue( int colourRef );
  public native static float IWB_ColourGetAlpha( int colourRef );
  
  
  public native static int IWB_ArrayCreate();
  public native static int IWB_ArrayGetCount( int arrayRef );
  public native static int IWB_ArrayGetAtIndex( int arrayRef, int index );
  public native static int IWB_ArrayAppend( int arrayRef, int ref );

  public native static int IWB_FloatArrayCreate();
  public native static int IWB_FloatArrayGetCount( int floatArrayRef );
  public native static float IWB_FloatArrayGetAtIndex( int floatArrayRef, int index );
  public native static int IWB_FloatArrayAppend( int floatArrayRef, float value );
  
  public native static int IWB_HashTableAdd( int tableRef, int keyRef, int ref );
  public native static int IWB_HashTableHasKey( int tableRef, int keyRef );
  public native static int IWB_HashTableGetKeys( int tableRef );
  public native static int IWB_HashTableGetValue( int tableRef, int keyRef );

  /**
   * Takes the whole byte array with no length, unlike the ByteCount and CharCount variants below.
   * Build the array with getBytes(StandardCharsets.UTF_8), since the method name calls for UTF-8.
   */
  public native static int IWB_StringFromUTF8( byte[] bytes );
  /**
   * Hands back a Java byte array. new String(bytes, StandardCharsets.UTF_8) turns it into a String
   * again.
   */
  public native static byte[] IWB_StringGetUTF8( int stringRef );
  /**
   * ByteCount and CharCount variants take different units. The same number means a different
   * length in each whenever the text has characters beyond ASCII.
   */
  public native static int IWB_StringFromUTF8AndByteCount( byte[] bytes, int byteCount );
  public native static int IWB_StringFromUTF8AndCharCount( byte[] bytes, int charCount );
  /**
   * Character length and byte length agree only for ASCII text. For "héllo" they are 5 and 6,
   * because é takes two UTF-8 bytes.
   */
  public native static int IWB_StringGetUTF8CharLength( int stringRef );
  public native static int IWB_StringGetUTF8ByteLength( int stringRef );
  public native static int IWB_StringAppendUTF8( int stringRef, byte[] bytes );
  
  public native static float IWB_SizeGetWidth( int sizeRef );
  public native static float IWB_SizeGetHeight( int sizeRef );

  public native static float IWB_PointGetX( int pointRef );
  public native static float IWB_PointGetY( int pointRef );
  /**
   * By name, the result corresponds to the IWB_TRANSFORM group: 0 undefined, 1 rotation, 2
   * translation.
   */
  public native static int IWB_TransformationGetType( int transformationRef );
  public native static float IWB_TransformationGetRotation( int transformationRef );
  public native static float IWB_TransformationGetRotationPointX( int transformationRef );
  public native static float IWB_TransformationGetRotationPointY( int transformationRef );
  public native static float IWB_TransformationGetDeltaX( int transformationRef );
  public native static float IWB_TransformationGetDeltaY( int transformationRef );

  public native static int IWB_TextStyleGetStart( int textStyleRef );
  public native static int IWB_TextStyleGetLength( int textStyleRef );
  public native static int IWB_TextStyleGetFont( int textStyleRef );
  public native static int IWB_TextStyleGetBackgroundColour( int textStyleRef );
  public native static int IWB_TextStyleGetHighlightColour( int textStyleRef );
  public native static int IWB_TextStyleGetAlignment( int textStyleRef );
  public native static int IWB_TextStyleGetDecoration( int textStyleRef );

  /**
   * listStyleType corresponds by name to the IWB_LISTSTYLETYPE group, whose values run from 1 for
   * none to 21, with 0 as undefined.
   */
  public native static int IWB_TextListStyleCreate( int listStyleType, int foregroundColourRef, int cardinalStyleType );
  public native static int IWB_TextGetTextListStyle( int textRef );

  public native static int IWB_StyleGroupCreate();
  public native static int IWB_StyleGroupSetColour( int styleGroupRef, int colourRef );    
  public native static int IWB_StyleGroupSetStroke( int styleGroupRef, int strokeRef );    
  /**
   * Has the same parameter shape as IWB_ElementRotate: an angle value followed by a pivot point
   * given as two floats.
   */
  public native static int IWB_StyleGroupRotate( int styleGroupRef, float value, float pointX, float pointY );
  public native static int IWB_StyleGroupTranslate( int styleGroupRef, float locationX, float locationY );
  public native static int IWB_StyleGroupGetColour( int styleGroupRef );
  public native static int IWB_StyleGroupGetStroke( int styleGroupRef );
  public native static int IWB_StyleGroupGetTransformations( int styleGroupRef );
  
  public native static int IWB_ShapeGetStroke( int shapeRef );

  public native static int IWB_ElementGetTransformations( int elementRef );
  public native static int IWB_TextListStyleGetColour( int listStyleRef );
  public native static int IWB_TextListStyleGetType( int listStyleRef );
  public native static int IWB_TextListStyleGetStyleType( int listStyleRef );
  /**
   * By name, this pairs with the foregroundColourRef parameter of IWB_TextSetStyle. It takes a
   * text style handle, like the other IWB_TextStyleGet methods listed further up.
   */
  public native static int IWB_TextStyleGetForegroundColour( int textStyleRef );
  
}
