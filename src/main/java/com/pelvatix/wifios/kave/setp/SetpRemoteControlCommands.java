/*
 * Constants for SETP remote control: two short command IDs, four byte command IDs forming
 * request/response pairs, and consecutive key codes from 0x00 to 0x34. Key codes share values with
 * command IDs (RC_KEY_STOP and SETP_COMMAND_REMOTECONTROLREQUEST are both 0x1D), so the field a
 * value sits in decides its meaning.
 */
package com.pelvatix.wifios.kave.setp;

/**
 * <P>contains constants for remote control on SETP</P>
 */
public interface SetpRemoteControlCommands 
{
	//Core Define for SETP Commands
	//"SETP_COMMAND_XXX" ID
	
	public static final short SETP_COMMAND_DVRDEPLINKINGCOMMAND						= 0xCF;
	/**
	 * These two are short because 0xCF (207) and 0xD0 (208) exceed the byte range; as bytes they
	 * would be -49 and -48.
	 */
	public static final short SETP_COMMAND_ONDEMAND_DEPLINKINGCOMMAND				= 0xD0;
	
	public static final byte SETP_COMMAND_REMOTECONTROLREQUEST						= 0x1D;	//29
	/**
	 * Each response code is its request code plus one: 0x1D to 0x1E and 0x23 to 0x24.
	 */
	public static final byte SETP_COMMAND_REMOTECONTROLRESPONSE					= 0x1E;	//30
	public static final byte SETP_COMMAND_KEYPADCONTROLREQUEST						= 0x23;	//35
	public static final byte SETP_COMMAND_KEYPADCONTROLRESPONSE					= 0x24;	//36
	//"RC_KEY_XXX" ID
	
	public static final byte RC_KEY_POWER											= 0x00;	//0
	public static final byte RC_KEY_MUTE											= 0x01;	//1
	/**
	 * Device selection keys take 0x02 to 0x05, between mute and menu.
	 */
	public static final byte RC_DEVICEKEY_STB 										= 0x02;	//2
	public static final byte RC_DEVICEKEY_AUX 										= 0x03;	//3
	public static final byte RC_DEVICEKEY_DVD 										= 0x04;	//4
	public static final byte RC_DEVICEKEY_TV 										= 0x05;	//5
	public static final byte RC_KEY_MENU											= 0x06;	//6
	public static final byte RC_KEY_GUIDE											= 0x07;	//7
	public static final byte RC_KEY_INFO											= 0x08;	//8
	/**
	 * The five navigation controls run from 0x09 (up) to 0x0D (OK).
	 */
	public static final byte RC_CONTROL_UP 											= 0x09;	//9
	public static final byte RC_CONTROL_DOWN 										= 0x0A;	//10
	public static final byte RC_CONTROL_LEFT 										= 0x0B;	//11
	public static final byte RC_CONTROL_RIGHT 										= 0x0C;	//12
	public static final byte RC_CONTROL_OK 											= 0x0D;	//13
	public static final byte RC_KEY_EXIT											= 0x0E;	//14
	public static final byte RC_KEY_OPTIONS											= 0x0F;	//15
	public static final byte RC_KEY_WIDGETS											= 0x10;	//16
	public static final byte RC_KEY_ONDEMAND										= 0x11;	//17
	public static final byte RC_KEY_FAVOURITES										= 0x12;	//18
	public static final byte RC_KEY_JUMP											= 0x13;	//19
	public static final byte RC_KEY_FIOSTV											= 0x14;	//20
	/**
	 * Channel and volume keys take 0x15 to 0x18, up before down in each pair.
	 */
	public static final byte RC_KEY_CHANNELUP										= 0x15;	//21
	public static final byte RC_KEY_CHANNELDOWN										= 0x16;	//22
	public static final byte RC_KEY_VOLUMEUP										= 0x17;	//23
	public static final byte RC_KEY_VOLUMEDOWN										= 0x18;	//24
	public static final byte RC_KEY_SKIPBACK										= 0x19;	//25
	public static final byte RC_KEY_SKIPFORWARD										= 0x1A;	//26
	public static final byte RC_KEY_DVR												= 0x1B;	//27
	public static final byte RC_KEY_PLAY											= 0x1C;	//28
	public static final byte RC_KEY_STOP											= 0x1D;	//29
	public static final byte RC_KEY_PAUSE											= 0x1E;	//30
	public static final byte RC_KEY_FORWARD											= 0x1F;	//31
	public static final byte RC_KEY_BACKWARD										= 0x20;	//32
	public static final byte RC_KEY_REC												= 0x21;	//33
	/**
	 * Digits 1 to 9 map to 0x21 plus the digit, so RC_KEY_5 is 0x21 + 5 = 0x26.
	 */
	public static final byte RC_KEY_1												= 0x22;	//34
	public static final byte RC_KEY_2												= 0x23;	//35
	public static final byte RC_KEY_3												= 0x24;	//36
	public static final byte RC_KEY_4	 											= 0x25;	//37
	public static final byte RC_KEY_5 												= 0x26;	//38
	public static final byte RC_KEY_6												= 0x27;	//39
	public static final byte RC_KEY_7												= 0x28;	//40
	public static final byte RC_KEY_8 												= 0x29;	//41
	public static final byte RC_KEY_9 												= 0x2A;	//42
	/**
	 * Zero follows nine at 0x2B instead of 0x21, so the digit formula does not apply to it.
	 */
	public static final byte RC_KEY_0												= 0x2B;	//43
	public static final byte RC_KEY_ASTERISK										= 0x2C;	//44
	public static final byte RC_KEY_HASH 											= 0x2D;	//45
	/**
	 * The lettered control keys A to D run from 0x2E to 0x31.
	 */
	public static final byte RC_CONTROLKEY_A										= 0x2E;	//46
	public static final byte RC_CONTROLKEY_B										= 0x2F;	//47
	public static final byte RC_CONTROLKEY_C										= 0x30;	//48
	public static final byte RC_CONTROLKEY_D										= 0x31;	//49
	public static final byte RC_KEY_INPUT											= 0x32;	//50
	public static final byte RC_KEY_PIP												= 0x33;	//51
	/**
	 * 0x34 (52) is the highest key code, giving 53 keys in all.
	 */
	public static final byte RC_KEY_PIPCHANGE										= 0x34;	//52
}
