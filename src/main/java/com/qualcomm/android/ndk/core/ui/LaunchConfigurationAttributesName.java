package com.qualcomm.android.ndk.core.ui;

/**
 * <code>LaunchConfigurationAttributesName</code> it is used to keep the names of the attributes for the launch configuration.
 */
public class LaunchConfigurationAttributesName {

    // This attribute stores the devices name
    public static String NDK_DEVICE_NAME = "NDK_DEVICE_NAME";
    // This attribute is used to store a given device id
    public static String NDK_DEVICE_ID = "NDK_DEVICE_ID";
    // This attribute keeps the name of the shared objects generated
    public static String SHARED_OBJECTS = "SHARED_OBJECTS";
    // attribute to store the shared objects location
    public static String SHARED_OBJECTS_LOCATION = "SHARED_OBJECTS_LOCATION";    
    // Default location of the shared objects on the device
    public static String SHARED_OBJECTS_LOCATION_DEFAULT_VALUE   = "/system/lib/rfsa/adsp";
    // adsp_proc
    public static String ADSP_PROC_LOCATION = "ADSP_PROC_LOCATION";

    // HEXAGON simulator    
    // Default location of the shared objects on the simulator
    public static String SHARED_OBJECTS_ON_SIMULATOR_LOCATION_DEFAULT_VALUE   = "/platform/media";
    /**
     * Launch attribute keys for simulator runs; as with the keys above, each string value is
     * identical to its constant name.
     */
    public static String RUN_ON_SIMULATOR = "RUN_ON_SIMULATOR";
    public static String DLL_CONFIG_TO_RUN = "DLL_CONFIG_TO_RUN";
    public static String SIMULATOR_ARGUMENTS = "SIMULATOR_ARGUMENTS";

}
