package com.evtetec.datg.videoplatforms.sdk;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02021c;
	}
	public static final class string {
		public static final int app_name = 0x7f0600ab;
		public static final int omniture_channel = 0x7f06037a;
		public static final int omniture_old_prefix = 0x7f06037b;
		public static final int omniture_prefix = 0x7f06037c;
		public static final int omniture_prop25 = 0x7f06037d;
		public static final int omniture_prop26 = 0x7f06037e;
		public static final int omniture_prop52 = 0x7f06037f;
		public static final int omniture_prop53 = 0x7f060380;
		public static final int omniture_prop54 = 0x7f060381;
		public static final int omniture_prop63 = 0x7f060382;
		public static final int omniture_site = 0x7f060383;
		public static final int omniture_video_prefix = 0x7f060384;
		public static final int slogger_001 = 0x7f060466;
		public static final int slogger_002 = 0x7f060467;
		public static final int slogger_004 = 0x7f060468;
		public static final int slogger_008 = 0x7f060469;
		public static final int slogger_009 = 0x7f06046a;
		public static final int slogger_app_id = 0x7f06046b;
		public static final int slogger_dinfo = 0x7f06046c;
		public static final int slogger_url = 0x7f06046d;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080006;
		public static final int AppTheme = 0x7f080088;
	}
}
