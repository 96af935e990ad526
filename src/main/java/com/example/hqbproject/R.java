package com.example.hqbproject;

public final class R {
	public static final class attr {
	}

	public static final class dimen {
		public static final int padding_large = 0x7f040002;
		public static final int padding_medium = 0x7f040001;
		public static final int padding_small = 0x7f040000;
	}

	public static final class drawable {
		public static final int ic_action_search = 0x7f020000;
		public static final int ic_launcher = 0x7f020001;
	}

	public static final class id {
		public static final int add = 0x7f080008;
		public static final int adview = 0x7f080009;
		public static final int complety = 0x7f08000d;
		public static final int counten = 0x7f080005;
		public static final int date = 0x7f080001;
		public static final int datedel = 0x7f080003;
		public static final int datepicker = 0x7f080006;
		public static final int del = 0x7f080004;
		public static final int domobAdXML = 0x7f08000a;
		public static final int edit = 0x7f08000c;
		public static final int editdatebut = 0x7f080010;
		public static final int help = 0x7f080007;
		public static final int menu_settings = 0x7f080011;
		public static final int mydatepicker = 0x7f08000e;
		public static final int mylistview = 0x7f08000f;
		public static final int mytimepicker = 0x7f08000b;
		public static final int time = 0x7f080000;
		public static final int timedel = 0x7f080002;
	}

	public static final class layout {
		public static final int activity_date = 0x7f030000;
		public static final int activity_date_del = 0x7f030001;
		public static final int activity_date_editdel = 0x7f030002;
		public static final int activity_help = 0x7f030003;
		public static final int activity_main = 0x7f030004;
		public static final int myactivity_main = 0x7f030005;
	}

	public static final class menu {
		public static final int activity_main = 0x7f070000;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int hello_world = 0x7f050001;
		public static final int menu_settings = 0x7f050002;
		public static final int title_activity_main = 0x7f050003;
	}

	public static final class style {
		public static final int AppTheme = 0x7f060000;
	}
}
