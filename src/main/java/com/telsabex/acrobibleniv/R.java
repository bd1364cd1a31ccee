package com.telsabex.acrobibleniv;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int androidicon = 2130837504;
		public static final int bible = 2130837505;
		public static final int book = 2130837506;
		public static final int bookmark = 2130837507;
		public static final int bookmarks = 2130837508;
		public static final int chap = 2130837509;
		public static final int downloads = 2130837510;
		public static final int dropdown = 2130837511;
		public static final int home = 2130837512;
		public static final int icon = 2130837513;
		public static final int jordan = 2130837514;
		public static final int jordanls = 2130837515;
		public static final int key0 = 2130837516;
		public static final int key1 = 2130837517;
		public static final int key2 = 2130837518;
		public static final int key3 = 2130837519;
		public static final int key4 = 2130837520;
		public static final int key5 = 2130837521;
		public static final int key6 = 2130837522;
		public static final int key7 = 2130837523;
		public static final int key8 = 2130837524;
		public static final int key9 = 2130837525;
		public static final int keypound = 2130837526;
		public static final int keystar = 2130837527;
		public static final int link = 2130837528;
		public static final int next = 2130837529;
		public static final int note = 2130837530;
		public static final int pal1 = 2130837531;
		public static final int pal10 = 2130837532;
		public static final int pal11 = 2130837533;
		public static final int pal12 = 2130837534;
		public static final int pal13 = 2130837535;
		public static final int pal14 = 2130837536;
		public static final int pal15 = 2130837537;
		public static final int pal2 = 2130837538;
		public static final int pal3 = 2130837539;
		public static final int pal4 = 2130837540;
		public static final int pal5 = 2130837541;
		public static final int pal6 = 2130837542;
		public static final int pal7 = 2130837543;
		public static final int pal9 = 2130837544;
		public static final int pencil = 2130837545;
		public static final int plan = 2130837546;
		public static final int prev = 2130837547;
		public static final int scrolldown = 2130837548;
		public static final int scrollup = 2130837549;
		public static final int search = 2130837550;
		public static final int spacer = 2130837551;
		public static final int split = 2130837552;
		public static final int stop = 2130837553;
		public static final int vers = 2130837554;
		public static final int worldgray = 2130837555;
	}

	public static final class layout {
		public static final int main = 2130903040;
	}

	public static final class string {
		public static final int app_desc = 2130968578;
		public static final int app_name = 2130968577;
		public static final int hello = 2130968576;
	}
}
