/*
 * Builds two alternative palettes of colour settings as public fields: each field is initialised
 * to a default value, and `getAmoledConstants` overwrites most of them with a second set on the
 * same instance. Every entry is built from three signed integers plus a name string. Some kinds
 * also take boolean flags, and some highlight entries take a packed int literal. Because the
 * fields are instance fields, each `DesignColors` object carries its own palette. Which palette a
 * caller sees depends on whether `getAmoledConstants` ran on that object before the fields were
 * read.
 */
package com.welratix.wear.configurator.model.design;

/**
 * Holds the colour choices as public, non-final instance fields, so any code holding the object
 * can read them or replace them directly. In every entry shown, the first integer lies between
 * -180 and 180, and the second and third lie between -100 and 100. Several fields are built with
 * identical arguments but stay separate objects. Replacing one, as `getAmoledConstants` does,
 * never changes its twin.
 */
public class DesignColors {

    /**
     * Both no-colour entries pass zero for all three integers and differ only in their two flags
     * and name. `getAmoledConstants` leaves them alone, so they read the same in both palettes.
     */
    public DesignOptionBW DIAL_NO_COLOUR_DARK = new DesignOptionBW(0, 0, 0, true, false, "Dial_No_Color_Dark");
    public DesignOptionBW DIAL_NO_COLOUR_LIGHT = new DesignOptionBW(0, 0, 0, false, true, "Dial_No_Color_Light");

