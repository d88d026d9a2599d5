/*
 * Builds printer command text through static string helpers; nothing is sent here. Each text
 * helper emits a justification line (LEFT, CENTER or RIGHT), then a T line with font, size, x, the
 * caller's y and the text, every line ending in CRLF. The caller joins the results and chooses
 * each y to place rows. The multiline helpers wrap the T line between an ML line carrying the
 * height and ENDML.
 */
package com.fenrino.p25.prints;

public class TextPrinterZebraV2 {

	/**
	 * These alignment constants hold the same words the helpers write, but the helpers use
	 * literals instead.
	 */
	public static String ALIGN_CENTER = "CENTER" ;
	public static String ALIGN_LEFT   = "LEFT" ;
	public static String ALIGN_RIGHT  = "RIGHT" ;
	
	/**
	 * TYPE_FONT_0 and SIZE_FONT_0 are unassigned and so start at 0; all of these constants are
	 * non-final and can be reassigned.
	 */
	public static int TYPE_FONT_0;
	public static int TYPE_FONT_1  =  1 ;
	public static int TYPE_FONT_2  =  2 ;
	public static int TYPE_FONT_4  =  4 ;
	public static int TYPE_FONT_5  =  5 ;
	public static int TYPE_FONT_6  =  6 ;
	public static int TYPE_FONT_7  =  7 ;
	
	public static int SIZE_FONT_0;
	public static int SIZE_FONT_1  =  1 ;
	public static int SIZE_FONT_2  =  2 ;
	public static int SIZE_FONT_3  =  3 ;
	public static int SIZE_FONT_4  =  4 ;
	public static int SIZE_FONT_5  =  5 ;
	public static int SIZE_FONT_6  =  6 ;
	public static int SIZE_FONT_7  =  7 ;
	
	public static String addMultilineText(String text,int y,int height){
		// Always centered, with font 0, size 0 and x 20; e.g. ("Hi", 40, 30) gives CENTER, ML 30,
		// T 0 0 20 40 Hi and ENDML, each ending in CRLF.
		return "CENTER"+"\r\n"+"ML "+height+"\r\n"+"T 0 0 20 "+y+" "+text+"\r\n"+"ENDML\r\n";
	}
	public static String addMultilineText(String text,int y,int height,int typeFont,int sizeFont){
		// Same block with the chosen font and size, but x is 10 rather than 20.
		return "CENTER"+"\r\n"+"ML "+height+"\r\n"+"T "+typeFont+" "+sizeFont+" 10 "+y+" "+text+"\r\n"+"ENDML\r\n";
	}
	public static String addTextLeft(String text,int y){
		// E.g. ("Hi", 40) yields "LEFT\r\nT 0 0 10 40 Hi\r\n"; the overloads only swap in font and
		// size, and size stays 0 when omitted.
		return "LEFT"+"\r\n"+"T 0 0 10 "+y+" "+text+"\r\n";
	}
	public static String addTextLeft(String text,int typeFont,int y){
		return "LEFT"+"\r\n"+"T "+typeFont+" 0 10 "+y+" "+text+"\r\n";
	}
	public static String addTextLeft(String text,int typeFont,int sizeFont,int y){
		return "LEFT"+"\r\n"+"T "+typeFont+" "+sizeFont+" 10 "+y+" "+text+"\r\n";
	}
	public static String addTextCenter(String text,int y){
		return "CENTER"+"\r\n"+"T 0 0 10 "+y+" "+text+"\r\n";
	}
	public static String addTextCenter(String text,int typeFont,int y){
		return "CENTER"+"\r\n"+"T "+typeFont+" 0 10 "+y+" "+text+"\r\n";
	}
	public static String addTextCenter(String text,int typeFont,int sizeFont,int y){
		return "CENTER"+"\r\n"+"T "+typeFont+" "+sizeFont+" 10 "+y+" "+text+"\r\n";
	}
	public static String addTextRight(String text,int y){
		return "RIGHT"+"\r\n"+"T 0 0 10 "+y+" "+text+"\r\n";
	}
	public static String addTextRight(String text,int typeFont,int y){
		return "RIGHT"+"\r\n"+"T "+typeFont+" 0 10 "+y+" "+text+"\r\n";
	}
	public static String addTextRight(String text,int typeFont,int sizeFont,int y){
		return "RIGHT"+"\r\n"+"T "+typeFont+" "+sizeFont+" 10 "+y+" "+text+"\r\n";
	}
	public static String createLineSeparator1(int y){
		// The separators use the TEXT keyword instead of T and write a fixed run of characters at
		// x 10.
		return "CENTER"+"\r\n"+"TEXT 0 0 10 "+y+" **********************************\r\n";
	}
	public static String createLineSeparator2(int y){
		return "CENTER"+"\r\n"+"TEXT 0 0 10 "+y+" ----------------------------------\r\n";
	}
}
