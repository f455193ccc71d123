package de.cyrilin.app.guihelper;

public final class R {

    public static final class attr {
        public static final int numberPickerStyle = 2130969554;
    }

    public static final class drawable {
        public static final int transparent = 2131231646;
    }

    public static final class id {
        public static final int area_buttons = 2131296367;
        public static final int area_circles = 2131296369;
        public static final int bottom_line = 2131296409;
        public static final int buttonDialogNegative2 = 2131296465;
        public static final int buttonDialogPositive2 = 2131296467;
        public static final int customArea = 2131296583;
        public static final int dialog_list_progress = 2131296646;
        public static final int gallery_linearLayout = 2131296839;
        public static final int gallery_scrollview = 2131296840;
        public static final int np__decrement = 2131297417;
        public static final int np__increment = 2131297418;
        public static final int np__numberpicker_input = 2131297419;
        public static final int recycler_view = 2131297540;
        public static final int switcher = 2131297784;
        public static final int textViewMessage = 2131297809;
        public static final int textViewTitle = 2131297810;
        public static final int upper_line = 2131298002;
    }

    public static final class layout {
        public static final int custom_dialog_view = 2131492943;
        public static final int dialog_alert = 2131492963;
        public static final int dialog_list = 2131492969;
        public static final int recycler_view_item = 2131493249;
        public static final int view_horizontal_gallery = 2131493282;
    }

    public static final class string {
        public static final int ok = 2131887166;
    }

    public static final class style {
        public static final int ContextDialog = 2131951916;
        public static final int CustomShowcaseTheme = 2131951917;
    }

