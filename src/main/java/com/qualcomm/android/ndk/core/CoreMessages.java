/*
 * Holds the user-facing message texts for the NDK launch code as static String fields that Eclipse
 * NLS fills in when the class loads. The static initializer passes the class's canonical name as
 * the bundle base name, so the properties file must sit beside the class under that name, and each
 * key must match a field name exactly.
 */
package com.qualcomm.android.ndk.core;

import org.eclipse.osgi.util.NLS;

public class CoreMessages extends NLS {
    static {
        // initialize resource bundle
        NLS.initializeMessages(CoreMessages.class.getCanonicalName(), CoreMessages.class);
    }
    
    /**
     * Used by LaunchUtils when the configured program name is absent or the resolved file does not
     * exist on disk.
     */
    public static String LaunchUtils_PROGRAM_DOES_NOT_EXIST;
    
    public static String NDKLaunchDelegate_DEVICE_WITH_NAME;
    public static String NDKLaunchDelegate_NOT_FOUND;
    public static String NDKLaunchDelegate_UNABLE_TO_ISSUE_COMMANDS_TO_DEVICE;
    public static String NDKLaunchDelegate_HLOS_NOT_FOUND;
    public static String NDKLaunchDelegate_CANNOT_OUSH_TESTSIG_FILE_NOT_PRESENT;
    public static String NDKLaunchDelegate_UNABLE_TO_PUSH_FILE;
    public static String NDKLaunchDelegate_TO_LOCATION;
    public static String NDKLaunchDelegate_IN_DEVICE;
    public static String NDKLaunchDelegate_RUNNING_PROJECT;
    public static String NDKLaunchDelegate_UNABLE_TO_COPY;
    public static String NDKLaunchDelegate_TO;
    public static String NDKLaunchDelegate_REASON;
    public static String NDKLaunchDelegate_PLEASE_SELECT_DLL_TO_RUN_ON_SIM;
    public static String NDKLaunchDelegate_PLEASE_SET_SDK_PATH;
    public static String NDKLaunchDelegate_PROVIDE_ADSP_PROC_LOCATION;
    public static String NDKLaunchDelegate_NO_DLL_FOUND_IN_CONFIGURATION;

	public static String NDKLaunchDelegate_RUNNING_ADSPTEST_CFG_CMD;

	public static String NDKLaunchDelegate_RUNNING_PROJECT_ON_SIMULATOR;
    
    
    /**
     * Private so the class is used only through its static fields.
     */
    private CoreMessages() {
    }
}