    /**
     * Dial entries use the six-argument `DesignOptionBW` constructor: three integers, two
     * booleans, then the name. Every dial entry below except the two no-colour ones is replaced in
     * `getAmoledConstants`.
     */
    public DesignOptionBW DIAL_BLACK = new DesignOptionBW(-180, -100, -68, true, false, "Dial_Black");
    public DesignOptionBW DIAL_ANTHRACITE = new DesignOptionBW(-127, -92, -8, true, false, "Dial_Anthracite");
    public DesignOptionBW DIAL_SILVER = new DesignOptionBW(-123, -95, 80, false, false, "Dial_Silver");
    /**
     * Differs from `DIAL_SILVER` in its first and third integers and its second flag. In the
     * AMOLED set its second flag flips from true to false and its third integer rises from 30 to
     * 80.
     */
    public DesignOptionBW DIAL_HEUER_SILVER = new DesignOptionBW(-180, -100, 30, false, true, "Dial_Heuer_Silver");
    public DesignOptionBW DIAL_WHITE = new DesignOptionBW(0, -100, 47, false, true, "Dial_White");
    public DesignOptionBW DIAL_OFF_WHITE = new DesignOptionBW(-123, -97, 20, false, true, "Dial_Off_White");
    public DesignOptionBW DIAL_CHAMPAGNE = new DesignOptionBW(-128, -35, 96, true, false, "Dial_Champagne");
    public DesignOptionBW DIAL_BROWN = new DesignOptionBW(-135, -40, -20, true, false, "Dial_Brown");
    public DesignOptionBW DIAL_BORDEAUX = new DesignOptionBW(-135, 95, -45, true, false, "Dial_Bordeaux");
    /**
     * Carries exactly the same arguments as `DIAL_BORDEAUX` apart from the name. The Heuer gold
     * and Heuer orange entries below mirror their plain counterparts in the same way.
     */
    public DesignOptionBW DIAL_HEUER_BORDEAUX = new DesignOptionBW(-135, 95, -45, true, false, "Dial_Heuer_Bordeaux");
    public DesignOptionBW DIAL_BLUE = new DesignOptionBW(43, -42, -39, true, false, "Dial_Blue");
    public DesignOptionBW DIAL_GOLD = new DesignOptionBW(-118, 6, 8, false, true, "Dial_Gold");
    public DesignOptionBW DIAL_HEUER_GOLD = new DesignOptionBW(-118, 6, 8, false, true, "Dial_Heuer_Gold");
    public DesignOptionBW DIAL_KHAKI = new DesignOptionBW(-101, -40, -4, true, false, "Dial_Khaki");
    public DesignOptionBW DIAL_ORANGE = new DesignOptionBW(-130, 48, -35, true, true, "Dial_Orange");
    public DesignOptionBW DIAL_HEUER_ORANGE = new DesignOptionBW(-130, 48, -35, true, true, "Dial_Heuer_Orange");
    /**
     * Counter entries reuse the `DesignOptionBW` type. `COUNTER_ANTHRACITE`, `_BROWN`,
     * `_BORDEAUX`, `_BLUE`, `_GOLD`, `_KHAKI` and `_ORANGE` start with the same arguments as the
     * matching dial entries, yet each is its own object with its own name.
     */
    public DesignOptionBW COUNTER_BLACK = new DesignOptionBW(-180, -100, -55, true, false, "Counter_Black");
    public DesignOptionBW COUNTER_OFF_BLACK = new DesignOptionBW(-180, -100, -25, true, false, "Counter_Off_Black");
    public DesignOptionBW COUNTER_ANTHRACITE = new DesignOptionBW(-127, -92, -8, true, false, "Counter_Anthracite");
    public DesignOptionBW COUNTER_MATT_SILVER = new DesignOptionBW(-123, -95, 100, false, false, "Counter_MattSilver");
    public DesignOptionBW COUNTER_SHINY_SILVER = new DesignOptionBW(-123, -95, 43, false, true, "Counter_ShinySilver");
    public DesignOptionBW COUNTER_WHITE = new DesignOptionBW(-123, -95, 66, false, true, "Counter_White");
    public DesignOptionBW COUNTER_CHAMPAGNE = new DesignOptionBW(-130, -83, 100, false, false, "Counter_Champagne");
    public DesignOptionBW COUNTER_BROWN = new DesignOptionBW(-135, -40, -20, true, false, "Counter_Brown");
    public DesignOptionBW COUNTER_BORDEAUX = new DesignOptionBW(-135, 95, -45, true, false, "Counter_Bordeaux");
    public DesignOptionBW COUNTER_BLUE = new DesignOptionBW(43, -42, -39, true, false, "Counter_Blue");
    public DesignOptionBW COUNTER_GOLD = new DesignOptionBW(-118, 6, 8, false, true, "Counter_Gold");
    /**
     * The numbered gold variants keep the first integer at -118 and vary the other two and the
     * second flag. `COUNTER_GOLD3` and `COUNTER_GOLD4` are rebuilt in `getAmoledConstants` with
     * unchanged arguments.
     */
    public DesignOptionBW COUNTER_GOLD2 = new DesignOptionBW(-118, 80, 51, false, false, "Counter_Gold2");
    public DesignOptionBW COUNTER_GOLD3 = new DesignOptionBW(-118, 6, -30, false, true, "Counter_Gold3");
    public DesignOptionBW COUNTER_GOLD4 = new DesignOptionBW(-118, 80, 10, false, true, "Counter_Gold4");
    public DesignOptionBW COUNTER_KHAKI = new DesignOptionBW(-101, -40, -4, true, false, "Counter_Khaki");
    public DesignOptionBW COUNTER_ORANGE = new DesignOptionBW(-130, 48, -35, true, true, "Counter_Orange");
    public DesignOptionBW COUNTER_ORANGE2 = new DesignOptionBW(-130, 45, -27, true, true, "Counter_Orange2");
    public DesignOptionBW COUNTER_ROSE_GOLD = new DesignOptionBW(-167, -40, 85, false, true, "Counter_Rose_Gold");
    public DesignOptionBW COUNTER_YELLOW_GOLD = new DesignOptionBW(-140, -46, 74, false, true, "Counter_Yellow_Gold");

