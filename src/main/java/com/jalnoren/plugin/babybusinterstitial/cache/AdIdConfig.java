/*
 * Holds fixed string constants for the jalnoren platform, five app keys and two UUIDs, all static
 * and read straight from the class; the private constructor leaves INSTANCE as the only instance.
 */
package com.jalnoren.plugin.babybusinterstitial.cache;

@SuppressWarnings("unused")
public final class AdIdConfig {

    /**
     * Created when the class loads, although the static constants can be read without it.
     */
    public final static AdIdConfig INSTANCE = new AdIdConfig();

    private AdIdConfig() {
    }

    public final static String PLATFORM_NAME = "jalnoren";

    public final static String APP_KEY_ONE = "JE5033AA0_CBD6_F936_1F01_6D47907E6AD7";
    public final static String APP_KEY_TWO = "NA9618900_0EB0_E725_8399_320B53CFA7D4";
    public final static String APP_KEY_THREE = "KDF3DEC3C_CED9_54B6_954A_A04175FF8655";
    public final static String APP_KEY_FOUR = "F7F474BC9_E887_81AB_B147_73A53410B886";
    public final static String APP_KEY_FIVE = "LBE7F7D12_9A87_FB3A_B10D_3D721A53E3FA";

    public final static String UUID_ONE = "967bff41-66ea-4dba-957e-eb9c901b0326";
    public final static String UUID_TWO = "3e4e4525-d76e-493e-a166-6ac02f0ad65c";


}