    public static final class styleable {
        public static final int[] ActionBar = new int[]{2130968653, 2130968660, 2130968661, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968967, 2130968996, 2130968997, 2130969039, 2130969175, 2130969183, 2130969190, 2130969191, 2130969196, 2130969217, 2130969247, 2130969386, 2130969545, 2130969604, 2130969625, 2130969626, 2130969781, 2130969785, 2130969939, 2130969953};
        public static final int[] ActionBarLayout = new int[]{16842931};
        public static final int[] ActionMenuItemView = new int[]{16843071};
        public static final int[] ActionMode = new int[]{2130968653, 2130968660, 2130968821, 2130969175, 2130969785, 2130969953};
        public static final int[] ActivityChooserView = new int[]{2130969071, 2130969223};
        public static final int[] AlertDialog = new int[]{16842994, 2130968728, 2130968732, 2130969375, 2130969376, 2130969541, 2130969714, 2130969726};
        public static final int[] AppCompatImageView = new int[]{16843033, 2130969751, 2130969936, 2130969937};
        public static final int[] AppCompatSeekBar = new int[]{16843074, 2130969930, 2130969931, 2130969932};
        public static final int[] AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] AppCompatTextView = new int[]{16842804, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130969013, 2130969014, 2130969015, 2130969016, 2130969018, 2130969019, 2130969020, 2130969021, 2130969043, 2130969113, 2130969151, 2130969161, 2130969276, 2130969368, 2130969849, 2130969904};
        public static final int[] AppCompatTheme = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968619, 2130968620, 2130968621, 2130968622, 2130968645, 2130968700, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968734, 2130968735, 2130968767, 2130968778, 2130968835, 2130968836, 2130968837, 2130968839, 2130968840, 2130968841, 2130968842, 2130968867, 2130968869, 2130968892, 2130968937, 2130968987, 2130968992, 2130968993, 2130969002, 2130969007, 2130969025, 2130969026, 2130969035, 2130969036, 2130969038, 2130969190, 2130969210, 2130969371, 2130969372, 2130969373, 2130969374, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969576, 2130969577, 2130969578, 2130969603, 2130969605, 2130969633, 2130969635, 2130969636, 2130969637, 2130969673, 2130969678, 2130969681, 2130969682, 2130969739, 2130969740, 2130969810, 2130969872, 2130969874, 2130969875, 2130969876, 2130969878, 2130969879, 2130969880, 2130969881, 2130969892, 2130969893, 2130969956, 2130969957, 2130969959, 2130969960, 2130970002, 2130970020, 2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027, 2130970028, 2130970029};
        public static final int[] ButtonBarLayout = new int[]{2130968628};
        public static final int[] CardView = new int[]{16843071, 16843072, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968928, 2130968929, 2130968931, 2130968932, 2130968934};
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969272};
        public static final int[] CompoundButton = new int[]{16843015, 2130968724, 2130968738, 2130968739};
        public static final int[] CoordinatorLayout = new int[]{2130969271, 2130969770};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969283, 2130969284, 2130969285, 2130969334, 2130969348, 2130969349};
        public static final int[] CustomTheme = new int[]{2130969717};
        public static final int[] DrawerArrowToggle = new int[]{2130968641, 2130968642, 2130968679, 2130968834, 2130969017, 2130969168, 2130969738, 2130969915};
        public static final int[] FontFamily = new int[]{2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969150, 2130969160, 2130969161, 2130969162, 2130969988};
        public static final int[] LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968997, 2130969005, 2130969460, 2130969709};
        public static final int[] LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        public static final int[] ListPopupWindow = new int[]{16843436, 16843437};
        public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968921, 2130969203, 2130969204, 2130969555, 2130969704, 2130969962};
        public static final int[] MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969621, 2130969775};
        public static final int[] NumberPicker = new int[]{2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969552, 2130969593, 2130969594, 2130969623, 2130969683, 2130969684, 2130969685, 2130969735, 2130970007};
        public static final int NumberPicker_internalLayout = 0;
        public static final int NumberPicker_internalMaxHeight = 1;
        public static final int NumberPicker_internalMaxWidth = 2;
        public static final int NumberPicker_internalMinHeight = 3;
        public static final int NumberPicker_internalMinWidth = 4;
        public static final int NumberPicker_nextArrow = 5;
        public static final int NumberPicker_pickerTextColor = 6;
        public static final int NumberPicker_pickerTextSize = 7;
        public static final int NumberPicker_prevArrow = 8;
        public static final int NumberPicker_selectionDivider = 9;
        public static final int NumberPicker_selectionDividerHeight = 10;
        public static final int NumberPicker_selectionDividersDistance = 11;
        public static final int NumberPicker_solidColor = 12;
        public static final int NumberPicker_virtualButtonPressedDrawable = 13;
        public static final int[] PopupWindow = new int[]{16843126, 16843465, 2130969566};
        public static final int[] PopupWindowBackgroundState = new int[]{2130969761};
        public static final int[] RecycleListView = new int[]{2130969568, 2130969574};
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969281, 2130969655, 2130969736, 2130969752};
        public static final int[] RecyclerViewPager = new int[]{2130969660, 2130969661, 2130969662};
        public static final int RecyclerViewPager_rvp_flingFactor = 0;
        public static final int RecyclerViewPager_rvp_singlePageFling = 1;
        public static final int RecyclerViewPager_rvp_triggerOffset = 2;
        public static final int[] SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634, 2130968635, 2130968646, 2130968814, 2130968911, 2130968979, 2130969170, 2130969174, 2130969182, 2130969205, 2130969278, 2130969630, 2130969631, 2130969670, 2130969671, 2130969672, 2130969780, 2130969789, 2130969992, 2130970011};
        public static final int[] ShowcaseView = new int[]{2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802};
        public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969604};
        public static final int[] SwipeLayout = new int[]{2130969011, 2130969194, 2130969716, 2130970001};
        public static final int[] SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969713, 2130969745, 2130969806, 2130969807, 2130969812, 2130969924, 2130969925, 2130969926, 2130969967, 2130969977, 2130969978};
        public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969151, 2130969161, 2130969849, 2130969904};
        public static final int[] Toolbar = new int[]{16842927, 16843072, 2130968726, 2130968823, 2130968824, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130969386, 2130969388, 2130969452, 2130969477, 2130969542, 2130969543, 2130969604, 2130969781, 2130969783, 2130969784, 2130969939, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969950, 2130969951};
        public static final int[] View = new int[]{16842752, 16842970, 2130969570, 2130969573, 2130969914};
        public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130968662, 2130968663};
        public static final int[] ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        public static final int[] superrecyclerview = new int[]{2130969337, 2130969355, 2130969358, 2130969390, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969669};
    }
}