    /**
     * Metal entries come in pairs. The plain one uses a five-argument `DesignOptionMetal`
     * constructor, and the `_DARK_DATE` twin repeats its integers and first two flags and inserts
     * an extra false before the name. For example, `METAL_BLACK` is (-180, -100, -95, true,
     * false), while `METAL_BLACK_DARK_DATE` adds a third false.
     */
    public DesignOptionMetal METAL_BLACK = new DesignOptionMetal(-180, -100, -95, true, false, "Metal_Black");
    public DesignOptionMetal METAL_BLACK_DARK_DATE = new DesignOptionMetal(-180, -100, -95, true, false, false, "Metal_Black_DarkDate");
    public DesignOptionMetal METAL_MID_BLACK = new DesignOptionMetal(-180, -100, -30, true, false, "Metal_Mid_Black");
    public DesignOptionMetal METAL_MID_BLACK_DARK_DATE = new DesignOptionMetal(-180, -100, -30, true, false, false, "Metal_Mid_Black_DarkDate");
    public DesignOptionMetal METAL_SILVER = new DesignOptionMetal(-180, -100, 37, false, false,  "Metal_Silver");
    public DesignOptionMetal METAL_SILVER_DARK_DATE = new DesignOptionMetal(-180, -100, 37, false, false, false, "Metal_Silver_DarkDate");
    public DesignOptionMetal METAL_ROSE_GOLD = new DesignOptionMetal(-148, -29, 42, false, false, "Metal_Rose_Gold");
    public DesignOptionMetal METAL_ROSE_GOLD_DARK_DATE = new DesignOptionMetal(-148, -29, 42, false, false, false, "Metal_Rose_Gold_DarkDate");
    public DesignOptionMetal METAL_YELLOW_GOLD = new DesignOptionMetal(-128, 47, 37, false, false,  "Metal_Yellow_Gold");
    public DesignOptionMetal METAL_YELLOW_GOLD_DARK_DATE = new DesignOptionMetal(-128, 47, 37, false, false, false,  "Metal_Yellow_Gold_DarkDate");
    /**
     * The two no-colour metal entries pass all-zero integers and differ in their first and third
     * flags: (true, false, true) here versus (false, false, false) for the dark-date one. Neither
     * is reassigned by `getAmoledConstants`.
     */
    public DesignOptionMetal METAL_NO_COLOR_LIGHT_DATE = new DesignOptionMetal(0, 0, 0, true, false,  true, "METAL_NO_COLOR_LIGHT_DATE");
    public DesignOptionMetal METAL_NO_COLOR_DARK_DATE = new DesignOptionMetal(0, 0, 0, false, false, false, "METAL_NO_COLOR_DARK_DATE");

    /**
     * The lumi entries use the plain four-argument `DesignOption` constructor with no flags. The
     * two differ in name and in the third integer, 98 versus -98.
     */
    public DesignOption LUMI_WHITE = new DesignOption(-180, -100, 98, "Lumi_White");
    public DesignOption LUMI_BLACK = new DesignOption(-180, -100, -98, "Lumi_Black");
    
    /**
     * Highlight entries add an int literal before the name, on top of the three integers. This
     * literal is also rewritten for most highlights in `getAmoledConstants`;
     * `HIGHLIGHT_FLUORO_GREEN`, `_BLACK` and `_WHITE` keep the same one.
     */
    public DesignOptionRealColor HIGHLIGHT_RED = new DesignOptionRealColor(-172, 58, -46, 0xFFF43303, "Highlight_Red");
    public DesignOptionRealColor HIGHLIGHT_YELLOW = new DesignOptionRealColor(-114, 60, 60, 0xFFFCFE0A, "Highlight_Yellow");
    public DesignOptionRealColor HIGHLIGHT_BLUE = new DesignOptionRealColor(50, 10, -100, 0xFF074EE2, "Highlight_Blue");
    public DesignOptionRealColor HIGHLIGHT_ORANGE = new DesignOptionRealColor(-131, 100, 42, 0xFFFF9C1C, "Highlight_Orange");
    public DesignOptionRealColor HIGHLIGHT_GREEN = new DesignOptionRealColor(-32, 100, -45, 0xFF0FB922, "Highlight_Green");
    public DesignOptionRealColor HIGHLIGHT_FLUORO_GREEN = new DesignOptionRealColor(-102, 100, 48, 0xFFC0E618, "Highlight_Fluoro_Green");
    /**
     * The three neutral highlights all pass the same int literal. They are distinguished only by
     * their three integers and name.
     */
    public DesignOptionRealColor HIGHLIGHT_BLACK = new DesignOptionRealColor(-180, -100, -98, 0xFFffffff, "Highlight_Black");
    /**
     * The only highlight not reassigned in `getAmoledConstants`, so it keeps these values in both
     * palettes.
     */
    public DesignOptionRealColor HIGHLIGHT_PURE_BLACK = new DesignOptionRealColor(-177, -97, -97, 0xFFffffff, "Highlight_Pure_Black");
    public DesignOptionRealColor HIGHLIGHT_WHITE = new DesignOptionRealColor(-180, -100, 100, 0xFFffffff, "Highlight_White");

