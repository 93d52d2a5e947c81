package sos.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int blood=0x7f050001;
        public static final int gender=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bluewallpape=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int about=0x7f070004;
        public static final int emelist=0x7f070003;
        public static final int exit=0x7f070005;
        public static final int ls_t1=0x7f070022;
        public static final int ls_t2=0x7f070023;
        public static final int mt=0x7f070000;
        public static final int mylist=0x7f070006;
        public static final int re_Em=0x7f07000f;
        public static final int re_Ph=0x7f070011;
        public static final int re_b1=0x7f070014;
        public static final int reg_Blood=0x7f070009;
        public static final int reg_address=0x7f07000d;
        public static final int reg_comment=0x7f070013;
        public static final int reg_fullname=0x7f070007;
        public static final int reg_gender=0x7f070008;
        public static final int reg_hMail=0x7f07000e;
        public static final int reg_hcode=0x7f070012;
        public static final int reg_home=0x7f07000c;
        public static final int reg_hphone=0x7f070010;
        public static final int reg_mobile=0x7f07000b;
        public static final int reg_sim=0x7f07000a;
        public static final int sos_2=0x7f070001;
        public static final int u_Blood=0x7f070017;
        public static final int u_address=0x7f07001b;
        public static final int u_b1=0x7f070020;
        public static final int u_b2=0x7f070021;
        public static final int u_comment=0x7f07001f;
        public static final int u_fullname=0x7f070015;
        public static final int u_gender=0x7f070016;
        public static final int u_hMail=0x7f07001c;
        public static final int u_hcode=0x7f07001e;
        public static final int u_home=0x7f07001a;
        public static final int u_hphone=0x7f07001d;
        public static final int u_mobile=0x7f070019;
        public static final int u_sim=0x7f070018;
        public static final int updateinfo=0x7f070002;
    }
    public static final class layout {
        public static final int activity_main_sos=0x7f030000;
        public static final int activity_mylists=0x7f030001;
        public static final int activity_sos=0x7f030002;
        public static final int activity_updateinfo=0x7f030003;
        public static final int mytable=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int h1=0x7f04000d;
        public static final int h2=0x7f04000e;
        public static final int h3=0x7f04000f;
        public static final int hello_world=0x7f04001b;
        public static final int m1=0x7f040012;
        public static final int m2=0x7f040013;
        public static final int m3=0x7f040014;
        public static final int m4=0x7f040015;
        public static final int m5=0x7f040016;
        public static final int menu_settings=0x7f04001c;
        public static final int r1=0x7f040001;
        public static final int r10=0x7f04000a;
        public static final int r11=0x7f04000b;
        public static final int r2=0x7f040002;
        public static final int r3=0x7f040003;
        public static final int r4=0x7f040004;
        public static final int r5=0x7f040005;
        public static final int r6=0x7f040006;
        public static final int r7=0x7f040007;
        public static final int r8=0x7f040008;
        public static final int r9=0x7f040009;
        public static final int re=0x7f04000c;
        public static final int s1=0x7f040010;
        public static final int s2=0x7f040011;
        public static final int t10=0x7f040019;
        public static final int title_activity_main_sos=0x7f04001a;
        public static final int title_activity_mylist=0x7f04001e;
        public static final int title_activity_mylists=0x7f04001f;
        public static final int title_activity_updateinfo=0x7f04001d;
        public static final int u1=0x7f040017;
        public static final int u2=0x7f040018;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