    /**
     * `SUPER_LUMI_NOVA` and the seven ambient entries are rebuilt in `getAmoledConstants` with
     * identical arguments. Their values are therefore the same in either palette.
     */
    public DesignOption SUPER_LUMI_NOVA = new DesignOption(-15, -2, -12, "Superluminova");
    /**
     * `LUMI_AMBIENT_WHITE` and `LUMI_AMBIENT_BLACK` both pass (0, 0, 0), so only the name tells
     * them apart.
     */
    public DesignOption LUMI_AMBIENT_WHITE = new DesignOption(0, 0, 0, "Lumi_Ambient_White");
    public DesignOption LUMI_AMBIENT_YELLOW = new DesignOption(-125, 0, 0, "Lumi_Ambient_Yellow");
    public DesignOption LUMI_AMBIENT_ORANGE = new DesignOption(-165, 0, 15, "Lumi_Ambient_Orange");
    public DesignOption LUMI_AMBIENT_PINK = new DesignOption(140, -15, 68, "Lumi_Ambient_Pink");
    public DesignOption LUMI_AMBIENT_PURPLE = new DesignOption(90, 0, -40, "Lumi_Ambient_Purple");
    public DesignOption LUMI_AMBIENT_BLUE = new DesignOption(40, 10, 0, "Lumi_Ambient_Blue");
    public DesignOption LUMI_AMBIENT_BLACK = new DesignOption(0, 0, 0, "Lumi_Ambient_Black");

    // Colors for H01
    public DesignOptionBW H01_DIAL_BLACK = new DesignOptionBW(0, -100, -100, true, true, "H01_Dial_Black");
    /**
     * The H01 dial group mixes the six-argument constructor with a four-argument one (here on
     * `H01_DIAL_WHITE` and `H01_DIAL_YELLOW`), which passes no flags at all.
     */
    public DesignOptionBW H01_DIAL_GREY = new DesignOptionBW(0, -100, 0, true, true, "H01_Dial_Grey");
    public DesignOptionBW H01_DIAL_WHITE = new DesignOptionBW(0, 0, 0, "H01_Dial_White");
    public DesignOptionBW H01_DIAL_ELECTRIC_BLUE = new DesignOptionBW(55, -20, -100, true, true, "H01_Dial_Electric_Blue");
    public DesignOptionBW H01_DIAL_GREEN = new DesignOptionBW(-10, -30, -45, true, true, "H01_Dial_Green"); 
    /**
     * In the AMOLED set this entry keeps its first and third integers and drops its second from
     * 100 to 30.
     */
    public DesignOptionBW H01_DIAL_YELLOW = new DesignOptionBW(-110,100,100, "H01_Dial_Yellow"); 
    public DesignOptionBW H01_DIAL_ORANGE = new DesignOptionBW(-125, 100, 0, true, true, "H01_Dial_Orange");
    public DesignOptionBW H01_DIAL_RED = new DesignOptionBW(-155, 0, -60, true, true, "H01_Dial_Red");
    public DesignOptionBW H01_DIAL_BROWN = new DesignOptionBW(-140, -60, -90, true, true, "H01_Dial_Brown");

    /**
     * H01 date wheels use two more `DesignOptionMetal` overloads: five arguments with a single
     * boolean, or four with none. `H01_DATE_WHEEL_BLACK_WHITE` and `_WHITE_BLACK` share all-zero
     * integers and differ only by that boolean and their name.
     */
    public DesignOptionMetal H01_DATE_WHEEL_BLACK_WHITE = new DesignOptionMetal(0, 0, 0, true, "H01_Date_Wheel_Black_White");
    public DesignOptionMetal H01_DATE_WHEEL_WHITE_BLACK = new DesignOptionMetal(0, 0, 0, "H01_Date_Wheel_White_Black");
    public DesignOptionMetal H01_DATE_WHEEL_BLUE_WHITE = new DesignOptionMetal(65, 100, -100, true, "H01_Date_Wheel_Blue_White");
    public DesignOptionMetal H01_DATE_WHEEL_GREEN_WHITE = new DesignOptionMetal(-32, -70, -80, true, "H01_Date_Wheel_Green_White"); 
    public DesignOptionMetal H01_DATE_WHEEL_YELLOW_BLACK = new DesignOptionMetal(-110,80,0, "H01_Date_Wheel_Yellow_Black");
    public DesignOptionMetal H01_DATE_WHEEL_ORANGE_BLACK = new DesignOptionMetal(-130, 0, -50, "H01_Date_Wheel_Orange_Black");
    public DesignOptionMetal H01_DATE_WHEEL_RED_WHITE = new DesignOptionMetal(-150, -10, -100, true, "H01_Date_Wheel_Red_White");

    /**
     * `H01_METAL_BLACK` and `H01_METAL_SILVER` share the integers (0, -100, 30) and differ only in
     * the single true flag passed for black. Both drop to a third integer of 20 in the AMOLED set.
     */
    public DesignOptionMetal H01_METAL_BLACK = new DesignOptionMetal(0, -100, 30, true, "H01_Metal_Black");
    public DesignOptionMetal H01_METAL_MID_BLACK = new DesignOptionMetal(0, -100, -60, true, "H01_Metal_MidBlack");
    public DesignOptionMetal H01_METAL_SILVER = new DesignOptionMetal(0, -100, 30, "H01_Metal_Silver");
    public DesignOptionMetal H01_METAL_ROSE_GOLD = new DesignOptionMetal(-155, -65, 30, "H01_Metal_Rose_Gold");
    public DesignOptionMetal H01_METAL_YELLOW_GOLD = new DesignOptionMetal(-132, -60, 20, "H01_Metal_Yellow_Gold");

    // Colors for H01
    public DesignOptionRealColor H01_HIGHLIGHTS_BLACK = new DesignOptionRealColor(0, 0, 0,  "H01_Highlights_Black");
    /**
     * The H01 highlights use a four-argument `DesignOptionRealColor` overload that omits the int
     * literal the other highlight entries pass.
     */
    public DesignOptionRealColor H01_HIGHLIGHTS_BLUE = new DesignOptionRealColor(55, 0, -100, "H01_Highlights_Blue");
    public DesignOptionRealColor H01_HIGHLIGHTS_GREEN = new DesignOptionRealColor(-29, -35, -70,  "H01_Highlights_Green");
    public DesignOptionRealColor H01_HIGHLIGHTS_FLUORO_GREEN = new DesignOptionRealColor(-90, 0, 0, "H01_Highlights_Fluoro_Green");
    public DesignOptionRealColor H01_HIGHLIGHTS_RED = new DesignOptionRealColor(-160, 50, -100, "H01_Highlights_Red");
    public DesignOptionRealColor H01_HIGHLIGHTS_ORANGE = new DesignOptionRealColor(-132, 100, -30,  "H01_Highlights_Orange");
    public DesignOptionRealColor H01_HIGHLIGHTS_YELLOW = new DesignOptionRealColor(-110, 100, 40,  "H01_Highlights_Yellow");
    public DesignOptionRealColor H01_HIGHLIGHTS_WHITE = new DesignOptionRealColor(0, -100, 70,  "H01_Highlights_White");

    /**
     * Rebinds most fields of this same object to a second set of values and returns the object
     * itself, so `new DesignColors().getAmoledConstants()` yields the alternative palette in one
     * expression. It must run before the fields are read. A reference taken earlier still points
     * at the default-value object, because the method assigns new objects rather than editing
     * existing ones. Five fields are never touched here: the two dial no-colour entries, the two
     * metal no-colour entries and `HIGHLIGHT_PURE_BLACK`. Calling it again just builds fresh
     * objects with the same values.
     */
    public DesignColors getAmoledConstants(){
       // Amoled
        DIAL_BLACK = new DesignOptionBW(-180, -100, -75, true, false, "Dial_Black");
        // Every dial entry in this block gets new arguments. For example, `DIAL_BLACK` moves its
        // third integer from -68 to -75, and `DIAL_WHITE` moves its first integer from 0 to -180.
        DIAL_ANTHRACITE = new DesignOptionBW(-180, -100, -6, true, false, "Dial_Anthracite");
        DIAL_SILVER = new DesignOptionBW(-180, -100, 57, false, false, "Dial_Silver");

        DIAL_HEUER_SILVER = new DesignOptionBW(-180, -100, 80, false, false, "Dial_Heuer_Silver");
        DIAL_WHITE = new DesignOptionBW(-180, -100, 45, false, true, "Dial_White");
        DIAL_OFF_WHITE = new DesignOptionBW(-180, -100, 39, false, true, "Dial_Off_White");
        DIAL_CHAMPAGNE = new DesignOptionBW(-129, -76, 70, true, false, "Dial_Champagne");
        DIAL_BROWN = new DesignOptionBW(-151, -73, -27, true, false, "Dial_Brown");
        DIAL_BORDEAUX = new DesignOptionBW(174, -56, -61, true, false, "Dial_Bordeaux");
        DIAL_HEUER_BORDEAUX = new DesignOptionBW(174, -56, -61, true, false, "Dial_Heuer_Bordeaux");
        DIAL_BLUE = new DesignOptionBW(56, -56, -31, true, false, "Dial_Blue");
        DIAL_GOLD = new DesignOptionBW(-120, -54, 20, false, true, "Dial_Gold");
        DIAL_HEUER_GOLD = new DesignOptionBW(-120, -54, 20, false, true, "Dial_Heuer_Gold");
        DIAL_KHAKI = new DesignOptionBW(-101, -76, -13, true, false, "Dial_Khaki");
        DIAL_ORANGE = new DesignOptionBW(-153, -18, 6, true, true, "Dial_Orange");
        DIAL_HEUER_ORANGE = new DesignOptionBW(-153, -18, 6, true, true, "Dial_Heuer_Orange");
        
        // Counter black and off-black only darken their third integer: -55 becomes -80 and -25
        // becomes -55. The shiny silver, white, gold3 and gold4 counters are rebuilt with their
        // default arguments unchanged.
        COUNTER_BLACK = new DesignOptionBW(-180, -100, -80, true, false, "Counter_Black");
        COUNTER_OFF_BLACK = new DesignOptionBW(-180, -100, -55, true, false, "Counter_Off_Black");
        COUNTER_ANTHRACITE = new DesignOptionBW(-180, -100, -6, true, false, "Counter_Anthracite");
        COUNTER_MATT_SILVER = new DesignOptionBW(-180, -100, 90, false, false, "Counter_MattSilver");
        COUNTER_SHINY_SILVER = new DesignOptionBW(-123, -95, 43, false, true, "Counter_ShinySilver");
        COUNTER_WHITE = new DesignOptionBW(-123, -95, 66, false, true, "Counter_White");
        COUNTER_CHAMPAGNE = new DesignOptionBW(-129, -77, 69, false, false, "Counter_Champagne");
        COUNTER_BROWN = new DesignOptionBW(-151, -73, -27, true, false, "Counter_Brown");
        COUNTER_BORDEAUX = new DesignOptionBW(174, -56, -61, true, false, "Counter_Bordeaux");
        COUNTER_BLUE = new DesignOptionBW(56, -56, -31, true, false, "Counter_Blue");
        COUNTER_GOLD = new DesignOptionBW(-120, -54, 20, false, true, "Counter_Gold");
        COUNTER_GOLD2 = new DesignOptionBW(-124, -28, 48, false, false, "Counter_Gold2");
        COUNTER_GOLD3 = new DesignOptionBW(-118, 6, -30, false, true, "Counter_Gold3");
        COUNTER_GOLD4 = new DesignOptionBW(-118, 80, 10, false, true, "Counter_Gold4");
        COUNTER_KHAKI = new DesignOptionBW(-101, -76, -13, true, false, "Counter_Khaki");
        COUNTER_ORANGE = new DesignOptionBW(-153, -18, 6, true, true, "Counter_Orange");
        COUNTER_ORANGE = new DesignOptionBW(-153, -8, -3, true, true, "Counter_Orange");
        COUNTER_ORANGE2 = new DesignOptionBW(-135, 48, -29, true, true, "Counter_Orange2");
        COUNTER_ROSE_GOLD = new DesignOptionBW(-130, 98, -50, false, true, "Counter_Rose_Gold");
        COUNTER_YELLOW_GOLD = new DesignOptionBW(-130, -14, -52, false, true, "Counter_Yellow_Gold");
        
        // The black, mid-black and silver metal entries and their dark-date twins are rebuilt
        // unchanged. Only the rose gold and yellow gold pairs change, with yellow gold going from
        // (-128, 47, 37) to (-128, -30, 18).
        METAL_BLACK = new DesignOptionMetal(-180, -100, -95, true, false, "Metal_Black");
        METAL_BLACK_DARK_DATE = new DesignOptionMetal(-180, -100, -95, true, false, false, "Metal_Black_DarkDate");
        METAL_MID_BLACK = new DesignOptionMetal(-180, -100, -30, true, false, "Metal_Mid_Black");
        METAL_MID_BLACK_DARK_DATE = new DesignOptionMetal(-180, -100, -30, true, false, false, "Metal_Mid_Black_DarkDate");
        METAL_SILVER = new DesignOptionMetal(-180, -100, 37, false, false,  "Metal_Silver");
        METAL_SILVER_DARK_DATE = new DesignOptionMetal(-180, -100, 37, false, false, false, "Metal_Silver_DarkDate");
        METAL_ROSE_GOLD = new DesignOptionMetal(-144, -48, 42, false, false, "Metal_Rose_Gold");
        METAL_ROSE_GOLD_DARK_DATE = new DesignOptionMetal(-144, -48, 42, false, false, false, "Metal_Rose_Gold_DarkDate");
        METAL_YELLOW_GOLD = new DesignOptionMetal(-128, -30, 18, false, false,  "Metal_Yellow_Gold");
        METAL_YELLOW_GOLD_DARK_DATE = new DesignOptionMetal(-128, -30, 18, false, false, false,  "Metal_Yellow_Gold_DarkDate");


        // `LUMI_WHITE` is unchanged, while `LUMI_BLACK` moves its third integer from -98 to -100.
        LUMI_WHITE = new DesignOption(-180, -100, 98, "Lumi_White");
        LUMI_BLACK = new DesignOption(-180, -100, -100, "Lumi_Black");
        // Red, yellow, blue, orange and green highlights change both their integers and their int
        // literal. Fluoro green changes only its integers.
        HIGHLIGHT_RED = new DesignOptionRealColor(180, -32, -96, 0xFFC21105 , "Highlight_Red");
        HIGHLIGHT_YELLOW = new DesignOptionRealColor(-114, 73, 60, 0xFFFDFF22, "Highlight_Yellow");
        HIGHLIGHT_BLUE = new DesignOptionRealColor(55, 100, -100, 0xFF0B44FF, "Highlight_Blue");
        HIGHLIGHT_ORANGE = new DesignOptionRealColor(-126, 96, -20, 0xFFF08518, "Highlight_Orange");
        HIGHLIGHT_GREEN = new DesignOptionRealColor(-32, 16, -35, 0xFF1E8A2A, "Highlight_Green");
        HIGHLIGHT_FLUORO_GREEN = new DesignOptionRealColor(-100, 100, 45, 0xFFC0E618, "Highlight_Fluoro_Green");
        HIGHLIGHT_BLACK = new DesignOptionRealColor(-180, -100, -98, 0xFFffffff, "Highlight_Black");
        HIGHLIGHT_WHITE = new DesignOptionRealColor(-180, -100, 100, 0xFFffffff, "Highlight_White");

        SUPER_LUMI_NOVA = new DesignOption(-15, -2, -12, "Superluminova");
        LUMI_AMBIENT_WHITE = new DesignOption(0, 0, 0, "Lumi_Ambient_White");
        LUMI_AMBIENT_YELLOW = new DesignOption(-125, 0, 0, "Lumi_Ambient_Yellow");
        LUMI_AMBIENT_ORANGE = new DesignOption(-165, 0, 15, "Lumi_Ambient_Orange");
        LUMI_AMBIENT_PINK = new DesignOption(140, -15, 68, "Lumi_Ambient_Pink");
        LUMI_AMBIENT_PURPLE = new DesignOption(90, 0, -40, "Lumi_Ambient_Purple");
        LUMI_AMBIENT_BLUE = new DesignOption(40, 10, 0, "Lumi_Ambient_Blue");
        LUMI_AMBIENT_BLACK = new DesignOption(0, 0, 0, "Lumi_Ambient_Black");

        // Colors for H01
        H01_DIAL_BLACK = new DesignOptionBW(0, -100, -100, true, true, "H01_Dial_Black");
        // Of the H01 dials, black, grey, white, electric blue and green repeat their default
        // arguments. Yellow, orange, red and brown change; red, for example, goes from (-155, 0,
        // -60) to (170, -40, -100).
        H01_DIAL_GREY = new DesignOptionBW(0, -100, 0, true, true, "H01_Dial_Grey");
        H01_DIAL_WHITE = new DesignOptionBW(0, 0, 0, "H01_Dial_White");
        H01_DIAL_ELECTRIC_BLUE = new DesignOptionBW(55, -20, -100, true, true, "H01_Dial_Electric_Blue");
        H01_DIAL_GREEN = new DesignOptionBW(-10, -30, -45, true, true, "H01_Dial_Green"); 
        H01_DIAL_YELLOW = new DesignOptionBW(-110, 30, 100, "H01_Dial_Yellow");
        H01_DIAL_ORANGE = new DesignOptionBW(-125, 50, -45, true, true, "H01_Dial_Orange");
        H01_DIAL_RED = new DesignOptionBW(170, -40, -100, true, true, "H01_Dial_Red");
        H01_DIAL_BROWN = new DesignOptionBW(-140, -80, -100, true, true, "H01_Dial_Brown");

        H01_DATE_WHEEL_BLACK_WHITE = new DesignOptionMetal(0, 0, 0, true, "H01_Date_Wheel_Black_White");
        H01_DATE_WHEEL_WHITE_BLACK = new DesignOptionMetal(0, 0, 0, "H01_Date_Wheel_White_Black");
        // Only the green, orange and red H01 date wheels change here. Green's third integer moves
        // from -80 to -90, orange's from -50 to -75, and red gets new values for all three.
        H01_DATE_WHEEL_BLUE_WHITE = new DesignOptionMetal(65, 100, -100, true, "H01_Date_Wheel_Blue_White");
        H01_DATE_WHEEL_GREEN_WHITE = new DesignOptionMetal(-32, -70, -90, true, "H01_Date_Wheel_Green_White"); 
        H01_DATE_WHEEL_YELLOW_BLACK = new DesignOptionMetal(-110,80,0, "H01_Date_Wheel_Yellow_Black");
        H01_DATE_WHEEL_ORANGE_BLACK = new DesignOptionMetal(-130, 0, -75, "H01_Date_Wheel_Orange_Black");
        H01_DATE_WHEEL_RED_WHITE = new DesignOptionMetal(165, -55, -100, true, "H01_Date_Wheel_Red_White");

        H01_METAL_BLACK = new DesignOptionMetal(0, -100, 20, true, "H01_Metal_Black");
        // Each of the three greyscale H01 metals lowers its third integer by 10.
        // `H01_METAL_ROSE_GOLD` and `H01_METAL_YELLOW_GOLD` stay as they were.
        H01_METAL_MID_BLACK = new DesignOptionMetal(0, -100, -70, true, "H01_Metal_MidBlack");
        H01_METAL_SILVER = new DesignOptionMetal(0, -100, 20, "H01_Metal_Silver");
        H01_METAL_ROSE_GOLD = new DesignOptionMetal(-155, -65, 30, "H01_Metal_Rose_Gold");
        H01_METAL_YELLOW_GOLD = new DesignOptionMetal(-132, -60, 20, "H01_Metal_Yellow_Gold");

        H01_HIGHLIGHTS_BLACK = new DesignOptionRealColor(0, 0, 0,  "H01_Highlights_Black");
        // The blue, red, orange, yellow and white H01 highlights change, with white's third
        // integer going from 70 to 60. Black, green and fluoro green keep their defaults.
        H01_HIGHLIGHTS_BLUE = new DesignOptionRealColor(55, -50, -100, "H01_Highlights_Blue");
        H01_HIGHLIGHTS_GREEN = new DesignOptionRealColor(-29, -35, -70,  "H01_Highlights_Green");
        H01_HIGHLIGHTS_FLUORO_GREEN = new DesignOptionRealColor(-90, 0, 0, "H01_Highlights_Fluoro_Green");
        H01_HIGHLIGHTS_RED = new DesignOptionRealColor(175, -35, -100, "H01_Highlights_Red");
        H01_HIGHLIGHTS_ORANGE = new DesignOptionRealColor(-155, 10, -20, "H01_Highlights_Orange");
        H01_HIGHLIGHTS_YELLOW = new DesignOptionRealColor(-108, 90, 20, "H01_Highlights_Yellow");
        H01_HIGHLIGHTS_WHITE = new DesignOptionRealColor(0, -100, 60, "H01_Highlights_White");
    
        // Returns the same instance rather than a copy, so the caller and any other holder of this
        // object see the same rebound fields.
        return this;
    }

}
